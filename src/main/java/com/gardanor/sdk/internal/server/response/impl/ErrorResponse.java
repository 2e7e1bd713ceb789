/*
 * Failure result whose parcel is the BaseResponse part followed by statusCode. Both directions
 * call the superclass first, so the base fields are always read back from the same position they
 * were written to.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseResponse;

/**
 * Failed request: the error body, the request id as code and the HTTP status (0 when none).
 */
public class ErrorResponse extends BaseResponse {
    public static final Parcelable.Creator<ErrorResponse> CREATOR = new Parcelable.Creator<ErrorResponse>() {
        public ErrorResponse createFromParcel(Parcel source) {
            return new ErrorResponse(source);
        }

        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };

    public final int statusCode;

    public ErrorResponse(String body, int code, int statusCode) {
        super(body, code);
        this.statusCode = statusCode;
    }

    /**
     * super(in) must run first, since the base fields come before statusCode in the parcel.
     */
    protected ErrorResponse(Parcel in) {
        super(in);
        this.statusCode = in.readInt();
    }

    public void parse() {

    }

    /**
     * Writes statusCode after the base fields, matching the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.statusCode);
    }
}
