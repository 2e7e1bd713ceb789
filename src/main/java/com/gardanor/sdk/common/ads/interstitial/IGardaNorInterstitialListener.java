package com.gardanor.sdk.common.ads.interstitial;

import com.gardanor.sdk.common.ads.FailResponse;

public interface IGardaNorInterstitialListener {

    /**
     * Notify a Listener when Interstitial loaded
     */
    void loaded(GardaNorInterstitial interstitial);
    /**
     * Notify a Listener when Interstitial failed
     * @param fail The cause of failure
     */
    void failed(GardaNorInterstitial interstitial, FailResponse fail);
    /**
     * Notify a Listener when Interstitial shown
     */
    void shown(GardaNorInterstitial interstitial);
    /**
     * Notify a Listener when Interstitial clicked
     */
    void clicked(GardaNorInterstitial interstitial);
    /**
     * Notify a Listener when Interstitial closed
     */
    void closed(GardaNorInterstitial interstitial);
}
