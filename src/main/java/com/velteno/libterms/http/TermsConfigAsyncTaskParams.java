/*
 * Carries initWithConfig's arguments and a listener into TermsConfigAsyncTask. Same-package code
 * sets the fields, and no activity is carried.
 */
package com.velteno.libterms.http;

import com.velteno.libterms.Terms;
import com.velteno.libterms.config.SharedData;

public final class TermsConfigAsyncTaskParams {
    String endpoint;
    String sdkVersion;
    String appId;
    SharedData sharedData;
    boolean consentGiven;
    Integer userAge;
    Terms.TermsComplianceLevel complianceLevel;
    String acceptLanguage;
    TermsConfigController.TermsConfigControllerListener listener;
}
