/*
 * Manages a Bluetooth LE electronic scale: it finds or connects the device, then reads weights
 * through a write-then-notify exchange. StartBalanceConnect reuses a connection already held by
 * BTManager, or scans for a device whose name contains ELEC_SCALE_DEVICE_NAME and connects to it,
 * reporting once through m_startCb. getWeight writes m_writeCode to one characteristic; the write
 * callback enables notification on a second characteristic, whose callback decodes the weight,
 * hands it to weightListener and disables notification again. After setChangeListener, a Timer
 * repeats getWeight and forwards only changed weights or a lost connection to the
 * WeightChangeListener.
 */
package online.ho.Model.app.record.recognize;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sn.library.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.device.blueTooth.BLEConnectClient;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.Model.device.blueTooth.BleCharacterCB;
import online.ho.Model.device.blueTooth.BleGattCB;
import online.ho.Model.device.blueTooth.BtOpenCb;
import online.ho.Model.device.blueTooth.ListScanCB;
import online.ho.Utils.HexUtil;
import online.ho.Utils.LogUtils;
import online.ho.View.start.MyApplication;
import online.ho.Model.device.blueTooth.BleEquipmentType;

/**
 * All connection and weighing state lives in instance fields shared by the Timer task and the BLE
 * callbacks, so one instance serves one scale at a time.
 */
public class ElectronicScaleManager {
    private static final String TAG = ElectronicScaleManager.class.getSimpleName();
    // 必须和设备名匹配
    private final static String ELEC_SCALE_DEVICE_NAME = "SWAN";

    /*
    单例实例
     */
    private static ElectronicScaleManager m_instance = null;

    /*
    成员变量
     */
    private BLEConnectClient connectClient = null;
    /**
     * Pending start callback; each success or failure path calls it at most once and then sets it
     * to null, so later connect events do not report again.
     */
    private BleBlncStartCb m_startCb = null;
    /**
     * Receives polled weights only after setChangeListener; it is not reset by relaease.
     */
    private WeightChangeListener changeListener;
    /**
     * Target of the current reading; getWeight overwrites it, and startGetWeightTask replaces it
     * with its own change-filtering listener.
     */
    private ElecScaleWeightListener weightListener = null;
    private boolean isHistoryDevice;
    /**
     * Set only by setChangeListener, so that call must come before a connection succeeds for
     * polling to start automatically.
     */
    private boolean isAutoGetWeight = false;
    /**
     * Created lazily by startGetWeightTask and discarded by relaease, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer weightTimer;
    private TimerTask getWeightTask;

    /*
    常量
     */
    private final String m_serviceUuid = "0000ffb0-0000-1000-8000-00805f9b34fb";
    /**
     * getWeight writes the request here.
     */
    private final String m_writeChrctrstcUuid = "0000ffb1-0000-1000-8000-00805f9b34fb";
    /**
     * Notification on this characteristic carries the weight value that m_enableNotifyCb decodes.
     */
    private final String m_notifyChrctrstcUuid = "0000ffb2-0000-1000-8000-00805f9b34fb";
    /**
     * Converted with HexUtil.hexStringToBytes and written to the write characteristic at the start
     * of every reading.
     */
    private final String m_writeCode = "0200";

    /**
     * -1 can never match a decoded weight, which is built from two unsigned bytes and so ranges
     * from 0 to 6554; the first reading after setChangeListener is therefore always forwarded.
     */
    private int lastWeight = -1;


    /*
    功能：- Construction
    参数：null
    返回：null
     */
    public ElectronicScaleManager() {

    }

    /**
     * Stores into the static field, so GetInstance returns null until some instance has been
     * passed here.
     */
    public void SetInstance(ElectronicScaleManager instance) {
        m_instance = instance;
    }

    public static ElectronicScaleManager GetInstance() {
        return m_instance;
    }

    /**
     * Implemented by callers of setChangeListener; filled only from the polling listener built in
     * startGetWeightTask.
     */
    public interface WeightChangeListener {
        void onWeightChanged(int weight);

        void onDisConnected();
    }

    /*
    功能：开始连接电子秤
    参数：callback - 回调函数接口类
    返回：0 - 连接成功
         1 - 回调函数为空或获取BTManager实例失败
         15 - 扫描中
     */
    public int StartBalanceConnect(BleBlncStartCb callback) {
        // 检查输入的值
        if (callback == null) {
            // Returns before m_startCb is touched, so an earlier pending callback stays in place.
            LogUtils.e(TAG, "StartBalanceConnect: input callback is null!");
            return 1;
        }
        m_startCb = callback;

        // 获取BTManager实例
        BTManager manager = BTManager.GetInstance();
        if (manager == null) {
            LogUtils.e(TAG, "StartBalanceConnect: get manager failed!");
            return 1;
        }

        // 从当前连接中找
        connectClient = manager.GetCurrentConnect(BleEquipmentType.ELEC_SCALE);
        // With no current connection the result comes later: scanDevice reports through m_startCb,
        // and the 15 returned here only means the scan was started.
        if (connectClient == null) {
            scanDevice();
            return 15;
        } else {
            // 设备已在当前连接中，直接判定为连接成功
            m_startCb.OnSuccess();
            // Polling also starts on this reuse path, not only when a fresh connection succeeds.
            if (isAutoGetWeight){
                startGetWeightTask();

            }
            // Cleared here because this path finishes synchronously and no connect callback will
            // use it.
            m_startCb = null;
        }
        return 0;
    }

    public BLEConnectClient GetBLEConnectClient() {
        return connectClient;
    }


    /*
    功能：启动电子秤称重
    参数：callback - 回调函数接口
    返回：true - 启动输入数据成功
         false - 启动失败
     */
    public boolean getWeight(ElecScaleWeightListener callback) {
        // A null callback is rejected before it replaces weightListener, so the previous listener
        // stays active.
        if (callback == null) {
            LogUtils.e(TAG, "GetBalanceWeigh: input callback is null!");
            return false;
        }
        weightListener = callback;

        // 检查是否有保存的客户端
        if (connectClient == null) {
            LogUtils.e(TAG, "GetBalanceWeigh: connectClient is null!");
            // The polling listener in startGetWeightTask treats only the message below, not this
            // one, as a disconnect.
            callback.OnGetWeightFailed("No ble balance connected!");
            return false;
        }
        // 检查是否已连接
        if (!connectClient.IsConnected()) {
            LogUtils.e(TAG, "GetBalanceWeigh: connectClient is interrupt!");
            // startGetWeightTask matches on the text "connectClient is interrupt", so changing
            // this message stops onDisConnected from firing.
            callback.OnGetWeightFailed("connectClient is interrupt!");
            return false;
        }

        // 获取service
        BluetoothGattService service = connectClient.GetSevice(m_serviceUuid);
        // Unlike the two checks above, a missing service or characteristic only returns false and
        // does not call the callback.
        if (service == null) {
            LogUtils.e(TAG, "GetBalanceWeigh: The service is not found!");
            return false;
        }
        // 获取Characteristic
        BluetoothGattCharacteristic characteristic =
                service.getCharacteristic(UUID.fromString(m_writeChrctrstcUuid));
        if (characteristic == null) {
            LogUtils.e(TAG, "GetBalanceWeigh: The write characteristic is not found!");
            return false;
        }
        // 向特征值写数据
        boolean ret = connectClient.WriteChrctrstc(
                HexUtil.hexStringToBytes(m_writeCode), characteristic, m_bleWriteCb);
        return ret;
    }

    /*
    功能：写特征值回调实例
     */
    private BleCharacterCB m_bleWriteCb = new BleCharacterCB() {
        @Override
        public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // 获取service
            BluetoothGattService tmp_service = gatt.getService(UUID.fromString(m_serviceUuid));
            if (tmp_service == null) {
                LogUtils.e(TAG, "m_bleWriteCb: get service failed!");
                if (weightListener != null) {
                    weightListener.OnGetWeightFailed("Get service failed!");
                }
                return;
            }
            // 获取characteristic
            BluetoothGattCharacteristic tmp_char = tmp_service.getCharacteristic(
                    UUID.fromString(m_notifyChrctrstcUuid));
            if (tmp_char == null) {
                LogUtils.e(TAG, "m_bleWriteCb: get Characteristic failed!");
                if (weightListener != null) {
                    weightListener.OnGetWeightFailed("Get Characteristic failed!");
                }
                return;
            }
            // 开启通知
            boolean ret = connectClient.EnableChrctrstcNotify(
                    tmp_service, m_enableNotifyCb, m_notifyChrctrstcUuid);
            if (!ret) {
                LogUtils.e(TAG, "m_bleWriteCb: EnableChrctrstcNotify failed!");
                if (weightListener != null) {
                    weightListener.OnGetWeightFailed("EnableChrctrstcNotify failed!");
                }
            }
        }

        @Override
        public void OnInitiatedResult(boolean b) {
            // Only logged; this callback does not report to weightListener.
            LogUtils.i(TAG, "OnInitiatedResult: @@@@@@: result = " + b);
        }

        @Override
        public void OnFailure(String s) {
            if (weightListener != null) {
                weightListener.OnGetWeightFailed(s);
            }
        }
    };

    /*
    功能：开启通知回调实例
     */
    private BleCharacterCB m_enableNotifyCb = new BleCharacterCB() {
        @Override
        public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The weight is in the third and fourth bytes, so a shorter value is a failure.
            byte[] tmp_value = characteristic.getValue();
            // A null value or one shorter than 4 bytes is reported as a failure, because bytes 2
            // and 3 are read below.
            if (tmp_value == null || tmp_value.length < 4) {
                LogUtils.e(TAG, "m_enableNotifyCb: get characteristic value falied!");
                if (weightListener != null) {
                    weightListener.OnGetWeightFailed("get characteristic value falied!");
                }
                return;
            }
            // 取重量值
            int weight = (((int) tmp_value[2] & 0xFF) << 8);
            int weight2 = (int) tmp_value[3] & 0xFF;
            weight += weight2;

            // Divides by 10 and rounds half up: raw 0x04D7 = 1239 leaves remainder 9, giving 123 +
            // 1 = 124, while raw 1234 gives 123.
            if (weight % 10 >= 5) {
                weight = weight / 10 + 1;
            } else {
                weight = weight / 10;
            }

            if (weightListener != null) {
                weightListener.OnGetWeightSuccess(weight);
            }
            // 禁止通知
            DisableNotify();
        }

        @Override
        public void OnInitiatedResult(boolean b) {

        }

        @Override
        public void OnFailure(String s) {
            if (weightListener != null) {
                weightListener.OnGetWeightFailed(s);
            }
            // Disabled on failure as well, so a failed reading does not leave notification on for
            // the next request.
            DisableNotify();
        }
    };

    /*
    功能：禁止通知回调实例
     */
    private BleCharacterCB m_disableNotifyCb = new BleCharacterCB() {
        @Override
        public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void OnInitiatedResult(boolean b) {

        }

        @Override
        public void OnFailure(String s) {

        }
    };

    /*
    功能：禁止通知
    参数：null
    返回：null
     */
    private void DisableNotify() {
        // Nothing is done without a client, and a missing service or characteristic is only
        // logged; m_disableNotifyCb is not used on this path.
        if (connectClient != null) {
            // 获取service
            BluetoothGattService service = connectClient.GetSevice(m_serviceUuid);
            if (service == null) {
                LogUtils.e(TAG, "DisableNotify: The service is not found!");
                return;
            }
            // 获取Characteristic
            BluetoothGattCharacteristic characteristic =
                    service.getCharacteristic(UUID.fromString(m_notifyChrctrstcUuid));
            if (characteristic == null) {
                LogUtils.e(TAG, "DisableNotify: The characteristic is not found!");
                return;
            }
            connectClient.DisableChrctrstcNotify(characteristic);
        }
    }

    /*
    功能：获取数据库中电子称的历史MAC地址
    参数：null
    返回：MAC地址字符串
         null - 异常数据或数据库没有该设备的数据
     */
    public static String GetHistoryMacFromDb() {
        // Returns the peer_mac of the row with category 0 that has the greatest connect_time
        // within category 0; limit 1 keeps one row if several share that time.
        String tmp_mac = null;

        // 获取数据库实例
        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
        // The database is only read here, but the helper's writable handle is used.
        SQLiteDatabase db = dbManager.getWritableDatabase();
        if (db == null) {
            LogUtils.e(TAG, "GetHistoryMacFromDb: get db failed!");
            return null;
        }
        // 数据库查询
        String[] projection = {"peer_mac", "connect_time"};
        String selection = "category = ? AND connect_time = (SELECT max(connect_time) from tbl_bluetooth_connect_history where category = ?)";
        String[] selectionArgs = {Integer.toString(0),
                Integer.toString(0)};
        String limit = "1";
        Cursor result = db.query(
                "tbl_bluetooth_connect_history", // The table to query
                projection,                // The array of columns to return (pass null to get all)
                selection,                 // The columns for the WHERE clause
                selectionArgs,             // The values for the WHERE clause
                null,             // don't group the rows
                null,              // don't filter by row groups
                null,               // The sort order
                limit               // The query limitation
        );
        if (result == null) {
            LogUtils.e(TAG, "GetHistoryMacFromDb: get db result failed!");
            return null;
        }
        int rowNum = result.getCount();
        if (rowNum == 0) {
            LogUtils.e(TAG, "GetHistoryMacFromDb: Not have history connections!");
            // The cursor is closed on both the empty and the found paths before returning.
            result.close();
            return null;
        }

        result.moveToFirst();
        tmp_mac = result.getString(
                result.getColumnIndexOrThrow("peer_mac"));
        result.close();
        return tmp_mac;
    }

    /*
    功能：连接历史MAC
    参数：mac - 地址串
    返回：null
     */
    private void connectHistoryMac(String mac) {
        LogUtils.e(TAG, "ConnectHistoryMac: enter this function!");
        // An existing client is reused, so its connection type stays ELEC_SCALE in either case.
        if (connectClient == null) {
            connectClient = new BLEConnectClient(MyApplication.getInstance(), BleEquipmentType.ELEC_SCALE);
        }
        BleGattCB tmp_callback = new BleGattCB() {
            @Override
            public void OnConnectError(String s) {
                LogUtils.i(TAG, "ConnectHistoryMacFailed --> OnConnectError: enter this function!");
                if (m_startCb != null) {
                    m_startCb.OnFailed(s);
                    m_startCb = null;
                }
            }

            @Override
            public void OnConnectSuccess(BluetoothGatt bluetoothGatt, int i) {
                LogUtils.i(TAG, "ConnectHistoryMac --> OnConnectSuccess: enter this function!");
                if (isAutoGetWeight) {
                    startGetWeightTask();
                }
                // The connection is added to BTManager only while a start callback is pending,
                // that is, on the first success for that start request.
                if (m_startCb != null) {
                    m_startCb.OnSuccess();
                    m_startCb = null;
                    // 把连接放入当前连接管理中
                    BTManager btManager = BTManager.GetInstance();
                    btManager.AddConnection2Manager(connectClient);
                }
            }

            @Override
            public void OnDisConnected(BluetoothGatt bluetoothGatt, int i, String s) {
                LogUtils.i(TAG, "ConnectHistoryMac --> OnDisConnected: enter this function!");
            }
        };
        boolean ret = connectClient.ConnectByMac(mac, false, tmp_callback);
        // A failed call is only logged; m_startCb stays pending and is not told about it.
        if (!ret) {
            LogUtils.e(TAG, "ConnectHistoryMac: call connect.ConnectByMac failed!");
        }
    }

    /*
    功能：扫描并连接设备
    参数：null
    返回：null
     */
    private void scanDevice() {
        BTManager manager = BTManager.GetInstance();
        // Matching devices are connected during the scan in OnScanning; OnScanningComplete only
        // reports a failure when no result in the final list has a matching name.
        manager.StartLeScan(new ListScanCB(10000) {
            @Override
            public void OnScanningComplete(ScanResult[] scanResults) {
                LogUtils.e(TAG, "OnScanningComplete: enter this function！");
                // 打印所有扫描到的设备
                boolean found = false;
                for (ScanResult result : scanResults) {
                    LogUtils.e(TAG, "All device is: " + result.getDevice().getName());
                    String name = result.getDevice().getName();
                    // A null or empty name is skipped, and a name matches when it contains the
                    // constant anywhere, not only when it equals it.
                    if (!StringUtils.isEmpty(name) && name.contains(ELEC_SCALE_DEVICE_NAME)) {
                        found = true;
                    }
                }
                if (!found && m_startCb != null) {
                    m_startCb.OnFailed("No ble balance found!");
                    m_startCb = null;
                }
            }

            @Override
            public void OnScanning(ScanResult scanResult) {
                LogUtils.d(TAG, "OnScanning: enter this function！");
                String deviceName = scanResult.getDevice().getName();
                LogUtils.d(TAG, "ScanNameAndConnect: the device is: " + deviceName);
                // 根据设备名匹配连接
                if (!StringUtils.isEmpty(deviceName) && deviceName.contains(ELEC_SCALE_DEVICE_NAME)) {
                    // Each matching result seen while scanning starts a connection attempt through
                    // the shared connectClient.
                    connectByScanResult(scanResult);
                }
            }
        });
    }

    /*
    功能：根据扫描结果连接设备
    参数：result - 包含设备信息的扫描结果
    返回：null
     */
    private void connectByScanResult(ScanResult result) {
        // Same reuse rule as connectHistoryMac; the BTManager registration below also happens only
        // while m_startCb is still pending.
        if (connectClient == null) {
            connectClient = new BLEConnectClient(MyApplication.getInstance(), BleEquipmentType.ELEC_SCALE);
        }
        connectClient.Connect(result, true, new BleGattCB() {
            @Override
            public void OnConnectError(String s) {
                LogUtils.i(TAG, "connectByScanResult --> OnConnectError");
                if (m_startCb != null) {
                    m_startCb.OnFailed(s);
                    m_startCb = null;
                }
            }

            @Override
            public void OnConnectSuccess(BluetoothGatt bluetoothGatt, int i) {
                LogUtils.i(TAG, "connectByScanResult --> OnConnectSuccess");
                if (isAutoGetWeight) {
                    startGetWeightTask();
                }
                if (m_startCb != null) {
                    m_startCb.OnSuccess();
                    m_startCb = null;
                    // 把连接放入当前连接管理中
                    BTManager btManager = BTManager.GetInstance();
                    btManager.AddConnection2Manager(connectClient);
                }
            }

            @Override
            public void OnDisConnected(BluetoothGatt bluetoothGatt, int i, String s) {
                LogUtils.i(TAG, "connectByScanResult --> OnDisConnected");
            }
        });
    }

    /*
    功能：打开蓝牙回调实例
     */
    private BtOpenCb m_btOpenCb = new BtOpenCb() {
        @Override
        public void OnOpened() {
            LogUtils.i(TAG, "m_btOpenCb -->OnOpened() : enter this function!");
        }

        @Override
        public void OnClosed() {
            LogUtils.i(TAG, "m_btOpenCb -->OnClosed() : enter this function!");
            // 如果事物未完成，则报错
            if (m_startCb != null) {
                m_startCb.OnFailed("Open buletooth failed!");
                m_startCb = null;
            }
        }
    };

    private void startGetWeightTask() {
        // Installs a listener that forwards a weight only when it differs from lastWeight;
        // lastWeight is updated only when changeListener is set, so readings stay reported as new
        // until a listener exists.
        weightListener = new ElecScaleWeightListener() {
            @Override
            public void OnGetWeightSuccess(int weight) {
                if (lastWeight != weight){
                    if(changeListener != null){
                        changeListener.onWeightChanged(weight);
                        lastWeight = weight;
                    }
                }
            }

            @Override
            public void OnGetWeightFailed(String errorInfo) {
                // Errors other than the disconnect message from getWeight are dropped without
                // telling changeListener.
                if(!StringUtils.isEmpty(errorInfo)){
                    if(errorInfo.contains("connectClient is interrupt") && changeListener != null){
                        changeListener.onDisConnected();
                    }
                }
            }
        };
        if (weightTimer == null) {
            weightTimer = new Timer();
        }
        // Cancelling the previous task keeps repeated successful connects from running two polls
        // at once on the same Timer.
        if (getWeightTask != null) {
            getWeightTask.cancel();
        }
        getWeightTask = new TimerTask() {
            @Override
            public void run() {
                getWeight(weightListener);
            }
        };
        // The first poll runs after 100 ms and then every 200 ms on the Timer thread, each
        // starting a full getWeight exchange.
        weightTimer.schedule(getWeightTask, 100, 200);
    }

    /**
     * Stops polling and drops weightListener; the Timer is nulled because a cancelled Timer cannot
     * be scheduled again, so a later startGetWeightTask creates a new one.
     */
    public void relaease() {
        if (getWeightTask != null) {
            getWeightTask.cancel();
            getWeightTask = null;
        }
        if (weightTimer != null) {
            weightTimer.cancel();
            weightTimer = null;
        }
        weightListener = null;
    }

    public void setChangeListener(WeightChangeListener changeListener) {
        // Resetting to -1 makes the new listener receive the next weight even if it equals the
        // last one seen.
        lastWeight = -1;
        isAutoGetWeight = true;
        this.changeListener = changeListener;
    }
    /**
     * Reports false when no client has been obtained yet, otherwise the client's current
     * IsConnected state.
     */
    public boolean getConnectStauts(){
        if(connectClient == null){
            return false;
        }
        return connectClient.IsConnected();
    }

}
