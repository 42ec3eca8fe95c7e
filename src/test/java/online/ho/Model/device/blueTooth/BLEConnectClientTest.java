/*
 * Checks that BLEConnectClient's read of a notifying characteristic waits for notify to be turned
 * off before it is issued. The shadow of BluetoothGatt, installed through @Config, accepts one
 * descriptor write at a time. It refuses any read while that write is pending and completes the
 * write only when the main looper runs. The test connects by MAC, builds a service holding a
 * readable, notifying characteristic, and starts the read. It then idles the looper and asserts
 * the callback order: the read is reported as started, then it reports the characteristic's value.
 */
package online.ho.Model.device.blueTooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import online.ho.TestSupport;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BLEConnectClientTest.ShadowOneRequestGatt.class)
public class BLEConnectClientTest {
    /** As the Bluetooth stack does: one request at a time, a descriptor write answered later. */
    @Implements(BluetoothGatt.class)
    public static class ShadowOneRequestGatt extends ShadowBluetoothGatt {
        /**
         * True from an accepted descriptor write until its posted completion runs on the main
         * looper; both overrides read it.
         */
        private boolean busy;

        @Implementation
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            // A second write while one is pending is refused, since the stack holds one
            // outstanding request.
            if (busy) {
                return false;
            }
            busy = true;
            // Completion is deferred to the main looper, so the write only finishes when the test
            // idles it; busy is cleared before Robolectric's own handling runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                busy = false;
                super.writeDescriptor(descriptor);
            });
            return true;
        }

        @Implementation
        protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
            // A read during a pending write is refused with false; otherwise Robolectric's shadow
            // handles it.
            return !busy && super.readCharacteristic(characteristic);
        }
    }

    /** A read of a characteristic that can notify waits until notify is off, then reports its value. */
    @Test
    public void aReadWaitsUntilNotifyIsOff() {
        TestSupport.grantPermissions();
        // BLUETOOTH_CONNECT is granted here because grantPermissions does not include it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start sets up its device layer
        final List<String> events = new ArrayList<>();
        BLEConnectClient client = new BLEConnectClient(RuntimeEnvironment.getApplication(), BleEquipmentType.ELEC_SCALE);
        String mac = "00:11:22:33:AA:BB";
        client.ConnectByMac(mac, false, new BleGattCB() {
            public void OnConnectError(String msg) {
            }

            public void OnConnectSuccess(BluetoothGatt gatt, int newState) {
            }

            public void OnDisConnected(BluetoothGatt gatt, int status, String address) {
            }
        });
        // The connect call opened a GATT on the remote device; the first one recorded there is the
        // client's.
        BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic weight = new BluetoothGattCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one written
        // to turn notify on or off.
        weight.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(weight);
        // Lets the shadow accept notification changes for this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(weight);
        // The value 7 is what the read callback reports, so "read 7" proves the read completed on
        // this characteristic.
        weight.setValue(new byte[]{7});
        client.ReadChrctrstc(weight, new BleCharacterCB() {
            public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                events.add("read " + characteristic.getValue()[0]);
            }

            public void OnInitiatedResult(boolean success) {
                events.add("started " + success);
            }

            public void OnFailure(String msg) {
                events.add("failed: " + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The order shows that the start was reported first and that no read failed because the
        // shadow refused it while busy.
        assertEquals("[started true, read 7]", events.toString());
    }
}
