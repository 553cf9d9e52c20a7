/*
 * Runs the terms-config download through a TermsConfigAsyncTask and passes its result on to the
 * caller's listener. initWithConfig must run first. It packs every setting into one
 * TermsConfigAsyncTaskParams and registers this object as the task's listener.
 * startDownloadTermsConfig then stores the caller's listener and runs the task. The task's
 * callbacks forward to that listener and cache a successful config for getCurrentTermsConfig.
 */
package com.velteno.libterms.http;

import android.app.Activity;

import com.velteno.libterms.Terms;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.model.TermsConfig;

public final class TermsConfigControllerAsyncImpl implements TermsConfigController.TermsConfigControllerListener, TermsConfigController {
    /**
     * Stays null until a download succeeds, and a failed download leaves the previous value in
     * place.
     */
    TermsConfig currentTermsConfig;
    TermsConfigControllerListener listener;
    TermsConfigAsyncTaskParams taskParams;
    Activity activity;

    @Override
    public TermsConfig getCurrentTermsConfig() {
        return currentTermsConfig;
    }

    @Override
    public void initWithConfig(String endpoint, String sdkVersion, String appId, SharedData sharedData, boolean consentGiven, Integer userAge, Terms.TermsComplianceLevel complianceLevel, Activity activity, String acceptLanguage) {
        this.taskParams = new TermsConfigAsyncTaskParams();
        this.taskParams.endpoint = endpoint;
        this.taskParams.sdkVersion = sdkVersion;
        this.taskParams.appId = appId;
        this.taskParams.consentGiven = consentGiven;
        this.taskParams.userAge = userAge;
        this.taskParams.complianceLevel = complianceLevel;
        // The task reports to this object rather than to the caller, so a successful config can be
        // cached before it is forwarded.
        this.taskParams.listener = this;
        this.taskParams.sharedData = sharedData;
        this.taskParams.acceptLanguage = acceptLanguage;

        this.activity = activity;
    }

    @Override
    public void startDownloadTermsConfig(TermsConfigControllerListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("No listener");
        }
        this.listener = listener;
        // Without an activity the task is executed from the calling thread; with one, execution is
        // posted to the activity's UI thread.
        if (activity == null) {
            new TermsConfigAsyncTask().execute(taskParams);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TermsConfigAsyncTask().execute(taskParams);
                }
            });
        }
    }

    @Override
    public void termsDownloadFailed(String message) {
        listener.termsDownloadFailed(message);
    }

    @Override
    public void termsDownloaded(TermsConfig config) {
        currentTermsConfig = config;
        listener.termsDownloaded(config);
    }
}
