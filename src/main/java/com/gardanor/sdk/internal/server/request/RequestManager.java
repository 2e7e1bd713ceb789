/*
 * Process-wide singleton that starts requests on background pools and brings their results back
 * through its Handler. Ad requests share one pool sized to the CPU count, beacons another of the
 * same size, and file downloads a pool of two threads. A request calls deliver, which snapshots
 * its status and response into a Delivery and posts it. The handler then runs onComplete and
 * broadcasts the delivery through the service.
 */
package com.gardanor.sdk.internal.server.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.server.request.impl.BeaconRequest;
import com.gardanor.sdk.internal.server.request.impl.FileRequest;
import com.gardanor.sdk.internal.server.request.impl.InterstitialRequest;
import com.gardanor.sdk.internal.server.request.impl.NativeRequest;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.LoadBeaconData;
import com.gardanor.sdk.internal.server.request.impl.data.LoadFileData;
import com.gardanor.sdk.internal.server.response.BaseResponse;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built manager to
	 * other threads.
	 */
	private static volatile RequestManager INSTANCE;
	private Handler handler;
	private Context context;

	private final BlockingQueue<Runnable> mainQueue;
	private final ThreadPoolExecutor mainExecutor;
	private final BlockingQueue<Runnable> fileQueue;
	private final ThreadPoolExecutor fileExecutor;
	private final BlockingQueue<Runnable> beaconQueue;
	private final ThreadPoolExecutor beaconExecutor;

	private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

	private RequestManager(Context context) {
		this.context = context;
		this.mainQueue = new LinkedBlockingQueue<Runnable>();
		// Core and maximum sizes are equal and the queue is unbounded, so each pool keeps a fixed
		// thread count and extra work waits in the queue; the one-second keep-alive has no effect
		// because core threads don't time out by default.
		this.mainExecutor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
				1, TIMEOUT_UNIT, mainQueue);
		this.fileQueue = new LinkedBlockingQueue<Runnable>();
		this.fileExecutor = new ThreadPoolExecutor(2, 2,
				1, TIMEOUT_UNIT, fileQueue);
		this.beaconQueue = new LinkedBlockingQueue<Runnable>();
		this.beaconExecutor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT,
				1, TIMEOUT_UNIT, beaconQueue);

		// A Handler built this way binds to the looper of the current thread, so deliveries run on
		// whichever thread first called getInstance, and that thread must have a looper.
		handler = new WeakHandler(this);
	}

	public static RequestManager getInstance(Context context) {
		RequestManager localInstance = INSTANCE;
		if (localInstance == null) {
			synchronized (RequestManager.class) {
				localInstance = INSTANCE;
				if (localInstance == null) {
					// Only the application context is kept, so an activity passed in is not held
					// for the life of the singleton.
					INSTANCE = localInstance = new RequestManager(context.getApplicationContext());
				}
			}
		}
		return localInstance;
	}

	private void dispatchMessage(Message msg) {
		// The object is the Delivery posted by deliver, so onComplete and the broadcast see the
		// status and response captured at posting time.
		Request request = (Request) msg.obj;
		request.onComplete();
		GardaNorService.sendBroadcast(context, request);

	}

	public Request loadInterstitial(int reqId, LoadAdData data) {
		Request r = new InterstitialRequest(this, reqId, data);
		mainExecutor.execute(r.getRunnable());
		return r;
	}

	public Request loadNative(int reqId, LoadAdData data) {
		Request r = new NativeRequest(this, reqId, data);
		mainExecutor.execute(r.getRunnable());
		return r;
	}

	public Request loadBeacon(int reqId, LoadBeaconData data) {
		Request r = new BeaconRequest(this, reqId, data);
		beaconExecutor.execute(r.getRunnable());
		return r;
	}

	public Request loadFile(int reqId, LoadFileData data) {
		Request r = new FileRequest(this, reqId, data);
		fileExecutor.execute(r.getRunnable());
		return r;
	}

	/**
	 * A request that reports several times (a download's progress, then its path) changes its
	 * status and response in place, so the message carries them as they are now.
	 */
	public void deliver(Request request) {
		// The message code is the status ordinal, e.g. 1 for REQUEST_PROGRESS; dispatchMessage
		// reads only the attached object.
		handler
				.obtainMessage(request.getStatus().ordinal(),
						new Delivery(request)).sendToTarget();
	}

	/**
	 * execute, onComplete and getRunnable go to the wrapped request, while status and response are
	 * fixed when the Delivery is built.
	 */
	private static class Delivery implements Request {

		private final Request request;
		private final RequestStatus status;
		private final BaseResponse response;

		Delivery(Request request) {
			this.request = request;
			this.status = request.getStatus();
			this.response = request.getResponse();
		}

		public void execute() {
			request.execute();
		}

		public void onComplete() {
			request.onComplete();
		}

		public Runnable getRunnable() {
			return request.getRunnable();
		}

		public BaseResponse getResponse() {
			return response;
		}

		public RequestStatus getStatus() {
			return status;
		}
	}

	public Context getContext(){
		return context;
	}

	private static class WeakHandler extends Handler {

		/**
		 * Held weakly so a pending message doesn't keep the manager alive; if it has been
		 * collected, the message is dropped.
		 */
		private final WeakReference<RequestManager> managerRef;

		public WeakHandler(RequestManager manager) {
			managerRef = new WeakReference<RequestManager>(manager);
		}

		@Override
		public void handleMessage(Message msg) {
			RequestManager manager = managerRef.get();
			if (manager != null) {
				manager.dispatchMessage(msg);
			}
		}

	}

}
