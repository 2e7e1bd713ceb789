/*
 * Robolectric tests of GardaNorForeign.init, which checks a zone against a server and stores the
 * answer through ForeignStore. A result of 0 saves daily auto-ad settings, 1 starts nothing, and a
 * failed check leaves -1 and is retried after ten minutes. The check URL comes from the
 * gardanor.check_url system property, which two tests point at a closed port or a local server
 * that answers 500.
 */
package com.gardanor.sdk.common.ads.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.common.ads.auto.AutoSettings;
import com.gardanor.sdk.internal.util.AutoSettingsStore;
import com.gardanor.sdk.internal.util.ForeignStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GardaNorForeignTest {

    /**
     * One day in milliseconds, 86,400,000, which fits in an int.
     */
    private static final int DAY = 24 * 60 * 60 * 1000;
    private RobolectricHost host;

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void notForeignZoneStoresZeroAndStartsDailyAutoAds() {
        GardaNorForeign.init(host.app, 201);

        // Waits for the background check to store its answer; zone 201 is expected to be reported
        // as not foreign.
        assertTrue(host.await(() -> ForeignStore.getIsForeign(host.app) == 0));
        AutoSettings settings = AutoSettingsStore.loadAutoSettings(host.app);
        assertEquals(201, settings.zoneId);
        assertEquals(DAY, settings.firstDelay);
        assertEquals(DAY, settings.showInterval);
    }

    @Test
    public void foreignZoneStoresOneAndStartsNothing() {
        GardaNorForeign.init(host.app, 301);

        assertTrue(host.await(() -> ForeignStore.getIsForeign(host.app) == 1));
        // -1 means auto ads were never initialised for the foreign zone.
        assertEquals(-1L, AutoSettingsStore.getFirstAutoInitTime(host.app));

        // A second init, with the answer already stored, still starts nothing.
        GardaNorForeign.init(host.app, 301);
        host.pump();
        assertEquals(-1L, AutoSettingsStore.getFirstAutoInitTime(host.app));
    }

    @Test
    public void checkServerDownIsAskedAgainAfterTenMinutes() throws Exception {
        // Saves the configured URL so it can be restored before the retry.
        String serverUrl = System.getProperty("gardanor.check_url");
        // Binds a free port and closes it at once, so the URL points at a port with no listener
        // and the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("gardanor.check_url", "http://127.0.0.1:" + socket.getLocalPort() + "/check/");
        }
        GardaNorForeign.init(host.app, 201);
        // The retry appears as the next main-looper task, ten minutes (600,000 ms) from now.
        assertTrue(host.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                == SystemClock.uptimeMillis() + 10 * 60 * 1000));

        // Restores the working URL before the retry runs, so the retried check succeeds and stores
        // 0.
        System.setProperty("gardanor.check_url", serverUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(host.await(() -> ForeignStore.getIsForeign(host.app) == 0));
    }

    @Test
    public void errorStatusIsAskedAgainOnceAfterTenMinutes() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        // Local server on an ephemeral loopback port that counts each request and answers 500 with
        // no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            checks.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("gardanor.check_url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/check/");
        try {
            GardaNorForeign.init(host.app, 201);
            assertTrue(host.await(() -> checks.get() == 1));
            // The sleeps give stray requests time to reach the server, so a count of exactly two
            // proves one retry and no more.
            Thread.sleep(500);
            host.pump();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            assertTrue(host.await(() -> checks.get() >= 2));
            Thread.sleep(500);
            assertEquals(2, checks.get());
            // An error status stores no answer, so the flag stays -1.
            assertEquals(-1, ForeignStore.getIsForeign(host.app));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            failing.stop(0);
        }
    }
}
