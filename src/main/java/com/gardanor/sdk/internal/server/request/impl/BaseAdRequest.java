/*
 * Builds the GET URL for an ad request from the zone and a snapshot of the device and app.
 * Subclasses only name the creative type. The base sends no body and collects values into a sorted
 * map, then appends them as a query string to a base URL taken from the gardanor.ad_server_url
 * system property or its default. Each optional device probe sits in its own try block, so a
 * failing probe only leaves its own keys out.
 */
package com.gardanor.sdk.internal.server.request.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.gardanor.sdk.internal.server.request.HttpRequest;
import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.RequestMethod;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.util.DeviceNameHelper;
import com.gardanor.sdk.internal.util.LocationHelper;
import com.gardanor.sdk.internal.util.QueryEncoder;
import com.gardanor.sdk.internal.util.ScreenSizeChecker;
import com.gardanor.sdk.internal.util.SignatureHelper;
import com.gardanor.sdk.internal.util.UserAgentHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdRequest<S extends BaseResponse> extends
		HttpRequest<S, LoadAdData> {

	JSONObject body = null;

	public BaseAdRequest(RequestManager manager, LoadAdData params, int reqId) {
		super(manager, params, reqId);
	}

	@Override
	public JSONObject buildBody() {
		return null;
	}

	@Override
	public RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	abstract protected String getCreative();

	@Override
	public String getUrl() {
		// TreeMap keeps keys in alphabetical order, so the query string lists parameters in the
		// same order on every call.
		TreeMap<String, String> data = new TreeMap<String, String>();
		
		Context context = getContext();

		data.put("mode", "msdk");
		data.put("creative", getCreative());
		data.put("zone_id", String.valueOf(params.zoneId));
		data.put("language", Locale.getDefault().getLanguage());
		data.put("appname", context.getPackageName());

		List<String> signs = SignatureHelper.getSignatureHashes(context);
		JSONArray array = new JSONArray();
		for (String sign : signs) {
			array.put(sign);
		}
		// All signature hashes go into one parameter holding a JSON array string.
		data.put("signatures", array.toString());
		// Any orientation other than portrait, including undefined, is sent as landscape.
		data.put(
				"orientation",
				context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait"
						: "landscape");

		try {
			TelephonyManager tm = (TelephonyManager) getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String networkOperator = tm.getNetworkOperator();

				data.put("carrier", tm.getNetworkOperatorName());
				if (!TextUtils.isEmpty(networkOperator)) {
					// The operator string is a three-digit MCC followed by the MNC; e.g. "21401"
					// gives mcc 214 and mnc 1, since parsing as int drops the leading zero.
					int mcc = Integer.parseInt(networkOperator.substring(0, 3));
					int mnc = Integer.parseInt(networkOperator.substring(3));

					data.put("mcc", String.valueOf(mcc));
					data.put("mnc", String.valueOf(mnc));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		try {
			Location location = LocationHelper.getLastKnownLocation(context);
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				data.put("latitude", String.valueOf(latitude));
				data.put("longitude", String.valueOf(longitude));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		try {
			String userAgent = UserAgentHelper.getUserAgent(context);
			data.put("ua", userAgent);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		try {
			data.put("os_version", Build.VERSION.RELEASE);
			data.put("os_code", String.valueOf(Build.VERSION.SDK_INT));
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		try {
			boolean isLargeScreen = ScreenSizeChecker
					.isLargeScreen(context);
			data.put("type", isLargeScreen ? "tablet" : "phone");
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		try {
			data.put("model", DeviceNameHelper.getDeviceName());
		} catch (Exception e) {
			e.printStackTrace();
			
		}

		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			int width = dm.widthPixels;
			int height = dm.heightPixels;
			float density = dm.density;
			// densityDpi is widened to float, so ppi is sent as e.g. "480.0" while width and
			// height stay integers.
			float dpi = dm.densityDpi;

			data.put("width", String.valueOf(width));
			data.put("height", String.valueOf(height));
			data.put("ppi", String.valueOf(dpi));
			data.put("scale", String.valueOf(density));
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		try {
			data.put("locale", Locale.getDefault().toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		try {
			// getOffset gives milliseconds at the current moment, daylight saving included;
			// dividing by 1000 and then 60 gives minutes, e.g. 19800000 ms becomes 330.
			data.put("utc_offset", String.valueOf(TimeZone.getDefault().getOffset(
					(new Date()).getTime())
					/ 1000 / 60));
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		StringBuilder urlBuilder = new StringBuilder(
				System.getProperty("gardanor.ad_server_url", "https://ad-server.example/"));
		// By this point the map holds at least mode and creative, so the query string is always
		// appended.
		if (data.size() > 0) {
			urlBuilder.append("?");
			urlBuilder.append(QueryEncoder.buildQueryString(data));
		}
		return urlBuilder.toString();
	}

}
