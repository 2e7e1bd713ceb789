/*
 * Loads an interstitial in two stages. First GardaNorService fetches a response listing
 * candidates; then AdHandlerFactory wraps each candidate, and candidates are preloaded in turn
 * until one reports loaded. InterstitialLoadCallback takes the service result and starts
 * loadNextAd, and HandlerListener relays events only from the handler that is still currentAd.
 * status gates every step: load runs only from IDLE or SHOWING, show only from LOADED, and
 * failures reach listeners only while LOADING.
 */
package com.gardanor.sdk.common.ads.interstitial;

import android.content.Context;

import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.ads.GardaNorSimpleAd;
import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.ad.AdState;
import com.gardanor.sdk.internal.ad.loader.AdHandlerFactory;
import com.gardanor.sdk.internal.ad.loader.AdHandlerListener;
import com.gardanor.sdk.internal.ad.loader.ListeningAdHandler;
import com.gardanor.sdk.internal.server.listener.ServerListener;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.ErrorResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadInterstitialSuccessResponse;
import com.gardanor.sdk.internal.util.SdkLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Interstitial ad. A server response lists candidate ads, and they are tried in order until one
 * loads. Status moves IDLE -> LOADING -> LOADED -> SHOWING, and falls back to IDLE on failure.
 */
public class GardaNorInterstitial extends GardaNorSimpleAd<ListeningAdHandler, LoadInterstitialSuccessResponse> {

    /**
     * LinkedHashSet holds each listener once and calls listeners in the order they were first
     * added; adding the same listener again changes nothing.
     */
    private Set<IGardaNorInterstitialListener> listeners;

    public GardaNorInterstitial(Context ctx, int zoneId) {
        super(ctx, zoneId);
        listeners = new LinkedHashSet<IGardaNorInterstitialListener>();
    }

    public void addListener(IGardaNorInterstitialListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IGardaNorInterstitialListener listener) {
        listeners.remove(listener);
    }

    public void load() {
        // SHOWING allows a new load while the previous ad is open; its handler is destroyed and
        // nulled, so its late events fail the currentAd check.
        if (status == AdState.IDLE || status == AdState.SHOWING) {
            refreshUuid();
            status = AdState.LOADING;
            if (currentAd != null) {
                currentAd.destroy();
                currentAd = null;
            }

            if (context == null) {
                notifyFailed(new FailResponse("NULL context", 0, 0));
            } else {
                GardaNorService.loadInterstitial(context, new LoadAdData(zoneId), new InterstitialLoadCallback());
            }
        } else {
            // A load while LOADED fetches nothing and calls loaded again on every listener with
            // the ad already held; a load while LOADING is only logged.
            logIgnoredStatus("load");
            if (status == AdState.LOADED) {
                notifyLoaded();
            }
        }
    }

    /**
     * Opens the loaded ad; ignored unless an ad is loaded.
     */
    public void show() {
        if (status == AdState.LOADED && currentAd != null) {
            // Moving to SHOWING before the handler shows lets load() start a fresh request while
            // this ad is on screen.
            status = AdState.SHOWING;
            currentAd.show(context);
        } else {
            logIgnoredStatus("show");
        }
    }

    private void notifyLoaded() {
        if (isDestroyed()) return;
        // Accepting LOADED as well as LOADING is what lets a repeated load() announce the same ad
        // again.
        if (status == AdState.LOADING || status == AdState.LOADED) {
            if (currentAd != null) {
                SdkLog.logDebug(String.format("loaded %s", currentAd.describe()));
            }
            status = AdState.LOADED;
            for (IGardaNorInterstitialListener listener : listeners) {
                listener.loaded(this);
            }
        }
    }

    private void notifyFailed(FailResponse response) {
        if (isDestroyed()) return;
        // Failures outside LOADING are dropped, for example a candidate error arriving after
        // another candidate had already loaded.
        if (status == AdState.LOADING) {
            status = AdState.IDLE;
            for (IGardaNorInterstitialListener listener : listeners) {
                listener.failed(this, response);
            }
        }
    }

    /**
     * Tries the next candidate. When none is left, or status is no longer LOADING, loading fails
     * with defaultError and the response code.
     */
    private void loadNextAd(String defaultError) {
        // Example: a response with three ads starts at index -1, and each candidate error moves it
        // on to 0, 1, then 2. A third error finds 3 < 3 false and fails with that last message. An
        // empty list fails at once with "EMPTY".
        if (status == AdState.LOADING && hasNextResponse()) {
            index++;
            try {
                currentAd = AdHandlerFactory.create(response.ads.get(index), new HandlerListener());
                SdkLog.logDebug(String.format("preload %s", currentAd.describe()));
                currentAd.load(context);
            } catch (Throwable e) {
                e.printStackTrace();
                loadNextAd(e.getMessage());
            }
        } else {
            // The HTTP status is 0 here because the service answered successfully; the code comes
            // from that successful response.
            notifyFailed(new FailResponse(defaultError, response.code, 0));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the current candidate's handler as well as marking this ad DESTROYED.
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

    /**
     * Events of the current candidate only; late ones from a replaced candidate are ignored.
     */
    private class HandlerListener implements AdHandlerListener {

        @Override
        public void onLoaded(ListeningAdHandler handler) {
            if (handler == currentAd) {
                notifyLoaded();
            }
        }

        @Override
        public void onError(ListeningAdHandler handler, String message) {
            if (handler == currentAd) {
                SdkLog.logDebug(String.format("preload failed: %s", message));
                loadNextAd(message);
            }
        }

        @Override
        public void onShown(ListeningAdHandler handler) {
            if (handler == currentAd && !isDestroyed()) {
                for (IGardaNorInterstitialListener listener : listeners) {
                    listener.shown(GardaNorInterstitial.this);
                }
            }
        }

        @Override
        public void onClosed(ListeningAdHandler handler) {
            if (handler == currentAd && !isDestroyed()) {
                for (IGardaNorInterstitialListener listener : listeners) {
                    listener.closed(GardaNorInterstitial.this);
                }
            }
        }

        @Override
        public void onClicked(ListeningAdHandler handler) {
            if (handler == currentAd && !isDestroyed()) {
                for (IGardaNorInterstitialListener listener : listeners) {
                    listener.clicked(GardaNorInterstitial.this);
                }
            }
        }
    }

    private class InterstitialLoadCallback extends ServerListener {

        @Override
        public void onIdle() {
            // Resets status to IDLE, so a later load() is accepted again.
            status = AdState.IDLE;
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            if (isDestroyed()) return;
            response = (LoadInterstitialSuccessResponse) baseResponse;
            // The index goes back to -1 so that loadNextAd starts from the first candidate of the
            // new response.
            index = -1;
            loadNextAd("EMPTY");
        }

        @Override
        public void onError(BaseResponse baseResponse) {
            ErrorResponse errorResponse = (ErrorResponse) baseResponse;
            // The error response's body becomes the message, and its HTTP status is passed on as
            // FailResponse's status code.
            notifyFailed(new FailResponse(errorResponse.getBody(), errorResponse.code, errorResponse.statusCode));
        }

        @Override
        public void onProgress(BaseResponse baseResponse) {

        }
    }
}
