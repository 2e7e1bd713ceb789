/*
 * Tests MraidActivity.preLoadHtml: the returned PreloadedHtml holds a WebView that has been given
 * the HTML as text/html and that reports page events to an HtmlViewListener. The test calls the
 * WebView's client as the web engine would and checks that a finished page and a later error reach
 * the listener in that order.
 */
package com.gardanor.sdk.internal.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.gardanor.sdk.internal.activity.ad.mraid.properties.ForceOrientation;
import com.gardanor.sdk.internal.activity.ad.mraid.view.HtmlViewListener;
import com.gardanor.sdk.internal.activity.ad.mraid.view.PreloadedHtml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MraidActivityTest {

    @Test
    public void preloadBuildsWebViewLoadingHtmlAndReportsIt() {
        final List<String> events = new ArrayList<>();
        // Only onLoaded and onError are recorded, and the error event includes its description;
        // the other callbacks do nothing.
        HtmlViewListener listener = new HtmlViewListener() {
            public void onOpen(boolean userInitiated) { }
            public void onLoaded(View closeButtonView) { events.add("loaded"); }
            public void onSetOrientationProperties(boolean allow, ForceOrientation force) { }
            public void onResize(int x, int y, int width, int height, int id, boolean isModal) { }
            public void onMessage(String message) { }
            public void onError(String message) { events.add("error " + message); }
            public void onUrlClicked(String url) { }
            public void onUrlLoaded(String url) { }
            public boolean onJsAlert(String message, JsResult result) { return false; }
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }
            public void onOpenUri(URI uri, boolean isWebviewBased) { }
            public void onClose() { }
            public void onCountdownStateChanged(boolean countdownIsActive) { }
        };
        String html = "<html><body>preloaded</body></html>";

        PreloadedHtml preloaded = MraidActivity.preLoadHtml(RuntimeEnvironment.getApplication(), html, false, listener);

        WebView webView = preloaded.getView();
        // The HTML reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(webView).getLastLoadDataWithBaseURL().mimeType);
        // The web engine's part: the page finishes, then a later load fails.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // An error that comes after the page finished is still passed on, with its description, so
        // events ends with the error after loaded.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "http://x/");
        assertEquals(List.of("loaded", "error host lookup"), events);
    }
}
