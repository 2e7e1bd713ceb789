package com.gardanor.sdk.internal.util.service;

import android.content.Context;

import com.gardanor.sdk.internal.util.SdkLog;

public class ServiceLauncher {

    /**
     * Called each time a request has been handed to GardaNorService.
     */
    public static void onServiceStarted(Context context) {
        SdkLog.logDebug("GardaNorService started for " + context.getPackageName());
    }

}
