/*
 * Carries the zone id of an ad load request as a Parcelable so it can travel in an intent extra;
 * the parcel holds just that one int.
 */
package com.gardanor.sdk.internal.server.request.impl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of an ad load request: the zone to ask for.
 */
public class LoadAdData implements Parcelable {
    /**
     * Required by Parcelable: the framework rebuilds instances through this creator, which calls
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LoadAdData> CREATOR = new Parcelable.Creator<LoadAdData>() {
        public LoadAdData createFromParcel(Parcel source) {
            return new LoadAdData(source);
        }

        public LoadAdData[] newArray(int size) {
            return new LoadAdData[size];
        }
    };

    public int zoneId;

    public LoadAdData(int zoneId) {
        this.zoneId = zoneId;
    }

    protected LoadAdData(Parcel in) {
        this.zoneId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.zoneId);
    }
}
