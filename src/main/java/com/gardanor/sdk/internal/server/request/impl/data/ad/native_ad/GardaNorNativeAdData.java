/*
 * Holds one native ad built from a flat JSON object: title, text, icon, image, rating and
 * call-to-action go into a NativeAdData, while the zone id comes from the constructor. The parcel
 * holds the base fields, the nested NativeAdData, an enabled flag as one byte, then zoneId, and
 * the parcel constructor reads them back in that order.
 */
package com.gardanor.sdk.internal.server.request.impl.data.ad.native_ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.request.impl.data.NativeAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;

import org.json.JSONObject;

public class GardaNorNativeAdData extends BaseAdData {
    public static final Parcelable.Creator<GardaNorNativeAdData> CREATOR = new Parcelable.Creator<GardaNorNativeAdData>() {
        public GardaNorNativeAdData createFromParcel(Parcel source) {
            return new GardaNorNativeAdData(source);
        }

        public GardaNorNativeAdData[] newArray(int size) {
            return new GardaNorNativeAdData[size];
        }
    };

    public NativeAdData nativeAd;
    /**
     * Not set by fromJson; it travels only through the parcel, stored as one byte (1 for true, 0
     * for false).
     */
    public boolean enabled;
    public int zoneId;

    public GardaNorNativeAdData(int zoneId) {
        this.zoneId = zoneId;
    }

    protected GardaNorNativeAdData(Parcel in) {
        super(in);
        this.nativeAd = in.readParcelable(NativeAdData.class.getClassLoader());
        this.enabled = in.readByte() != (byte) 0;
        this.zoneId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void fromJson(JSONObject data) {
        super.fromJson(data);

        // A fresh NativeAdData replaces any earlier one on every call, so repeated fromJson calls
        // do not merge fields.
        this.nativeAd = new NativeAdData();
        this.nativeAd.title = data.optString("title");
        this.nativeAd.text = data.optString("text");
        this.nativeAd.icon = data.optString("icon");
        this.nativeAd.image = data.optString("image");
        // optDouble returns NaN when "rating" is missing or not numeric, and the cast keeps it NaN
        // as a float.
        this.nativeAd.rating = (float) data.optDouble("rating");
        this.nativeAd.cta = data.optString("cta");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.nativeAd, flags);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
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
