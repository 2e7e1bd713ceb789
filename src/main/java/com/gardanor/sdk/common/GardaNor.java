package com.gardanor.sdk.common;

/**
 * SDK-wide settings an app may change.
 */
public class GardaNor {

    private static volatile boolean debugMode = false;

    /**
     * Turns the SDK's debug log on or off.
     */
    public static void setDebugMode(boolean debugMode) {
        GardaNor.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
