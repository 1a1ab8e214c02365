/*
 * Reads values from the application's manifest meta-data through ValreRaApplication.mApplication,
 * so it works only after that application's onCreate has run.
 */
package com.valrera.android.sdk.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrera.android.sdk.ValreRaApplication;

public class ChannelTools {

    public static String getChannel() {
        return getMetaData("CHANNEL");
    }

    /**
     * A meta-data setting of the manifest's application, or "" when absent.
     */
    public static String getMetaData(String name) {
        try {
            ApplicationInfo info = ValreRaApplication.mApplication.getPackageManager().getApplicationInfo(
                    ValreRaApplication.mApplication.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key or a non-string value, and both come
            // back as "".
            String value = info.metaData == null ? null : info.metaData.getString(name);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
