/*
 * Builds a readable device name from the build manufacturer and model, without repeating the brand
 * when the model already starts with it.
 */
package com.gardanor.sdk.internal.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceNameHelper {

    /**
     * @return Device manufacturer and model
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. "acme" with "acme X1" gives "Acme X1", and "acme" with
        // "Phone 5" gives "Acme Phone 5", but "ACME" with "acme X1" gives "ACME acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        boolean capitalizeNext = true;
        String result = "";
        for (char c : chars) {
            // Only the first letter after each whitespace run is upper-cased and digits do not
            // consume it, so "x1 y" becomes "X1 Y" and "1x" becomes "1X".
            if (capitalizeNext && Character.isLetter(c)) {
                result = result + Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                result = result + c;
            }
        }
        return result;
    }

}
