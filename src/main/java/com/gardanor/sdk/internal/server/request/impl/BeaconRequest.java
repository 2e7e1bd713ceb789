/*
 * Sends a GET to the URL given in the parameters and wraps whatever body comes back in a
 * LoadBeaconSuccessResponse. It sends no body, does nothing extra on success or completion, and
 * runs on the manager's beacon pool.
 */
package com.gardanor.sdk.internal.server.request.impl;

import com.gardanor.sdk.internal.server.request.HttpRequest;
import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.RequestMethod;
import com.gardanor.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadBeaconSuccessResponse;

import org.json.JSONObject;

public class BeaconRequest extends HttpRequest<BaseResponse, LoadBeaconData> {

	public BeaconRequest(RequestManager manager, int reqId, LoadBeaconData params) {
		super(manager, params, reqId);
	}

	@Override
	public JSONObject buildBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return params.url;
	}

	@Override
	public BaseResponse parseResponse(String data) {
		return createResponse(data);
	}

	public LoadBeaconSuccessResponse createResponse(
			String data) {
		return new LoadBeaconSuccessResponse(
				data, requestId);
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	/**
	 * An empty 204 counts as success here, so the response is built from an empty body instead of
	 * failing with NO FILL.
	 */
	@Override
	protected boolean isNoFillAllowed() {
		return true;
	}

}
