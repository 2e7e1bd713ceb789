/*
 * Tests UrlOpener's capability checks and RedirectWebViewClient's error handling. The capability
 * test registers handler activities in the shadow package manager and toggles storage state and
 * permissions, checking that each answer follows them. The redirect test sends the client one
 * main-frame error through the newer callback and one through the older callback. It expects
 * exactly one started activity, for the failing main-frame URL.
 */
package com.gardanor.sdk.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers one fake handler activity for the intent, which makes canResolveIntent and the
     * checks built on it succeed for that intent.
     */
    private void installHandler(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "com.example.handler.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void capabilitiesFollowInstalledHandlersAndPermissions() {
        // With no handlers installed, each capability check returns false.
        assertFalse(UrlOpener.canDial(app));
        assertFalse(UrlOpener.canSendSms(app));
        assertFalse(UrlOpener.canInsertCalendarEvent(app));

        installHandler(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
        installHandler(new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"));
        assertTrue(UrlOpener.canDial(app));
        assertTrue(UrlOpener.canSendSms(app));
        assertTrue(UrlOpener.canInsertCalendarEvent(app));
        assertTrue(UrlOpener.canResolveIntent(app, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage alone is not enough: the WRITE_EXTERNAL_STORAGE permission is also
        // needed, and unmounting the storage turns the answer back to false even with the
        // permission granted.
        assertFalse(UrlOpener.canWriteExternalStorage(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(UrlOpener.canWriteExternalStorage(app));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(UrlOpener.canWriteExternalStorage(app));
    }

    @Test
    public void redirectOpensOneUrlWhateverErrorsFollow() {
        WebView webView = new WebView(app);
        RedirectWebViewClient client = new RedirectWebViewClient("http://direct-zone.example/7/", webView);
        WebResourceRequest mainFrame = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://redirect.example/a"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        // The main-frame request fails first and leads to a view of its own URL, path a, not of
        // the target URL given to the constructor.
        client.onReceivedError(webView, mainFrame, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        // The later error for path b, reported through the older callback, starts nothing more.
        client.onReceivedError(webView, -2, "host lookup", "http://redirect.example/b");

        assertEquals("http://redirect.example/a", shadowOf(app).getNextStartedActivity().getDataString());
        // No second activity was started, so the client opened exactly one URL.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
