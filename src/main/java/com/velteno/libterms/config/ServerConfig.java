/*
 * Holds fixed values for the terms service client (version strings, endpoint, request path, age
 * and wait defaults) and builds one lowercase identifier from them. The class cannot be
 * instantiated; getCombinedSDKAndAPIString joins the two private builders.
 */
package com.velteno.libterms.config;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ServerConfig
{
    public static final String SDK_VERSION = "3.0";
    public static final String SDK_BUILD_NUMBER = "509";
    public static final String TERMS_API_VERSION = "1.3";
    public static final String TERMS_API_NAME = "TermsAPI";
    public static final String PLATFORM = "Android";
    /**
     * Percent-encoded form of ENDPOINT_FALLBACK, for use where the URL must appear escaped.
     */
    public static final String ENDPOINT = "http%3A%2F%2Fterms.provider.example";
    public static final String ENDPOINT_FALLBACK = "http://terms.provider.example";
    public static final String TERMS_CONFIG_PATH = "getLatest";

    public static final Integer GLOBAL_MINIMUM_AGE = 13;
    /**
     * Ten minutes expressed in seconds, 600, narrowed to int.
     */
    public static final Integer GLOBAL_DEFAULT_WAIT_TIME_SECONDS = (int) TimeUnit.MINUTES.toSeconds(10);

    private ServerConfig() {}

    private static String getSdkString()
    {
        return "terms-" + SDK_VERSION + "-" + SDK_BUILD_NUMBER;
    }

    private static String getApiString()
    {
        return TERMS_API_NAME + "-" + TERMS_API_VERSION;
    }

    public static String getCombinedSDKAndAPIString()
    {
        // Gives "terms-3.0-509,termsapi-1.3". Locale.ENGLISH keeps the lowercasing the same
        // whatever the device locale is.
        return getSdkString().toLowerCase(Locale.ENGLISH) + "," + getApiString().toLowerCase(Locale.ENGLISH);
    }
}
