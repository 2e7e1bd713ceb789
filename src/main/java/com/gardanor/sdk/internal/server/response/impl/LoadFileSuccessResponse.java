/*
 * Success result of a file download: the base response fields, then the saved file's path,
 * parceled after the superclass part in both directions. NativeAdContent casts a file request's
 * success to this type and decodes the file at path.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseSuccessResponse;

/**
 * Finished download: the path of the saved file.
 */
public class LoadFileSuccessResponse extends BaseSuccessResponse {
    public static final Parcelable.Creator<LoadFileSuccessResponse> CREATOR = new Parcelable.Creator<LoadFileSuccessResponse>() {
        public LoadFileSuccessResponse createFromParcel(Parcel source) {
            return new LoadFileSuccessResponse(source);
        }

        public LoadFileSuccessResponse[] newArray(int size) {
            return new LoadFileSuccessResponse[size];
        }
    };

    public String path;

    public LoadFileSuccessResponse(String path, String body, int code) {
        super(body, code);
        this.path = path;
    }

    /**
     * super(in) must run first, since the base fields come before path in the parcel.
     */
    protected LoadFileSuccessResponse(Parcel in) {
        super(in);
        this.path = in.readString();
    }

    public void parse() {

    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
    }
}
