/*
 * Robolectric tests of GardaNorAuto's timing, run against a RobolectricHost that counts service
 * starts and records intents leaving the app. Virtual time moves only when a test idles the main
 * looper, so each step checks what has happened a given number of milliseconds after init.
 * Together they cover the first show, the repeat interval, a first delay counted from an earlier
 * stored init time, and new requests after a failed or unanswered load.
 */
package com.gardanor.sdk.common.ads.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivity;
import com.gardanor.sdk.internal.util.AutoSettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GardaNorAutoTest {

    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Runs the main-looper tasks due within millis of virtual time, then calls host.pump.
     */
    private void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.pump();
    }

    @Test
    public void showsAfterFirstDelayThenEveryInterval() {
        host.launchActivities = false;
        GardaNorAuto.init(host.app, 101, 1000, 5000, 2000, 3000);
        AutoSettings saved = AutoSettingsStore.loadAutoSettings(host.app);
        assertEquals(101, saved.zoneId);
        assertEquals(5000, saved.showInterval);
        assertTrue(AutoSettingsStore.getFirstAutoInitTime(host.app) > 0);

        // At 900 ms, before the 1000 passed as the first delay, nothing has started; the next 200
        // ms step crosses it and the show follows.
        advance(900);
        assertEquals(0, host.serviceStarts);
        advance(200);
        assertTrue(host.await(() -> host.outsideIntents.size() == 1));
        assertEquals(GardaNorActivity.class.getName(), host.outsideIntents.get(0).getComponent().getClassName());

        // At 6000 ms in total only the first start is counted; the next 200 ms step brings the
        // second show.
        advance(4900);
        assertEquals(1, host.serviceStarts);
        advance(200);
        assertTrue(host.await(() -> host.outsideIntents.size() == 2));
    }

    @Test
    public void firstDelayCountsFromFirstInitEver() {
        // Pretends the first init was 60 s ago, so of the 90 s first delay only 30 s remain:
        // nothing by 25 s, one start by 35 s.
        AutoSettingsStore.saveFirstAutoInitTime(System.currentTimeMillis() - 60_000, host.app);
        GardaNorAuto.init(host.app, 101, 90_000, 90_000);

        advance(25_000);
        assertEquals(0, host.serviceStarts);
        advance(10_000);
        assertEquals(1, host.serviceStarts);
    }

    @Test
    public void failedLoadIsAskedAgainAfterRequestInterval() {
        GardaNorAuto.init(host.app, 999, 0, 5000, 2000, 3000);
        advance(0);
        assertEquals(1, host.serviceStarts);
        // answered once the expiration is replaced by the next request
        assertTrue(host.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                == SystemClock.uptimeMillis() + 3000));
        // Counted from the rescheduled task: at 2900 ms still one start, at 3100 ms the second
        // request.
        advance(2900);
        assertEquals(1, host.serviceStarts);
        advance(200);
        assertEquals(2, host.serviceStarts);
        // The failed load never leads to a show, so no intent left the app.
        assertTrue(host.outsideIntents.isEmpty());
    }

    @Test
    public void loadWithoutAnswerExpiresAndIsAskedAgain() {
        GardaNorAuto.init(host.app, 101, 0, 5000, 2000, 3000);
        // Idles the looper directly instead of calling advance, so host.pump is never called;
        // getNextStartedService removes each intent it returns, so null means no new start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(host.app).getNextStartedService());

        // No repeat request by 4900 ms; one appears by 5100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(host.app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotNull(shadowOf(host.app).getNextStartedService());
    }
}
