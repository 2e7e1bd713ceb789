/*
 * Downloads a file to the path in its parameters and reports through the manager more than once: a
 * progress response for each progress callback from the downloader, then a success response
 * carrying the saved path. The finished file is handed to the media scanner before success is
 * reported. Any exception thrown while setting up or running the download reaches setError with
 * code 0.
 */
package com.gardanor.sdk.internal.server.request.impl;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.gardanor.sdk.internal.server.request.BaseRequest;
import com.gardanor.sdk.internal.server.request.RequestManager;
import com.gardanor.sdk.internal.server.request.RequestStatus;
import com.gardanor.sdk.internal.server.request.impl.download.DownloadListener;
import com.gardanor.sdk.internal.server.request.impl.download.Downloader;
import com.gardanor.sdk.internal.server.request.impl.data.LoadFileData;
import com.gardanor.sdk.internal.server.response.impl.LoadFileProgressResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadFileSuccessResponse;
import com.gardanor.sdk.internal.util.SdkLog;

public class FileRequest extends BaseRequest<LoadFileData> {

	public FileRequest(RequestManager manager, int reqId, LoadFileData params) {
		super(manager, params, reqId);
	}

	@Override
	public void onComplete() {
	}

	/**
	 * Connects, scans one path, and disconnects when the scan finishes; the connection is set
	 * after construction because the client must exist before the connection that calls back into
	 * it.
	 */
	private static class ScanClient implements
			MediaScannerConnection.MediaScannerConnectionClient {

		private final String path;
		private final String mimeType;
		private MediaScannerConnection conn;

		private ScanClient(String path, String mimeType) {
			this.path = path;
			this.mimeType = mimeType;
		}

		private void setConnection(MediaScannerConnection conn) {
			this.conn = conn;
		}

		@Override
		public void onMediaScannerConnected() {
			// The null check covers a callback arriving before setConnection; scanFile sets the
			// connection before connect, so conn is normally already set.
			if (conn != null) {
				conn.scanFile(path, mimeType);
			}
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

	private static void scanFile(Context context, String path) {
		// A null MIME type lets the scanner infer the type from the file extension.
		ScanClient client = new ScanClient(path, null);
		MediaScannerConnection conn = new MediaScannerConnection(
				context, client);
		client.setConnection(conn);
		conn.connect();

	}

	@Override
	public void execute() {
		try {
			final String logPrefix = params.url + " " + requestId + ": ";
			Downloader downloader = new Downloader();
			downloader.addListener(new DownloadListener() {

				@Override
				public void onProgress(int percent, int bytesLoaded) {
					SdkLog.logDebug(String.format(
							logPrefix
									+ "progress %d, bytes loaded: %d",
							percent, bytesLoaded));
					// response and status are replaced in place; deliver snapshots them at once,
					// so the queued message keeps these values even if another callback follows.
					response = new LoadFileProgressResponse(
							percent, bytesLoaded, "",
							requestId);
					status = RequestStatus.REQUEST_PROGRESS;
					manager.deliver(FileRequest.this);

				}

				@Override
				public void onComplete(String path) {
					scanFile(getContext(), path);
					
					SdkLog.logDebug(String.format(logPrefix + "path %s",
							path));
					response = new LoadFileSuccessResponse(path, "",
							requestId);
					status = RequestStatus.REQUEST_SUCCESS;
					manager.deliver(FileRequest.this);

				}
			});
			SdkLog.logDebug(logPrefix + "started");

			downloader.downloadFile(params.url, params.path, getContext());

		} catch (Exception e) {
			e.printStackTrace();
			
			// The exception message may be null; 0 is passed as the code because no HTTP status
			// applies here.
			setError(e.getMessage(), 0);
		}

	}

}
