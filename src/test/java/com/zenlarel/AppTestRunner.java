package com.zenlarel;

import newsapi.NewsApiServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the news API stand-in running: its classes stay outside the sandboxes, so every
 * test talks to the one server of this JVM and can reach its data.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Runs once per test class, before any test; a failure here fails the whole class
            // instead of each test on its own.
            NewsApiServer.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // These packages load outside the sandbox loader, so the server's state and the Gson
        // objects returned by data() are the ones the tests edit.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("newsapi.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
