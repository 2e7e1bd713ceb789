package com.gardanor.sdk.internal.util;

import android.os.Build;

public class ApiLevels {

    private static final int HONEYCOMB = 11;   // Android  3.0.x

    public static boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= HONEYCOMB;
    }

}
