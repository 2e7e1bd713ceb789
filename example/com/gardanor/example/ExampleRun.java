/*
 * Drives ExampleActivity through one scripted session under Robolectric, with RobolectricHost
 * running the main looper and starting the activities and service the app asked for. It waits for
 * one interstitial activity, one video activity and a native click listener. It then taps the
 * native view and ends the video by calling its completion listener directly. Last, it waits for a
 * stored foreign value and moves the clock forward a day until a second interstitial activity
 * appears.
 */
package com.gardanor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivity;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorVideoActivity;
import com.gardanor.sdk.internal.util.ForeignStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Runs ExampleActivity under Robolectric against the ad server stand-in, playing Android's and
 * the user's part: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void print(String line) {
        System.out.println("host: " + line);
    }

    /**
     * isInstance also counts subclasses of the given class.
     */
    private static long count(RobolectricHost host, Class<? extends Activity> type) {
        return host.activities.stream().filter(type::isInstance).count();
    }

    @Test
    public void run() throws Exception {
        RobolectricHost host = new RobolectricHost();
        print("ad server stand-in at " + host.server.url());
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        host.await(() -> count(host, GardaNorActivity.class) == 1 && count(host, GardaNorVideoActivity.class) == 1
                && activity.nativeView.hasOnClickListeners());
        for (Intent intent : host.outsideIntents) {
            print("opened " + intent.getDataString());
        }

        print("the user taps the native ad");
        activity.nativeView.performClick();
        // pump runs the work the click posted and puts intents for other components into
        // outsideIntents; the newest entry is printed next.
        host.pump();
        print("opened " + host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());

        print("the video plays to its end");
        GardaNorVideoActivity video = (GardaNorVideoActivity) host.activities.stream()
                .filter(GardaNorVideoActivity.class::isInstance).findFirst().get();
        shadowOf(RobolectricHost.find(video, VideoView.class)).getOnCompletionListener().onCompletion(null);
        host.pump();

        host.await(() -> ForeignStore.getIsForeign(host.app) != -1);
        print("a day passes");
        // idleFor moves the main looper's clock a day forward and runs whatever falls due,
        // including delayed posts on main-looper handlers such as GardaNorAuto's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        host.await(() -> count(host, GardaNorActivity.class) == 2);
        print(count(host, GardaNorActivity.class) + " interstitials shown, the last by auto ads");
        host.stop();
    }
}
