/*
 * Declares the compliance levels; TermsExample picks one by its position among the level names, so
 * the declaration order matters.
 */
package com.velteno.libterms;

public final class Terms
{
    public enum TermsComplianceLevel
    {
        TERMS_COMPLIANCE_LEVEL_AGE_GATED,
        TERMS_COMPLIANCE_LEVEL_AGE_SENSITIVE,
        TERMS_COMPLIANCE_LEVEL_FULLY_COMPLIANT
    }

    private Terms() {}
}
