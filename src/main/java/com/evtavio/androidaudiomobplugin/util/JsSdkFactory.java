/*
 * Reads the OM SDK JavaScript asset and returns it as a UTF-8 string, logging and rethrowing on
 * IOException.
 */
package com.evtavio.androidaudiomobplugin.util;

import static com.evtavio.androidaudiomobplugin.om.OpenMeasurement.TAG;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class JsSdkFactory {

    private static final String FILE_NAME = "omsdk/omsdk-v1.js";

    public static String GetJsSdk(final Context context) throws Exception {

        try (final InputStream is = context.getAssets().open(FILE_NAME)) {
            // The buffer is sized from available() and filled by a single read.
            final int size = is.available();
            final byte[] buffer = new byte[size];
            final int length = is.read(buffer);
            // Decoding only the length actually read keeps unfilled buffer bytes out of the
            // string.
            return new String(buffer, 0, length, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.i(TAG, "Failed to load OM SDK JS.");
            throw e;
        }
    }
}
