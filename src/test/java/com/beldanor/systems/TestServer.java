/*
 * Starts one StubServer per loaded copy of this class, lazily, on the port named by the
 * beldanor.server system property, and polls the main looper until asynchronous results arrive.
 */
package com.beldanor.systems;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * One stub server for the test JVM, on the loopback port that the build reserves and hands to
 * the app as the system property beldanor.server (ServerApi reads it once).
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer get() {
        // Synchronized lazy start, so two callers can never start two servers.
        if (server == null) {
            String url = System.getProperty("beldanor.server");
            try {
                // The port is the text after the last colon, e.g. an address ending :8123 gives
                // 8123.
                server = StubServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
            } catch (IllegalStateException taken) {
                // Tests with another sandbox (e.g. StartApp's @GraphicsMode) load their own copy of these
                // classes, and the port is the other copy's: this one takes a free port, which ServerApi
                // reads when it loads in this sandbox.
                server = StubServer.start(0);
                System.setProperty("beldanor.server", server.url());
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (server replies arrive on worker threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds: each pass idles the main looper so posted replies run, then
        // sleeps 10 ms to let worker threads progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
