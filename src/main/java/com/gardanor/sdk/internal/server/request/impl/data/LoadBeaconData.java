/*
 * Carries a beacon URL as a Parcelable for an intent extra; the parcel holds that one string, and
 * a null url survives the round trip because writeString accepts null.
 */
package com.gardanor.sdk.internal.server.request.impl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a beacon request: the URL to call.
 */
public class LoadBeaconData implements Parcelable {
    /**
     * Required by Parcelable: the framework rebuilds instances through this creator, which calls
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LoadBeaconData> CREATOR = new Parcelable.Creator<LoadBeaconData>() {
        public LoadBeaconData createFromParcel(Parcel source) {
            return new LoadBeaconData(source);
        }

        public LoadBeaconData[] newArray(int size) {
            return new LoadBeaconData[size];
        }
    };

    public String url;

    public LoadBeaconData(String url) {
        this.url = url;
    }

    protected LoadBeaconData(Parcel in) {
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }
}
