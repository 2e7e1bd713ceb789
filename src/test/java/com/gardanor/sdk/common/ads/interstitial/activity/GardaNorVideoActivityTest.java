/*
 * Robolectric tests for GardaNorVideoActivity, started through its static start method with a URL
 * and an IGardaNorActivityListener that appends each callback's name to events. The start helper
 * pumps the host and returns the first recorded activity. videoOf then reads the VideoView as the
 * first child of videoContainer. The tests trigger completion, error, overlay close and lifecycle
 * changes through Robolectric shadows and check the resulting event order and whether the activity
 * is finishing.
 */
package com.gardanor.sdk.common.ads.interstitial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.VideoView;

import com.gardanor.example.RobolectricHost;
import com.gardanor.sdk.internal.countdown.view.AdOverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GardaNorVideoActivityTest {

    private static final String URL = "http://127.0.0.1/files/clip.mp4";
    private RobolectricHost host;
    private final List<String> events = new ArrayList<>();

    private final IGardaNorActivityListener listener = new IGardaNorActivityListener() {
        public void shown() { events.add("shown"); }
        public void clicked() { events.add("clicked"); }
        public void completed() { events.add("completed"); }
        public void closed() { events.add("closed"); }
        public void failed() { events.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        host = new RobolectricHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private GardaNorVideoActivity start() {
        GardaNorVideoActivity.start(host.app, URL, listener);
        host.pump();
        // Returns the first activity the host recorded, so it is valid only when no other activity
        // has been started in the test.
        return (GardaNorVideoActivity) host.activities.get(0);
    }

    private static VideoView videoOf(GardaNorVideoActivity activity) {
        // The player is expected to be the only child, at index 0, of videoContainer.
        return (VideoView) activity.videoContainer.getChildAt(0);
    }

    @Test
    public void playsUrlAndClosesAtEndOfPlayback() {
        GardaNorVideoActivity activity = start();
        VideoView video = videoOf(activity);
        assertEquals(URL, shadowOf(video).getVideoURIString());
        // shown is reported as soon as the activity is up, before any playback event.
        assertEquals(List.of("shown"), events);

        // The completion listener registered on the VideoView is called directly with a null
        // player, and it must lead to closed and a finishing activity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        host.pump();
        assertEquals(List.of("shown", "closed"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlayCloseReportsClosed() {
        GardaNorVideoActivity activity = start();
        ((AdOverlayView) activity.videoContainer.getParent().getParent()).fireClose();
        host.pump();
        assertEquals(List.of("shown", "closed"), events);
    }

    @Test
    public void playbackErrorReportsFailed() {
        GardaNorVideoActivity activity = start();
        // handled, so the player doesn't go on to the completion listener
        assertTrue(shadowOf(videoOf(activity)).getOnErrorListener().onError(null, 1, 0));
        host.pump();
        assertEquals(List.of("shown", "failed"), events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingUrlReportsFailedOnly() {
        // A null URL reports failed alone, with no shown, and the activity finishes at once.
        GardaNorVideoActivity.start(host.app, null, listener);
        host.pump();
        assertEquals(List.of("failed"), events);
        assertTrue(host.activities.get(0).isFinishing());
        // nothing is broadcast after failed
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getAction().endsWith(".failed"));
    }

    @Test
    public void playbackGoesOnWhenTheUserReturns() {
        GardaNorVideoActivity.start(host.app, URL, listener);
        // The activity is rebuilt from the intent that start sent, so that the ActivityController
        // can drive its lifecycle step by step.
        ActivityController<GardaNorVideoActivity> controller = Robolectric.buildActivity(
                GardaNorVideoActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        VideoView video = videoOf(controller.get());
        // After a full pause, stop, restart, start and resume cycle, the same VideoView must be
        // playing again.
        controller.pause().stop().restart().start().resume();
        assertTrue(video.isPlaying());
    }

    @Test
    public void noNetworkReportsFailed() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the activity report only failed, without shown,
        // and finish.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GardaNorVideoActivity activity = start();
        assertEquals(List.of("failed"), events);
        assertTrue(activity.isFinishing());
    }
}
