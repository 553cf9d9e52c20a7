/*
 * Bundles one request's values as public mutable fields for
 * TermsConfigurationRestletServiceController; the tests fill every field and give the compliance
 * level as text.
 */
package com.velteno.libterms.http;

public final class TermsConfigurationRequestParameters {
    public String endpoint;
    public String countryCode;
    public Integer currentVersion;
    public String sdkVersion;
    public String appId;
    public Boolean preCOPPA;
    public Integer ageWhenAccepted;
    public String complianceLevelString;
    public String acceptLanguage;
}
