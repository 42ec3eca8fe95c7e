/*
 * Scan callback that waits for a BLE device whose advertised name contains one given substring, or
 * any one of several. The first matching result sets the found flag, goes to OnDeviceFound and
 * stops the scan held by the base class. A timeout without a match calls OnDeviceNotFound, and a
 * cancel clears the flag for reuse.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

public abstract class NameScanCB extends HoLeScanCB {
    private String m_name = null;
    private String[] m_names = null;
    private boolean m_hasFound = false;

    public NameScanCB(String name, long timeoutMillis) {
        super(timeoutMillis);

        // A null or empty name reports not-found at once and leaves both name fields null, so
        // later results match nothing.
        if (name != null && !TextUtils.isEmpty(name)) {
            m_name = name;
        } else {
            OnDeviceNotFound();
        }
    }

    public NameScanCB(String[] names, long timeoutMillis) {
        super(timeoutMillis);

        if (names != null && names.length >= 1) {
            m_names = names;
        } else {
            OnDeviceNotFound();
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (!m_hasFound) {

            BluetoothDevice device = result.getDevice();

            // 设备可能没有广播名称
            String deviceName = device.getName();
            if (deviceName == null) {
                return;
            }

            // Each constructor sets only one of the two fields; single-name mode is tried first.
            if (m_name != null) {
                // 模糊匹配设备名称
                if (deviceName.contains(m_name)) {
                    m_hasFound = true;

                    OnDeviceFound(result);

                    // 停止扫描
                    m_leScanner.stopScan(this);
                }
            } else if (m_names != null) {
                // 1个名称或多个名称匹配设备名称
                for (String tmp_name : m_names) {
                    // 模糊匹配设备名称
                    if (deviceName.contains(tmp_name)) {
                        m_hasFound = true;

                        OnDeviceFound(result);

                        // 停止扫描
                        m_leScanner.stopScan(this);

                        // Only the first matching name counts. For example, names {"A","B"}
                        // against a device named "AB" report one find, not two.
                        break;
                    }
                }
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
