package com.gardanor.sdk.internal.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.List;

public class UrlOpener {

    static boolean isMarketUrl(String url) {

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            return (("play.google.com".equalsIgnoreCase(host) || "market.android.com".equalsIgnoreCase(host))
                    || ("market".equalsIgnoreCase(scheme) || url.toLowerCase().startsWith("play.google.com")
                    || url.toLowerCase().startsWith("market.android.com")));
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void openUrl(String url, Context context, boolean shouldPreferDeviceBrowser) {

        if (shouldPreferDeviceBrowser) {
            openUrlPreferApp(url, context);
        } else if (isMarketUrl(url)) {
            openInMarket(url, context);
        } else {
            WebView webView = new WebView(context);

            WebSettings settings = webView.getSettings();

            settings.setJavaScriptEnabled(true);

            webView.setWebViewClient(new RedirectWebViewClient(url, webView));

            webView.loadUrl(url);
        }

    }

    static void openUrlPreferApp(String url, Context context) {
        if (isMarketUrl(url)) {
            openInMarket(url, context);
        } else {
            openInBrowser(url, context);
        }
    }

    /**
     * Opens url in Android Market (Google Play) app.
     * Loads Uri in external browser only if there is problem with Market app.
     *
     * @param url     url to open
     * @param context context
     */
    static void openInMarket(String url, Context context) {

        try {
            Uri uri = Uri.parse(url);
            Intent otherIntent = new Intent(Intent.ACTION_VIEW);
            otherIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            PackageManager pm = context.getPackageManager();

            // now, let's get all the apps matching the view intent
            otherIntent.setData(uri);
            List<ResolveInfo> otherApps = pm.queryIntentActivities(otherIntent, 0);

            for (ResolveInfo otherApp : otherApps) {
                // look For Googleplay
                try {
                    if ("com.android.vending".equals(otherApp.activityInfo.packageName)) {
                        Intent otherAppLaunch = pm.getLaunchIntentForPackage(otherApp.activityInfo.packageName);
                        ComponentName otherActivity = new ComponentName(
                                otherApp.activityInfo.packageName,
                                otherApp.activityInfo.name);
                        otherAppLaunch.setAction(Intent.ACTION_VIEW);
                        otherAppLaunch.addCategory(Intent.CATEGORY_BROWSABLE);
                        otherAppLaunch.setComponent(otherActivity);
                        otherAppLaunch.setData(uri);

                        otherAppLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(otherAppLaunch);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.logDebug(String.format("Can't start market (%s) %s [%s]", otherApp.activityInfo.packageName, url, e.getMessage()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            SdkLog.logDebug(String.format("Error resolving list of apps: %s [%s]", url, e.getMessage()));
        }

        // If for some reason it fails - fallback on opening in browser
        openInDefaultBrowser(url, context);
    }

    /**
     * Opens url in the first app resolved for HTML, falling back on the stock browser
     * and then on a plain VIEW intent.
     *
     * @param url     url to open
     * @param context context
     */
    private static void openInBrowser(String url, Context context) {

        try {
            Uri uri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            PackageManager pm = context.getPackageManager();

            // now, let's get all the apps matching the view intent
            browserIntent.setDataAndType(uri, "text/html");

            List<ResolveInfo> otherApps = pm.queryIntentActivities(browserIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                try {
                    Intent otherAppLaunch = pm.getLaunchIntentForPackage(otherApp.activityInfo.packageName);
                    ComponentName otherActivity = new ComponentName(
                            otherApp.activityInfo.packageName,
                            otherApp.activityInfo.name);
                    otherAppLaunch.setAction(Intent.ACTION_VIEW);
                    otherAppLaunch.addCategory(Intent.CATEGORY_BROWSABLE);
                    otherAppLaunch.setComponent(otherActivity);
                    otherAppLaunch.setData(uri);

                    otherAppLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(otherAppLaunch);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkLog.logDebug(String.format("Can't start browser (%s) %s [%s]", otherApp.activityInfo.packageName, url, e.getMessage()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            SdkLog.logDebug(String.format("Error resolving list of browsers: %s [%s]", url, e.getMessage()));
        }

        // If for some reason it fails - fallback on the stock browser app.
        try {
            Uri uri = Uri.parse(url);
            Intent otherAppLaunch = new Intent(Intent.ACTION_VIEW);
            otherAppLaunch.setComponent(new ComponentName("com.android.browser",
                    "com.android.browser.BrowserActivity"));
            otherAppLaunch.setData(uri);

            otherAppLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(otherAppLaunch);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();

            SdkLog.logDebug(String.format("Can't start default browser (com.android.browser) %s [%s]", url, ex.getMessage()));
        }

        // If for some reason it fails again - fallback on default Android behavior.
        openInDefaultBrowser(url, context);
    }

    private static void openInDefaultBrowser(String url, Context context) {

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logDebug(String.format("Error opening browser: %s [%s]", url, e.getMessage()));
        }
    }

    // CHECK USER'S ANDROID DEVICE CAPABILITIES
    // ----------------------------------------

    /**
     * Checks if it is possible to call from Android SDK.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean canDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"));

        return canResolveIntent(context, intent);
    }

    /**
     * Checks if it is possible to send SMS from Android SDK.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean canSendSms(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));

        return canResolveIntent(context, intent);
    }

    /**
     * Checks if it is possible to save pictures to external storage.
     *
     * @return boolean
     */
    public static boolean canWriteExternalStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
                context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if it is possible to save events to calendar.
     *
     * @param context Context
     * @return boolean
     */
    public static boolean canInsertCalendarEvent(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canResolveIntent
                (context, intent);
    }

    /**
     * Checks if any activity can handle the intent.
     *
     * @param context Context
     * @param intent  Intent
     * @return boolean
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
            return false;
        }
    }

}
