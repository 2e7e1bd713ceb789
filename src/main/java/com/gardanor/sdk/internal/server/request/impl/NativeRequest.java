/*
 * Ad request for the native creative: the shared ad URL with creative set to native, and the raw
 * body wrapped together with the load parameters in a LoadNativeSuccessResponse.
 */
package com.gardanor.sdk.internal.server.request.impl;

import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.response.impl.LoadNativeSuccessResponse;

public class NativeRequest extends
		BaseAdRequest<LoadNativeSuccessResponse> {

	public NativeRequest(RequestManager manager, int reqId, LoadAdData params) {
		super(manager, params, reqId);
	}

	/**
	 * parseResponse goes through here; HttpRequest calls parse() on the result before marking
	 * success.
	 */
	public LoadNativeSuccessResponse createResponse(
			String data) {
		return new LoadNativeSuccessResponse(data,
				requestId, params);
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onComplete() {

	}

	@Override
	protected String getCreative() {
		return "native";
	}

	@Override
	public LoadNativeSuccessResponse parseResponse(String data) {
		return createResponse(data);
	}

}
