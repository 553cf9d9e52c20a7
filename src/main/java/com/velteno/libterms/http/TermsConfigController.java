/*
 * Describes the controller contract: call initWithConfig first, then startDownloadTermsConfig,
 * which reports to the listener. The tests show the synchronous implementation accepting a null
 * listener and the async one refusing it.
 */
package com.velteno.libterms.http;

import android.app.Activity;

import com.velteno.libterms.Terms;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.model.TermsConfig;

public interface TermsConfigController {
    interface TermsConfigControllerListener {
        void termsDownloaded(TermsConfig config);

        void termsDownloadFailed(String message);
    }

    /**
     * Returns the config the last download delivered; the tests expect the same instance the
     * listener received.
     */
    TermsConfig getCurrentTermsConfig();

    void initWithConfig(String endpoint, String sdkVersion, String appId, SharedData sharedData, boolean consentGiven, Integer userAge, Terms.TermsComplianceLevel complianceLevel, Activity activity, String acceptLanguage);

    void startDownloadTermsConfig(TermsConfigControllerListener listener);
}
