/*
 * Turns a native load response body into one GardaNorNativeAdData in the ads list, using the zone
 * id from the request's LoadAdData, then logs it. A body that is not JSON escapes parse as a
 * JSONException. Errors while building the ad, a null loadData included, are printed and leave the
 * ad out.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.native_ad.GardaNorNativeAdData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadNativeSuccessResponse extends BaseLoadAdSuccessResponse implements Parcelable {
    public static final Parcelable.Creator<LoadNativeSuccessResponse> CREATOR = new Parcelable.Creator<LoadNativeSuccessResponse>() {
        public LoadNativeSuccessResponse createFromParcel(Parcel source) {
            return new LoadNativeSuccessResponse(source);
        }

        public LoadNativeSuccessResponse[] newArray(int size) {
            return new LoadNativeSuccessResponse[size];
        }
    };

    public LoadNativeSuccessResponse(String body, int code, LoadAdData loadData) {
        super(body, code, loadData);
    }

    protected LoadNativeSuccessResponse(Parcel in) {
        super(in);
    }

    public void parse() {
        super.parse();
        JSONObject data = null;

        // An invalid body propagates the JSONException to the caller
        try {
            data = new JSONObject(body);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        try {
            // Created inside the try, unlike in the interstitial response, so a null loadData is
            // caught here instead of escaping parse.
            GardaNorNativeAdData nativeAdData = new GardaNorNativeAdData(loadData.zoneId);

            nativeAdData.fromJson(data);
            this.ads.add(nativeAdData);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Runs even when no ad was added, and then logs an empty list.
        logLoadedAds("Native");
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rethrows the checked JSONException unchecked, so parse needs no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
