/*
 * Scopes app-internal broadcasts by prefixing every action name with the app's package name and
 * tagging each sent intent with that package in an extra. Receivers registered through
 * registerActionReceiver listen for the prefixed actions, and isOwnBroadcast lets them check the
 * tag before acting. Sender and receiver must pass the same unprefixed suffix for the actions to
 * match.
 */
package com.gardanor.sdk.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.Set;

public class BroadcastHelper {

    public static void sendBroadcastWithPackage(Context context, Intent intent) {

        Context appContext = context.getApplicationContext();

        // isOwnBroadcast reads this extra back, so intents sent without this method fail that
        // check.
        intent.putExtra("broadcast.package_name", appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    public static void registerActionReceiver(Context context, BroadcastReceiver receiver,
                                              Set<String> actionNames) {

        Context appContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();

        for (String actionName : actionNames) {
            // Each suffix becomes package plus suffix with no separator, e.g. "com.example.app"
            // and ".REFRESH" give "com.example.app.REFRESH".
            intentFilter.addAction(getActionName(appContext, actionName));
        }

        // Not exported: only this app and the system can reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, intentFilter);
        }
    }

    public static Intent createActionIntent(Context context, String actionName) {

        Context appContext = context.getApplicationContext();
        return new Intent(getActionName(appContext, actionName));
    }

    public static String getActionName(Context context, String actionName) {

        Context appContext = context.getApplicationContext();

        return appContext.getPackageName() + actionName;
    }

    public static void unregisterActionReceiver(Context context, BroadcastReceiver receiver) {

        Context appContext = context.getApplicationContext();

        // Throws IllegalArgumentException for a receiver that was never registered, so calls must
        // pair with registerActionReceiver.
        appContext.unregisterReceiver(receiver);
    }

    public static boolean isOwnBroadcast(Context context, Intent intent) {

        Context appContext = context.getApplicationContext();

        try {
            String packageName = appContext.getPackageName();

            Bundle extras = intent.getExtras();
            // An intent without extras makes getExtras return null; the resulting
            // NullPointerException is caught and the method returns false.
            String expectedPackageName = extras.getString("broadcast.package_name");

            if (packageName.equals(expectedPackageName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SdkLog.logDebug("INVALID Broadcast");

        return false;
    }
}
