package com.gardanor.sdk.common.ads.native_ad;

import com.gardanor.sdk.common.ads.FailResponse;

/**
 * Delivered by GardaNorNativeAd. shown follows loaded, and clickUrlOpened follows shown.
 */
public interface IGardaNorNativeAdListener {
    void loaded(GardaNorNativeAd ad);

    void failed(GardaNorNativeAd ad, FailResponse response);

    void shown(GardaNorNativeAd ad);

    void clickUrlOpened(GardaNorNativeAd ad);
}
