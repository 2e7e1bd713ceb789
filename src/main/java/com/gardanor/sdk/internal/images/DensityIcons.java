package com.gardanor.sdk.internal.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.InputStream;

/**
 * Icons shipped with the SDK as class path resources.
 */
public class DensityIcons {

    private static final String CLOSE_ICON = "close.png";

    /**
     * The close icon, drawn for mdpi and scaled to the screen's density; null if it can't be read.
     */
    public static Bitmap getIconForDensity(Context context) {
        try (InputStream in = DensityIcons.class.getResourceAsStream(CLOSE_ICON)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
            options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
