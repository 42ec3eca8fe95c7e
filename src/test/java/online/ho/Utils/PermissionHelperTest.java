/*
 * Drives SplashActivity's permission flow by replaying the system's answers through Robolectric's
 * shadows. answer reads the last permission request that the activity started for a result. It
 * feeds back a result listing every requested name with one shared outcome; the third test builds
 * a mixed answer the same way. setShouldShowRequestPermissionRationale is set before each answer
 * to choose between asking again and the settings alert. The grant test runs against the stub
 * backend from TestSupport and stops it in finally.
 */
package online.ho.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** PermissionHelper as SplashActivity uses it: ask, then go on when granted or alert when refused for good. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** The system's answer to the splash screen's last permission request, every permission alike. */
    private static void answer(SplashActivity splash, int result) {
        // This call removes the request from the queue, so a later answer call replies to the
        // request made after it.
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        // The names are copied from the request, so the reply matches whatever the activity asked
        // for.
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        // The extras use the platform's permission-request keys, from which the activity's
        // permission result is read.
        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void refusalAsksAgainThenAlertsAndOpensSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Setup alone must already have issued the permission request, with request code 20001.
        assertEquals(20001, shadow.getLastRequestedPermission().requestCode);

        // the user may still be asked: a refusal asks again, with no alert
        for (String p : splash.getPermissions()) {
            // With a rationale allowed for every permission, a refusal counts as one the user may
            // still be asked about.
            shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        answer(splash, PackageManager.PERMISSION_DENIED);
        // peek leaves the repeated request queued, so the next answer call can reply to it.
        assertNotNull(shadow.peekNextStartedActivityForResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // "don't ask again": the settings alert
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(splash.getPermissions()[0], false);
        // The first permission no longer shows a rationale, so this refusal counts as permanent
        // and brings up the alert.
        answer(splash, PackageManager.PERMISSION_DENIED);
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(alert.isShowing());
        alert.getContentView().findViewById(R.id.text_confirm).performClick();
        Intent next = shadow.getNextStartedActivity();
        // Started activities are consumed in order; the permission-request intents come before the
        // settings intent and are skipped.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
            next = shadow.getNextStartedActivity(); // past the permission requests
        }
        // The settings intent points at the app's own package through the scheme-specific part of
        // its URI.
        assertEquals("online.ho", next.getData().getSchemeSpecificPart());
    }

    @Test
    public void grantGoesOnToLogin() throws Exception {
        HoServer server = TestSupport.startServer();
        try {
            final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Granting in the package manager before answering lets checks made after the answer
            // see the permissions.
            TestSupport.grantPermissions();
            answer(splash, PackageManager.PERMISSION_GRANTED);
            // Startup goes on asynchronously, so waitFor runs the looper until the login screen is
            // started.
            TestSupport.waitFor(() -> {
                Intent next = TestSupport.nextStarted(splash); // the permission request comes first
                return next != null && next.getComponent() != null
                        && LoginActivity.class.getName().equals(next.getComponent().getClassName());
            });
        } finally {
            server.stop();
        }
    }

    /** The camera refused once while the rest are granted: the app asks for the camera again, with no settings alert. */
    @Test
    public void oneRefusalAmongGrantsAsksAgainForIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.grantPermissions();
        // Only the camera stays refused; a rationale is allowed for it, so no alert is expected.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = Manifest.permission.CAMERA.equals(names[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // The new request lists only the camera, so permissions already granted are not asked for
        // again.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(splash).getNextStartedActivityForResult()
                .intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }
}
