/*
 * Runs a synchronous TermsConfigControllerImpl download in AsyncTask's background and reports the
 * outcome from onPostExecute. doInBackground stores the params in a field and onPostExecute reads
 * them back, so one task instance serves one execution.
 */
package com.velteno.libterms.http;

import android.os.AsyncTask;

/**
 * Downloads off the UI thread, then hands the result to the params' listener on the UI thread.
 */
final class TermsConfigAsyncTask extends AsyncTask<TermsConfigAsyncTaskParams, Void, TermsConfigControllerImpl> {
    private TermsConfigAsyncTaskParams params;

    @Override
    protected TermsConfigControllerImpl doInBackground(TermsConfigAsyncTaskParams... taskParams) {
        // Only the first params element is used. AsyncTask runs onPostExecute after
        // doInBackground, so this field is set by the time onPostExecute reads it.
        params = taskParams[0];
        TermsConfigControllerImpl controller = new TermsConfigControllerImpl();
        // With a null activity here and a null listener below, the result stays only in the
        // controller's termsConfig and errorMessage fields.
        controller.initWithConfig(params.endpoint, params.sdkVersion, params.appId, params.sharedData, params.consentGiven, params.userAge, params.complianceLevel, null, params.acceptLanguage);
        controller.startDownloadTermsConfig(null);
        return controller;
    }

    @Override
    protected void onPostExecute(TermsConfigControllerImpl controller) {
        // Success is judged only by a non-null termsConfig; any other outcome goes to
        // termsDownloadFailed with the controller's errorMessage.
        if (controller.termsConfig != null) {
            params.listener.termsDownloaded(controller.termsConfig);
        } else {
            params.listener.termsDownloadFailed(controller.errorMessage);
        }
    }
}
