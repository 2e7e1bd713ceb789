package com.gardanor.sdk.internal.ad.loader;

import android.content.Context;

import com.gardanor.sdk.internal.ad.AdHandler;
import com.gardanor.sdk.internal.server.request.impl.data.ad.BaseAdData;

/**
 * Base ad handler that reports its status to a listener through the notify methods.
 */
public abstract class ListeningAdHandler<T extends BaseAdData> extends AdHandler<T> {

    private AdHandlerListener listener;
    /**
     * loaded and failed exclude each other: whichever is reported first blocks the other and any
     * repeat.
     */
    private boolean loaded = false;
    private boolean failed = false;

    public ListeningAdHandler(T data, AdHandlerListener listener) {
        super(data);
        this.listener = listener;
    }

    public abstract void show(Context context);

    /**
     * Called when ad is loaded. Report loaded event.
     */
    protected void notifyLoaded() {
        if (!loaded && !failed) {
            loaded = true;
            // A null listener is allowed; events are then dropped silently.
            if (listener != null) {
                listener.onLoaded(this);
            }
        }
    }

    /**
     * Called when ad is error. Report error event. Once.
     */
    @Override
    protected final void reportError(String message) {
        if (!loaded && !failed) {
            failed = true;
            if (listener != null) {
                listener.onError(this, message);
            }
        }
    }

    /**
     * Called when ad is shown. Report shown event.
     */
    protected void notifyShown() {
        // Shown, closed and clicked may repeat and do not require a prior load, but stop once an
        // error was reported.
        if (!failed) {
            if (listener != null) {
                listener.onShown(this);
            }
        }
    }

    /**
     * Called when ad is closed. Report closed event.
     */
    protected void notifyClosed() {
        if (!failed) {
            if (listener != null) {
                listener.onClosed(this);
            }
        }
    }

    /**
     * Called when ad is clicked. Report clicked event.
     */
    protected void notifyClicked() {
        if (!failed) {
            if (listener != null) {
                listener.onClicked(this);
            }
        }
    }
}
