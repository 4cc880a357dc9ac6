package com.braleren.kpoptube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the backend replacement once for the whole run, and waits for replies.
 */
public class Backend {

    public static void start() throws Exception {
        try {
            backend.Backend.start(18080, "stubs/backend/videos.tsv");
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /**
     * Runs the main looper until the condition holds (Volley and AsyncTask reply through it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
