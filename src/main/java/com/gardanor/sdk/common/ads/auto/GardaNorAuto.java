/*
 * Runs automatic interstitials from one main-looper handler. init stores the settings and, on the
 * first call ever, the start time, then clears pending posts and posts the first run. Each run
 * builds a fresh interstitial for the stored zone and posts a timeout that races its load. Loaded,
 * failed or timeout, whichever comes first, posts the next run: after showInterval once an ad is
 * shown, after requestInterval otherwise. Settings are read back from the store on every run
 * rather than captured by init.
 */
package com.gardanor.sdk.common.ads.auto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.ads.interstitial.GardaNorInterstitial;
import com.gardanor.sdk.common.ads.interstitial.IGardaNorInterstitialListener;
import com.gardanor.sdk.internal.util.AutoSettingsStore;
import com.gardanor.sdk.internal.util.SdkLog;

/**
 * Shows interstitials of a zone on a schedule: first after firstDelay, counted from the first
 * init ever, then every showInterval. A load that fails or gets no answer within the expiration
 * time is tried again after the request interval.
 */
public class GardaNorAuto {

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Takes the last two settings from the AutoSettings defaults: 60,000 ms to wait for an answer
     * and 600,000 ms before asking again.
     */
    public static void init(Context context, int zoneId, int firstDelay, int showInterval) {
        AutoSettings defaults = new AutoSettings();
        init(context, zoneId, firstDelay, showInterval,
                defaults.expirationTimeOfWaitingForResponse, defaults.requestInterval);
    }

    /**
     * Replaces any earlier schedule with the new settings.
     */
    public static void init(Context context, int zoneId, int firstDelay, int showInterval,
                            int expirationTimeOfWaitingForResponse, int requestInterval) {
        final Context appContext = context.getApplicationContext();
        AutoSettingsStore.saveAutoSettings(new AutoSettings(zoneId, firstDelay, showInterval,
                expirationTimeOfWaitingForResponse, requestInterval), appContext);

        long now = System.currentTimeMillis();
        long firstInitTime = AutoSettingsStore.getFirstAutoInitTime(appContext);
        // A negative stored time means none was saved yet; later inits reuse the saved time, so
        // firstDelay counts from the first init, not the latest.
        if (firstInitTime < 0) {
            firstInitTime = now;
            AutoSettingsStore.saveFirstAutoInitTime(firstInitTime, appContext);
        }

        // Drops every pending run and timeout; a load already in flight still reaches its
        // listener, which posts its own next run.
        handler.removeCallbacksAndMessages(null);
        // Example: first init at t=0 with firstDelay 86,400,000; a second init at t=3,600,000
        // posts after 82,800,000. Once firstDelay has passed, max clamps the delay to 0.
        schedule(appContext, Math.max(0L, firstInitTime + firstDelay - now));
    }

    private static void schedule(final Context appContext, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAndShow(appContext);
            }
        }, delay);
    }

    private static void loadAndShow(final Context appContext) {
        final AutoSettings settings = AutoSettingsStore.loadAutoSettings(appContext);
        final GardaNorInterstitial interstitial = new GardaNorInterstitial(appContext, settings.zoneId);

        // Destroying the interstitial makes any later loaded or failed call return early, so only
        // this path reschedules after a timeout.
        final Runnable expired = new Runnable() {
            @Override
            public void run() {
                SdkLog.logDebug("auto ad: no answer in time");
                interstitial.onDestroy();
                schedule(appContext, settings.requestInterval);
            }
        };
        handler.postDelayed(expired, settings.expirationTimeOfWaitingForResponse);

        interstitial.addListener(new IGardaNorInterstitialListener() {
            @Override
            public void loaded(GardaNorInterstitial interstitial) {
                // Removing the timeout first keeps it from destroying the ad being shown and from
                // posting a second run.
                handler.removeCallbacks(expired);
                interstitial.show();
                schedule(appContext, settings.showInterval);
            }

            @Override
            public void failed(GardaNorInterstitial interstitial, FailResponse fail) {
                handler.removeCallbacks(expired);
                SdkLog.logDebug("auto ad failed: " + fail);
                schedule(appContext, settings.requestInterval);
            }

            @Override
            public void shown(GardaNorInterstitial interstitial) {

            }

            @Override
            public void clicked(GardaNorInterstitial interstitial) {

            }

            @Override
            public void closed(GardaNorInterstitial interstitial) {
                interstitial.onDestroy();
            }
        });
        interstitial.load();
    }
}
