/*
 * Downloads the terms configuration over HTTP with Restlet and returns it as a TermsConfig. The
 * constructor registers a Jackson converter and an HttpClient connector, appends the request
 * parameters as path segments and sets Accept-Language, all on one ClientResource. After that,
 * downloadConfiguration only sends the GET and converts the JSON body. Each instance is fixed to
 * the one URL built at construction.
 */
package com.velteno.libterms.http.REST.Restlet;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.http.REST.TermsConfigurationRESTService;
import com.velteno.libterms.http.TermsConfigurationDownloadResult;
import com.velteno.libterms.http.TermsConfigurationRequestParameters;
import com.velteno.libterms.model.TermsConfig;
import com.velteno.libterms.utils.TermsLog;

import java.util.ArrayList;
import java.util.List;

import org.restlet.data.Language;
import org.restlet.data.Preference;
import org.restlet.engine.Engine;
import org.restlet.ext.httpclient.HttpClientHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

public final class TermsConfigurationRestletServiceController implements TermsConfigurationRESTService
{
    private static final String TAG = "TermsConfigurationRestletServiceController";

    private final TermsConfigurationRequestParameters requestParameters;
    private final ClientResource clientResource;

    public TermsConfigurationRestletServiceController(final TermsConfigurationRequestParameters requestParameters)
    {
        // The resource starts at requestParameters.endpoint, and the constructor then appends the
        // path to it.
        this(requestParameters, new ClientResource(requestParameters.endpoint));
    }

    private TermsConfigurationRestletServiceController(final TermsConfigurationRequestParameters requestParameters, final ClientResource clientResource)
    {
        this.requestParameters = requestParameters;

        // Engine is a process-wide singleton. Every construction appends another JacksonConverter
        // and replaces the registered clients for all Restlet use in the process.
        Engine.getInstance().getRegisteredConverters().add(new JacksonConverter());
        Engine.getInstance().getRegisteredClients().clear();
        Engine.getInstance().getRegisteredClients().add(new HttpClientHelper(null));

        this.clientResource = clientResource;
        buildPath();
        setAcceptLanguageHeader();
    }

    @Override
    public TermsConfigurationDownloadResult downloadConfiguration()
    {
        try
        {
            // Sends the GET to the built URL, and the registered Jackson converter maps the body.
            // A null result is treated as a failure.
            final TermsConfig data = clientResource.get(TermsConfig.class);
            if (data == null)
            {
                throw new IllegalStateException("Failed to convert downloaded config data to JSON representation");
            }
            TermsLog.d(TAG, "Data: " + data);

            return new TermsConfigurationDownloadResult(data);
        }
        catch (ResourceException e)
        {
            TermsLog.e(TAG, "Failed to download terms: " + e);
            // The error is logged and rethrown so the caller sees the HTTP failure. The
            // IllegalStateException above is not caught here.
            throw e;
        }
    }

    private void buildPath()
    {
        // The segment order defines the URL:
        // endpoint/getLatest/countryCode/currentVersion/sdkVersion/appId/Android/preCOPPA/ageWhenAccepted/complianceLevelString.
        clientResource.addSegment(ServerConfig.TERMS_CONFIG_PATH);
        clientResource.addSegment(requestParameters.countryCode);
        // If currentVersion, preCOPPA or ageWhenAccepted is null, toString throws and construction
        // fails.
        clientResource.addSegment(requestParameters.currentVersion.toString());
        clientResource.addSegment(requestParameters.sdkVersion);
        clientResource.addSegment(requestParameters.appId);
        clientResource.addSegment(ServerConfig.PLATFORM);
        clientResource.addSegment(requestParameters.preCOPPA.toString());
        clientResource.addSegment(requestParameters.ageWhenAccepted.toString());
        clientResource.addSegment(requestParameters.complianceLevelString);
    }

    private void setAcceptLanguageHeader()
    {
        try
        {
            final List<Preference<Language>> preferences = new ArrayList<>(1);
            // This is a single language preference with no quality weight, taken from the caller's
            // language string.
            preferences.add(new Preference<>(new Language(requestParameters.acceptLanguage)));
            clientResource.getClientInfo().setAcceptedLanguages(preferences);
            TermsLog.d(TAG, "Device language for HTTP 'accept-language' Header: " + requestParameters.acceptLanguage);
        }
        catch (Throwable e)
        {
            // Any failure, such as an unusable language value, is only logged, so construction
            // still succeeds.
            TermsLog.e(TAG, "Failed to set accept-language header");
        }
    }
}
