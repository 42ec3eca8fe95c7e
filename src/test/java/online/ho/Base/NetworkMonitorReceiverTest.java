/*
 * Drives the connectivity receiver the app registers, through Robolectric. The shadow
 * ConnectivityManager is given an active network (or none), the platform connectivity broadcast is
 * sent, and the test checks AppGlobal.isConnect and the latest toast. The steps must run in order,
 * because each toast assertion reads only the most recent toast.
 */
package online.ho.Base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorReceiverTest {

    /** The receiver MyApplication registers at start gets the platform's connectivity broadcast. */
    private static void networkIs(NetworkInfo info) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Passing null here models no active network at all, which the test expects to be reported
        // with a different toast from a network that exists but is disconnected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void connectivityChangeUpdatesIsConnect() throws Exception {
        networkIs(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppGlobal.isConnect);
        assertEquals("当前网络未连接", ShadowToast.getTextOfLatestToast());
        // For the missing network only the toast is checked; isConnect is not asserted on this
        // step.
        networkIs(null);
        assertEquals("当前无网络连接", ShadowToast.getTextOfLatestToast());
        networkIs(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network sets isConnect back to true after the two disconnected states.
        assertTrue(AppGlobal.isConnect);
    }
}
