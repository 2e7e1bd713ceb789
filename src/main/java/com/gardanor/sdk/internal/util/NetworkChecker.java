/*
 * Reports whether an active network exists and is connected or connecting; any failure, including
 * a missing permission, counts as no network.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {

        try {
            // A null manager throws NullPointerException, which the catch turns into false.
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            return  connectivityManager.getActiveNetworkInfo() != null &&
                    connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }
}
