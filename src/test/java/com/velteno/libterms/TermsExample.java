/*
 * Runs every download path against an endpoint named by system properties and prints each result.
 * It stores the country and version in preferences, then runs the synchronous and AsyncTask
 * controllers with this class as their listener. Last, it calls the Restlet controller directly.
 * The printed field links the callbacks to the polling loop and is reset before each controller.
 */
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
    /**
     * Volatile, so the polling loop sees a write from whichever thread runs the callback.
     */
    private volatile String printed;

    @Test
    public void downloadTermsConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TermsConfigurationRequestParameters parameters = new TermsConfigurationRequestParameters();
        parameters.endpoint = System.getProperty("terms.endpoint");
        parameters.countryCode = System.getProperty("terms.country");
        // terms.version must be set to an integer: otherwise Integer.getInteger gives null, and
        // unboxing it for putInt below throws NullPointerException.
        parameters.currentVersion = Integer.getInteger("terms.version");
        parameters.sdkVersion = ServerConfig.getCombinedSDKAndAPIString();
        parameters.appId = "example";
        // Boolean.getBoolean is true only when terms.consent equals "true", ignoring case; if the
        // property is unset, consent is false.
        parameters.preCOPPA = Boolean.getBoolean("terms.consent");
        parameters.ageWhenAccepted = Integer.getInteger("terms.age");
        parameters.complianceLevelString = System.getProperty("terms.level");
        parameters.acceptLanguage = System.getProperty("terms.language");
        // Picks the enum constant whose ordinal matches the string's list position, e.g.
        // "ageSensitive" is index 1 and gives TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE. An unknown or
        // missing string gives -1, which throws ArrayIndexOutOfBoundsException.
        Terms.TermsComplianceLevel level = Terms.TermsComplianceLevel.values()[Arrays.asList("ageGated", "ageSensitive", "fullyCompliant").indexOf(parameters.complianceLevelString)];
        // commit writes synchronously, so the stored values are in place before any controller is
        // configured.
        activity.getSharedPreferences(SharedData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedData.KEY_COUNTRY_CODE, parameters.countryCode)
                .putInt(SharedData.KEY_VERSION_USER_ACCEPTED, parameters.currentVersion)
                .commit();

        for (TermsConfigController controller : Arrays.asList(new TermsConfigControllerImpl(), new TermsConfigControllerAsyncImpl())) {
            controller.initWithConfig(parameters.endpoint, parameters.sdkVersion, parameters.appId, new SharedData(activity), parameters.preCOPPA, parameters.ageWhenAccepted, level, activity, parameters.acceptLanguage);
            printed = null;
            controller.startDownloadTermsConfig(this);
            // Polls up to 200 times at 50 ms (about 10 s) and idles the main looper each pass so
            // the AsyncTask can deliver its result. The synchronous controller has already called
            // back by this point, so the loop exits at once.
            for (int i = 0; i < 200 && printed == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // If no callback ran within the wait, printed is still null and "null" is shown.
            System.out.println(controller.getClass().getSimpleName() + ": " + printed);
        }
        try {
            // The Restlet controller has no listener; a refusal comes as a ResourceException,
            // caught below.
            printed = String.valueOf(new TermsConfigurationRestletServiceController(parameters).downloadConfiguration().termsConfig);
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
