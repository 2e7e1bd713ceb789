/*
 * Base for server responses that keeps the raw body text and the status code. It parcels body then
 * code, so subclasses append their own fields after these, and each subclass turns the body into
 * fields in parse.
 */
package com.gardanor.sdk.internal.server.response;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseResponse implements Parcelable {
    protected String body;
    public final int code;

    public BaseResponse(String body, int code) {
        this.body = body;
        this.code = code;
    }

    protected BaseResponse(Parcel in) {
        this.body = in.readString();
        this.code = in.readInt();
    }

    @Override
    public String toString() {
        return body;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
        dest.writeInt(this.code);
    }

    public abstract void parse();

    public String getBody() {
        return this.body;
    }
}
