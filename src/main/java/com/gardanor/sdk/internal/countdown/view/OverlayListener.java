/*
 * Callback that AdOverlayView sends to each registered listener when it fires a close.
 */
package com.gardanor.sdk.internal.countdown.view;

public interface OverlayListener {
    void onClose();
}
