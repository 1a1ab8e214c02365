package com.valrera.android.xsbusi;

import android.util.Log;

/**
 * Reports events. There is no analytics service here: they go to Logcat.
 */
public class XSSdk {
    public static final String TAG = "XSSdk";

    public static void onEvent(String event) {
        Log.i(TAG, event);
    }

    public static void onEvent(String event, String json) {
        Log.i(TAG, event + " " + json);
    }
}
