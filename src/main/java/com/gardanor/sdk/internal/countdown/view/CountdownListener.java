/*
 * Callbacks for a close click after the countdown and for the countdown finishing.
 */
package com.gardanor.sdk.internal.countdown.view;

public interface CountdownListener {
    void onCloseClick();

    void onCountdownFinished();
}
