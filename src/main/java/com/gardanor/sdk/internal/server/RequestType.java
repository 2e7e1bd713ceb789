package com.gardanor.sdk.internal.server;

/**
 * Kind of request a GardaNorService intent carries.
 */
public enum RequestType {
    LOAD_INTERSTITIAL,
    LOAD_NATIVE_AD,
    LOAD_BEACON,
    LOAD_FILE
}
