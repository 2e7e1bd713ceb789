/*
 * Persists two values in a private SharedPreferences file: the time of the first automatic
 * initialization as a long, and an AutoSettings object serialized to a string through
 * SerializationHelper. Every method is synchronized on the class, so saves and loads made through
 * this class do not interleave. Loads never fail outward: missing data yields -1 or a fresh
 * AutoSettings.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardanor.sdk.common.ads.auto.AutoSettings;

public class AutoSettingsStore {
    
    private static final String PREFS_PREFIX = "direct_";
    private static final String KEY_PREFIX = "direct_gardanor_prefs.";

    /**
     * Resolves to "direct_gardanor_prefsdirect_gardanor_prefs.xml"; changing any part points all
     * reads and writes at a new, empty file.
     */
    private static final String PREFS_FILE_NAME = PREFS_PREFIX + "gardanor_prefs" + PREFS_PREFIX + "gardanor_prefs.xml";

    private static final String AUTO_SETTINGS = KEY_PREFIX + "auto_settings";
    private static final String FIRST_AUTO_INIT_TIME = KEY_PREFIX + "first_auto_init_time";
    
    public static synchronized void saveFirstAutoInitTime(long firstAutoInitTime, Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(FIRST_AUTO_INIT_TIME, firstAutoInitTime);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public static synchronized long getFirstAutoInitTime(Context context) {

        long value = -1L;
        SharedPreferences settings = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        if (settings != null) {

            value = settings.getLong(FIRST_AUTO_INIT_TIME, -1L);
        }

        return value;
    }

    public static synchronized void saveAutoSettings(AutoSettings settings, Context context) {

        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AUTO_SETTINGS, SerializationHelper.serialize(settings));
        editor.commit();
    }

    public static synchronized AutoSettings loadAutoSettings(Context context) {

        String autoSettingsStr = null;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            autoSettingsStr = preferences.getString(AUTO_SETTINGS, null);
        }

        try {
            if (!TextUtils.isEmpty(autoSettingsStr)) {
                // A cast failure or deserialization error lands in the catch and falls through to
                // a default AutoSettings.
                return (AutoSettings) SerializationHelper.deserialize(autoSettingsStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new AutoSettings();
    }
}
