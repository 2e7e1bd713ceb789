/*
 * Keeps a NetworkData object serialized as one string in a private SharedPreferences file.
 * addNetworkEntry does a read-modify-write: it loads the stored data, appends the entry and saves
 * it back. All three methods are synchronized on the class, so concurrent adds through this class
 * are not lost. Unreadable or missing data is replaced by an empty NetworkData.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardanor.sdk.internal.util.data.NetworkData;
import com.gardanor.sdk.internal.util.data.NetworkEntry;

public class NetworkDataStore {

    private static final String KEY_PREFIX = "gardanor_prefs.";

    /**
     * This file name differs from those of the other stores, so network data does not mix with
     * their keys.
     */
    private static final String PREFS_FILE_NAME = "gardanor_prefspropellerads_prefs.xml";

    private static final String NETWORK_DATA = KEY_PREFIX + "network_data";

    public static synchronized void addNetworkEntry(NetworkEntry networkEntry, Context context) {

        NetworkData networkData = loadNetworkData(context);

        networkData.addEntry(networkEntry);

        saveNetworkData(networkData, context);
    }

    public static synchronized void saveNetworkData(NetworkData networkData, Context context) {

        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NETWORK_DATA, SerializationHelper.serialize(networkData));
        editor.commit();
    }

    public static synchronized NetworkData loadNetworkData(Context context) {

        String networkDataStr = null;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        if (preferences != null) {
            networkDataStr = preferences.getString(NETWORK_DATA, null);
        }

        try {
            if (!TextUtils.isEmpty(networkDataStr)) {
                Object o = SerializationHelper.deserialize(networkDataStr);

                // A stored object of another type is skipped instead of throwing
                // ClassCastException, and an empty NetworkData is returned.
                if (o instanceof NetworkData) {
                    return (NetworkData) o;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new NetworkData();
    }
}
