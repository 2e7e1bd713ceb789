/*
 * Holds the state every request shares: its parameters, numeric id, the manager that runs and
 * delivers it, and the current status and response. setError swaps in an ErrorResponse, marks the
 * request failed and hands it to the manager for delivery.
 */
package com.gardanor.sdk.internal.server.request;

import android.content.Context;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.ErrorResponse;

public abstract class BaseRequest<D extends Parcelable> implements Request {

	protected final D params;
	protected final RequestManager manager;
	protected final int requestId;
	protected BaseResponse response;
	protected final Runnable runnable;
	/**
	 * Starts as an error, matching the empty ErrorResponse set in the constructor, so a request
	 * read before it finishes looks failed.
	 */
	protected RequestStatus status = RequestStatus.REQUEST_ERROR;

	public BaseRequest(RequestManager manager, D params, int requestId) {
		this.manager = manager;
		this.params = params;
		this.requestId = requestId;
		runnable = new RequestRunnable(this);
		response = new ErrorResponse("", this.requestId, 0);

	}

	@Override
	public BaseResponse getResponse() {
		return response;
	}

	@Override
	public RequestStatus getStatus() {
		return this.status;
	}

	@Override
	public Runnable getRunnable() {
		return runnable;
	}
	
	public void setError(String message, int code) {
		response = new ErrorResponse(message, requestId, code);
		status = RequestStatus.REQUEST_ERROR;
		manager.deliver(this);
	}

	protected Context getContext(){
		return manager.getContext();
	}

}
