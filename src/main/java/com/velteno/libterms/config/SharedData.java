/*
 * Copies the country code and accepted terms version from the "terms" preferences file into
 * fields, which the getters then return. loadStoredConfig must run first, or both getters return
 * null.
 */
package com.velteno.libterms.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored terms config, kept in its SharedPreferences.
 */
public final class SharedData
{
    public static final String PREFERENCES_NAME = "terms";
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_VERSION_USER_ACCEPTED = "versionUserAccepted";

    private final Context context;
    private String countryCode;
    private Integer versionUserAccepted;

    public SharedData(final Context context)
    {
        this.context = context;
    }

    public void loadStoredConfig()
    {
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        countryCode = preferences.getString(KEY_COUNTRY_CODE, null);
        // A missing version becomes -1 while a missing country stays null, so after loading,
        // getVersionUserAccepted never returns null.
        versionUserAccepted = preferences.getInt(KEY_VERSION_USER_ACCEPTED, -1);
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public Integer getVersionUserAccepted()
    {
        return versionUserAccepted;
    }
}
