/*
 * Robolectric tests that drive a GardaNorInterstitial through load, show, click and close against
 * the RobolectricHost fixture, plus one test of CountdownCloseView on its own. Each test gets a
 * fresh host in setUp and stops it in tearDown. The listener appends a name per callback to the
 * shared events list, so a comparison against the whole list checks both which callbacks fired and
 * their order. host.await is asserted true for conditions that arrive asynchronously, while
 * host.pump is used where a test checks that nothing more happens.
 */
package com.gardanor.sdk.common.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.common.ads.FailResponse;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivity;
import com.gardanor.sdk.internal.countdown.view.AdOverlayView;
import com.gardanor.sdk.internal.countdown.view.CountdownCloseView;
import com.gardanor.sdk.internal.countdown.view.CountdownListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GardaNorInterstitialTest {

    private RobolectricHost host;
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by the failed callback, so the assertions that read it run after failed has been
     * seen.
     */
    private FailResponse fail;

    /**
     * Each callback records its own name, which lets the tests assert exact sequences such as
     * loaded, shown, clicked, closed.
     */
    private final IGardaNorInterstitialListener listener = new IGardaNorInterstitialListener() {
        public void loaded(GardaNorInterstitial interstitial) { events.add("loaded"); }
        public void failed(GardaNorInterstitial interstitial, FailResponse response) { events.add("failed"); fail = response; }
        public void shown(GardaNorInterstitial interstitial) { events.add("shown"); }
        public void clicked(GardaNorInterstitial interstitial) { events.add("clicked"); }
        public void closed(GardaNorInterstitial interstitial) { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loadsShowsClicksAndCloses() {
        GardaNorInterstitial interstitial = new GardaNorInterstitial(host.app, 101);
        interstitial.addListener(listener);
        interstitial.load();
        // The test waits for loaded before calling show, so the show path runs against a finished
        // load.
        assertTrue(host.await(() -> events.contains("loaded")));

        interstitial.show();
        assertTrue(host.await(() -> events.contains("shown")));
        // The first activity the host recorded is the one that show started, cast to
        // GardaNorActivity.
        GardaNorActivity activity = (GardaNorActivity) host.activities.get(0);
        WebView webView = RobolectricHost.find(activity, WebView.class);
        // The HTML passed to the WebView contains the zone number 101, which ties the displayed ad
        // to the zone that was requested.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("GardaNor test ad 101"));

        ((View) webView.getParent()).performClick();
        assertTrue(host.await(() -> events.contains("clicked")));
        Intent link = host.outsideIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://direct-zone.example/101/", link.getDataString());

        AdOverlayView overlay = RobolectricHost.find(activity, AdOverlayView.class);
        // The first click on the close view comes while the overlay cannot yet close. After the
        // pump the list still ends at clicked, so that early click did not close the ad.
        RobolectricHost.find(activity, CountdownCloseView.class).performClick();
        host.pump();
        assertEquals(List.of("loaded", "shown", "clicked"), events);
        // Once overlay.canClose holds, a second click on the same close view closes the ad,
        // finishes the activity and adds closed last.
        assertTrue(host.await(overlay::canClose));
        RobolectricHost.find(activity, CountdownCloseView.class).performClick();
        assertTrue(host.await(() -> events.contains("closed")));
        assertTrue(activity.isFinishing());
        assertEquals(List.of("loaded", "shown", "clicked", "closed"), events);
    }

    @Test
    public void countdownStartedAfterItRanOutFinishesAndCloses() {
        // The countdown view is created on the application context, with no activity around it.
        CountdownCloseView countdown = new CountdownCloseView(host.app);
        List<String> countdownEvents = new ArrayList<>();
        countdown.addListener(new CountdownListener() {
            public void onCloseClick() { countdownEvents.add("close"); }
            public void onCountdownFinished() { countdownEvents.add("finished"); }
        });
        // With these arguments the test expects finished to arrive without any further action, and
        // a click afterwards must still report close.
        countdown.startCountdown(3, 5, -1);

        assertTrue(host.await(() -> countdownEvents.contains("finished")));
        countdown.performClick();
        // The order matters: close is recorded only for the click made after the countdown
        // finished.
        assertEquals(List.of("finished", "close"), countdownEvents);
    }

    @Test
    public void zoneWithoutAdFailsWithNoFill() {
        // Zone 999 has no ad, and the load fails with the message NO FILL and status 204.
        GardaNorInterstitial interstitial = new GardaNorInterstitial(host.app, 999);
        interstitial.addListener(listener);
        interstitial.load();

        assertTrue(host.await(() -> events.contains("failed")));
        assertEquals("NO FILL", fail.getMessage());
        assertEquals(204, fail.getStatusCode());
        // Calling show after a failed load starts no activity, which the empty host.activities
        // confirms after the pump.
        interstitial.show();
        host.pump();
        assertTrue(host.activities.isEmpty());
    }

    @Test
    public void loadAfterLoadedReplaysLoadedAndDestroyStopsEvents() {
        GardaNorInterstitial interstitial = new GardaNorInterstitial(host.app, 101);
        interstitial.addListener(listener);
        interstitial.load();
        // Two loads are issued before the first result arrives, and together they produce a single
        // loaded event.
        interstitial.load();
        assertTrue(host.await(() -> events.contains("loaded")));
        // A load on an already loaded interstitial replays loaded at once: the next line checks
        // for two events without waiting.
        interstitial.load();
        assertEquals(List.of("loaded", "loaded"), events);

        // After onDestroy, both load and show are ignored: no new events arrive and no activity is
        // started.
        interstitial.onDestroy();
        interstitial.load();
        interstitial.show();
        host.pump();
        assertEquals(List.of("loaded", "loaded"), events);
        assertTrue(host.activities.isEmpty());
    }
}
