/*
 * Robolectric tests for GardaNorNativeAd covering load, field access, image fetching, click
 * handling through a registered view and failure paths. Loads against the host's server record
 * listener callbacks in events and keep the FailResponse in fail. Two tests skip the server: they
 * read the request id from the service intent that load started and broadcast a hand-built
 * LoadNativeSuccessResponse through GardaNorService.sendBroadcast, which fixes exactly which
 * candidates the ad sees. Assertions compare the whole events list to check the order of
 * callbacks.
 */
package com.gardanor.sdk.common.ads.native_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.server.request.Request;
import com.gardanor.sdk.internal.server.request.RequestStatus;
import com.gardanor.sdk.internal.server.request.impl.data.LoadAdData;
import com.gardanor.sdk.internal.server.request.impl.data.NativeAdData;
import com.gardanor.sdk.internal.server.request.impl.data.ad.native_ad.GardaNorNativeAdData;
import com.gardanor.sdk.internal.server.response.BaseResponse;
import com.gardanor.sdk.internal.server.response.impl.LoadNativeSuccessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GardaNorNativeAdTest {

    private RobolectricHost host;
    private final List<String> events = new ArrayList<>();
    private FailResponse fail;

    private final IGardaNorNativeAdListener listener = new IGardaNorNativeAdListener() {
        public void loaded(GardaNorNativeAd ad) { events.add("loaded"); }
        public void failed(GardaNorNativeAd ad, FailResponse response) { events.add("failed"); fail = response; }
        public void shown(GardaNorNativeAd ad) { events.add("shown"); }
        public void clickUrlOpened(GardaNorNativeAd ad) { events.add("clickUrlOpened"); }
    };

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Waits for the first event of any kind, so the same helper serves zones that load and zones
     * that fail.
     */
    private GardaNorNativeAd loadedAd(int zone) {
        GardaNorNativeAd ad = new GardaNorNativeAd(host.app, zone);
        ad.addListener(listener);
        ad.load();
        assertTrue(host.await(() -> !events.isEmpty()));
        return ad;
    }

    @Test
    public void loadsFetchesImagesAndOpensLinkOnTap() {
        GardaNorNativeAd ad = loadedAd(201);
        assertEquals(List.of("loaded"), events);
        assertEquals("Garden tools", ad.getTitle());
        assertEquals("Everything for your garden, delivered tomorrow.", ad.getText());
        assertEquals("Install", ad.getCta());
        assertEquals(4.5f, ad.getRating(), 0f);
        // The icon and image URLs are built from the host server's base URL.
        assertEquals(host.server.url() + "files/icon.png", ad.getIconUrl());
        assertEquals(host.server.url() + "files/image.png", ad.getImageUrl());

        // No icon is held until preloadIcon is called; the icon then arrives asynchronously with a
        // width of 64.
        assertNull(ad.getIcon());
        ad.preloadIcon(true);
        assertTrue(host.await(() -> ad.getIcon() != null));
        assertEquals(64, ad.getIcon().getWidth());

        ImageView imageView = new ImageView(host.app);
        // displayImage sets the drawable later, so the test waits for it and then checks the
        // decoded size of 320 by 240.
        ad.displayImage(imageView);
        assertTrue(host.await(() -> imageView.getDrawable() != null));
        Bitmap image = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());

        View container = new View(host.app);
        // By the pump after the click on the registered view, both shown and clickUrlOpened have
        // arrived, in that order, along with one outside intent for zone 201's link.
        ad.registerView(container);
        container.performClick();
        host.pump();
        assertEquals(List.of("loaded", "shown", "clickUrlOpened"), events);
        Intent link = host.outsideIntents.get(0);
        assertEquals("http://direct-zone.example/201/", link.getDataString());

        // After unregisterView, a click on the same view opens nothing, so the count of outside
        // intents stays at 1.
        ad.unregisterView(container);
        container.performClick();
        host.pump();
        assertEquals(1, host.outsideIntents.size());
    }

    @Test
    public void zoneWithoutAdFailsWithNoFill() {
        // On a failed ad, displayImage sets no drawable and registerView produces no callbacks.
        GardaNorNativeAd ad = loadedAd(999);
        assertEquals(List.of("failed"), events);
        assertEquals("NO FILL", fail.getMessage());

        ImageView imageView = new ImageView(host.app);
        ad.displayImage(imageView);
        ad.registerView(new View(host.app));
        host.pump();
        assertNull(imageView.getDrawable());
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void secondLoadAfterLoadedReplaysLoaded() {
        GardaNorNativeAd ad = loadedAd(201);
        // A load on a loaded ad replays loaded synchronously, with no wait between the call and
        // the check.
        ad.load();
        assertEquals(List.of("loaded", "loaded"), events);
    }

    /**
     * Builds a zone 201 candidate whose only filled field is the native title, so an empty title
     * gives a candidate with no content.
     */
    private static GardaNorNativeAdData candidate(String title) {
        GardaNorNativeAdData data = new GardaNorNativeAdData(201);
        data.nativeAd = new NativeAdData();
        data.nativeAd.title = title;
        return data;
    }

    /** Answers the pending load with the given candidates, as the service would. */
    private void answer(GardaNorNativeAdData... candidates) {
        // The request id comes from the service intent that load started; without it the response
        // could not be matched to the pending load, and -1 is used when the extra is missing.
        Intent started = shadowOf(host.app).getNextStartedService();
        int id = started.getIntExtra(GardaNorService.EXTRA_REQUEST_ID, -1);
        final LoadNativeSuccessResponse response = new LoadNativeSuccessResponse("{}", id, new LoadAdData(201));
        for (GardaNorNativeAdData candidate : candidates) {
            response.ads.add(candidate);
        }
        // The stub Request reports success and returns the prepared response, which is broadcast
        // as if the service had completed the request.
        GardaNorService.sendBroadcast(host.app, new Request() {
            public void execute() { }
            public void onComplete() { }
            public Runnable getRunnable() { return null; }
            public BaseResponse getResponse() { return response; }
            public RequestStatus getStatus() { return RequestStatus.REQUEST_SUCCESS; }
        });
        // The pump delivers the broadcast, so callbacks have run by the time answer returns.
        host.pump();
    }

    @Test
    public void candidateWithoutContentFallsBackToNext() {
        GardaNorNativeAd ad = new GardaNorNativeAd(host.app, 201);
        ad.addListener(listener);
        ad.load();
        // The first candidate has an empty title, so the ad moves on to the second, reports a
        // single loaded, and takes its title.
        answer(candidate(""), candidate("second"));

        assertEquals(List.of("loaded"), events);
        assertEquals("second", ad.getTitle());
    }

    @Test
    public void noCandidateLoadingFailsWithLastError() {
        GardaNorNativeAd ad = new GardaNorNativeAd(host.app, 201);
        ad.addListener(listener);
        ad.load();
        // With the only candidate empty, the load fails, and the failure carries the message no
        // content.
        answer(candidate(""));

        assertEquals(List.of("failed"), events);
        assertEquals("no content", fail.getMessage());
    }
}
