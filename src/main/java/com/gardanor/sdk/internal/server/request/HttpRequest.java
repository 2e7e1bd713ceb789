/*
 * Runs one HTTP exchange for a request and turns its outcome into a delivered response. Subclasses
 * supply the URL, optional JSON body, method, parser and success hook. execute opens the
 * connection, sends a gzipped body when there is one, reads the success or error stream, then
 * either parses and marks success or calls setError. A failure at any step after the URL is built
 * is caught and reported through setError with whatever body and status were read so far, and the
 * connection is disconnected in all cases.
 */
package com.gardanor.sdk.internal.server.request;

import android.os.Build;
import android.os.Parcelable;

import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.util.SdkLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public abstract class HttpRequest<S extends BaseResponse, D extends Parcelable>
		extends BaseRequest<D> {

	public HttpRequest(RequestManager manager, D params, int reqId) {
		super(manager, params, reqId);
	}

	public abstract String getUrl();

	public abstract JSONObject buildBody();

	public abstract S parseResponse(String data);

	public abstract void onSuccess();

	public RequestMethod getMethod() {
		return RequestMethod.POST;
	}

	@Override
	public void execute() {
		// Below Froyo, HTTP keep-alive is turned off process-wide through the system property
		// before any connection opens.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		String data = "";
		HttpURLConnection connection = null;
		int status = 0;
		boolean hasError = false;
		String url = getUrl();
		String logLine = requestId + ": ";
		try {
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();
			// Both timeouts are in milliseconds, so connecting and reading may each wait up to 60
			// seconds.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);

			SdkLog.logDebug(logLine + "connection opened");

			JSONObject postData = buildBody();
			InputStream is = null;
			OutputStreamWriter out = null;

			connection.setRequestMethod(getMethod().name());
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");

			// Only POST announces gzip in the headers, but the body written below is
			// gzip-compressed whenever buildBody returns one, whatever the method.
			if (getMethod() == RequestMethod.POST) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
				connection.setRequestProperty("Content-Encoding", "gzip");
			}

			connection.setDoInput(true);
			// A null body means nothing is sent and doOutput stays off; closing the writer
			// finishes the gzip stream before the response code is requested.
			if (postData != null) {
				connection.setDoOutput(true);
				out = new OutputStreamWriter(new BufferedOutputStream(
						new GZIPOutputStream(connection.getOutputStream())));
				try {
					out.write(postData.toString());
				} finally {
					out.close();
				}
			}
			status = connection.getResponseCode();
			SdkLog.logDebug(logLine + "status = " + status);
			// Only 2xx codes read the normal stream; any other code reads the error stream and
			// marks failure, and either stream is unzipped when the server reports gzip.
			if (status >= 200 && status < 300) {
				if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
					is = wrapGzip(connection.getInputStream());
				} else {
					is = connection.getInputStream();
				}
			} else {
				hasError = true;
				if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
					is = wrapGzip(connection.getErrorStream());
				} else {
					is = connection.getErrorStream();
				}
			}
			data = readStream(is);

			// A 204 has no body, so unless the subclass allows an empty answer the request fails
			// with "NO FILL" as its message and 204 as its code.
			if (status == HttpURLConnection.HTTP_NO_CONTENT && !isNoFillAllowed()) {
				hasError = true;
				data = "NO FILL";
			}

			if (hasError) {
				setError(data, status);
			} else {
				// parse() is called on the new response next, and anything thrown by either call
				// goes to the catch below and becomes an error.
				response = parseResponse(data);
				response.parse();
				onSuccess();
				this.status = RequestStatus.REQUEST_SUCCESS;
				manager.deliver(this);
			}
		} catch (Exception ex) {
			SdkLog.logDebug(logLine + ex.getMessage());
			ex.printStackTrace();
			
			// data and status keep what was read before the failure: an empty string and 0 if the
			// connection never answered.
			setError(data, status);
		} catch (OutOfMemoryError ex) {
			SdkLog.logDebug(logLine + ex.getMessage());
			ex.printStackTrace();
			
			setError(data, status);
		} finally {

			if (connection != null) {
				connection.disconnect();
			}
		}
		SdkLog.logDebug(logLine + "response status = " + this.status);
	}

	/**
	 * Subclasses return true when a 204 with no body counts as success.
	 */
	protected boolean isNoFillAllowed() {
		return false;
	}

	/**
	 * Joins lines without separators, so line breaks in the body are dropped; a null stream reads
	 * as an empty string.
	 */
	private String readStream(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder sb = new StringBuilder("");
		while ((line = in.readLine()) != null) {
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}

	/**
	 * Returns null if the gzip header can't be read, which readStream then treats as an empty
	 * body.
	 */
	private InputStream wrapGzip(InputStream is) {
		GZIPInputStream zipStream = null;
		try {
			zipStream = new GZIPInputStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			
		}
		return zipStream;
	}

}
