/*
 * Callbacks an ad handler uses to report load, error, show, close and click events.
 */
package com.gardanor.sdk.internal.ad.loader;

public interface AdHandlerListener {

    void onLoaded(ListeningAdHandler handler);

    void onError(ListeningAdHandler handler, String message);

    void onShown(ListeningAdHandler handler);

    void onClosed(ListeningAdHandler handler);

    void onClicked(ListeningAdHandler handler);

}
