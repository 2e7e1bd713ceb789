/*
 * Contract the manager relies on: run the work, report completion, and expose the runnable,
 * current response and status.
 */
package com.gardanor.sdk.internal.server.request;

import com.gardanor.sdk.internal.server.response.BaseResponse;

public interface Request {

	public void execute();

	public void onComplete();

	public Runnable getRunnable();

	public BaseResponse getResponse();

	public RequestStatus getStatus();

}
