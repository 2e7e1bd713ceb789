package com.gardanor.sdk.internal.ad.loader;

import com.gardanor.sdk.internal.activity.ad.handler.loader.interstitial.InterstitialAdHandler;
import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.interstitial.GardaNorInterstitialAdData;

public class AdHandlerFactory {

    /**
     * Returns null for any data other than GardaNorInterstitialAdData, including null input,
     * since instanceof is false for null.
     */
    public static ListeningAdHandler create(BaseAdData adData, AdHandlerListener listener) {
        ListeningAdHandler adHandler = null;

        if (adData instanceof GardaNorInterstitialAdData) {
            adHandler = new InterstitialAdHandler((GardaNorInterstitialAdData) adData, listener);
        }

        return adHandler;
    }
}
