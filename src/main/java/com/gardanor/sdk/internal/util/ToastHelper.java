package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /**
     * Shows a long toast; a missing context or a thread without a looper only logs the message.
     */
    public static void show(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Throwable e) {
            SdkLog.logDebug("toast not shown: " + message);
        }
    }

}
