/*
 * Lets an executor run a request: it drops the pool thread to background priority, then calls
 * execute on the request.
 */
package com.gardanor.sdk.internal.server.request;

import android.os.Process;

public class RequestRunnable implements Runnable {

	Request request;

	public RequestRunnable(Request request) {
		this.request = request;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		request.execute();

	}

}
