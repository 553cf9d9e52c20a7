/*
 * Declares one parameterless call that returns a downloaded terms configuration in a result
 * wrapper.
 */
package com.velteno.libterms.http.REST;

import com.velteno.libterms.http.TermsConfigurationDownloadResult;

public interface TermsConfigurationRESTService
{
    TermsConfigurationDownloadResult downloadConfiguration();
}
