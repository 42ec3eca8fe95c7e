/*
 * Tests the app's update check against the stub server. The server's reply is read back from the
 * "HoLog" lines that Robolectric captures. In the first test the installed version is not older
 * than the seed's newest package, so the reply carries apkIsUpdate 0 and no event is posted. In
 * the second test the installed versionName is lowered to "0.9", so the server offers the newest
 * package and an UpdateAppEvent with state 2 reaches the bus.
 */
package online.ho.View.start;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import hoserver.HoServer;
import online.ho.Model.app.user.login.LoginHandleTest;
import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTaskTest {
    private HoServer server;
    /**
     * Collects the events the app posts. It is unregistered in tearDown so that it does not keep
     * receiving posts after its test ends.
     */
    private final LoginHandleTest.Events events = new LoginHandleTest.Events();

    @Before
    public void setUp() throws Exception {
        server = LoginHandleTest.start(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    /** The reply the app logged for its update request, or null before it came. */
    private static JSONObject updateReply() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HoLog")) {
            // Picks the logged response line whose JSON holds MsgId 1.
            if (item.msg.startsWith("net response") && item.msg.contains("\"MsgId\":1,")) {
                // The log text before the first brace is dropped so that the rest parses as JSON.
                return new JSONObject(item.msg.substring(item.msg.indexOf('{')));
            }
        }
        return null;
    }

    @Test
    public void noUpdateLetsTheStartGoOn() throws Exception {
        UpdateAppTask.getInstance().getUpdateInfo();
        TestSupport.waitFor(() -> updateReply() != null);
        JSONObject body = updateReply().getJSONObject("MsgBody");
        assertEquals(0, body.getInt("status"));
        assertEquals(0, body.getInt("apkIsUpdate"));
        TestSupport.waitFor(() -> true);
        assertTrue(events.posted.isEmpty());
    }

    @Test
    public void olderAppIsOfferedTheNewestPackageForTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "0.9" is older part by part than "1.0", which makes the server answer apkIsUpdate 2 with
        // the package address.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        UpdateAppTask.getInstance().getUpdateInfo();
        UpdateAppEvent event = events.next(UpdateAppEvent.class);
        assertEquals(2, event.state);
        assertEquals("download/online.ho-1.0.apk", event.downloadAddress); // the seed's newest package, 1.0
    }
}
