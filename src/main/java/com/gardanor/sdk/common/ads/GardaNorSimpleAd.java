package com.gardanor.sdk.common.ads;

import android.content.Context;

import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.ad.AdState;
import com.gardanor.sdk.internal.server.response.impl.BaseLoadAdSuccessResponse;
import com.gardanor.sdk.internal.util.ComponentChecker;
import com.gardanor.sdk.internal.util.SdkLog;
import com.gardanor.sdk.internal.util.ToastHelper;

import java.util.UUID;

/**
 * Base of the ads an app creates for a zone. T is the loaded candidate, S the server response
 * whose ads are tried in turn from index.
 */
public abstract class GardaNorSimpleAd<T, S extends BaseLoadAdSuccessResponse> {

    protected Context context;
    protected int zoneId;
    protected AdState status = AdState.IDLE;
    protected T currentAd;
    protected S response;
    protected int index = -1;
    /**
     * Names the current load in the log; a new one for each load.
     */
    protected String uuid;

    public GardaNorSimpleAd(Context context, int zoneId) {
        this.context = context == null ? null : context.getApplicationContext();
        this.zoneId = zoneId;
        refreshUuid();
        // A missing service is only reported by log and toast; construction still completes.
        if (!ComponentChecker.isServiceAvailable(context, GardaNorService.class.getName())) {
            String message = GardaNorService.class.getName() + " is not implemented in AndroidManifest.xml";
            SdkLog.logMessage(message, true);
            ToastHelper.show(context, message);
        }
    }

    protected void refreshUuid() {
        uuid = UUID.randomUUID().toString();
    }

    protected void logIgnoredStatus(String method) {
        SdkLog.logDebug(String.format("%s %s: %s ignored in status %s",
                getClass().getSimpleName(), uuid, method, status));
    }

    protected boolean isDestroyed() {
        return status == AdState.DESTROYED;
    }

    protected boolean hasNextResponse() {
        return response != null && index + 1 < response.ads.size();
    }

    /**
     * After this no listener is called and the ad can't load again.
     */
    public void onDestroy() {
        status = AdState.DESTROYED;
    }
}
