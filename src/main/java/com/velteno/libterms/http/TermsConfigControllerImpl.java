/*
 * Fetches the terms config over HTTP through a CRest-built TermsConfigCrestService and reports the
 * outcome to a listener. initWithConfig validates and stores the request settings, reads the
 * country code and accepted version from SharedData, and builds the REST client, so it must run
 * before startDownloadTermsConfig. That call maps the compliance level to a string and performs
 * the request on the calling thread. It keeps the result for getCurrentTermsConfig and then
 * notifies the listener.
 */
package com.velteno.libterms.http;

import android.app.Activity;
import android.util.Log;

import com.velteno.libterms.Terms;
import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.CRest;
import org.codegist.crest.CRestBuilder;
import org.codegist.crest.CRestException;
import org.codegist.crest.config.MethodConfig;
import org.codegist.crest.io.http.HttpClientHttpChannelFactory;

public final class TermsConfigControllerImpl implements TermsConfigController {
    TermsConfig termsConfig;
    /**
     * Set only when the request throws; this is the message that termsDownloadFailed receives.
     */
    String errorMessage;
    CRest crest;
    TermsConfigCrestService crestService;
    TermsConfigControllerListener listener;
    SharedData sharedData;

    String sdkVersion;
    String appId;
    String countryCode;
    Integer versionUserAccepted;
    boolean consentGiven;
    Integer userAge;
    Terms.TermsComplianceLevel complianceLevel;
    String acceptLanguage;

    @Override
    public TermsConfig getCurrentTermsConfig() {
        return termsConfig;
    }

    /**
     * Copies the stored country code and last accepted version into the fields sent with every
     * request. It is called only from initWithConfig, so later changes to the stored data are not
     * seen until init runs again.
     */
    private void applyStoredConfig() {
        this.sharedData.loadStoredConfig();
        countryCode = sharedData.getCountryCode();
        versionUserAccepted = sharedData.getVersionUserAccepted();
        // a stored -1 is sent as no accepted version
        if (versionUserAccepted != null && versionUserAccepted.intValue() == -1) {
            versionUserAccepted = null;
        }
    }

    @Override
    public void initWithConfig(String endpoint, String sdkVersion, String appId, SharedData sharedData, boolean consentGiven, Integer userAge, Terms.TermsComplianceLevel complianceLevel, Activity activity, String acceptLanguage) {

        if (endpoint == null || endpoint.isEmpty()) {
            throw new IllegalArgumentException("No endpoint");
        }
        if (sdkVersion == null || sdkVersion.isEmpty()) {
            throw new IllegalArgumentException("No sdkVersion");
        }
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("No appId");
        }
        if (sharedData == null) {
            throw new IllegalArgumentException("No sharedData");
        }
        // Checking here keeps the switch in startDownloadTermsConfig from dereferencing a null
        // level.
        if (complianceLevel == null) {
            throw new IllegalArgumentException("No coppaCompliance or not one of the three");
        }
        if (acceptLanguage == null) {
            throw new IllegalArgumentException("No accept language");
        }

        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.sharedData = sharedData;
        this.consentGiven = consentGiven;
        this.userAge = userAge;
        this.complianceLevel = complianceLevel;
        this.acceptLanguage = acceptLanguage;

        applyStoredConfig();

        // The default endpoint is the base for the service's requests. Binding the JSON
        // deserializer to text/plain lets responses labelled that way still be parsed as JSON.
        crest = new CRestBuilder()
                .setHttpChannelFactory(HttpClientHttpChannelFactory.class)
                .property(MethodConfig.METHOD_CONFIG_DEFAULT_ENDPOINT, endpoint)
                .bindJsonDeserializerWith("text/plain")
                .build();

        crestService = crest.build(TermsConfigCrestService.class);
    }

    @Override
    public void startDownloadTermsConfig(TermsConfigControllerListener listener) {
        this.listener = listener;

        String complianceLevelStr;
        // Maps the enum to the string passed as the compliance parameter; for example,
        // TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE becomes ageSensitive. Any other constant fails
        // fast.
        switch (this.complianceLevel) {
            case TERMS_COMPLIANCE_LEVEL_AGE_GATED:
                complianceLevelStr = "ageGated";
                break;

            case TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE:
                complianceLevelStr = "ageSensitive";
                break;

            case TERMS_COMPLIANCE_LEVEL_FULLY_COMPLIANT:
                complianceLevelStr = "fullyCompliant";
                break;

            default:
                throw new IllegalStateException("Dodgy compliance level");
        }

        Log.d("Terms", "Device language for HTTP 'accept-language' Header: " + this.acceptLanguage);

        // The request blocks the calling thread until the service returns or throws.
        try {
            termsConfig = crestService.getTermsConfig(
                    countryCode,
                    this.versionUserAccepted,
                    sdkVersion,
                    appId,
                    ServerConfig.PLATFORM,
                    this.consentGiven,
                    this.userAge,
                    complianceLevelStr,
                    this.acceptLanguage
            );
        } catch (CRestException exception) {
            // Clearing the config makes the failed request take the failure branch below, and
            // getCurrentTermsConfig then returns null instead of an older config.
            termsConfig = null;
            errorMessage = exception.getLocalizedMessage();
        }

        // A null listener is accepted here, unlike in the async controller; the request still runs
        // and the result is only stored. A null result with no exception also takes the failure
        // branch.
        if (this.listener != null) {
            if (termsConfig != null) {
                this.listener.termsDownloaded(termsConfig);
            } else {
                this.listener.termsDownloadFailed(errorMessage);
            }
        }

    }
}
