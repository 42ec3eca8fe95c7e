/*
 * Checks how BleGlucometer turns a Glucose Measurement notification into one reading on its
 * BleGlcmtrCb listener. Each connection is built by hand on Robolectric's shadow GATT: a primary
 * Glucose service with a notifying measurement characteristic and its 0x2902 descriptor,
 * discovered before the link is reported up. The listener appends each callback to events, so a
 * whole run is checked as one string in call order.
 */
package online.ho.Model.app.record.measure;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import online.ho.TestSupport;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleGlucometerTest {
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Shared by every connection in a test, so the final string shows the order across all of
     * them.
     */
    private final List<String> events = new ArrayList<>();
    private final BleGlcmtrCb listener = new BleGlcmtrCb() {
        public void OnConnectSuccess() {
            events.add("connected");
        }

        public void OnConnectFailed(String error) {
            events.add("failed: " + error);
        }

        public void OnDataReport(float value) {
            events.add("reading " + value);
        }
    };

    /** One connection to a meter with the Glucose service (0x1808) that sends its Glucose Measurement (0x2a18) twice. */
    private void measure(byte[] value) {
        // Connect2Glucometer must return true. The GATT it opened is taken as the last one in the
        // shadow device's list, because connections made earlier in the same test remain in that
        // list.
        assertEquals(true, new BleGlucometer().Connect2Glucometer(MAC, listener));
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("00001808-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a18-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(measurement);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(measurement);
        gatt.discoverServices(); // the meter's services are known when the link comes up
        // Reporting the connection after discovery lets the meter code find the measurement
        // characteristic as soon as the link comes up.
        shadowOf(gatt).notifyConnection(MAC);
        measurement.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        // The second call with the same value must not yield another reading; the expected strings
        // show exactly one reading per connection.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement); // notify is off by now
    }

    @Test
    public void eachConnectionReportsOneReadingInMmolPerLitre() {
        // Grants the app's permissions plus BLUETOOTH_CONNECT, then starts SplashActivity so the
        // device layer the meter code relies on is in place.
        TestSupport.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Robolectric.buildActivity(SplashActivity.class).setup(); // the app's start sets up its device layer
        byte[] packet = new byte[11];
        // Worked example: 65 divided by ten reports 6.5.
        packet[10] = 65; // byte 11 holds ten times the value
        measure(packet);
        // Read as a signed Java byte, 0xC8 would be -56; read unsigned it is 200, which divided by
        // ten reports 20.0.
        packet[10] = (byte) 0xC8; // read unsigned: 200
        measure(packet);
        // A null value still gives "connected" first, then the failure message instead of a
        // reading.
        measure(null); // no value: refused
        assertEquals("[connected, reading 6.5, connected, reading 20.0, connected, failed: get characteristic value falied!]",
                events.toString());
    }

    /** A measurement too short to hold the reading ends the connection with a failure, not with silence. */
    @Test
    public void aShortMeasurementIsReportedAsAFailure() {
        TestSupport.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Five bytes cannot reach index 10, where the reading is held, so the only result after
        // connecting is the failure message.
        measure(new byte[5]);
        assertEquals("[connected, failed: get characteristic value falied!]", events.toString());
    }
}
