/*
 * Loads one native ad for a zone and exposes its content, using the status, currentAd, response
 * and index fields of GardaNorSimpleAd. load() switches to LOADING, releases old content and asks
 * GardaNorService. On success, loadNextAd tries the response's ads in order. Each candidate is
 * built by NativeAdFactory and gets 15 seconds; a failure, timeout or exception moves on to the
 * next until one loads or none remain. Status then moves IDLE, LOADING, LOADED and SHOWING, and
 * falls back to IDLE on failure. Getters return null or zero instead of throwing, and
 * notifications stop once destroyed.
 */
package com.gardanor.sdk.common.ads.native_ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.ads.GardaNorSimpleAd;
import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.ad.AdState;
import com.gardanor.sdk.internal.activity.ad.nativead.content.NativeAdContent;
import com.gardanor.sdk.internal.activity.ad.nativead.content.NativeAdFactory;
import com.gardanor.sdk.internal.activity.ad.nativead.content.NativeAdListener;
import com.gardanor.sdk.internal.server.listener.ServerListener;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.ErrorResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadNativeSuccessResponse;
import com.gardanor.sdk.internal.util.SdkLog;

import java.util.LinkedHashSet;
import java.util.Set;

public class GardaNorNativeAd extends GardaNorSimpleAd<NativeAdContent, LoadNativeSuccessResponse> {

    /**
     * LinkedHashSet keeps registration order for callbacks and ignores duplicate adds. The notify
     * loops iterate it directly, so listeners must not be added or removed from inside a callback.
     */
    private Set<IGardaNorNativeAdListener> listeners;

    public GardaNorNativeAd(Context ctx, int zoneId) {
        super(ctx, zoneId);
        listeners = new LinkedHashSet<IGardaNorNativeAdListener>();
    }

    public void addListener(IGardaNorNativeAdListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IGardaNorNativeAdListener listener) {
        listeners.remove(listener);
    }

    public void load() {
        // Only IDLE or SHOWING start a new request. LOADING is ignored, and LOADED re-delivers
        // loaded with no request.
        if (status == AdState.IDLE || status == AdState.SHOWING) {
            refreshUuid();
            status = AdState.LOADING;
            if (currentAd != null) {
                try {
                    currentAd.destroy();
                    // If destroy throws, this assignment is skipped and currentAd keeps the old
                    // content, which loadNextAd destroys again before building a candidate.
                    currentAd = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                    SdkLog.logMessage(e.getMessage(), true);
                }
            }

            if (context == null) {
                // Status is already LOADING here, so notifyFailed resets it to IDLE and tells the
                // listeners.
                notifyFailed(new FailResponse("NULL context", 0, 0));
            } else {
                GardaNorService.loadNativeAd(context, new LoadAdData(zoneId), new NativeAdLoadCallback());
            }
        } else {
            logIgnoredStatus("load");
            if (status == AdState.LOADED) {
                // A repeated load after success tells the listeners again about the ad that is
                // already loaded.
                notifyLoaded();
            }
        }
    }

    /**
     * This forwards only to existing content. While a load is in progress, currentAd is null until
     * a candidate is built, so calls made then are lost.
     */
    public void preloadIcon(boolean value) {
        if (currentAd != null) {
            currentAd.preloadIcon(value);
        }
    }

    public void preloadImage(boolean value) {
        if (currentAd != null) {
            currentAd.preloadImage(value);
        }
    }

    /**
     * Each getter returns null when nothing is loaded or the content throws. getRating returns 0
     * in both cases.
     */
    public String getIconUrl() {
        try {
            if (currentAd == null) return null;
            return currentAd.getIconUrl();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getImageUrl() {
        try {
            if (currentAd == null) return null;
            return currentAd.getImageUrl();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getIcon() {
        try {
            if (currentAd == null) return null;
            return currentAd.getIcon();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getImage() {
        try {
            if (currentAd == null) return null;
            return currentAd.getImage();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike displayImage and displayIcon, registering a view does not check status.
     */
    public void registerView(View container) {
        try {
            if (currentAd != null) {
                currentAd.registerView(container);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void unregisterView(View container) {
        try {
            if (currentAd != null) {
                currentAd.unregisterView(container);
            }
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void displayImage(ImageView imageView) {
        // Images are drawn only in LOADED or SHOWING; in any other state the call is logged and
        // ignored.
        if (status == AdState.LOADED || status == AdState.SHOWING) {
            try {
                if (currentAd != null) {
                    currentAd.displayImage(imageView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            logIgnoredStatus("displayImage");
        }
    }

    public void displayIcon(ImageView imageView) {
        if (status == AdState.LOADED || status == AdState.SHOWING) {
            try {
                if (currentAd != null) {
                    currentAd.displayIcon(imageView);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            logIgnoredStatus("displayIcon");
        }
    }

    public String getTitle() {
        try {
            if (currentAd == null) return null;
            return currentAd.getTitle();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getText() {
        try {
            if (currentAd == null) return null;
            return currentAd.getText();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getCta() {
        try {
            if (currentAd == null) return null;
            return currentAd.getCta();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public float getRating() {
        try {
            if (currentAd == null) return 0.0f;
            return currentAd.getRating();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0f;
        }
    }

    private void notifyLoaded() {
        if (isDestroyed()) return;
        // LOADED is accepted so that load() can re-deliver the event. Listeners are called in
        // registration order.
        if (status == AdState.LOADING || status == AdState.LOADED) {
            if (currentAd != null && context != null) {
                SdkLog.logDebug(String.format("loaded %s", currentAd.describe()));
            }
            status = AdState.LOADED;

            for (IGardaNorNativeAdListener listener : listeners) {
                listener.loaded(this);
            }
        }
    }

    private void notifyFailed(FailResponse response) {
        if (isDestroyed()) return;
        // Failure counts only while LOADING, so a failure after a candidate has loaded is not
        // reported.
        if (status == AdState.LOADING) {
            status = AdState.IDLE;
            for (IGardaNorNativeAdListener listener : listeners) {
                listener.failed(this, response);
            }
        }
    }

    private void notifyShown() {
        if (isDestroyed()) return;
        // Moving from LOADED to SHOWING lets shown fire once per load; a second shown while
        // SHOWING is ignored.
        if (status == AdState.LOADED) {
            status = AdState.SHOWING;
            for (IGardaNorNativeAdListener listener : listeners) {
                listener.shown(this);
            }
        }
    }

    private void notifyClickUrlOpened() {
        if (isDestroyed()) return;
        // A click-URL open is reported only after shown.
        if (status == AdState.SHOWING) {
            for (IGardaNorNativeAdListener listener : listeners) {
                listener.clickUrlOpened(this);
            }
        }
    }

    /**
     * Trace: handleSuccess sets index to -1, so the first call tries ads[0]. If that fails with
     * "x", the next call tries ads[1]. Once hasNextResponse() reports no next entry, failure is
     * reported with the latest message, which is "EMPTY" when no candidate was tried. The call
     * also falls to notifyFailed when status has left LOADING, and notifyFailed then does nothing.
     */
    private void loadNextAd(final String defaultError) {
        if (status == AdState.LOADING && hasNextResponse()) {
            index++;
            try {
                BaseAdData adData = response.ads.get(index);
                // The Handler is bound to the calling thread's Looper, so the timeout runs on that
                // thread.
                final Handler handler = new Handler();
                // The candidate's index is captured here so that the timeout can tell whether it
                // has been superseded.
                final int candidate = index;
                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Stale once a failed setup has moved on to the next candidate.
                        if (index == candidate) {
                            loadNextAd("timeout");
                        }
                    }
                };
                // Each candidate gets 15000 ms (15 seconds) to load before the timeout moves on
                // with the message "timeout".
                handler.postDelayed(timeoutRunnable, 15000L);
                // The candidate before this one is released first.
                if (currentAd != null) {
                    currentAd.destroy();
                }
                currentAd = NativeAdFactory.create(adData, new NativeAdListener() {
                    @Override
                    public void onLoaded(NativeAdContent ad) {
                        // Comparing with currentAd drops callbacks from replaced candidates. After
                        // the final failure status is IDLE, so a late load is also ignored by
                        // notifyLoaded.
                        if (ad == currentAd) {
                            handler.removeCallbacks(timeoutRunnable);
                            notifyLoaded();
                        }
                    }

                    @Override
                    public void onFailed(NativeAdContent ad, String message) {
                        if (ad == currentAd) {
                            handler.removeCallbacks(timeoutRunnable);
                            SdkLog.logDebug(String.format("preload failed: %s", message));
                            // The candidate's failure message becomes the default error if no
                            // candidate remains.
                            loadNextAd(message);
                        }
                    }

                    @Override
                    public void onShown(NativeAdContent ad) {
                        if (ad == currentAd) {
                            notifyShown();
                        }
                    }

                    @Override
                    public void onClickUrlOpened(NativeAdContent ad) {
                        if (ad == currentAd) {
                            notifyClickUrlOpened();
                        }
                    }

                    // Only load, fail, shown and click-URL events are forwarded; the remaining
                    // callbacks are ignored.
                    @Override
                    public void onClicked(NativeAdContent ad) {

                    }

                    @Override
                    public void onClosed(NativeAdContent ad) {

                    }

                    @Override
                    public void onCompleted(NativeAdContent ad) {

                    }

                    @Override
                    public void onPaused(NativeAdContent ad) {

                    }

                    @Override
                    public void onResumed(NativeAdContent ad) {

                    }

                    @Override
                    public void onSkipped(NativeAdContent ad) {

                    }
                });
                SdkLog.logDebug(String.format("preload %s", currentAd.describe()));
                currentAd.load(context);
            } catch (Throwable e) {
                e.printStackTrace();
                SdkLog.logMessage(e.getMessage(), true);
                // Any throw from building or loading a candidate moves on to the next one with
                // that message. A timeout already posted is then stale and skipped by its index
                // check.
                loadNextAd(e.getMessage());
            }
        } else {
            notifyFailed(new FailResponse(defaultError, response.code, 0));
        }
    }

    @Override
    public void onDestroy() {
        // The loaded content is released after the base class teardown.
        super.onDestroy();
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    private class NativeAdLoadCallback extends ServerListener {

        @Override
        public void onIdle() {
            // Idle resets the status without notifying any listener.
            status = AdState.IDLE;
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            handleSuccess((LoadNativeSuccessResponse) baseResponse);
        }

        @Override
        public void onError(BaseResponse baseResponse) {
            handleError((ErrorResponse) baseResponse);
        }

        @Override
        public void onProgress(BaseResponse baseResponse) {

        }

        public void handleError(ErrorResponse errorResponse) {
            // The failure carries the error body as its message, plus the response code and the
            // HTTP status code.
            notifyFailed(new FailResponse(errorResponse.getBody(), errorResponse.code, errorResponse.statusCode));
        }

        public void handleSuccess(LoadNativeSuccessResponse response) {
            // A response that arrives after destroy is discarded.
            if (isDestroyed()) return;
            GardaNorNativeAd.this.response = response;
            // -1 makes the first increment in loadNextAd land on index 0.
            index = -1;
            loadNextAd("EMPTY");
        }
    }
}
