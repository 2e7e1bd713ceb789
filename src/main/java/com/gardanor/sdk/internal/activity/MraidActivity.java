/*
 * Adds a close overlay and MRAID lifecycle forwarding to the broadcasting base activity. onCreate
 * builds an AdOverlayView whose close action reports closed and finishes the activity, and back
 * presses go through the same overlay check. mraidController is not assigned in this class; once a
 * subclass sets it, it receives pause, resume and destroy calls and the close script from
 * MraidListener. MraidListener also routes resize and countdown callbacks from the HTML view to
 * the overlay.
 */
package com.gardanor.sdk.internal.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

import com.gardanor.sdk.internal.activity.ad.mraid.MraidController;
import com.gardanor.sdk.internal.activity.ad.mraid.properties.ForceOrientation;
import com.gardanor.sdk.internal.activity.ad.mraid.properties.HtmlPlacement;
import com.gardanor.sdk.internal.activity.ad.mraid.view.HtmlViewListener;
import com.gardanor.sdk.internal.activity.ad.mraid.view.PreloadedHtml;
import com.gardanor.sdk.internal.countdown.view.AdOverlayView;
import com.gardanor.sdk.internal.countdown.view.OverlayListener;

import java.net.URI;

public abstract class MraidActivity extends BaseActivity {
    /**
     * Close button with its countdown; it is created in onCreate, so onBackPressed and the
     * listener callbacks depend on onCreate having run.
     */
    protected AdOverlayView closeController;
    protected MraidController mraidController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create close button and it's countdown
        closeController = new AdOverlayView(this, new OverlayListener() {
            @Override
            public void onClose() {
                broadcastClosed();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the overlay does not allow closing, the back press is consumed and ignored.
        // Otherwise closed is broadcast before the default back handling finishes the activity.
        if (closeController.canClose()) {
            broadcastClosed();
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        if (mraidController != null) {
            // isFinishing tells the controller whether this pause comes before the activity being
            // torn down.
            mraidController.pause(isFinishing());
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mraidController != null) {
            // The controller resumes after super.onResume, mirroring onPause, where it is paused
            // before super.
            mraidController.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mraidController != null) {
            // The controller is released before the base activity is destroyed.
            mraidController.destroy();
        }
        super.onDestroy();
    }

    /**
     * Most callbacks are no-ops; only resize, close and countdown changes act on the activity.
     */
    public class MraidListener implements HtmlViewListener {
        @Override
        public void onOpen(boolean userInitiated) {

        }

        @Override
        public void onLoaded(View closeButtonView) {

        }

        @Override
        public void onSetOrientationProperties(boolean allowOrientationChange,
                                               ForceOrientation forceOrientation) {

        }

        @Override
        public void onResize(int x, int y, int width, int height, int id, boolean isModal) {
            // The resize id is passed on unchanged as the overlay's close-button gravity.
            closeController.setCloseGravity(id);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onUrlClicked(String url) {

        }

        @Override
        public void onUrlLoaded(String url) {

        }

        @Override
        public boolean onJsAlert(String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return false;
        }

        @Override
        public void onOpenUri(URI uri, boolean isWebviewBased) {

        }

        @Override
        public void onClose() {
            // Runs the close event script in the web view before the closed broadcast and finish;
            // this step requires mraidController to be set whenever this listener is in use.
            mraidController.executeScript(MraidEvent.MRAID_WEB_VIEW_CLOSED.getScript());

            // broadcast closed event
            broadcastClosed();

            // finish activity
            finish();
        }

        @Override
        public void onCountdownStateChanged(boolean countdownIsActive) {
            // Inverted: the overlay countdown is hidden while the ad reports an active countdown,
            // and shown when it reports none.
            closeController.setCountdownVisible(!countdownIsActive);
        }
    }

    /**
     * Pairs each web view lifecycle event with the JavaScript call that is run through
     * executeScript.
     */
    enum MraidEvent {
        MRAID_WEB_VIEW_SHOWN("webviewDidAppear();"),
        MRAID_WEB_VIEW_CLOSED("webviewDidClose();");

        private final String script;

        MraidEvent(String script) {
            this.script = script;
        }

        protected String getScript() {
            return script;
        }
    }

    public static PreloadedHtml preLoadHtml(Context context,
                                            String html, boolean adInLandscape, HtmlViewListener listener) {
        // Builds the preloaded HTML with HtmlPlacement.NONE; the caller supplies the landscape
        // flag and the listener.
        return PreloadedHtml.create(context, html, adInLandscape,
                HtmlPlacement.NONE, listener);
    }
}
