/*
 * Converts density-independent pixels to screen pixels with the context's display metrics; at
 * density 1.5, 3 dp gives 4.5 px, which dpToPx rounds to 5.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dpToPxFloat(dp, context));
    }

    public static float dpToPxFloat(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

}
