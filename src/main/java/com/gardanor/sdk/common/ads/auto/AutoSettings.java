package com.gardanor.sdk.common.ads.auto;

import java.io.Serializable;

/**
 * Automatic interstitials for a zone; times in milliseconds.
 */
public class AutoSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    public int zoneId;
    public int firstDelay;
    public int showInterval;
    public int expirationTimeOfWaitingForResponse;
    public int requestInterval;

    /**
     * The defaults: once a day, waiting a minute for an answer and asking again after ten.
     */
    public AutoSettings() {
        this(0, 24 * 60 * 60 * 1000, 24 * 60 * 60 * 1000, 60 * 1000, 10 * 60 * 1000);
    }

    public AutoSettings(int zoneId, int firstDelay, int showInterval,
                        int expirationTimeOfWaitingForResponse, int requestInterval) {
        this.zoneId = zoneId;
        this.firstDelay = firstDelay;
        this.showInterval = showInterval;
        this.expirationTimeOfWaitingForResponse = expirationTimeOfWaitingForResponse;
        this.requestInterval = requestInterval;
    }
}
