/*
 * Reads and writes the SDK's values in the "xs_data" preferences of
 * ValreRaApplication.mApplication, which must be set before any call. A missing key gives the
 * caller's default. Writes use apply, so a read right after a write already sees the new value
 * while the disk write finishes in the background.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.sdk.ValreRaApplication;

/**
 * The SDK's values, kept in one SharedPreferences of the application.
 */
public class DataCenter {

    private static SharedPreferences prefs() {
        // Fetched again on each call; Android hands back the same instance for the same name, so
        // every method shares one store.
        return ValreRaApplication.mApplication.getSharedPreferences("xs_data", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
