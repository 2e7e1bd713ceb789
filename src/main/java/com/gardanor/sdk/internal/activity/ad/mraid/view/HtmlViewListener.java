/*
 * Events an ad's HTML view reports to the code hosting it. In this code, PreloadedHtml calls
 * onLoaded when a page finishes and onError with the WebView's error description.
 */
package com.gardanor.sdk.internal.activity.ad.mraid.view;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

import com.gardanor.sdk.internal.activity.ad.mraid.properties.ForceOrientation;

import java.net.URI;

/**
 * Events of an ad's web view.
 */
public interface HtmlViewListener {
    void onOpen(boolean userInitiated);

    /**
     * closeButtonView may be null; PreloadedHtml always passes null.
     */
    void onLoaded(View closeButtonView);

    void onSetOrientationProperties(boolean allowOrientationChange, ForceOrientation forceOrientation);

    void onResize(int x, int y, int width, int height, int id, boolean isModal);

    void onMessage(String message);

    void onError(String message);

    void onUrlClicked(String url);

    void onUrlLoaded(String url);

    boolean onJsAlert(String message, JsResult result);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void onOpenUri(URI uri, boolean isWebviewBased);

    void onClose();

    void onCountdownStateChanged(boolean countdownIsActive);
}
