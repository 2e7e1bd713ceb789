package com.gardanor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivity;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorActivityBroadcastListener;
import com.gardanor.sdk.common.ads.interstitial.activity.GardaNorVideoActivity;
import com.gardanor.sdk.common.server.GardaNorService;
import com.gardanor.sdk.internal.server.listener.RequestRegistry;
import com.gardanor.sdk.internal.server.request.RequestManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServerStub;

/**
 * Android's part, played under Robolectric: the ad server stand-in on this machine, the SDK's
 * settings pointed at it, and the services and activities the app asked for started.
 */
public class RobolectricHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final AdServerStub server;
    /** Activities started by the host, newest last. */
    public final List<Activity> activities = new ArrayList<>();
    /** Intents for other apps (browser, market), newest last. */
    public final List<Intent> outsideIntents = new ArrayList<>();
    private GardaNorService service;
    /** Requests handed to the service so far. */
    public int serviceStarts;
    /** false leaves the SDK's activities to outsideIntents too. */
    public boolean launchActivities = true;

    public RobolectricHost() throws IOException {
        freshProcess();
        server = new AdServerStub(0, AdServerStub.HOME);
        System.setProperty("gardanor.ad_server_url", server.url());
        System.setProperty("gardanor.check_url", server.url() + "check/");
    }

    /**
     * Each Robolectric test is a new app process: the SDK's process-wide singletons start again.
     */
    private static void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{RequestManager.class, RequestRegistry.class,
                    GardaNorActivityBroadcastListener.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and starts what the app asked Android to start. */
    public void pump() {
        ShadowApplication shadowApp = shadowOf(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(GardaNorService.class).create().get();
            }
            service.onStartCommand(intent, 0, ++serviceStarts);
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (!launchActivities) {
                outsideIntents.add(intent);
            } else if (name.equals(GardaNorActivity.class.getName())) {
                activities.add(Robolectric.buildActivity(GardaNorActivity.class, intent).setup().get());
            } else if (name.equals(GardaNorVideoActivity.class.getName())) {
                activities.add(Robolectric.buildActivity(GardaNorVideoActivity.class, intent).setup().get());
            } else {
                outsideIntents.add(intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps until the condition holds; false after ten seconds. */
    public boolean await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            pump();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The first view of the type in the activity's content, as a test or a user would look. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.findViewById(android.R.id.content), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Stops the service the host started, and the stand-in. */
    public void stop() {
        if (service != null) {
            service.onDestroy();
        }
        server.stop();
    }
}
