package com.gardanor.sdk.internal.activity.ad.mraid.properties;

/**
 * Orientation an ad may ask its container for.
 */
public enum ForceOrientation {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
