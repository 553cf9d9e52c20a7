/*
 * Runs Robolectric tests with one class-loading change: Robolectric's sandbox loader does not take
 * org.apache.http, so those classes load from the ordinary class path.
 */
package com.velteno.libterms;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Takes org.apache.http from the class path, where httpclient 4.5 stands before android-all's.
 */
public class TermsTestRunner extends RobolectricTestRunner {
    public TermsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration for each method, so every other package is handled
        // as RobolectricTestRunner normally does.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
