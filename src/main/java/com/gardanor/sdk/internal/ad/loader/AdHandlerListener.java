package com.gardanor.sdk.internal.ad.loader;

/**
 * Receives handler events; onLoaded and onError together arrive at most once per handler.
 */
public interface AdHandlerListener {

    void onLoaded(ListeningAdHandler provider);

    void onError(ListeningAdHandler provider, String message);

    void onShown(ListeningAdHandler provider);

    void onClosed(ListeningAdHandler provider);

    void onClicked(ListeningAdHandler provider);

}
