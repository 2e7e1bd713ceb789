/*
 * Success response for a beacon request that carries nothing beyond the base body and status code.
 * parse does no work and the parcel holds only the base fields, so CREATOR rebuilds it with an
 * empty body.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseSuccessResponse;

public class LoadBeaconSuccessResponse extends BaseSuccessResponse implements Parcelable {

    public LoadBeaconSuccessResponse(String body, int code) {
        super(body, code);
    }

    protected LoadBeaconSuccessResponse(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoadBeaconSuccessResponse> CREATOR = new Parcelable.Creator<LoadBeaconSuccessResponse>() {
        public LoadBeaconSuccessResponse createFromParcel(Parcel source) {
            return new LoadBeaconSuccessResponse(source);
        }

        public LoadBeaconSuccessResponse[] newArray(int size) {
            return new LoadBeaconSuccessResponse[size];
        }
    };

    public void parse() {

    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
