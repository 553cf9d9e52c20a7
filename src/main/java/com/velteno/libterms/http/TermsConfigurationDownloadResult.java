/*
 * Holds one downloaded TermsConfig in a final field; the config itself stays mutable, and nothing
 * here rejects null.
 */
package com.velteno.libterms.http;

import com.velteno.libterms.model.TermsConfig;

public final class TermsConfigurationDownloadResult {
    public final TermsConfig termsConfig;

    public TermsConfigurationDownloadResult(TermsConfig termsConfig) {
        this.termsConfig = termsConfig;
    }
}
