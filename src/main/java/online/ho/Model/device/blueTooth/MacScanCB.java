/*
 * Scan callback that waits for one BLE device by MAC address. Each result's address is compared
 * case-insensitively with the stored one, and the first match stops the scan and is reported
 * through OnDeviceFound. A timeout with no match reports OnDeviceNotFound, and a cancel clears the
 * found flag.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public abstract class MacScanCB extends HoLeScanCB {
    private String m_MAC = null;
    private boolean m_hasFound = false;

    public MacScanCB(String mac, long timeoutMillis) {
        super(timeoutMillis);
        m_MAC = mac;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results that arrive after the first match are ignored.
        if (!m_hasFound) {
            BluetoothDevice device = result.getDevice();
            if (m_MAC.equalsIgnoreCase(device.getAddress())) {
                m_hasFound = true;

                // 停止扫描
                m_leScanner.stopScan(this);

                OnDeviceFound(result);
            }
        }
    }

    @Override
    public void NotifyScanCancel() {
        super.NotifyScanCancel();

        m_hasFound = false;
    }

    @Override
    public void OnScanTimeout() {
        if (!m_hasFound) {
            OnDeviceNotFound();
        }
    }

    @Override
    public void OnScanCancel() {

    }

    public abstract void OnDeviceFound(ScanResult result);
    public abstract void OnDeviceNotFound();
}
