/*
 * Reads text as UTF-8 from the app's assets or from any stream. A missing or unreadable asset
 * gives null and is reported as an "ASSET_ERROR:" sdk_error event with the file name, so callers
 * must handle null.
 */
package com.valrera.android.xsbusi.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {
    public static String getStringFormAsset(Context context, String fileName) {
        try {
            return readString(context.getAssets().open(fileName));
        } catch (IOException e) {
            XSSDKDebug.onError("ASSET_ERROR:" + fileName);
            return null;
        }
    }

    /**
     * The stream's whole text (UTF-8); the stream is closed.
     */
    public static String readString(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
