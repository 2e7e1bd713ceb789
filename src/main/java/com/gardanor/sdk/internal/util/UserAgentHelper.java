package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentHelper {

    /**
     * The web view's default user agent, or the system's HTTP agent when it can't be had.
     */
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return System.getProperty("http.agent", "");
        }
    }

}
