/*
 * Turns an interstitial load response body into a single GardaNorInterstitialAdData in the ads
 * list, tagged with the zone id from the request's LoadAdData, then logs it. A body that is not
 * JSON escapes parse as a JSONException. A failure while filling the ad is printed, and the ad is
 * left out of ads.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.interstitial.GardaNorInterstitialAdData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadInterstitialSuccessResponse extends BaseLoadAdSuccessResponse implements Parcelable {
    public static final Creator<LoadInterstitialSuccessResponse> CREATOR = new Creator<LoadInterstitialSuccessResponse>() {
        public LoadInterstitialSuccessResponse createFromParcel(Parcel source) {
            return new LoadInterstitialSuccessResponse(source);
        }

        public LoadInterstitialSuccessResponse[] newArray(int size) {
            return new LoadInterstitialSuccessResponse[size];
        }
    };

    public LoadInterstitialSuccessResponse(String body, int code, LoadAdData loadData) {
        super(body, code, loadData);
    }

    protected LoadInterstitialSuccessResponse(Parcel in) {
        super(in);
    }

    public void parse() {
        // Reads rid first; the body is parsed again below because the base method keeps its
        // JSONObject local.
        super.parse();
        JSONObject data = null;

        // An invalid body propagates the JSONException to the caller
        try {
            data = new JSONObject(body);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        // loadData must be set here, which holds only for instances built with the public
        // constructor.
        GardaNorInterstitialAdData interstitialAdData =
                new GardaNorInterstitialAdData(loadData.zoneId);

        try {
            interstitialAdData.fromJson(data);
            this.ads.add(interstitialAdData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logLoadedAds("Interstitial");
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Lets parse throw the checked JSONException even though its signature declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
