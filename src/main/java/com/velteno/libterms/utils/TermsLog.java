/*
 * Passes debug and error messages with the caller's tag unchanged to android.util.Log.
 */
package com.velteno.libterms.utils;

import android.util.Log;

public final class TermsLog
{
    private TermsLog() {}

    public static void d(final String tag, final String message)
    {
        Log.d(tag, message);
    }

    public static void e(final String tag, final String message)
    {
        Log.e(tag, message);
    }
}
