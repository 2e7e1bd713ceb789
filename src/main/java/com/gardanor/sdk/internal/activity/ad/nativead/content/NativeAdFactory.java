/*
 * Wraps parsed ad data in a not-yet-loaded NativeAdContent bound to the given listener, so callers
 * still call load.
 */
package com.gardanor.sdk.internal.activity.ad.nativead.content;

import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.native_ad.GardaNorNativeAdData;

public class NativeAdFactory {

    /**
     * Returns null for any data other than GardaNorNativeAdData, including null input.
     */
    public static NativeAdContent create(BaseAdData adData, NativeAdListener listener) {
        NativeAdContent content = null;

        // instanceof is false for null, which is how null input ends up returning null.
        if (adData instanceof GardaNorNativeAdData) {
            content = new NativeAdContent((GardaNorNativeAdData) adData, listener);
        }

        return content;
    }
}
