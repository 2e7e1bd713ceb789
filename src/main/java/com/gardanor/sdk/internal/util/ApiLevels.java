/*
 * Reports whether the running device is at API level 11 or above.
 */
package com.gardanor.sdk.internal.util;

import android.os.Build;

public class ApiLevels {

    public static boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

}
