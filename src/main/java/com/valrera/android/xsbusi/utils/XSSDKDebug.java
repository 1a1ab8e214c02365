/*
 * Logs an error as an "sdk_error" event through XSSdk.
 */
package com.valrera.android.xsbusi.utils;

import com.valrera.android.xsbusi.XSSdk;

public class XSSDKDebug {
    public static void onError(String error) {
        XSSdk.onEvent("sdk_error", error);
    }
}
