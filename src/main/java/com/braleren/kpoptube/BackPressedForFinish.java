package com.braleren.kpoptube;

import android.app.Activity;
import android.widget.Toast;

/**
 * The first back press only says to press again; a second within 2 seconds finishes the activity.
 */
public class BackPressedForFinish {
    private static final long INTERVAL = 2000;
    private final Activity activity;
    private long backKeyPressedTime = 0;

    public BackPressedForFinish(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + INTERVAL) {
            backKeyPressedTime = System.currentTimeMillis();
            Toast.makeText(activity, R.string.back_again, Toast.LENGTH_SHORT).show();
        } else {
            activity.finish();
        }
    }
}
