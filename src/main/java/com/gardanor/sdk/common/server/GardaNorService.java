/*
 * Runs server load requests (interstitial, native ad, beacon and file) in a started Android
 * service and carries results back by broadcast. A caller uses one of the static load helpers. It
 * registers its ServerListener with the RequestRegistry to get an integer id, packs the request
 * type, the Parcelable request data and that id into an explicit intent, and starts the service.
 * onStartCommand reads those extras back and hands the id and data to the matching RequestManager
 * method. sendBroadcast publishes a request's status and response under ACTION_REQUEST, which a
 * RequestRegistry receives once it is registered through addServerListener. Service creation and
 * destruction are each recorded as a network entry.
 */
package com.gardanor.sdk.common.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.listener.RequestRegistry;
import com.gardanor.sdk.internal.server.listener.ServerListener;
import com.gardanor.sdk.internal.server.RequestType;
import com.gardanor.sdk.internal.server.request.Request;
import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.gardanor.sdk.internal.server.request.impl.data.LoadFileData;
import com.gardanor.sdk.internal.util.BroadcastHelper;
import com.gardanor.sdk.internal.util.NetworkDataStore;
import com.gardanor.sdk.internal.util.SdkLog;
import com.gardanor.sdk.internal.util.network.EntryType;
import com.gardanor.sdk.internal.util.data.NetworkEntry;
import com.gardanor.sdk.internal.util.service.ServiceLauncher;

import java.util.HashSet;
import java.util.Set;

/**
 * Service that performs server load requests: interstitial, native ad, beacon and file.
 */
public class GardaNorService extends Service {

    /**
     * Action of the result broadcast sent by sendBroadcast, and the only entry of allActions.
     */
    public static final String ACTION_REQUEST = "com.gardanor.sdk.request";

    private static final String TAG = GardaNorService.class.getName();
    /**
     * Extra keys are prefixed with the fully qualified class name, so EXTRA_DATA is that name
     * followed by ".data"; senders and readers must use these constants rather than bare strings.
     */
    public static final String EXTRA_REQUEST = TAG + ".extra_request";
    public static final String EXTRA_DATA = TAG + ".data";
    public static final String EXTRA_REQUEST_ID = TAG + ".request_id";
    public static final String EXTRA_STATUS = TAG + ".status";
    public static final String EXTRA_RESPONSE = TAG + ".response";

    /**
     * Action filter handed to BroadcastHelper when a RequestRegistry is registered; it is filled
     * once in the static block below with ACTION_REQUEST.
     */
    public static Set<String> allActions;

    static {
        allActions = new HashSet<>();
        allActions.add(ACTION_REQUEST);
    }

    /**
     * The four load helpers differ only in the data type they accept and in the RequestType stored
     * under EXTRA_REQUEST, which onStartCommand uses to pick the RequestManager call.
     */
    public static void loadInterstitial(Context context, LoadAdData data, ServerListener listener) {
        Intent intent = new Intent(context, GardaNorService.class);
        intent.putExtra(EXTRA_REQUEST, RequestType.LOAD_INTERSTITIAL);
        startRequest(context, data, intent, listener);
    }

    public static void loadNativeAd(Context context, LoadAdData data, ServerListener listener) {
        Intent intent = new Intent(context, GardaNorService.class);
        intent.putExtra(EXTRA_REQUEST, RequestType.LOAD_NATIVE_AD);
        startRequest(context, data, intent, listener);
    }

    public static void loadBeacon(Context context, LoadBeaconData data, ServerListener listener) {
        Intent intent = new Intent(context, GardaNorService.class);
        intent.putExtra(EXTRA_REQUEST, RequestType.LOAD_BEACON);
        startRequest(context, data, intent, listener);
    }

    public static void loadFile(Context context, LoadFileData data, ServerListener listener) {
        Intent intent = new Intent(context, GardaNorService.class);
        intent.putExtra(EXTRA_REQUEST, RequestType.LOAD_FILE);
        startRequest(context, data, intent, listener);
    }

    /**
     * Stores the listener in the context's RequestRegistry and returns the id it assigns; that id
     * travels with the intent so the request can be tied back to this listener.
     */
    private static int registerRequest(Context context, ServerListener listener) {
        return RequestRegistry.getInstance(context).addListener(listener);
    }

    private static void startRequest(Context context, Parcelable data, Intent intent,
                                     ServerListener listener) {
        // The listener is registered before the service is started, so its id already exists by
        // the time onStartCommand reads EXTRA_REQUEST_ID.
        int listenerId = registerRequest(context, listener);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_REQUEST_ID, listenerId);
        context.startService(intent);
        // Called after startService returns, which only queues the start request, so
        // onStartCommand may not have run yet.
        ServiceLauncher.onServiceStarted(context);
    }

    /**
     * Registers the RequestRegistry as a broadcast receiver for the actions in allActions, so it
     * receives what sendBroadcast publishes; pair each call with removeServerListener on the same
     * instance.
     */
    public static void addServerListener(Context context, final RequestRegistry listener) {
        BroadcastHelper.registerActionReceiver(context, listener, allActions);
    }

    public static void removeServerListener(Context context, RequestRegistry listener) {
        BroadcastHelper.unregisterActionReceiver(context, listener);
    }

    public static void sendBroadcast(Context context, Request request) {
        Intent intent = BroadcastHelper.createActionIntent(context, ACTION_REQUEST);
        intent.putExtra(EXTRA_STATUS, request.getStatus());
        // The response Parcelable is wrapped in its own Bundle under EXTRA_RESPONSE instead of
        // being put on the intent directly, so a receiver must read that Bundle first and then the
        // Parcelable inside it with the same key.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_RESPONSE, request.getResponse());
        intent.putExtra(EXTRA_RESPONSE, bundle);
        BroadcastHelper.sendBroadcastWithPackage(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // Logs a START entry each time a service instance is created; onDestroy logs the matching
        // STOP entry.
        NetworkDataStore.addNetworkEntry(new NetworkEntry(EntryType.START), this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing extras is only logged, and nothing is dispatched.
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                final Object requestObject = bundle.get(EXTRA_REQUEST);
                final Parcelable parcelable = bundle.getParcelable(EXTRA_DATA);
                // Skipped without logging when EXTRA_REQUEST is missing or is not a RequestType.
                if (requestObject instanceof RequestType) {
                    RequestType requestType = (RequestType) requestObject;
                    // Defaults to 0 if the id extra is absent.
                    final int requestId = bundle.getInt(EXTRA_REQUEST_ID);
                    try {
                        RequestManager requestManager = RequestManager.getInstance(getApplicationContext());
                        // Each case casts the data to the type its helper accepted. A mismatched
                        // Parcelable throws ClassCastException, while a missing one is passed on
                        // as null. Any exception thrown in this block is caught below and only
                        // printed.
                        switch (requestType) {
                            case LOAD_INTERSTITIAL:
                                requestManager.loadInterstitial(requestId, (LoadAdData) parcelable);
                                break;
                            case LOAD_NATIVE_AD:
                                requestManager.loadNative(requestId, (LoadAdData) parcelable);
                                break;
                            case LOAD_BEACON:
                                requestManager.loadBeacon(requestId, (LoadBeaconData) parcelable);
                                break;
                            case LOAD_FILE:
                                requestManager.loadFile(requestId, (LoadFileData) parcelable);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                SdkLog.logDebug("GardaNorService onStartCommand bundle is null");
            }
        } else {
            SdkLog.logDebug("GardaNorService onStartCommand intent is null");
        }
        // Returns the base Service's default restart mode; a restarted service may then get a null
        // intent, which the branch above logs.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        NetworkDataStore.addNetworkEntry(new NetworkEntry(EntryType.STOP), this);
        super.onDestroy();
    }
}
