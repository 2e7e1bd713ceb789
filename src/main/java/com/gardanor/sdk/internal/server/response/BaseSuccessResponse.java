/*
 * Marks successful responses; after unparcelling, the body is replaced with an empty string, so
 * only the parsed fields survive the trip.
 */
package com.gardanor.sdk.internal.server.response;

import android.os.Parcel;

public abstract class BaseSuccessResponse extends BaseResponse {
    public BaseSuccessResponse(String body, int code) {
        super(body, code);
    }

    protected BaseSuccessResponse(Parcel in) {
        super(in);
        this.body = "";
    }
}
