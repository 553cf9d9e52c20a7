/*
 * Tests the synchronous, AsyncTask and Restlet download paths against a local TermsServer, started
 * once per class on a free port. Each test stores a country and accepted version in the activity's
 * preferences, configures a controller, and records the callbacks in config, message and thread,
 * which the asserts read. The expected versions and the "Not Found" refusals depend on what
 * stubs/terms.properties holds for each country.
 */
package com.velteno.libterms.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velteno.libterms.Terms.TermsComplianceLevel;
import com.velteno.libterms.TermsTestRunner;
import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.config.SharedData;
import com.velteno.libterms.http.REST.Restlet.TermsConfigurationRestletServiceController;
import com.velteno.libterms.model.TermsConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.restlet.resource.ResourceException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.TermsServer;

@RunWith(TermsTestRunner.class)
public class TermsDownloadTest implements TermsConfigController.TermsConfigControllerListener {
    private static final String SDK = ServerConfig.getCombinedSDKAndAPIString();
    private static final TermsComplianceLevel LEVEL = TermsComplianceLevel.TERMS_COMPLIANCE_LEVEL_AGE_GATED;
    private static HttpServer server;
    private static String endpoint;

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity and
     * starts with config, message and thread null.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedData sharedData = new SharedData(activity);
    private TermsConfig config;
    private String message;
    private Thread thread;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the server's
        // address.
        server = TermsServer.start(0);
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Every stored entry has accepted version 1; commit finishes the write before a controller is
     * configured.
     */
    private void store(String countryCode) {
        activity.getSharedPreferences(SharedData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(SharedData.KEY_COUNTRY_CODE, countryCode)
                .putInt(SharedData.KEY_VERSION_USER_ACCEPTED, 1)
                .commit();
    }

    /**
     * Fixes app id "app", consent true, age 15 and language "en". The generic return lets a test
     * chain startDownloadTermsConfig on the same controller.
     */
    private <T extends TermsConfigController> T init(T controller, TermsComplianceLevel level, Activity activity) {
        controller.initWithConfig(endpoint, SDK, "app", sharedData, true, 15, level, activity, "en");
        return controller;
    }

    /**
     * Waits up to 200 × 50 ms (10 s) for either callback to set thread, idling the main looper
     * each pass so onPostExecute runs. On timeout it returns quietly and leaves the asserts to
     * fail.
     */
    private void awaitListener() throws InterruptedException {
        for (int i = 0; i < 200 && thread == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void sdkVersionNamesSdkAndApiVersions() {
        assertEquals("terms-3.0-509,termsapi-1.3", SDK);
    }

    @Test
    public void synchronousDownloadGetsStoredCountrysConfig() {
        store("US");
        TermsConfigControllerImpl controller = init(new TermsConfigControllerImpl(), LEVEL, activity);
        controller.startDownloadTermsConfig(this);
        // The listener has already run when startDownloadTermsConfig returns, so the synchronous
        // controller calls back before returning.
        assertEquals("US", config.countryCode);
        // The version 4 here is the server's value for US, not the version 1 stored locally.
        assertEquals(Integer.valueOf(4), config.version);
        assertSame(config, controller.getCurrentTermsConfig());
    }

    @Test
    public void eachComplianceLevelWithNothingStoredAndNoListenerGetsDefaultConfig() {
        for (TermsComplianceLevel level : TermsComplianceLevel.values()) {
            TermsConfigControllerImpl controller = init(new TermsConfigControllerImpl(), level, null);
            controller.startDownloadTermsConfig(null);
            assertEquals(Integer.valueOf(3), controller.getCurrentTermsConfig().version);
        }
    }

    @Test
    public void initWithConfigRefusesEachMissingArgument() {
        // Each call spoils exactly one argument, the endpoint by an empty string and the others by
        // null, so each check is tested on its own.
        assertRefused("", SDK, "app", sharedData, LEVEL, "en");
        assertRefused(endpoint, null, "app", sharedData, LEVEL, "en");
        assertRefused(endpoint, SDK, null, sharedData, LEVEL, "en");
        assertRefused(endpoint, SDK, "app", null, LEVEL, "en");
        assertRefused(endpoint, SDK, "app", sharedData, null, "en");
        assertRefused(endpoint, SDK, "app", sharedData, LEVEL, null);
    }

    private static void assertRefused(String endpoint, String sdkVersion, String appId, SharedData sharedData, TermsComplianceLevel level, String language) {
        // Consent, age and activity stay valid, so only the spoiled argument can raise the
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new TermsConfigControllerImpl().initWithConfig(endpoint, sdkVersion, appId, sharedData, true, 15, level, null, language));
    }

    @Test
    public void refusedSynchronousDownloadReportsItsMessageAfterAnEarlierSuccess() {
        store("US");
        TermsConfigControllerImpl controller = init(new TermsConfigControllerImpl(), LEVEL, activity);
        controller.startDownloadTermsConfig(this);
        store("FR");
        // Calling init again on the same controller picks up the newly stored FR, which the server
        // refuses; the failure is reported even after an earlier success.
        init(controller, LEVEL, activity).startDownloadTermsConfig(this);
        // "Not Found" is the 404 reason phrase, not the server's response body.
        assertEquals("Not Found", message);
    }

    @Test
    public void asynchronousDownloadRecordsConfigOnUiThread() throws Exception {
        store("GB");
        TermsConfigControllerAsyncImpl controller = init(new TermsConfigControllerAsyncImpl(), LEVEL, activity);
        controller.startDownloadTermsConfig(this);
        awaitListener();
        // onPostExecute runs on the main looper, so the listener must have run on the main
        // looper's thread.
        assertSame(Looper.getMainLooper().getThread(), thread);
        assertEquals("GB", config.countryCode);
        assertSame(config, controller.getCurrentTermsConfig());
    }

    @Test
    public void asynchronousControllerRefusesNullListenerAndReportsRefusedDownload() throws Exception {
        store("FR");
        TermsConfigControllerAsyncImpl controller = init(new TermsConfigControllerAsyncImpl(), LEVEL, null);
        // The null listener is refused at once, before any download starts; the activity here is
        // null as well.
        assertThrows(IllegalArgumentException.class, () -> controller.startDownloadTermsConfig(null));
        controller.startDownloadTermsConfig(this);
        awaitListener();
        assertEquals("Not Found", message);
    }

    private static TermsConfigurationRestletServiceController restletControllerFor(String countryCode) {
        TermsConfigurationRequestParameters parameters = new TermsConfigurationRequestParameters();
        parameters.endpoint = endpoint;
        parameters.countryCode = countryCode;
        // These values match what init passes, except consent false and the level given as the
        // text "fullyCompliant".
        parameters.currentVersion = 1;
        parameters.sdkVersion = SDK;
        parameters.appId = "app";
        parameters.preCOPPA = false;
        parameters.ageWhenAccepted = 15;
        parameters.complianceLevelString = "fullyCompliant";
        parameters.acceptLanguage = "en";
        return new TermsConfigurationRestletServiceController(parameters);
    }

    @Test
    public void restletDownloadGetsCountrysConfigOrThrowsOnRefusal() {
        TermsConfig config = restletControllerFor("DE").downloadConfiguration().termsConfig;
        assertEquals("DE", config.countryCode);
        assertEquals(Integer.valueOf(5), config.version);
        // Unlike the listener controllers, the Restlet path throws ResourceException on a refusal,
        // and the exception carries the 404 status.
        ResourceException refusal = assertThrows(ResourceException.class, () -> restletControllerFor("FR").downloadConfiguration());
        assertEquals(404, refusal.getStatus().getCode());
    }

    @Override
    public void termsDownloaded(TermsConfig config) {
        this.config = config;
        // Setting thread in both callbacks marks that a callback ran, which ends awaitListener's
        // loop and lets a test check which thread called.
        thread = Thread.currentThread();
    }

    @Override
    public void termsDownloadFailed(String message) {
        this.message = message;
        thread = Thread.currentThread();
    }
}
