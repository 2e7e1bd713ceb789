/*
 * Writes debug messages to logcat under one tag. A message is shown when the caller forces it,
 * when a flag file exists at the root of external storage, or when GardaNor reports debug mode.
 * The file is checked only on the first call, so creating it later has no effect until the process
 * restarts.
 */
package com.gardanor.sdk.internal.util;

import android.os.Environment;
import android.util.Log;

import com.gardanor.sdk.common.GardaNor;

import java.io.File;

public class SdkLog {

    private static boolean debugChecked = false;
    private static boolean debugEnabled = false;

    private static String TAG = "GardaNorSdk_";

    public static void logDebug(String message) {

        logMessage(message, false);
    }

    public static void logMessage(String message, boolean alwaysShow) {

        if (alwaysShow || isDebugEnabled()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static boolean isDebugEnabled() {

        checkDebugFlag();

        return (debugEnabled || GardaNor.isDebugMode());
    }

    private static void checkDebugFlag() {

        if (!debugChecked) {
            // Set before the check, so a failure or unmounted storage is never retried.
            debugChecked = true;

            try {
                // Check log flag on sdcard to enable logs
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File root = Environment.getExternalStorageDirectory();
                    File f = new File(root , "GardaNorSdkLog");

                    if (f.exists()) {
                        debugEnabled = true;

                        Log.d(TAG, "GardaNorSdk version 1.0.7");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
