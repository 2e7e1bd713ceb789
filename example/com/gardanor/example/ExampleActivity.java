/*
 * Builds a bare screen of an icon and a title in a LinearLayout, then starts every ad kind from
 * onCreate, each with a listener that only prints its callbacks. The interstitial listener shows
 * the ad as soon as it loads. The native listener fills the icon and title and registers the whole
 * layout as the ad's view. Only the interstitial and the native ad are kept in fields, because
 * onDestroy has to destroy them; the direct link, video and GardaNorForeign calls keep nothing.
 */
package com.gardanor.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.ads.direct.GardaNorDirect;
import com.gardanor.sdk.common.ads.foreign.GardaNorForeign;
import com.gardanor.sdk.common.ads.interstitial.GardaNorInterstitial;
import com.gardanor.sdk.common.ads.interstitial.IGardaNorInterstitialListener;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorVideoActivity;
import com.gardanor.sdk.common.ads.interstitial.activity.IGardaNorActivityListener;
import com.gardanor.sdk.common.ads.native_ad.GardaNorNativeAd;
import com.gardanor.sdk.common.ads.native_ad.IGardaNorNativeAdListener;

/**
 * An app's screen using the SDK: an interstitial shown once loaded, a native ad in a small view,
 * a direct link, a video ad and automatic ads through the foreign check. Each callback is printed.
 */
public class ExampleActivity extends Activity {

    static final int INTERSTITIAL_ZONE = 101;
    static final int NATIVE_ZONE = 201;
    static final int DIRECT_ZONE = 401;

    /**
     * Package-private so ExampleRun can read it: that run waits for a click listener on this
     * layout and then taps it.
     */
    LinearLayout nativeView;
    private GardaNorInterstitial interstitial;
    private GardaNorNativeAd nativeAd;

    /**
     * The "example: " prefix tells these lines apart from ExampleRun's "host: " lines in the same
     * output.
     */
    static void print(String line) {
        System.out.println("example: " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeView = new LinearLayout(this);
        final ImageView icon = new ImageView(this);
        final TextView title = new TextView(this);
        nativeView.addView(icon);
        nativeView.addView(title);
        setContentView(nativeView);

        // Listeners go in before load(), because load reports failure at once when the context is
        // null, and only listeners already added hear it.
        interstitial = new GardaNorInterstitial(this, INTERSTITIAL_ZONE);
        interstitial.addListener(new IGardaNorInterstitialListener() {
            // show() works inside this callback because notifyLoaded sets status to LOADED before
            // it calls any listener.
            public void loaded(GardaNorInterstitial interstitial) { print("interstitial loaded"); interstitial.show(); }
            public void failed(GardaNorInterstitial interstitial, FailResponse fail) { print("interstitial failed: " + fail); }
            public void shown(GardaNorInterstitial interstitial) { print("interstitial shown"); }
            public void clicked(GardaNorInterstitial interstitial) { print("interstitial clicked"); }
            public void closed(GardaNorInterstitial interstitial) { print("interstitial closed"); }
        });
        interstitial.load();

        nativeAd = new GardaNorNativeAd(this, NATIVE_ZONE);
        nativeAd.addListener(new IGardaNorNativeAdListener() {
            public void loaded(GardaNorNativeAd ad) {
                print("native loaded: " + ad.getTitle() + " / " + ad.getCta() + " / " + ad.getRating());
                title.setText(ad.getTitle());
                ad.displayIcon(icon);
                ad.registerView(nativeView);
            }
            public void failed(GardaNorNativeAd ad, FailResponse fail) { print("native failed: " + fail); }
            public void shown(GardaNorNativeAd ad) { print("native shown"); }
            public void clickUrlOpened(GardaNorNativeAd ad) { print("native click opened the link"); }
        });
        nativeAd.load();

        new GardaNorDirect(this, DIRECT_ZONE).show();
        print("direct link opened");

        GardaNorVideoActivity.start(this, "http://127.0.0.1/files/clip.mp4", new IGardaNorActivityListener() {
            public void shown() { print("video shown"); }
            public void clicked() { print("video clicked"); }
            public void completed() { print("video completed"); }
            public void closed() { print("video closed"); }
            public void failed() { print("video failed"); }
        });

        GardaNorForeign.init(this, INTERSTITIAL_ZONE);
    }

    @Override
    protected void onDestroy() {
        // The ads are destroyed before super.onDestroy; once DESTROYED, the interstitial drops
        // later load results and handler events.
        interstitial.onDestroy();
        nativeAd.onDestroy();
        super.onDestroy();
    }
}
