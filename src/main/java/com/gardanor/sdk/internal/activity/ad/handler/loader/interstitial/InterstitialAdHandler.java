/*
 * Wraps one interstitial candidate for GardaNorInterstitial. load checks only local conditions and
 * reports right away, and show starts GardaNorActivity with the ad data and maps the activity's
 * callbacks onto the handler's notifications. completed has no mapping, and an activity failure is
 * only logged, so the owning interstitial hears no event for either.
 */
package com.gardanor.sdk.internal.activity.ad.handler.loader.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivity;
import com.gardanor.sdk.common.ads.interstitial.activity.IGardaNorActivityListener;
import com.gardanor.sdk.internal.ad.loader.AdHandlerListener;
import com.gardanor.sdk.internal.ad.loader.ListeningAdHandler;
import com.gardanor.sdk.internal.server.request.impl.data.ad.interstitial.GardaNorInterstitialAdData;
import com.gardanor.sdk.internal.util.SdkLog;

/**
 * Interstitial ad shown in GardaNorActivity.
 */
public class InterstitialAdHandler extends ListeningAdHandler<GardaNorInterstitialAdData> {

    public InterstitialAdHandler(GardaNorInterstitialAdData data, AdHandlerListener listener) {
        super(data, listener);
    }

    /**
     * Loaded when the activity is declared and the ad has HTML.
     */
    @Override
    public void load(Context context) {
        // When isDeclared is false, this method itself reports neither loaded nor an error.
        if (isDeclared(context, GardaNorActivity.class.getName())) {
            // TextUtils.isEmpty treats null and "" alike, so both are reported as "no html".
            if (TextUtils.isEmpty(adData.html)) {
                reportError("no html");
            } else {
                notifyLoaded();
            }
        }
    }

    @Override
    public void show(Context context) {
        GardaNorActivity.start(context, adData, new IGardaNorActivityListener() {
            @Override
            public void shown() {
                notifyShown();
            }

            @Override
            public void clicked() {
                notifyClicked();
            }

            @Override
            public void completed() {

            }

            @Override
            public void closed() {
                notifyClosed();
            }

            @Override
            public void failed() {
                SdkLog.logMessage("interstitial activity failed: " + describe(), true);
            }
        });
    }

    @Override
    public String getAdType() {
        return "interstitial";
    }

    @Override
    public void destroy() {

    }
}
