/*
 * Checks whether a named activity or service class in the calling app's own package resolves
 * through the PackageManager, treating any exception as not available.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class ComponentChecker {

    public static boolean isActivityAvailable(Context context, String activityName) {

        try {
            Intent intent = new Intent();

            // setClassName with a Context targets that context's package, so only this app's
            // components can be found.
            intent.setClassName(context, activityName);

            ResolveInfo activityInfo = context.getPackageManager().resolveActivity(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);

            // A component missing from the manifest resolves to null even if its class exists in
            // the code.
            return (activityInfo != null);
        } catch (Throwable e) {
            e.printStackTrace();

            return false;
        }
    }

    public static boolean isServiceAvailable(Context context, String serviceName) {

        try {
            Intent intent = new Intent();

            intent.setClassName(context, serviceName);

            ResolveInfo serviceInfo = context.getPackageManager().resolveService(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);

            return (serviceInfo != null);
        } catch (Throwable e) {
            e.printStackTrace();

            return false;
        }
    }

}
