/*
 * Covers the Bluetooth scale screens with Robolectric's shadow adapter and a custom GATT shadow.
 * advertise puts a scale and a phone into the scan results, connection waits for the device's nth
 * GATT connection, and row reads the first row of a list. The first test goes from the device
 * screen to the manager, scans, connects, disconnects, and reconnects from the history. The second
 * and third tests insert a history row directly and reconnect from it: one with the scan time
 * limit passed, one with Bluetooth off. The last test starts a scan with Bluetooth off. Each test
 * starts the splash screen first.
 */
package online.ho.View.personal.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import hoserver.HoServer;
import online.ho.R;
import online.ho.Model.app.HoManager;
import online.ho.Model.device.HoDevManager;
import online.ho.Model.dbms.HoDbManager;
import online.ho.TestSupport;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityTest.ShadowStackGatt.class)
public class DeviceActivityTest {
    /** As the Bluetooth stack does: a link drop is reported later, and not at all once the app closed the connection. */
    @Implements(BluetoothGatt.class)
    public static class ShadowStackGatt extends ShadowBluetoothGatt {
        @Implementation
        protected void disconnect() {
            // The report is posted to the main looper instead of being given at once.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Closure is checked when the post runs, so a close made after disconnect and
                // before the looper runs suppresses the report.
                if (!isClosed()) {
                    super.disconnect();
                }
            });
        }
    }

    /**
     * Address of the advertised scale, also used for the history row and the connection reports.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    private HoServer server;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts enabled; the Bluetooth-off tests switch it off themselves.
        shadowOf(adapter).setEnabled(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen runs until it starts its next screen, so app start-up has happened
        // before a test touches devices.
        TestSupport.waitFor(() -> TestSupport.nextStarted(splash) != null);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A scale ("SWAN") and a phone advertise nearby. */
    private BluetoothDevice advertise() {
        BluetoothDevice scale = adapter.getRemoteDevice(MAC);
        shadowOf(scale).setName("SWAN");
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Phone");
        // The phone is added first and with the stronger signal, -40 against -50, so the scan list
        // holding only the scale shows that filtering was applied.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(phone, null, -40, 0));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(scale, null, -50, 0));
        return scale;
    }

    private static BluetoothGatt connection(BluetoothDevice device, int count) throws Exception {
        // The shadow device records one GATT per connection attempt. With count 2, the wait lasts
        // until the second attempt and that GATT is returned.
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        TestSupport.waitFor(() -> gatts.size() == count);
        return gatts.get(count - 1);
    }

    private static String row(ListView list, int nameId) {
        // Reads the first row only; callers use it on lists expected to hold one item.
        return ((TextView) list.getChildAt(0).findViewById(nameId)).getText().toString();
    }

    @Test
    public void scanConnectDisconnectAndReconnectFromHistory() throws Exception {
        BluetoothDevice scale = advertise();
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // This item of the device screen opens the Bluetooth manager.
        devices.findViewById(R.id.item_economics).performClick();
        ActivityController<BlueToothManagerActivity> managerCtl =
                Robolectric.buildActivity(BlueToothManagerActivity.class, TestSupport.nextStarted(devices)).setup();
        BlueToothManagerActivity manager = managerCtl.get();
        ListView connected = manager.findViewById(R.id.already_connected);
        ListView history = manager.findViewById(R.id.history_connected);

        // Scan: only the scale is listed; connect to it.
        manager.findViewById(R.id.search_device).performClick();
        Intent searchIntent = TestSupport.nextStarted(manager);
        // The manager is paused and stopped as it would be when the search screen covers it.
        managerCtl.pause().stop();
        SearchDeviceView search = Robolectric.buildActivity(SearchDeviceView.class, searchIntent).setup().get();
        ListView found = search.findViewById(R.id.device_searched);
        // Two devices advertise, but the list must settle on one row, the scale.
        TestSupport.waitFor(() -> found.getChildCount() == 1);
        assertEquals("SWAN", row(found, R.id.searched_device));
        assertEquals(MAC, row(found, R.id.searched_device_mac));
        assertFalse(search.GetDialog().isShowing());
        found.getChildAt(0).findViewById(R.id.search_trigge).performClick();
        BluetoothGatt gatt = connection(scale, 1);
        // Reports the first connection as established for the scale's address; the search screen
        // then finishes with a success toast.
        shadowOf(gatt).notifyConnection(MAC);
        TestSupport.waitFor(search::isFinishing);
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());

        // Back on the manager: the scale is connected, so it is not in the history.
        managerCtl.restart().resume();
        TestSupport.waitFor(() -> connected.getChildCount() == 1);
        assertEquals("SWAN", row(connected, R.id.item_connected_device));
        assertEquals(0, history.getChildCount());

        // Disconnect: it moves to the history.
        connected.getChildAt(0).findViewById(R.id.disconnect).performClick();
        // After disconnect, the scale must leave the connected list and appear in the history.
        TestSupport.waitFor(() -> connected.getChildCount() == 0 && history.getChildCount() == 1);
        // The GATT is closed by the disconnect, so the shadow's delayed link-drop report is
        // dropped.
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("SWAN", row(history, R.id.connected_device));
        assertEquals(MAC, row(history, R.id.connected_mac));

        // Reconnect from the history: scanned for by its address, then connected.
        history.getChildAt(0).findViewById(R.id.history_connected_state).performClick();
        // Reconnecting opens a second GATT on the same device, which is then reported connected.
        shadowOf(connection(scale, 2)).notifyConnection(MAC);
        TestSupport.waitFor(() -> connected.getChildCount() == 1 && history.getChildCount() == 0);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.GetDialog().isShowing());
    }

    /** Taps reconnect on the scale in the device manager's history. */
    private static void reconnectFromHistory() throws Exception {
        // Builds a history row for the scale in the table the manager reads, so the history shows
        // it without a first connection.
        ContentValues row = new ContentValues();
        row.put("category", 0);
        row.put("connect_name", "SWAN");
        row.put("peer_mac", MAC);
        row.put("connect_time", System.currentTimeMillis());
        HoDbManager.GetHoDbManagerInstance().getWritableDatabase().insert("tbl_bluetooth_connect_history", null, row);
        // A fresh manager screen is built, so it reads the inserted row.
        BlueToothManagerActivity manager = Robolectric.buildActivity(BlueToothManagerActivity.class).setup().get();
        ListView history = manager.findViewById(R.id.history_connected);
        TestSupport.waitFor(() -> history.getChildCount() == 1);
        history.getChildAt(0).findViewById(R.id.history_connected_state).performClick();
    }

    /** A scale reconnected from the history stays reported as connected once its scan's time limit has passed. */
    @Test
    public void reconnectFromHistoryIsNotReportedFailedLater() throws Exception {
        BluetoothDevice scale = advertise();
        reconnectFromHistory();
        // The reconnect's first GATT is reported connected, after which the success toast is
        // awaited.
        shadowOf(connection(scale, 1)).notifyConnection(MAC);
        TestSupport.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the scan's 10 s limit
        shadowOf(HoManager.GetInstance().GetAppMsgQue().GetMsgHander().getLooper()).idle(); // the scan's timer runs here
        shadowOf(Looper.getMainLooper()).idle(); // and answers the screen here
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    /** A start with Bluetooth off asks to switch it on; a reconnect before it is on fails instead of crashing. */
    @Test
    public void reconnectFromHistoryBeforeBluetoothIsOnIsReportedFailed() throws Exception {
        // With Bluetooth off and scanning not always available, the adapter cannot scan at all.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        new HoDevManager(RuntimeEnvironment.getApplication()); // as HoManager.Init builds it; the switch-on is not reported yet
        reconnectFromHistory();
        // The reconnect must end with the failure toast; a crash would fail the test before it.
        TestSupport.waitFor(() -> "连接失败，请重新再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanWithBluetoothOffAsksToSwitchItOn() throws Exception {
        advertise();
        shadowOf(adapter).setEnabled(false);
        // The search screen is built directly, with no intent from the manager.
        SearchDeviceView search = Robolectric.buildActivity(SearchDeviceView.class).setup().get();
        // An always-true condition lets waitFor run once before the toast is read.
        TestSupport.waitFor(() -> true);
        assertEquals("请打开蓝牙设备", ShadowToast.getTextOfLatestToast());
        // With Bluetooth off, no progress dialog is created.
        assertNull(search.GetDialog());
        // The adapter is empty even though two devices advertise.
        assertEquals(0, ((ListView) search.findViewById(R.id.device_searched)).getAdapter().getCount());
    }
}
