/*
 * Stores a single integer flag in its own private SharedPreferences file, with synchronized save
 * and read. getIsForeign returns -1 when nothing was saved, so callers can tell "unset" apart from
 * any stored value other than -1.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ForeignStore {
    
    private static final String PREFS_PREFIX = "foreign_";
    private static final String KEY_PREFIX = "foreign_gardanor_prefs.";

    private static final String PREFS_FILE_NAME = PREFS_PREFIX + "gardanor_prefs" + PREFS_PREFIX + "gardanor_prefs.xml";

    private static final String IS_FOREIGN = KEY_PREFIX + "is_foreign";

    public static synchronized void saveIsForeign(int isForeignInt, Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_FOREIGN, isForeignInt);
        // commit blocks until the value is written, so getIsForeign sees it as soon as this
        // returns.
        editor.commit();
    }

    public static synchronized int getIsForeign(Context context) {

        int value = -1;
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings != null) {

            value = settings.getInt(IS_FOREIGN, -1);
        }

        return value;
    }
}
