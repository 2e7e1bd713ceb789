/*
 * Base for ad-load responses: parse pulls the request id from the body's JSON, subclasses add
 * their parsed ads to the ads list, and logLoadedAds prints them when debug logging is on. The
 * parcel carries the base fields, then the ads list, then rid. loadData is not written, so it is
 * present only on instances built with the public constructor.
 */
package com.gardanor.sdk.internal.server.response.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;
import com.gardanor.sdk.internal.server.response.BaseSuccessResponse;
import com.gardanor.sdk.internal.util.SdkLog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BaseLoadAdSuccessResponse extends BaseSuccessResponse implements Parcelable {
    public static final Parcelable.Creator<BaseLoadAdSuccessResponse> CREATOR = new Parcelable.Creator<BaseLoadAdSuccessResponse>() {
        public BaseLoadAdSuccessResponse createFromParcel(Parcel source) {
            return new BaseLoadAdSuccessResponse(source);
        }

        public BaseLoadAdSuccessResponse[] newArray(int size) {
            return new BaseLoadAdSuccessResponse[size];
        }
    };
    public List<BaseAdData> ads = new LinkedList<>();
    /**
     * Source of the zone id that the subclasses' parse uses when creating ad objects; null after
     * unparcelling.
     */
    protected LoadAdData loadData;
    protected String rid;

    public BaseLoadAdSuccessResponse(String body, int code, LoadAdData loadData) {
        super(body, code);
        this.loadData = loadData;
    }

    protected BaseLoadAdSuccessResponse(Parcel in) {
        super(in);
        // readList appends into the already created list, so its elements must be readable through
        // this class loader.
        in.readList(this.ads, BaseAdData.class.getClassLoader());
        this.rid = in.readString();
    }

    public void parse() {
        try {
            JSONObject object = new JSONObject(this.body);
            // optString gives an empty string when rid is absent; an unparseable body is only
            // printed here and leaves rid null.
            this.rid = object.optString("rid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.ads);
        dest.writeString(this.rid);
    }

    protected void logLoadedAds(String format) {
        try {
            if (SdkLog.isDebugEnabled()) {
                int i = 0;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("loaded ").append(format).append(": ");
                for (BaseAdData ad : this.ads) {
                    if (i != 0) {
                        stringBuilder.append(", ");
                    }
                    // Example with two ads: "loaded Native: GardaNor(a), GardaNor(b)", where a and
                    // b are each ad's toString.
                    stringBuilder.append(ad.getNetworkName()).append("(").append(ad.toString()).append(")");
                    i++;
                }
                SdkLog.logDebug(stringBuilder.toString());
            }
        } catch (Throwable th) {
        }
    }
}
