/*
 * Holds a country code and a terms version, both nullable; toString prints them for TermsExample's
 * output.
 */
package com.velteno.libterms.model;

/**
 * Read from JSON by Jackson 1 (CRest) and Jackson 2 (Restlet) alike.
 */
public final class TermsConfig
{
    public String countryCode;
    public Integer version;

    @Override
    public String toString()
    {
        return "TermsConfig{countryCode=" + countryCode + ", version=" + version + "}";
    }
}
