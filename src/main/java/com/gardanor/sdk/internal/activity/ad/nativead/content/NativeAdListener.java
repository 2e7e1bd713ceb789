/*
 * NativeAdContent raises only onLoaded, onFailed, onShown and onClickUrlOpened through this
 * interface; the other six events are not called from that class.
 */
package com.gardanor.sdk.internal.activity.ad.nativead.content;

/**
 * Events of one native ad content.
 */
public interface NativeAdListener {
    void onLoaded(NativeAdContent ad);

    void onFailed(NativeAdContent ad, String message);

    void onShown(NativeAdContent ad);

    void onClickUrlOpened(NativeAdContent ad);

    void onClicked(NativeAdContent ad);

    void onClosed(NativeAdContent ad);

    void onCompleted(NativeAdContent ad);

    void onPaused(NativeAdContent ad);

    void onResumed(NativeAdContent ad);

    void onSkipped(NativeAdContent ad);
}
