/*
 * Receives the five interstitial activity events that GardaNorActivityBroadcastListener relays.
 */
package com.gardanor.sdk.common.ads.interstitial.activity;

public interface IGardaNorActivityListener {
    void shown();
    void clicked();
    void completed();
    void closed();
    void failed();
}
