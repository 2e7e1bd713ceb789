/*
 * Holds the display fields of a native ad as a Parcelable; icon and image are URLs that
 * NativeAdContent downloads separately. Fields travel in the fixed order title, text, icon, image,
 * rating, cta, with rating as a float between the strings.
 */
package com.gardanor.sdk.internal.server.request.impl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a native ad: texts, image URLs and rating.
 */
public class NativeAdData implements Parcelable {
    public static final Parcelable.Creator<NativeAdData> CREATOR = new Parcelable.Creator<NativeAdData>() {
        public NativeAdData createFromParcel(Parcel source) {
            return new NativeAdData(source);
        }

        public NativeAdData[] newArray(int size) {
            return new NativeAdData[size];
        }
    };

    public String title;
    public String text;
    public String icon;
    public String image;
    public float rating;
    public String cta;

    /**
     * Leaves every string null and rating 0; NativeAdContent treats a null or empty title as no
     * content.
     */
    public NativeAdData() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, or later strings shift into the wrong
     * fields.
     */
    protected NativeAdData(Parcel in) {
        this.title = in.readString();
        this.text = in.readString();
        this.icon = in.readString();
        this.image = in.readString();
        this.rating = in.readFloat();
        this.cta = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeString(this.icon);
        dest.writeString(this.image);
        dest.writeFloat(this.rating);
        dest.writeString(this.cta);
    }
}
