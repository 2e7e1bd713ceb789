/*
 * Holds a download URL and the destination directory as a Parcelable; NativeAdContent passes the
 * cache directory as path. The parcel stores two unlabelled strings, so write and read order must
 * match.
 */
package com.gardanor.sdk.internal.server.request.impl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a file download: the URL and the folder to save into.
 */
public class LoadFileData implements Parcelable {
    public static final Parcelable.Creator<LoadFileData> CREATOR = new Parcelable.Creator<LoadFileData>() {
        public LoadFileData createFromParcel(Parcel source) {
            return new LoadFileData(source);
        }

        public LoadFileData[] newArray(int size) {
            return new LoadFileData[size];
        }
    };

    public String url;
    public String path;

    public LoadFileData(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /**
     * Reads url before path, mirroring writeToParcel; swapping the two lines would silently
     * exchange the values.
     */
    protected LoadFileData(Parcel in) {
        this.url = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.path);
    }
}
