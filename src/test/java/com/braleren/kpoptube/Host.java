package com.braleren.kpoptube;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: starts the backend replacement once for the whole run, waits for replies, and finds
 * list rows.
 */
public class Host {

    public static void start() throws Exception {
        try {
            backend.Backend.start(18080, "stubs/backend/videos.tsv");
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /**
     * POSTs the JSON body to the backend replacement; gives back the reply, or null on an error status.
     */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:18080/" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) return null;
        return new Scanner(conn.getInputStream(), "UTF-8").nextLine();
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, until the condition holds (Volley and
     * AsyncTask reply through it).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Scrolls the list to the row and gives it back once it is laid out.
     */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
