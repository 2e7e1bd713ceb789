package com.gardanor.sdk.internal.activity.ad.mraid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardanor.sdk.internal.activity.ad.mraid.properties.HtmlPlacement;

/**
 * Ad HTML loading in a web view of its own, built before the view is shown.
 */
public class PreloadedHtml {

    private final WebView webView;

    private PreloadedHtml(WebView webView) {
        this.webView = webView;
    }

    /**
     * Starts loading html at once; the listener hears when the page has loaded or failed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static PreloadedHtml create(Context context, String html, boolean adInLandscape,
                                       HtmlPlacement placement, final HtmlViewListener listener) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onLoaded(null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onError(description);
            }
        });
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return new PreloadedHtml(webView);
    }

    public WebView getView() {
        return webView;
    }
}
