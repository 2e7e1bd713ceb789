/*
 * Checks how direct links open: GardaNorDirect.show must start a VIEW activity for the zone's URL
 * from an application context, and UrlOpener must send a market link to the resolved market app
 * instead of a browser.
 */
package com.gardanor.sdk.common.ads.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.gardanor.sdk.internal.util.UrlOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class GardaNorDirectTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showOpensZoneLinkInBrowser() {
        new GardaNorDirect(app, 55).show();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The zone id becomes a path segment: zone 55 gives a URL ending in /55/.
        assertEquals("http://direct-zone.example/55/", intent.getDataString());
        // Starting an activity from the Application, outside any activity, requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void marketLinkOpensMarketApp() {
        String url = "market://details?id=com.example.game";
        // One fake market app answers both the browsable VIEW intent for the URL and the launcher
        // intent of its package, so UrlOpener can resolve it either way.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE), market);
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), market);

        UrlOpener.openUrl(url, app, true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent targets the market package while keeping the original market URL as its data.
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertEquals(url, intent.getDataString());
    }
}
