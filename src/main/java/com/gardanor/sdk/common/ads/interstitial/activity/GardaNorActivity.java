/*
 * Shows an HTML interstitial ad full screen. start() packs the ad data into an intent and passes
 * it, with the listener, to the inherited launch. onCreate unpacks the data, builds an MRAID view
 * from its html inside a frame that takes every touch, wraps that frame in closeController with a
 * countdown and reports shown. A tap on the frame opens a direct ad for the same zone and reports
 * a click.
 */
package com.gardanor.sdk.common.ads.interstitial.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardanor.sdk.common.ads.direct.GardaNorDirect;
import com.gardanor.sdk.internal.activity.ad.mraid.MraidController;
import com.gardanor.sdk.internal.activity.MraidActivity;
import com.gardanor.sdk.internal.server.request.impl.data.ad.interstitial.GardaNorInterstitialAdData;

public class GardaNorActivity extends MraidActivity {

    private static final String TAG = GardaNorActivity.class.getName();
    public static final String EXTRA_INTERSTITIAL_DATA = TAG + ".interstitial_data";

    private GardaNorInterstitialAdData adData;

    public static void start(Context context, GardaNorInterstitialAdData data, IGardaNorActivityListener listener) {
        Intent intent = new Intent(context, GardaNorActivity.class);

        Bundle extras = new Bundle();
        extras.putParcelable(EXTRA_INTERSTITIAL_DATA, data);
        // The parcelable sits inside a Bundle stored under the same key, so onCreate must read it
        // back with getBundleExtra and then getParcelable.
        intent.putExtra(EXTRA_INTERSTITIAL_DATA, extras);

        launch(context, intent, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getBundleExtra(EXTRA_INTERSTITIAL_DATA);
        // The activity must be opened through start(); without that extra, extras is null and this
        // line throws.
        adData = extras.getParcelable(EXTRA_INTERSTITIAL_DATA);

        FrameLayout webContainer = new FrameLayout(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                // Intercepting every event keeps touches from reaching the web view, so a tap
                // reaches the frame's click listener below instead.
                return true;
            }
        };

        mraidController = new MraidController(this, adData.html, true, new MraidActivity.MraidListener());
        webContainer.addView(mraidController.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        webContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GardaNorDirect(GardaNorActivity.this, adData.zoneId).show();
                broadcastClicked();
            }
        });

        // closeController holds the frame and is the view passed to setContentView.
        closeController.addView(webContainer);

        closeController.startCountdown(3, 0, 800);

        setContentView(closeController);

        broadcastShown();
    }
}
