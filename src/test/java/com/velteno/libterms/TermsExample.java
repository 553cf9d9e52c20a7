package com.velteno.libterms;

import android.app.Activity;
import android.content.Context;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.http.REST.Restlet.TermsConfigurationRestletServiceController;
import com.velteno.libterms.http.TermsConfigController;
import com.velteno.libterms.http.TermsConfigControllerAsyncImpl;
import com.velteno.libterms.http.TermsConfigControllerImpl;
import com.velteno.libterms.http.TermsConfigurationRequestParameters;
import com.velteno.libterms.model.TermsConfig;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.resource.ResourceException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * An app's part, with the README's -Dterms.* settings. Left out of the test run.
 */
@RunWith(TermsTestRunner.class)
public class TermsExample implements TermsConfigController.TermsConfigControllerListener {
    private volatile String printed;

    @Test
    public void downloadTermsConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TermsConfigurationRequestParameters p = new TermsConfigurationRequestParameters();
        p.endpoint = System.getProperty("terms.endpoint");
        p.countryCode = System.getProperty("terms.country");
        p.currentVersion = Integer.getInteger("terms.version");
        p.sdkVersion = ServerConfig.getCombinedSDKAndAPIString();
        p.appId = "example";
        p.preCOPPA = Boolean.getBoolean("terms.consent");
        p.ageWhenAccepted = Integer.getInteger("terms.age");
        p.complianceLevelString = System.getProperty("terms.level");
        p.acceptLanguage = System.getProperty("terms.language");
        Terms.TermsComplianceLevel level = Terms.TermsComplianceLevel.values()[Arrays.asList("ageGated", "ageSensitive", "fullyCompliant").indexOf(p.complianceLevelString)];
        activity.getSharedPreferences(SharedData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedData.KEY_COUNTRY_CODE, p.countryCode)
                .putInt(SharedData.KEY_VERSION_USER_ACCEPTED, p.currentVersion)
                .commit();

        for (TermsConfigController controller : Arrays.asList(new TermsConfigControllerImpl(), new TermsConfigControllerAsyncImpl())) {
            controller.initWithConfig(p.endpoint, p.sdkVersion, p.appId, new SharedData(activity), p.preCOPPA, p.ageWhenAccepted, level, activity, p.acceptLanguage);
            printed = null;
            controller.startDownloadTermsConfig(this);
            for (int i = 0; i < 200 && printed == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            System.out.println(controller.getClass().getSimpleName() + ": " + printed);
        }
        try {
            printed = String.valueOf(new TermsConfigurationRestletServiceController(p).downloadConfiguration().termsConfig);
        } catch (ResourceException e) {
            printed = "failed: " + e.getMessage();
        }
        System.out.println("TermsConfigurationRestletServiceController: " + printed);
    }

    @Override
    public void termsDownloaded(TermsConfig config) {
        printed = String.valueOf(config);
    }

    @Override
    public void termsDownloadFailed(String message) {
        printed = "failed: " + message;
    }
}
