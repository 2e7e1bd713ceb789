/*
 * Success response that carries two integers, progress and total, next to the base body and code;
 * the caller supplies both values and parse does nothing. The parcel holds the base fields first,
 * then progress and total, which the parcel constructor reads in that same order.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseSuccessResponse;

public class LoadFileProgressResponse extends BaseSuccessResponse {

    public static final Parcelable.Creator<LoadFileProgressResponse> CREATOR = new Parcelable.Creator<LoadFileProgressResponse>() {
        public LoadFileProgressResponse createFromParcel(Parcel source) {
            return new LoadFileProgressResponse(source);
        }

        public LoadFileProgressResponse[] newArray(int size) {
            return new LoadFileProgressResponse[size];
        }
    };

    public int progress;
    public int total;

    /**
     * The argument order is progress, total, body, code, unlike the base class, which starts with
     * body.
     */
    public LoadFileProgressResponse(int progress, int total, String body, int code) {
        super(body, code);
        this.progress = progress;
        this.total = total;
    }

    protected LoadFileProgressResponse(Parcel in) {
        super(in);
        this.progress = in.readInt();
        this.total = in.readInt();
    }

    public void parse() {

    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.total);
    }
}
