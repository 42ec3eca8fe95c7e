/*
 * Wraps one BLE glucometer session: Connect2Glucometer stores the caller's BleGlcmtrCb, opens a
 * BLEConnectClient by MAC, and on connection looks up the service and characteristic and enables
 * notification with m_enableNotifyCb. The first notification that carries a reading is decoded and
 * passed to OnDataReport, and notification is then switched off. m_bleGlcmtrCb is shared by all
 * the callbacks and is set to null once a reading or a failure has been reported, so later events
 * on the same connection report nothing. DisconnectGlucometer closes the GATT and clears both
 * fields.
 */
package online.ho.Model.app.record.measure;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import online.ho.Model.app.HoManager;
import online.ho.Model.device.blueTooth.BLEConnectClient;
import online.ho.Model.device.blueTooth.BleCharacterCB;
import online.ho.Model.device.blueTooth.BleGattCB;
import online.ho.Utils.LogUtils;
import online.ho.Model.device.blueTooth.BleEquipmentType;

/**
 * 对 ble 血糖仪 “连接/断开/数据处理” 进行业务封装
 */
public class BleGlucometer
{
    /**
     * Current connection; replaced on each Connect2Glucometer call and cleared by
     * DisconnectGlucometer.
     */
    private BLEConnectClient m_bleConnect = null;
    private final String m_serviceUuid = "00001808-0000-1000-8000-00805f9b34fb";
    private final String m_notifyChrctrstcUuid = "00002a18-0000-1000-8000-00805f9b34fb";
    /**
     * Listener for the pending measurement; non-null means no reading or failure has been reported
     * yet, which is the test every callback makes before acting.
     */
    private BleGlcmtrCb m_bleGlcmtrCb = null;
    private final String TAG = "BleGlucometer";
    /**
     * Receives the characteristic updates once EnableChrctrstcNotify succeeds; it acts only while
     * m_bleGlcmtrCb is still set.
     */
    private BleCharacterCB m_enableNotifyCb = new BleCharacterCB() {
        @Override
        public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic cahr)
        {
            if( null == m_bleGlcmtrCb )
            {
                LogUtils.i(TAG, "m_enableNotifyCb: m_bleGlcmtrCb is null !");
                return;
            }

            byte[] tmp_value = cahr.getValue();
            // The reading sits at index 10, so a null value or one shorter than 11 bytes is
            // reported as a failure and ends reporting for this session.
            if( null == tmp_value || tmp_value.length < 11 )
            {
                LogUtils.e(TAG, "m_enableNotifyCb: get characteristic value falied!");
                m_bleGlcmtrCb.OnConnectFailed("get characteristic value falied!");
                m_bleGlcmtrCb = null;
                return;
            }

            //第 11 个字节为血糖值的 10 倍，按无符号字节读取
            float blood_glu_val = (float)(tmp_value[10] & 0xFF) / 10;
            // The byte is masked with 0xFF and divided by 10, so byte 75 gives 7.5 and values
            // above 127 stay positive, giving readings from 0 to 25.5; the listener is then
            // cleared so only this first reading is delivered.
            m_bleGlcmtrCb.OnDataReport(blood_glu_val);
            m_bleGlcmtrCb = null;

            //数据上报后，要把 notify 关掉
            DisableNotify();
        }

        @Override
        public void OnFailure(String error_info)
        {
            if( null == m_bleGlcmtrCb )
            {
                LogUtils.i(TAG, "m_enableNotifyCb: OnFailure: m_bleGlcmtrCb is null !");
                return;
            }

            // A notify failure reaches the caller as a connection failure, then notification is
            // switched off just as after a reading.
            m_bleGlcmtrCb.OnConnectFailed(error_info);
            m_bleGlcmtrCb = null;
            DisableNotify();
        }

        @Override
        public void OnInitiatedResult(boolean result)
        {

        }
    };

    /**
     * Looks the service and characteristic up again through m_bleConnect and turns their
     * notification off; a missing piece or a rejected call is only logged and never reaches the
     * caller.
     */
    private void DisableNotify()
    {
        if( null == m_bleConnect )
        {
            return;
        }

        BluetoothGattService tmp_service = m_bleConnect.GetSevice(m_serviceUuid);
        if( null == tmp_service )
        {
            LogUtils.e(TAG, "DisableNotify: The service is not found!");
            return;
        }

        BluetoothGattCharacteristic tmp_char = tmp_service.getCharacteristic(UUID.fromString(m_notifyChrctrstcUuid));
        if( null == tmp_char )
        {
            LogUtils.e(TAG, "DisableNotify: The characteristic is not found!");
            return;
        }

        boolean ret = m_bleConnect.DisableChrctrstcNotify(tmp_char);
        if( !ret )
        {
            LogUtils.e(TAG, "DisableNotify: call DisableChrctrstcNotify failed!");
            return;
        }
    }

    /**
     * Starts an asynchronous connection; true only means ConnectByMac accepted the request, and
     * the outcome arrives later through ble_glcmtr_callback. Null arguments return false without
     * touching any existing connection.
     */
    public boolean Connect2Glucometer(String blue_mac, BleGlcmtrCb ble_glcmtr_callback)
    {
        if(ble_glcmtr_callback == null || blue_mac == null)
        {
            LogUtils.e(TAG, "Connect2Glucometer: input mac or callback is null !" );
            return false;
        }

        // The earlier GATT is closed before the client is replaced, so this object never keeps two
        // connections open.
        if( null != m_bleConnect )
        {
            m_bleConnect.CloseBluetoothGatt();
        }
        //这个值不应该为 NULL
        m_bleGlcmtrCb = ble_glcmtr_callback;

        HoManager ho_manager = HoManager.GetInstance();
        if( null == ho_manager )
        {
            LogUtils.e(TAG, "Connect2Glucometer: get hoManager failed !");
            return false;
        }

        m_bleConnect = new BLEConnectClient(ho_manager.GetAppContext(), BleEquipmentType.BLOOD_GLUCOSE_METER);
        if( null == m_bleConnect )
        {
            LogUtils.e(TAG, "Connect2Glucometer: new ble connection failed!");
            return false;
        }

        // Callbacks for this connection attempt; all three read and clear the shared
        // m_bleGlcmtrCb.
        BleGattCB tmp_callback = new BleGattCB() {
            @Override
            public void OnDisConnected(BluetoothGatt gatt, int status, String errorInfo)
            {
                LogUtils.i(TAG, "Connect2Glucometer --> OnDisConnected: enter this function!");

                //如果 m_bleGlcmtrCb 非 NULL，则表明回调还没上报
                if( m_bleGlcmtrCb != null )
                {
                    // Reached when the link drops before a reading was delivered, so the drop is
                    // reported as a connection failure.
                    m_bleGlcmtrCb.OnConnectFailed(errorInfo);
                    m_bleGlcmtrCb = null;
                }
            }

            @Override
            public void OnConnectError(String errorInfo)
            {
                if( m_bleGlcmtrCb != null )
                {
                    m_bleGlcmtrCb.OnConnectFailed(errorInfo);
                    m_bleGlcmtrCb = null;
                }
            }

            @Override
            public void OnConnectSuccess(BluetoothGatt gatt, int status)
            {
                //连接成功后先上报，再启动 notify
                LogUtils.i(TAG, "Connect2Glucometer --> OnConnectSuccess: enter this function!");

                if( m_bleGlcmtrCb != null )
                {
                    // Success is reported before the service lookup, so the caller can receive
                    // OnConnectSuccess followed by OnConnectFailed when the service, the
                    // characteristic or the notify setup is missing.
                    m_bleGlcmtrCb.OnConnectSuccess();

                    BluetoothGattService tmp_service = gatt.getService(UUID.fromString(m_serviceUuid));
                    if( null == tmp_service )
                    {
                        LogUtils.e(TAG, "tmp_callback: get service failed!");
                        m_bleGlcmtrCb.OnConnectFailed("Not find service Uuid");
                        m_bleGlcmtrCb = null;
                        return;
                    }

                    BluetoothGattCharacteristic tmp_char = tmp_service.getCharacteristic(UUID.fromString(m_notifyChrctrstcUuid));
                    if( null == tmp_char )
                    {
                        LogUtils.e(TAG, "tmp_callback: get Characteristic failed!");
                        m_bleGlcmtrCb.OnConnectFailed("Not find service Characteristic");
                        m_bleGlcmtrCb = null;
                        return;
                    }

                    // From here on the reading arrives in m_enableNotifyCb.
                    boolean ret = m_bleConnect.EnableChrctrstcNotify(tmp_service, m_enableNotifyCb, m_notifyChrctrstcUuid);
                    if( false == ret )
                    {
                        LogUtils.e(TAG, "tmp_callback: EnableChrctrstcNotify failed!");
                        m_bleGlcmtrCb.OnConnectFailed("EnableChrctrstcNotify failed");
                        m_bleGlcmtrCb = null;
                        return;
                    }
                }
            }
        };

        boolean ret = m_bleConnect.ConnectByMac(blue_mac, true, tmp_callback);
        if( false == ret )
        {
            LogUtils.e(TAG, "Connect2Glucometer: call connect.ConnectByMac failed!");
            return false;
        }

        return true;
    }

    public void DisconnectGlucometer() {
        if(m_bleConnect == null) {
            return;
        }
        // Clearing m_bleGlcmtrCb after the close means callbacks from this session that arrive
        // later find no listener and report nothing.
        m_bleConnect.CloseBluetoothGatt();
        m_bleConnect = null;
        m_bleGlcmtrCb = null;
    }
}
