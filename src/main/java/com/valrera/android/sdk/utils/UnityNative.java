/*
 * Static bridge that forwards events to XSSdk and provides a device id that persists.
 */
package com.valrera.android.sdk.utils;

import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.database.DataCenter;

import java.util.UUID;

public class UnityNative {
    private static final String KEY_PHONE_ID = "phone_id";

    public static void OnEvent(String event) {
        XSSdk.onEvent(event);
    }

    /**
     * A device id made once and kept.
     */
    public static synchronized String getPhoneID() {
        // Synchronized so two first calls cannot each create and store a different UUID. The id is
        // stored in DataCenter under phone_id.
        String phoneId = DataCenter.getString(KEY_PHONE_ID, null);
        if (phoneId == null) {
            phoneId = UUID.randomUUID().toString();
            DataCenter.putString(KEY_PHONE_ID, phoneId);
        }
        return phoneId;
    }
}
