/*
 * Base for full-screen ad activities that report their lifecycle to a listener over broadcasts.
 * The static launch registers an IGardaNorActivityListener with GardaNorActivityBroadcastListener,
 * stores the returned id in the intent and starts the activity. The started activity reads that id
 * back in onCreate and tags every shown, closed, clicked or failed broadcast with it, so the
 * events can be matched to the registering listener.
 */
package com.gardanor.sdk.internal.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gardanor.sdk.common.ads.interstitial.activity.IGardaNorActivityListener;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivityBroadcastListener;
import com.gardanor.sdk.internal.util.BroadcastHelper;
import com.gardanor.sdk.internal.util.SdkLog;

public abstract class BaseActivity extends Activity {
    public static final String EXTRA_LISTENER_ID = "base_activity.listener_id";

    /**
     * Id read from the launch intent in onCreate; it is -1 when the activity was started without
     * it.
     */
    private int listenerId;

    protected static void launch(Context context, Intent intent,
                                 IGardaNorActivityListener listener) {
        // register listener and get its id
        int listenerId = GardaNorActivityBroadcastListener.getInstance(context)
                .addListener(listener);

        // add id to intent extras for linking broadcasts to right listener
        intent.putExtra(EXTRA_LISTENER_ID, listenerId);

        // add flags for launching from static context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

        // try to start activity
        try {
            // If the activity is not declared, no activity instance exists to report anything, so
            // the failure is broadcast here with the same id the listener was registered under.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // can't start activity, report error
            broadcastFailed(context, listenerId);
            SdkLog.logMessage(String.format("%s: Activity is not declared in AndroidManifest.xml",
                            intent.getAction()), true);
        }
    }

    protected static void broadcastFailed(Context context, int listenerId) {
        broadcast(context, GardaNorActivityBroadcastListener.ACTION_FAILED, listenerId);
    }

    /**
     * Every event broadcast carries only the action and the listener id under EXTRA_ID.
     */
    private static void broadcast(Context context, String action, int listenerId) {
        Intent broadcast = BroadcastHelper.createActionIntent(context, action);
        broadcast.putExtra(GardaNorActivityBroadcastListener.EXTRA_ID, listenerId);
        BroadcastHelper.sendBroadcastWithPackage(context, broadcast);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must run before any content is added, so subclasses must call
        // super.onCreate before setting their layout.
        super.onCreate(savedInstanceState);

        // read listener id from intent
        listenerId = getIntent().getIntExtra(EXTRA_LISTENER_ID, -1);

        // hide title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // hide statusbar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // hardware accelerate activity window for Android >= ICE_CREAM_SANDWICH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Passing the same flag as both value and mask turns hardware acceleration on without
            // changing other window flags.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    protected void broadcastShown() {
        broadcast(this, GardaNorActivityBroadcastListener.ACTION_SHOWN, listenerId);
    }

    protected void broadcastClosed() {
        broadcast(this, GardaNorActivityBroadcastListener.ACTION_CLOSED, listenerId);
    }

    protected void broadcastClicked() {
        broadcast(this, GardaNorActivityBroadcastListener.ACTION_CLICKED, listenerId);
    }

    /**
     * Sends ACTION_FAILED with this activity's listener id, the same event the static
     * broadcastFailed sends from launch.
     */
    protected void reportFailed() {
        broadcastFailed(this, listenerId);
    }
}
