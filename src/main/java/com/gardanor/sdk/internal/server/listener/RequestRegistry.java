package com.gardanor.sdk.internal.server.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.server.request.RequestStatus;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.util.BroadcastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide receiver of GardaNorService results. It routes each result broadcast to the
 * listener whose id is the response's code, and drops the listener after its final result.
 */
public class RequestRegistry extends BroadcastReceiver {

    private static volatile RequestRegistry instance = null;

    /**
     * Registered for broadcasts once, with the first caller's context.
     */
    public static RequestRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestRegistry.class) {
                if (instance == null) {
                    instance = new RequestRegistry();
                    GardaNorService.addServerListener(context, instance);
                }
            }
        }
        return instance;
    }

    private final Map<Integer, ServerListener> listeners = new HashMap<Integer, ServerListener>();
    private int nextListenerId = 0;

    /**
     * Ids start at 0, grow by one and are never reused.
     */
    public int addListener(ServerListener listener) {
        synchronized (listeners) {
            listeners.put(nextListenerId, listener);
            return nextListenerId++;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!BroadcastHelper.isOwnBroadcast(context, intent)) return;

        Bundle bundle = intent.getBundleExtra(GardaNorService.EXTRA_RESPONSE);
        Object status = intent.getSerializableExtra(GardaNorService.EXTRA_STATUS);
        if (bundle == null || !(status instanceof RequestStatus)) return;
        bundle.setClassLoader(RequestRegistry.class.getClassLoader());
        BaseResponse response = bundle.getParcelable(GardaNorService.EXTRA_RESPONSE);
        if (response == null) return;

        ServerListener listener;
        synchronized (listeners) {
            listener = listeners.get(response.code);
            // Progress is the only result that is not final.
            if (status != RequestStatus.REQUEST_PROGRESS) {
                listeners.remove(response.code);
            }
        }
        if (listener == null) return;

        switch ((RequestStatus) status) {
            case REQUEST_SUCCESS:
                listener.onSuccess(response);
                break;
            case REQUEST_PROGRESS:
                listener.onProgress(response);
                break;
            case REQUEST_ERROR:
                listener.onError(response);
                break;
            default:
                listener.onIdle();
                break;
        }
    }
}
