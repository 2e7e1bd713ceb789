/*
 * Keeps the application context and a zone id, and on show opens a URL built from that zone id
 * through UrlOpener.
 */
package com.gardanor.sdk.common.ads.direct;

import android.content.Context;

import com.gardanor.sdk.internal.util.SdkLog;
import com.gardanor.sdk.internal.util.UrlOpener;

import java.util.Locale;

public class GardaNorDirect {

    protected Context appContext;
    protected int zoneId;

    public GardaNorDirect(Context context, int zoneId) {
        if (context == null) {
            SdkLog.logMessage("context is null!", true);
        } else {
            this.appContext = context.getApplicationContext();
        }
        this.zoneId = zoneId;
    }

    public void show(){
        // Locale.US keeps the formatted digits ASCII; zone 42 gives a path ending in /42/.
        UrlOpener.openUrl(String.format(Locale.US,"http://direct-zone.example/%d/",zoneId), appContext, true);
    }
}
