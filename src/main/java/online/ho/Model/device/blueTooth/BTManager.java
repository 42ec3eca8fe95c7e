/*
 * Wraps the device's Bluetooth adapter. It registers one broadcast receiver for adapter state and
 * classic discovery intents, opens the adapter, and starts or stops LE scans through HoLeScanCB
 * callbacks. It also keeps a list of BLEConnectClient connections that can be looked up by
 * equipment type. The two-argument constructor is the only path that creates that list and a
 * looper thread; the thread's Handler turns each message it receives into an OnFailure call on the
 * BleCB carried in msg.obj. The receiver runs on the main thread, where it writes the shared
 * fields m_btState, m_leScanner and m_opendCb and returns the single permit of m_btSem that
 * OpenBluetooth acquires. The static m_instance is written only through SetInstance.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import online.ho.Utils.LogUtils;

/**
 * 蓝牙管理器
 */
public class BTManager
{
    /**
     * 实例对象
     */
    public static BTManager m_instance = null;
    /**
     * 蓝牙管理器
     */
    private BluetoothManager m_bluetoothManager = null;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter m_bluetooth = null;
    /**
     * 广播接收器(用于接收系统发出的状态改变广播)
     */
    private BluetoothStateListener m_listener = null;
    /**
     * 蓝牙开关信号量
     */
    private Semaphore m_btSem = null;
    /**
     * 监听通知过程(NotifyProcedure, i.e. 通知过程)
     */
    private DiscoveryNotify m_notifyProc = null;
    /**
     * Le蓝牙扫描器
     */
    private BluetoothLeScanner m_leScanner = null;
    /**
     * 应用上下文
     */
    private Context m_appContext = null;
    /**
     * 扫描回调对象的引用
     */
    private HoLeScanCB m_leScanCb = null;
    /**
     * 蓝牙状态(和BluetoothAdapter中状态一致)
     */
    private int m_btState = 0;
    /**
     * Ble消息处理
     */
    private Handler m_bleMsgHandler = null;
    /**
     * 连接列表管理
     */
    private List<BLEConnectClient> m_bleCnnctList = null;
    /**
     * 打开蓝牙的回调
     */
    private BtOpenCb m_opendCb = null;
    /**
     * 日志标签
     */
    private final String TAG = "BTManager";
    /**
     * 构造函数(旧版本Api, 某些手机无Ble功能)
     * @param appContext 应用上下文
     */
    public BTManager(Context appContext)
    {
        // A null context leaves every field null, so HasBluetooth later reports false and the LE
        // scan methods refuse to start because m_leScanner is null.
        if (null == appContext)
        {
            LogUtils.e(TAG, "Input appContext is null !");
        }
        else
        {
            m_appContext = appContext;
            // A single permit: OpenBluetooth holds it around enable(), and the state receiver
            // gives it back on STATE_ON or STATE_OFF only when none is left.
            m_btSem      = new Semaphore(1);
            if (null == m_btSem)
            {
                LogUtils.e(TAG, "Alloc m_btSem failed!");
            }
            else
            {
                // This path takes the adapter from the static default lookup, while the
                // two-argument constructor gets it through BluetoothManager.
                m_bluetooth = BluetoothAdapter.getDefaultAdapter();
                if (null == m_bluetooth)
                {
                    LogUtils.e(TAG, "BTManager: m_bluetooth == null");
                }
                else
                {
                    // One receiver instance is registered once per action, four times in all, so
                    // onReceive has to dispatch on the intent's action string.
                    m_listener = new BluetoothStateListener();
                    IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                    appContext.registerReceiver(m_listener, filter);
                    filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                    appContext.registerReceiver(m_listener, filter);
                    filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    appContext.registerReceiver(m_listener, filter);
                    filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    appContext.registerReceiver(m_listener, filter);
                    // Opening here only requests enable(), so the adapter may still be off when
                    // the LE scanner is fetched on the next line.
                    if (!OpenBluetooth())
                    {
                        LogUtils.e(TAG, "BTManager: open buletooth failed! ");
                    }
                    // getBluetoothLeScanner returns null while the adapter is off, so this field
                    // may stay null until the receiver fetches it again on STATE_ON.
                    m_leScanner = m_bluetooth.getBluetoothLeScanner();
                    if (null == m_leScanner)
                    {
                        LogUtils.e(TAG, "BTManager: get m_leScanner failed! ");
                    }
                }
            }
        }
    }
    /**
     * 构造函数(新版本Api,ble功能)
     * @param appContext 应用上下文
     * @param flag 标志值
     */
    public BTManager(Context appContext, int flag)
    {
        // A null context leaves all fields null; the flag argument is never read, and only the
        // overload's signature selects this BLE path.
        if (null == appContext)
        {
            LogUtils.e(TAG, "Input appContext is null !");
        }
        else
        {
            m_appContext = appContext;
            m_btSem      = new Semaphore(1);
            if (null == m_btSem)
            {
                LogUtils.e(TAG, "Alloc m_btSem failed!");
            }
            else
            {

                // The adapter comes from the BLUETOOTH_SERVICE manager; if either object is
                // missing, later calls see a null adapter and return false or null.
                m_bluetoothManager = (BluetoothManager)appContext.
                        getSystemService(Context.BLUETOOTH_SERVICE);
                if (null == m_bluetoothManager)
                {
                    LogUtils.e(TAG, "BTManager: get m_bluetoothManager failed!");
                }
                else
                {
                    m_bluetooth = m_bluetoothManager.getAdapter();
                    if (null == m_bluetooth)
                    {
                        LogUtils.e(TAG, "BTManager: get m_bluetooth failed!");
                    }
                    else
                    {
                        // Same four registrations of one receiver as in the other constructor, so
                        // both paths receive state and discovery broadcasts.
                        m_listener = new BluetoothStateListener();
                        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
                        appContext.registerReceiver(m_listener,filter);
                        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                        appContext.registerReceiver(m_listener, filter);
                        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                        appContext.registerReceiver(m_listener, filter);
                        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                        appContext.registerReceiver(m_listener, filter);
                        // The connection list is created only on this path; AddConnection2Manager
                        // and DelConnectionFromManager check it for null before use.
                        m_bleCnnctList = new ArrayList<BLEConnectClient>();
                        if (null == m_bleCnnctList)
                        {
                            LogUtils.e(TAG, "BTManager: get m_bleCnnctList failed!");
                        }
                        else
                        {
                            /*
                             * 判断蓝牙是否打开,关闭状态需要打开,
                             *   打开状态下打开操作, 始终返回true
                             *   (系统会有的打开蓝牙状态改变的
                             *    广播过来, 所以这里直接判断打开状态)
                             */
                            if (true == m_bluetooth.isEnabled())
                            {
                                // The adapter is already on, so the scanner can be fetched now; a
                                // null here returns early, which means no message thread is
                                // created and GetMsgHandler stays null.
                                m_leScanner = m_bluetooth.getBluetoothLeScanner();
                                if (null == m_leScanner)
                                {
                                    LogUtils.e(TAG, "BTManager: get m_leScanner failed! ");
                                    return;
                                }
                            }
                            else
                            {
                                // The adapter is off: enable() is only a request, and m_leScanner
                                // is left for the STATE_ON broadcast to fill in.
                                m_bluetooth.enable();
                            }

                            /**
                             * 创建消息处理线程
                             */
                            BTMsgThread tmp_thread = new BTMsgThread();
                            if (null == tmp_thread)
                            {
                                LogUtils.e(TAG, "BTManager: get tmp_thread failed! ");
                            }
                            else
                            {
                                // The thread must be started before the polling loop below, which
                                // waits for the Handler that run() creates.
                                tmp_thread.start();
                                try
                                {
                                    // The pauses let the new thread run Looper.prepare and create
                                    // its Handler before it is read. Only a thread that died
                                    // first leaves null, which is then logged.
                                    do
                                    {
                                        // Each pause is 20 ms and the condition is checked only
                                        // after a pause, so construction takes at least 20 ms even
                                        // when the Handler is ready at once.
                                        Thread.sleep(20);
                                    } while ((null == tmp_thread.GetHandler()) && tmp_thread.isAlive());
                                }
                                catch (InterruptedException e)
                                {
                                    // If the wait is interrupted, the Handler is still read below
                                    // and may be null.
                                    LogUtils.e(TAG, "BTManager: sleep failed! ");
                                }
                                // This Handler is bound to the looper thread, so anything sent to
                                // it runs there and not on the thread that sends it.
                                m_bleMsgHandler = tmp_thread.GetHandler();
                                if (null == m_bleMsgHandler)
                                {
                                    LogUtils.e(TAG, "BTManager: get m_bleMsgHandler failed! ");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * 获取蓝牙模块是否正常
     * @return true 蓝牙模块正常, 否则不正常
     */
    public boolean HasBluetooth()
    {
        boolean result = false;

        // Only checks that an adapter object was obtained; it says nothing about whether the
        // adapter is turned on.
        if (null != m_bluetooth)
        {
            result = true;
        }

        return (result);
    }
    /**
     * 获取是否支持Ble设备
     * @return true 支持, 否则不支持
     */
    public boolean IsSupportBle()
    {
        boolean result = false;

        // Asks the package manager for the BLE system feature, independent of whether this object
        // obtained an adapter.
        result = m_appContext.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        return (result);
    }
    /**
     * 是否打开蓝牙
     * @return true 打开 ,否则没有打开
     */
    public boolean BluetoothIsOpen()
    {
        boolean result = false;
        // No adapter and adapter off both give false.
        if ((null != m_bluetooth) && (true == m_bluetooth.isEnabled()))
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return (result);
    }
    /**
     * 打开蓝牙设备(阻塞方式)
     * @return true 成功, 否则失败
     */
    public boolean OpenBluetooth()
    {
        /**
         * 首先判断是否有蓝牙, 为null则无蓝牙
         */
        boolean result = false;

        // No adapter: false is returned without any attempt to open.
        if (null != m_bluetooth)
        {
            /**
             *如果蓝牙已开启, 直接成功即可
             */
            if (true == m_bluetooth.isEnabled())
            {
                // Already on: success without touching the semaphore, and no state broadcast is
                // awaited.
                result = true;
            }
            else
            {
                if (null != m_btSem)
                {
                    try
                    {
                        // acquire blocks only while another thread is inside this same section;
                        // the permit is released right after enable(), so this method does not
                        // wait for the adapter to come on, and true means only that the request
                        // was made.
                        m_btSem.acquire();
                        /**
                         * 打开蓝牙,由系统触发回调,拿不拿到结果不确定
                         * (这里获取资源, 等待异步操作结果)
                         */
                        m_bluetooth.enable();
                        m_btSem.release();
                        result = true;
                    }
                    catch (InterruptedException e)
                    {
                        // Interrupted while waiting: enable() was not called and false is
                        // returned.
                        LogUtils.e(TAG, "OpenBluetooth: call m_btSem.tryAcquire() failed!");
                    }
                }
            }
        }

        return (result);
    }
    /**
     * 打开蓝牙设备(异步方式)
     * @param callback 打开的通知回调
     * @return true 成功
     */
    public boolean OpenBluetooth(BtOpenCb callback)
    {
        /**
         * 首先判断是否有蓝牙, 为null则无蓝牙
         */
        boolean result = false;

        // A null callback is rejected before the adapter state is checked, so nothing is opened.
        if (null == callback)
        {
            LogUtils.e(TAG, "OpenBluetooth: input callback is null!");
        }
        else if ((null != m_bluetooth) && (null != m_btSem))
        {
            // The callback is stored before enable() so the receiver can call OnOpened on
            // STATE_ON, or OnClosed on STATE_TURNING_OFF or STATE_OFF, and then clear it; a second
            // call replaces a callback still waiting.
            m_opendCb = callback;
            if (true == m_bluetooth.isEnabled())
            {
                /**
                 * 蓝牙打开状态, 调用打开回调
                 */
                m_opendCb.OnOpened();
                // Cleared after the direct call so that a later STATE_ON broadcast does not fire
                // the same callback a second time.
                m_opendCb = null;
                result = true;
            }
            else
            {
                try
                {
                    // Same single-permit section as the blocking overload; the return value
                    // confirms only the request, and the stored callback reports the outcome.
                    m_btSem.acquire();
                    /**
                     * 打开蓝牙,由系统触发回调,拿不拿到结果不确定
                     * (这里获取资源, 等待异步操作结果)
                     */
                    m_bluetooth.enable();
                    m_btSem.release();
                    result = true;
                }
                catch (InterruptedException e)
                {
                    LogUtils.e(TAG, "OpenBluetooth: call m_btSem.tryAcquire() failed!");
                }
            }
        }

        return (result);
    }
    /**
     * 设置蓝牙管理的实例对象
     * @param instance 给定实例对象
     */
    public void SetInstance(BTManager instance)
    {
        // An instance method that writes the static field, so GetInstance returns null until some
        // object has called it.
        m_instance = instance;
    }
    /**
     * 获取蓝牙管理实例对象
     * @return 实例对象
     */
    public static BTManager GetInstance()
    {
        return (m_instance);
    }
    /**
     * 获取蓝牙适配器
     * @return 蓝牙适配器
     */
    public BluetoothAdapter GetAdapter()
    {
        return (m_bluetooth);
    }
    /**
     * 获取消息处理器
     * @return 消息处理对象
     */
    public Handler GetMsgHandler()
    {
        // Null if the one-argument constructor was used or if construction returned before the
        // looper thread was started.
        return (m_bleMsgHandler);
    }
    /**
     * 获取已配对设备
     * @return Set<BluetoothDevice>
     */
    public Set<BluetoothDevice> GetBondedDevs()
    {
        Set<BluetoothDevice> devSet = null;
        if (null != m_bluetooth)
        {
            // The paired-device set comes from the adapter; without an adapter the caller gets
            // null, not an empty set.
            devSet = m_bluetooth.getBondedDevices();
        }
        return (devSet);
    }
    /**
     * 查询是否正在扫描
     * @return 正在处理返回true, 否则false
     */
    public boolean IsDiscovering()
    {
        // Defaults to true, so with no adapter callers see discovery as already running.
        boolean result = true;
        if (null != m_bluetooth)
        {
            result = m_bluetooth.isDiscovering();
        }
        return (result);
    }
    /**
     * 蓝牙开始发现设备
     * @param notifyProc 通知过程接口的对象
     * @return 成功启动返回true, 否则false
     */
    public boolean StartDiscovering(DiscoveryNotify notifyProc)
    {
        boolean result = false;
        if (null == m_bluetooth)
        {
            result = false;
        }
        else
        {
            // The target is stored before startDiscovery so the DISCOVERY_STARTED broadcast can
            // reach it; it stays set after discovery finishes and is replaced only by the next
            // call.
            m_notifyProc = notifyProc;
            result       = m_bluetooth.startDiscovery();
        }
        return (result);
    }
    /**
     * 取消扫描操作
     * @return 成功取消返回true, 否则失败
     */
    public boolean CancelDiscovery()
    {
        // Stops classic discovery only; LE scans are stopped with StopScan.
        return (null == m_bluetooth ? false : m_bluetooth.cancelDiscovery());
    }
    /**
     * 启动Le扫描[蓝牙列表, 包括已绑定/未连接]
     * @param callback 扫描回调
     * @return 成功返回true, 否则false
     */
    public boolean StartLeScan(ListScanCB callback)
    {
        boolean result = false;
        // One log line covers both a missing scanner (adapter off or never fetched) and a null
        // callback.
        if ((null == m_leScanner) || (null == callback))
        {
            LogUtils.e(TAG, "StartLeScan: The input callback is null !");
        }
        else
        {
            // The callback is remembered for StopScan; SetScanner has to run before
            // NotifyScanStart, because the timeout is posted only when the callback already holds
            // a scanner.
            m_leScanCb   = callback;
            /**
             * Callback 设置到BluetoothLeScanner中
             * (用于调用停止扫描，还有扫描结果回调)
             */
            callback.SetScanner(m_leScanner);
            /**
             * Callback 通知启动
             */
            callback.NotifyScanStart();
            // The timeout is posted before the scan starts; if startScan fails, the error comes
            // through onScanFailed while the timeout still runs.
            m_leScanner.startScan(callback);
            result = true;
        }
        return (result);
    }
    /**
     * 停止扫描操作
     */
    public void StopScan()
    {
        // Stops whichever callback the most recent StartLeScan call stored; that callback's posted
        // timeout is not removed here, and it will still call stopScan and OnScanTimeout later.
        if ((null != m_leScanner) && (null != m_leScanCb))
        {
            m_leScanner.stopScan(m_leScanCb);
        }
    }
    /**
     * 启动Le扫描(按mac地址)
     * @param callback 扫描的回调
     * @param mac 扫描的mac地址
     */
    public boolean StartLeScanByMac(MacScanCB callback, String mac)
    {
        boolean result = false;
        // Checked in order: scanner and callback first, then an empty or null address.
        if ((null == m_leScanner) || (null == callback))
        {
            LogUtils.e(TAG, "StartLeScan--> mac: The input callback is null !");
        }
        else if ((null == mac) || (TextUtils.isEmpty(mac)))
        {
            LogUtils.e(TAG, "StartLeScan--> mac: The input mac is null !");
        }
        else
        {
            // Same setup order as StartLeScan: store the callback, give it the scanner, then post
            // its timeout.
            m_leScanCb   = callback;
            /**
             * Callback 设置到BluetoothLeScanner中
             * (用于调用停止扫描，还有扫描结果回调)
             */
            callback.SetScanner(m_leScanner);
            ScanFilter.Builder filter_build = new ScanFilter.Builder();
            // The filter matches one device address exactly; setDeviceAddress throws
            // IllegalArgumentException for a string that is not a valid Bluetooth address.
            ScanFilter filter = filter_build.setDeviceAddress(mac).build();
            /**
             * Callback 通知启动
             */
            callback.NotifyScanStart();
            List<ScanFilter> filterList = new ArrayList<ScanFilter>();
            filterList.add(filter);
            // Low-latency mode scans continuously, giving up battery for the quickest match within
            // the short timeout.
            ScanSettings setting = new ScanSettings.Builder()
                    //设置高功耗模式
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // Only advertisements that pass the single-address filter reach the callback.
            m_leScanner.startScan(filterList, setting, callback);
            result = true;
        }
        return (result);
    }
    /**
     * 启动Ble扫描(按设备名称)
     * @param callback 扫描的回调
     * @param name 设备名称
     * @return true 成功, 否则false
     */
    public boolean StartLeScanByName(NameScanCB callback, String name)
    {
        boolean result = false;
        if ((null == m_leScanner) || (null == callback))
        {
            LogUtils.e(TAG, "StartLeScan--> Name: The input callback is null !");
        }
        else if ((null == name) || (TextUtils.isEmpty(name)))
        {
            LogUtils.e(TAG, "StartLeScan--> Name: The input name is null !");
        }
        else
        {
            m_leScanCb = callback;
            /**
             * Callback 设置到BluetoothLeScanner中
             * (用于调用停止扫描，还有扫描结果回调)
             */
            callback.SetScanner(m_leScanner);
            ScanFilter.Builder filter_build = new ScanFilter.Builder();
            // The filter matches the advertised device name exactly, so a device that does not
            // advertise its name is never reported.
            ScanFilter filter = filter_build.setDeviceName(name).build();
            /**
             * Callback 通知启动
             */
            callback.NotifyScanStart();
            List<ScanFilter> filterList = new ArrayList<ScanFilter>();
            filterList.add(filter);
            // Aggressive match mode reports a device after fewer advertisements, on top of
            // low-latency scanning.
            ScanSettings setting = new ScanSettings.Builder()
                    //设置高功耗模式
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    //系统最大限度地搜索
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .build();
            m_leScanner.startScan(filterList, setting, callback);
            result = true;
        }
        return (result);
    }
    /**
     * 管理器内添加一个新的连接
     * @param connection BleGatt连接对象
     * @return true 添加成功, false添加失败
     */
    public boolean AddConnection2Manager(BLEConnectClient connection)
    {
        boolean result = false;
        if (null == connection)
        {
            LogUtils.e(TAG, "AddConnection2Manager: input connection is null !");
        }
        else if (null == m_bleCnnctList)
        {
            LogUtils.e(TAG, "AddConnection2Manager: m_bleCnnctList is null !");
        }
        else
        {
            // There is no duplicate check: adding the same client twice stores it twice, and each
            // DelConnectionFromManager call removes one copy.
            m_bleCnnctList.add(connection);
            result = true;
        }
        return (result);
    }
    /**
     * 从蓝牙管理中删除某一个连接
     * @param connection BleGatt连接对象
     * @return true 删除成功, false删除失败
     */
    public boolean DelConnectionFromManager(BLEConnectClient connection)
    {
        // Removal uses the client's equals; the result is false when no list exists or the client
        // is not in it.
        return (null == m_bleCnnctList ? false : m_bleCnnctList.remove(connection));
    }
    /**
     * 获取当前已连接的蓝牙设备对象中, 设备类型相同中的
     * 第一个蓝牙设备
     * @param equipmentType 设备类型
     * @return 无或未找到返回null
     */
    public BluetoothDevice GetCurrentConnectDev(int equipmentType)
    {
        BluetoothDevice device = null;
        // Returns the device of the first client in insertion order that is connected and of the
        // given type; for example, with [scale disconnected, scale connected, meter], ELEC_SCALE
        // gives the second client's device.
        if (m_bleCnnctList.size() != 0)
        {
            Iterator<BLEConnectClient> iterator =
                    m_bleCnnctList.iterator();
            while (iterator.hasNext())
            {
                BLEConnectClient tmp = iterator.next();
                if (tmp.IsConnected() && (tmp.GetEquipmentType() == equipmentType))
                {
                    device = tmp.GetConnectDevice();
                    break;
                }
            }
        }
        return (device);
    }
    /**
     * 获取当前已连接的蓝牙设备集合中, 设备类型相同的
     * 根据设备类型获取以连接的多个蓝牙设备对象
     * @param equipmentType 设备类型
     * @return 空无连接时返回null
     */
    public List<BluetoothDevice> GetCurrentConnectDevs(int equipmentType)
    {
        List<BluetoothDevice> tmp_lst = new ArrayList<BluetoothDevice>();
        // An empty list gives null, but a non-empty list with no match gives an empty list, so
        // callers must handle both.
        if (0 == m_bleCnnctList.size())
        {
            tmp_lst = null;
        }
        else
        {
            Iterator<BLEConnectClient> iterator =
                    m_bleCnnctList.iterator();
            while (iterator.hasNext())
            {
                BLEConnectClient btgtt = iterator.next();
                if (btgtt.IsConnected() &&
                        (btgtt.GetEquipmentType() == equipmentType))
                {
                    BluetoothDevice device = btgtt.GetConnectDevice();
                    tmp_lst.add(device);
                }
            }
        }
        return (tmp_lst);
    }
    /**
     * 获取当前连接集合中, 设备类型相同的
     * Gatt连接集合
     * @param equipmentType 设备类型
     * @return 无连接返回null, 否则连接集合
     */
    public List<BLEConnectClient> GetCurrentConnects(int equipmentType)
    {
        // Same null versus empty-list rule as GetCurrentConnectDevs, but the matching clients
        // themselves are returned.
        List<BLEConnectClient> tmp_lst = new ArrayList<BLEConnectClient>();
        if (0 == m_bleCnnctList.size())
        {
            tmp_lst = null;
        }
        else
        {
            Iterator<BLEConnectClient> iterator =
                    m_bleCnnctList.iterator();
            while (iterator.hasNext())
            {
                BLEConnectClient btgtt = iterator.next();
                if (btgtt.IsConnected() &&
                        (btgtt.GetEquipmentType() == equipmentType))
                {
                    tmp_lst.add(btgtt);
                }
            }
        }
        return (tmp_lst);
    }
    /**
     * 获取一个可用连接
     * @param equipmentType 设备类型
     * @return 无或未找到返回null
     */
    public BLEConnectClient GetCurrentConnect(int equipmentType)
    {
        BLEConnectClient find = null;

        // There is no size check here; an empty list skips the loop and returns null.
        Iterator<BLEConnectClient> iterator = m_bleCnnctList.iterator();
        while (iterator.hasNext())
        {
            BLEConnectClient btgtt = iterator.next();
            if (btgtt.IsConnected() &&
                    (btgtt.GetEquipmentType() == equipmentType))
            {
                find = btgtt;
                break;
            }
        }

        return (find);
    }
    /**
     * 根据mac地址与设备类型, 断开
     * 与蓝牙设备的连接
     * @param mac, 指定的mac地址
     * @param equipmentType 设备类型
     * @return true 断开成功, 否则失败
     */
    public boolean DisconnectDev(String mac, int equipmentType)
    {
        boolean result = false;
        // A null mac is refused and false is returned.
        if (null == mac)
        {
            LogUtils.e(TAG, "DisconnectDev: input mac is null!");
        }
        else
        {
            // No connections at all: false.
            if (0 == m_bleCnnctList.size())
            {
                /*
                 * 无连接设备返回false
                 */
                result = false;
            }
            else
            {
                Iterator<BLEConnectClient> iterator =
                        m_bleCnnctList.iterator();
                while (iterator.hasNext())
                {
                    BLEConnectClient btgtt = iterator.next();
                    // Only connected clients of the given type are compared, so a disconnected
                    // client with the same address stays in the list.
                    if (btgtt.IsConnected() &&
                            (btgtt.GetEquipmentType() == equipmentType))
                    {
                        /**
                         * 匹配的是结果为true, 否则继续
                         * (删除后立即跳出, 不再继续遍历)
                         */
                        if (mac.equals(btgtt.GetConnectDevice().getAddress()))
                        {
                            // GATT is closed first, then the client is dropped; the break right
                            // after removal keeps the iterator from advancing over the changed
                            // list.
                            btgtt.CloseBluetoothGatt();
                            m_bleCnnctList.remove(btgtt);
                            result = true;
                            break;
                        }
                    }
                }
                /**
                 * 未遍历的设备:
                 *  可认为断开 （连接不上)
                 */
                result = true;
            }
        }
        // After the loop, result is true whenever the list was not empty, so true here also covers
        // the case where no client matched the address.
        return (result);
    }
    /**
     * 蓝牙消息处理线程
     */
    private class BTMsgThread extends Thread
    {
        /**
         * 消息处理对象
         */
        public volatile Handler mm_Handler = null;
        /**
         * 重写run方法
         */
        @Override
        public void run()
        {
            /**
             * 初始化Looper
             */
            Looper.prepare();
            /**
             * 初始化处理器
             */
            mm_Handler = new Handler()
            {
                /**
                 * 重写消息处理器
                 * @param msg 消息
                 */
                @Override
                public void handleMessage(Message msg)
                {
                    // Runs on the looper thread; every message delivered here is treated as an
                    // operation timeout for the BleCB in msg.obj.
                    if (null == msg)
                    {
                        LogUtils.e(TAG, "BTMsgThread: The input msg is null !");
                    }
                    else
                    {
                        // msg.obj must be a BleCB or null; any other object makes this cast throw
                        // on the looper thread.
                        BleCB call = (BleCB)(msg.obj);
                        if (null != call)
                        {
                            call.OnFailure("Operation time out! ");
                        }
                        // The callback reference is dropped once the failure has been reported.
                        msg.obj = null;
                    }
                }
            };
            if (null == mm_Handler)
            {
                LogUtils.e(TAG, "BTMsgThread: Get mm_Handler failed! ");
            }
            else
            {
                // Blocks here handling messages for the rest of the thread's life; nothing in this
                // class quits the looper.
                Looper.loop();
            }
        }
        /**
         * 获取消息处理对象
         * @return 消息处理对象
         */
        public Handler GetHandler()
        {
            // Read by the constructing thread while it polls; mm_Handler is volatile, so the write
            // made in run() is seen there.
            return (mm_Handler);
        }
    }
    /**
     * 蓝牙状态变化广播接收器
     */
    private class BluetoothStateListener extends BroadcastReceiver
    {
        /**
         * 接收消息
         * @param context 上下文
         * @param intent  意图
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // One receiver handles all four registered actions, telling them apart by action
            // string.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                // A default of -1 matches no case, so an intent without the state extra changes
                // nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state)
                {
                    case BluetoothAdapter.STATE_OFF:
                        /**
                         * 蓝牙已关闭
                         */
                        m_btState = BluetoothAdapter.STATE_OFF;
                        // The permit is returned only when none is available, which keeps the
                        // count at one at most.
                        if (0 == m_btSem.availablePermits())
                        {
                            m_btSem.release();
                        }
                        // A waiting open callback learns that the adapter is off and is then
                        // cleared.
                        if (null != m_opendCb)
                        {
                            m_opendCb.OnClosed();
                            m_opendCb = null;
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        /**
                         * 蓝牙正在打开
                         */
                        m_btState   = BluetoothAdapter.STATE_TURNING_ON;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        /**
                         * 蓝牙已经打开
                         */
                        m_btState = BluetoothAdapter.STATE_ON;
                        // Same bounded permit return as for STATE_OFF, then a waiting callback is
                        // told the adapter is on.
                        if (0 == m_btSem.availablePermits())
                        {
                            m_btSem.release();
                        }
                        if (null != m_opendCb)
                        {
                            m_opendCb.OnOpened();
                            m_opendCb = null;
                        }
                        // The LE scanner is fetched again each time the adapter comes on, because
                        // it is unavailable while off; scans started earlier keep their old
                        // reference.
                        m_leScanner = m_bluetooth.getBluetoothLeScanner();
                        if (null == m_leScanner)
                        {
                            LogUtils.e(TAG, "BTManager: get m_leScanner failed! ");
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        /**
                         *蓝牙正在关闭
                         */
                        m_btState = BluetoothAdapter.STATE_TURNING_OFF;
                        // Turning off already calls OnClosed and clears the callback, so it is not
                        // called again at STATE_OFF.
                        if (null != m_opendCb)
                        {
                            m_opendCb.OnClosed();
                            m_opendCb = null;
                        }
                        break;
                }

            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
                /**
                 * 蓝牙开始搜索, 通知开始
                 */
                if (null != m_notifyProc)
                {
                    // Type codes follow DiscoveryNotify: 0 for start with no device, 2 for finish,
                    // 1 for a found device.
                    m_notifyProc.DisNotifyProc(null, 0);
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                /**
                 * 蓝牙结束搜索, 通知完成
                 */
                if (null != m_notifyProc)
                {
                    m_notifyProc.DisNotifyProc(null, 2);
                }
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                if (null != m_notifyProc)
                {
                    // The found device is read from the EXTRA_DEVICE extra, and only when a notify
                    // target is set.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    m_notifyProc.DisNotifyProc(device, 1);
                }
            }
        }

    }
}
