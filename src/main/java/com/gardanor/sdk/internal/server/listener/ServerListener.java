/*
 * Callbacks for one request's outcome: RequestRegistry may call onProgress repeatedly, then drops
 * the listener after the single final success, error or idle call.
 */
package com.gardanor.sdk.internal.server.listener;

import com.gardanor.sdk.internal.server.response.BaseResponse;

/**
 * Receives the result of one GardaNorService request.
 */
public abstract class ServerListener {

    public abstract void onIdle();

    public abstract void onSuccess(BaseResponse response);

    public abstract void onError(BaseResponse response);

    public abstract void onProgress(BaseResponse response);
}
