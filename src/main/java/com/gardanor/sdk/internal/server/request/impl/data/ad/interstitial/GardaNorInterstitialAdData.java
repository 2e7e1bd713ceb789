/*
 * Holds one interstitial ad: HTML markup read from the server's JSON, plus the zone id given at
 * construction, and carries both across process boundaries as a Parcelable. fromJson fills html on
 * top of the base fields, and toJson adds only zone_id. The parcel constructor must read fields in
 * the same order that writeToParcel writes them.
 */
package com.gardanor.sdk.internal.server.request.impl.data.ad.interstitial;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

public class GardaNorInterstitialAdData extends BaseAdData {
    public static final Parcelable.Creator<GardaNorInterstitialAdData> CREATOR = new Parcelable.Creator<GardaNorInterstitialAdData>() {
        public GardaNorInterstitialAdData createFromParcel(Parcel source) {
            return new GardaNorInterstitialAdData(source);
        }

        public GardaNorInterstitialAdData[] newArray(int size) {
            return new GardaNorInterstitialAdData[size];
        }
    };

    public String html;
    public int zoneId;

    public GardaNorInterstitialAdData(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Reads the base fields first, then html and zoneId, mirroring writeToParcel; reordering
     * either side corrupts every field read after the change.
     */
    protected GardaNorInterstitialAdData(Parcel in) {
        super(in);
        this.html = in.readString();
        this.zoneId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void fromJson(JSONObject data) {
        super.fromJson(data);
        // optString yields an empty string, never null, when "html" is absent.
        this.html = data.optString("html");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.html);
        dest.writeInt(this.zoneId);
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            obj.put("zone_id", zoneId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getNetworkName() {
        return "GardaNor";
    }
}
