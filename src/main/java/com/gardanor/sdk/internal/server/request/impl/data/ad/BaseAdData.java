package com.gardanor.sdk.internal.server.request.impl.data.ad;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One ad of a load response. Subclasses add their fields after the base ones in both the JSON
 * and the Parcel forms.
 */
public abstract class BaseAdData implements Parcelable {

    public BaseAdData() {
    }

    protected BaseAdData(Parcel in) {
    }

    /**
     * Fills the ad from the server's JSON. The base holds no server fields.
     */
    public void fromJson(JSONObject data) {
    }

    /**
     * Short form for logs: the network name; subclasses add their own keys.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("network", getNetworkName());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    public abstract String getNetworkName();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
