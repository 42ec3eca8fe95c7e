package online.ho;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.Instant;
import java.util.Scanner;
import java.util.concurrent.Callable;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.network.NetManager;
import online.ho.Utils.ClickUtills;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: the backend replacement on a free port, the app's permissions, and a wait
 * that runs the main looper while the app's worker threads and sockets answer.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts stubs/hoserver on a free port of 127.0.0.1 and points the app at it. Each test is a new start of the
     * app, so the statics that outlive Robolectric's reset go too: the default EventBus (its main-thread poster can
     * stay stuck on a message the last test's looper reset dropped), the tap guard's last tap, the app core
     * (its queue threads ended with the last test) and the network flag.
     */
    public static HoServer startServer() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ClickUtills.class, "lastClickTime", -1L);
        ReflectionHelpers.setStaticField(HoManager.class, "m_intance", null);
        // Online, as a device tells a newly registered network receiver.
        AppGlobal.isConnect = true;
        HoServer server = new HoServer(0).begin();
        System.setProperty("ho.server.url", server.url());
        NetManager.m_url = server.url();
        return server;
    }

    /** The backend, the permissions, and the app's start at SplashActivity until it opens its next screen. */
    public static HoServer startApp() throws Exception {
        HoServer server = startServer();
        grantPermissions();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> nextStarted(splash) != null);
        return server;
    }

    public static void grantPermissions() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BODY_SENSORS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds, for at most thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Real time: Robolectric turns System.currentTimeMillis into its own clock.
        long end = Instant.now().toEpochMilli() + 30000;
        while (Instant.now().toEpochMilli() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in time", condition.call());
    }

    /** Lets a second pass on both clocks the app may read: the wall clock and Robolectric's. */
    public static void nextSecond() throws InterruptedException {
        Thread.sleep(1000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** The entry of stubs/hoserver's seed list ("foods", "recipes") with the given name. */
    public static JSONObject seed(String list, String name) throws Exception {
        try (Scanner in = new Scanner(HoServer.class.getResourceAsStream("/hoserver/seed.json"), "UTF-8")) {
            JSONArray items = new JSONObject(in.useDelimiter("\\A").next()).getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (name.equals(item.optString("foodName", item.optString("recipeName")))) return item;
            }
        }
        return null;
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
