package com.gardanor.sdk.internal.ad;

/**
 * Ad handler states.
 */
public enum AdState {
    /**
     * Ordinals follow declaration order; reordering changes any ordinal-based comparison.
     */
    IDLE,
    LOADING,
    LOADED,
    SHOWING,
    DESTROYED
}
