/*
 * Ad request for the interstitial creative: the shared ad URL with creative set to interstitial,
 * and the raw body wrapped together with the load parameters in a LoadInterstitialSuccessResponse.
 */
package com.gardanor.sdk.internal.server.request.impl;

import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.response.impl.LoadInterstitialSuccessResponse;

public class InterstitialRequest extends
		BaseAdRequest<LoadInterstitialSuccessResponse> {

	public InterstitialRequest(RequestManager manager, int reqId,
			LoadAdData params) {
		super(manager, params, reqId);
	}

	/**
	 * parseResponse goes through here; HttpRequest calls parse() on the result before marking
	 * success.
	 */
	public LoadInterstitialSuccessResponse createResponse(
			String data) {
		return new LoadInterstitialSuccessResponse(
				data, requestId, params);
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onComplete() {

	}

	@Override
	protected String getCreative() {
		return "interstitial";
	}

	@Override
	public LoadInterstitialSuccessResponse parseResponse(String data) {
		return createResponse(data);
	}


}
