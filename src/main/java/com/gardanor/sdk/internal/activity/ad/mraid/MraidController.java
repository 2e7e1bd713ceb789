/*
 * Holds one WebView that PreloadedHtml built and began loading with no placement. The container's
 * pause, resume and destroy calls are passed on to it, and scripts run through evaluateJavascript
 * with no result callback.
 */
package com.gardanor.sdk.internal.activity.ad.mraid;

import android.content.Context;
import android.webkit.WebView;

import com.gardanor.sdk.internal.activity.ad.mraid.properties.HtmlPlacement;
import com.gardanor.sdk.internal.activity.ad.mraid.view.HtmlViewListener;
import com.gardanor.sdk.internal.activity.ad.mraid.view.PreloadedHtml;

/**
 * Shows ad HTML in a web view and follows its container's lifecycle.
 */
public class MraidController {

    private final WebView webView;

    public MraidController(Context context, String html, boolean adInLandscape, HtmlViewListener listener) {
        webView = PreloadedHtml.create(context, html, adInLandscape, HtmlPlacement.NONE, listener).getView();
    }

    public WebView getView() {
        return webView;
    }

    /**
     * A pause before destruction also stops loading.
     */
    public void pause(boolean isFinishing) {
        // Loading stops only when the container is finishing, so a temporary pause leaves the page
        // loading.
        if (isFinishing) {
            webView.stopLoading();
        }
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    public void executeScript(String script) {
        webView.evaluateJavascript(script, null);
    }
}
