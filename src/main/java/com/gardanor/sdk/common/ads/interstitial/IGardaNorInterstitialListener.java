package com.gardanor.sdk.common.ads.interstitial;

import com.gardanor.sdk.common.ads.FailResponse;

public interface IGardaNorInterstitialListener {

    /**
     * Notify a Listener when Interstitial loaded
     */
    void loaded(GardaNorInterstitial ph);
    /**
     * Notify a Listener when Interstitial failed
     * @param fail The cause of failure
     */
    void failed(GardaNorInterstitial ph, FailResponse fail);
    /**
     * Notify a Listener when Interstitial shown
     */
    void shown(GardaNorInterstitial ph);
    /**
     * Notify a Listener when Interstitial clicked
     */
    void clicked(GardaNorInterstitial ph);
    /**
     * Notify a Listener when Interstitial closed
     */
    void closed(GardaNorInterstitial ph);
}
