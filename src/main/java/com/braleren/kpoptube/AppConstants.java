/*
 * Sends debug text to Logcat under one fixed tag.
 */
package com.braleren.kpoptube;

import android.util.Log;

public class AppConstants {
    private static final String TAG = "AppConstants";

    public static void println(String data) {
        Log.d(TAG, data);
    }
}
