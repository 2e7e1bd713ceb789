/*
 * Follows a url through a WebView's redirects and hands the destination to UrlOpener to open
 * outside the view. A market link seen during redirects, a load error or a three-second timeout
 * each end the process. The shared handled flag lets the first of these win and makes later
 * callbacks do nothing. The timeout fires on a Timer thread and is passed to a Handler bound to
 * the creating thread, which therefore needs a Looper. The handler and client hold their owner and
 * WebView only weakly.
 */
package com.gardanor.sdk.internal.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RedirectWebViewClient extends WebViewClient {

    protected WeakReference<WebView> webViewRef;
    /**
     * Last url seen; shouldOverrideUrlLoading updates it, so a timeout opens the most recent
     * redirect target rather than the starting url.
     */
    String url;
    /**
     * Set once any path opens a url; after that every other path returns early.
     */
    boolean handled = false;
    boolean timedOut = false;
    TimeoutHandler timeoutHandler = new TimeoutHandler(this);

    public RedirectWebViewClient(String url, WebView webView) {

        webViewRef = new WeakReference<>(webView);
        this.url = url;

        startTimeout();
    }

    private static class TimeoutHandler extends Handler {

        private final WeakReference<RedirectWebViewClient> ownerRef;

        public TimeoutHandler(RedirectWebViewClient owner) {

            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {

            RedirectWebViewClient owner = ownerRef.get();

            if (owner == null) {
                return;
            }

            owner.handleTimeoutMessage(msg);
        }
    }

    private void handleTimeoutMessage(Message msg) {

        switch (msg.what) {
            case 0:
                if (!handled && !timedOut) {
                    timedOut = true;
                    openAndFinish(url);
                }

                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);

        // The failing url is opened externally in place of the page that could not load.
        openAndFinish(failingUrl);
    }

    /*
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, android.webkit.WebResourceRequest, android.webkit.WebResourceError)
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        super.onReceivedError(view, request, error);

        // This overload passes on the url of whichever request failed, and does so only from API
        // 21 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String failingUrl = null;

            if (request != null) {
                failingUrl = String.valueOf(request.getUrl());
            }

            openAndFinish(failingUrl);
        }
    }

    private void openAndFinish(String url) {

        // A market link, the timeout or an earlier error already opened a url.
        if (handled) {
            return;
        }
        handled = true;
        cancelTimeout();

        WebView webView = webViewRef.get();

        // A collected WebView or null url still leaves handled set, so nothing opens afterwards.
        if (webView != null && url != null) {
            UrlOpener.openUrlPreferApp(url, webView.getContext());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        this.url = url;

        // already handled
        if (handled) {
            return true;
        }

        // Check if market link
        if (UrlOpener.isMarketUrl(url)) {
            if (!handled) {

                WebView webView = webViewRef.get();
                handled = true;
                cancelTimeout();

                if (webView != null) {
                    UrlOpener.openInMarket(url, webView.getContext());
                }
            }

            // Returning true keeps the WebView from loading a market link itself; false lets it
            // follow any other redirect.
            return true;
        } else {
            return false;
        }
    }

    private Timer timer;

    private void startTimeout() {

        // Each call replaces the previous timer, so at most one timeout is pending.
        cancelTimeout();

        timer = new Timer();
        // After 3000 ms the task posts message 0, which handleTimeoutMessage turns into opening
        // the last url seen.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; hand over to the handler
                timeoutHandler.sendEmptyMessage(0);
            }
        }, 3000L);
    }

    private void cancelTimeout() {

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;

            // Also drops a timeout message already posted but not yet handled, covering the gap
            // between the timer firing and the cancel.
            timeoutHandler.removeMessages(0);
        }
    }

}
