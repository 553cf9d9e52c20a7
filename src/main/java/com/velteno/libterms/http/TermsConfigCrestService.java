/*
 * Describes the CRest GET for a terms config: eight path segments under
 * ServerConfig.TERMS_CONFIG_PATH plus an Accept-Language header, with a TermsConfig read from the
 * response.
 */
package com.velteno.libterms.http;

import com.velteno.libterms.config.ServerConfig;
import com.velteno.libterms.model.TermsConfig;

import org.codegist.crest.annotate.GET;
import org.codegist.crest.annotate.HeaderParam;
import org.codegist.crest.annotate.Path;
import org.codegist.crest.annotate.PathParam;

/**
 * A null country, version or age is sent as "null", as the Restlet controller sends it.
 */
public interface TermsConfigCrestService {
    @GET
    @Path(ServerConfig.TERMS_CONFIG_PATH + "/{country}/{version}/{sdkVersion}/{appId}/{platform}/{consent}/{age}/{complianceLevel}")
    TermsConfig getTermsConfig(
            @PathParam(value = "country", defaultValue = "null") String countryCode,
            @PathParam(value = "version", defaultValue = "null") Integer versionUserAccepted,
            @PathParam("sdkVersion") String sdkVersion,
            @PathParam("appId") String appId,
            @PathParam("platform") String platform,
            @PathParam("consent") boolean consentGiven,
            @PathParam(value = "age", defaultValue = "null") Integer userAge,
            @PathParam("complianceLevel") String complianceLevel,
            @HeaderParam("Accept-Language") String acceptLanguage);
}
