/*
 * Reports whether the screen size class is large or extra-large, by masking the size bits out of
 * screenLayout.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeChecker {

    public static boolean isLargeScreen(Context context) {
        try {
            int layoutSize = context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;

            // Size constants increase in order, so >= LARGE also matches XLARGE.
            return layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
