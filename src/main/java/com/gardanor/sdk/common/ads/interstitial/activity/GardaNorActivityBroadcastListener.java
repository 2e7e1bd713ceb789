/*
 * Routes interstitial activity broadcasts to registered listeners by integer id. getInstance
 * creates a single receiver on first use and registers it for the five actions through
 * BroadcastHelper. addListener hands out increasing ids. onReceive accepts only the app's own
 * broadcasts that carry an id, matches the action and calls the listener with that id. A listener
 * is dropped after closed or failed. The listeners map is guarded by synchronizing on the map
 * itself.
 */
package com.gardanor.sdk.common.ads.interstitial.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardanor.sdk.internal.util.BroadcastHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GardaNorActivityBroadcastListener extends BroadcastReceiver {

    private static final String TAG = GardaNorActivityBroadcastListener.class.getName();

    public static final String ACTION_SHOWN = "com.gardanor.sdk.common.ads.interstitial.activity.shown";
    public static final String ACTION_CLICKED = "com.gardanor.sdk.common.ads.interstitial.activity.clicked";
    public static final String ACTION_COMPLETED = "com.gardanor.sdk.common.ads.interstitial.activity.completed";
    public static final String ACTION_CLOSED = "com.gardanor.sdk.common.ads.interstitial.activity.closed";
    public static final String ACTION_FAILED = "com.gardanor.sdk.common.ads.interstitial.activity.failed";

    public static final String EXTRA_ID = TAG + ".id";

    /**
     * The static block fills this set once with the five actions, and the first getInstance call
     * passes it to registration.
     */
    public static Set<String> allActions = new HashSet<String>();

    static {
        allActions.add(ACTION_SHOWN);
        allActions.add(ACTION_CLICKED);
        allActions.add(ACTION_COMPLETED);
        allActions.add(ACTION_CLOSED);
        allActions.add(ACTION_FAILED);
    }

    private static volatile GardaNorActivityBroadcastListener instance = null;

    public static GardaNorActivityBroadcastListener getInstance(Context context) {
        if (instance == null) {
            synchronized (GardaNorActivityBroadcastListener.class) {
                if (instance == null) {
                    instance = new GardaNorActivityBroadcastListener();
                    // Registration runs once, inside the lock, with the first caller's context;
                    // contexts passed on later calls are ignored.
                    BroadcastHelper.registerActionReceiver(context, instance, allActions);
                }
            }
        }
        return instance;
    }

    private final Map<Integer, IGardaNorActivityListener> listeners;
    /**
     * Ids start at 0 and are never reused, so three adds return 0, 1 and 2.
     */
    private int nextListenerId;

    public GardaNorActivityBroadcastListener() {
        listeners = new HashMap<Integer, IGardaNorActivityListener>();
        nextListenerId = 0;
    }

    public int addListener(IGardaNorActivityListener listener) {
        int result = 0;
        synchronized (listeners) {
            listeners.put(nextListenerId, listener);
            result = nextListenerId;
            nextListenerId++;
        }
        return result;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that BroadcastHelper does not recognise as the app's own are dropped before
        // any lookup.
        if (!BroadcastHelper.isOwnBroadcast(context, intent)) return;

        // Check if broadcast has an id of target listener
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        if (!extras.containsKey(EXTRA_ID)) return;

        // The key is known to be present here. Handed-out ids start at 0, so the -1 default
        // matches no listener.
        int id = extras.getInt(EXTRA_ID, -1);
        String action = intent.getAction();
        synchronized (listeners) {
            IGardaNorActivityListener listener = listeners.get(id);
            if (listener != null) {
                boolean needToRemove = false;
                // Each action is compared with the name BroadcastHelper.getActionName derives from
                // a constant, not with the raw constant. An action that matches none of them
                // leaves the listener registered.
                if (BroadcastHelper.getActionName(context, ACTION_SHOWN).equals(action)) {
                    listener.shown();
                } else if (BroadcastHelper.getActionName(context, ACTION_CLICKED).equals(action)) {
                    listener.clicked();
                } else if (BroadcastHelper.getActionName(context, ACTION_COMPLETED).equals(action)) {
                    listener.completed();
                } else if (BroadcastHelper.getActionName(context, ACTION_CLOSED).equals(action)) {
                    needToRemove = true;
                    listener.closed();
                } else if (BroadcastHelper.getActionName(context, ACTION_FAILED).equals(action)) {
                    needToRemove = true;
                    listener.failed();
                }
                // closed and failed are terminal, so later broadcasts with this id find no
                // listener. shown, clicked and completed keep it registered. All callbacks run
                // while the lock is held.
                if (needToRemove) {
                    listeners.remove(id);
                }
            }
        }
    }
}
