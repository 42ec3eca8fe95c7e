/*
 * Manages one BLE GATT client connection for a given equipment type: it opens the link from a scan
 * result, from a MAC address, or after a scan by MAC or name, then issues characteristic read,
 * write, notify and indicate requests on the resulting BluetoothGatt. Each request stores a
 * per-UUID BluetoothGattCallback in m_gattCbHashList and posts a delayed timeout message to the
 * handler taken from BTManager. The single CoreBleGattCB given to connectGatt receives every stack
 * event, updates m_gatt and m_connectState, reports link changes to the caller's BleGattCB and
 * forwards each event to every stored listener, which cancels its timeout and reports through the
 * caller's BleCharacterCB. The request methods use m_gatt, so a connect call must have set it
 * first.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.dbms.DbMsgBody;
import online.ho.Utils.DateUtils;
import online.ho.Utils.HexUtil;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.dbms.DbMsgId;

/**
 * Tracks one connection at a time: each connect call overwrites m_remoteDev, m_bleGattCb and
 * m_gatt, so only the most recent connection's references are kept and used by the request
 * methods.
 */
public class BLEConnectClient {
    private final String TAG = BLEConnectClient.class.getSimpleName();

    //The handler message type
    private static final int MSG_WRITE_CHA = 1;
    /**
     * These codes become Message.what of the timeout messages; removeMessages(what, callback)
     * matches both the code and the callback object, so a listener cancels only the timer of its
     * own request kind and callback.
     */
    private static final int MSG_WRIATE_DES = 2;
    private static final int MSG_READ_CHA = 3;
    private static final int MSG_READ_DES = 4;
    private static final int MSG_READ_RSSI = 5;
    private static final int MSG_NOTIFY_CHA = 6;
    private static final int MSG_NOTIY_DES = 7;
    private static final int MSG_INDICATE_DES = 8;

    /**
     * The standard Client Characteristic Configuration Descriptor (0x2902); writing its value
     * switches notifications or indications on or off at the peripheral, which
     * setCharacteristicNotification alone does not do, since that call only enables delivery on
     * the phone side.
     */
    private static final String UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Delay in milliseconds (10 seconds) after which a request's timeout message reaches the
     * BTManager handler, unless the listener's first callback has removed it.
     */
    public static final int OPERATE_TIMEOUT = 10000;
    /**
     * Set by connectGatt in the connect methods and refreshed by CoreBleGattCB on connecting and
     * connected events; set to null after a disconnect or connect error. GetSevice checks it for
     * null, the other request methods expect it to be set.
     */
    private BluetoothGatt m_gatt = null;
    private BluetoothDevice m_remoteDev = null;
    private Context m_appContext = null;
    private BTManager m_btManager = null;
    private BluetoothAdapter m_bluetooth = null;
    /**
     * The caller's connection listener; CoreBleGattCB passes connecting, connected, disconnected
     * and error events to it, so a connect call has to store it before the first state change
     * arrives.
     */
    private BleGattCB m_bleGattCb = null;
    private CoreBleGattCB m_coreGattCb = null;
    /**
     * Handler obtained from BTManager; ListenAndTimer posts timeout messages to it with a MSG_
     * code as what and the request callback as obj, and the listeners remove them from it.
     */
    private Handler m_msgHandler = null;

    /**
     * GetInstance returns this public field as it stands; the constructor does not assign it, so
     * it is null until some code stores an instance.
     */
    public static BLEConnectClient m_instance = null;

    /**
     * Private connection codes returned by GetConnectionState; they are written only by
     * CloseBluetoothGatt and CoreBleGattCB, not by the connect methods.
     */
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_SERVICES_DISCOVERED = 4;
    private int m_connectState = STATE_DISCONNECTED;

    /**
     * One listener per characteristic UUID string; a put with a UUID already present replaces the
     * earlier listener. CoreBleGattCB forwards every GATT event to all entries, and
     * CloseBluetoothGatt empties the map.
     */
    private HashMap<String, BluetoothGattCallback> m_gattCbHashList = new HashMap<>();
    /**
     * Stored as given and sent with the device name and address in the database message posted
     * after each successful connect.
     */
    private int m_equipmentType = 0;

    /**
     * Each failed step only logs and leaves the later fields null, so a half-built client is
     * returned instead of an exception; the equipment type is stored in every case.
     */
    public BLEConnectClient(Context appContext, int equipmentType) {
        m_equipmentType = equipmentType;
        if (null == appContext) {
            LogUtils.e(TAG, "BLEConnectClient: Input appContext is null !");
        } else {
            m_appContext = appContext;
            //initialize bluetooth
            m_btManager = BTManager.GetInstance();
            if (null == m_btManager) {
                LogUtils.e(TAG, "BLEConnectClient: Get m_btManager failed !");
            } else {
                m_bluetooth = m_btManager.GetAdapter();

                m_coreGattCb = new CoreBleGattCB();
                if (null == m_coreGattCb) {
                    LogUtils.e(TAG, "BLEConnectClient: Get m_coreGattCb failed !");
                } else {
                    //get handler from BTManager
                    m_msgHandler = m_btManager.GetMsgHandler();
                    if (null == m_msgHandler) {
                        LogUtils.e(TAG, "BLEConnectClient: Get m_msgHandler failed !");
                    }
                }
            }
        }
    }

    /**********************************public method********************************************************/
    //get equipment type.
    public int GetEquipmentType() {
        return m_equipmentType;
    }

    //get BleClient instance
    public static BLEConnectClient GetInstance() {
        // Returns the shared field m_instance; see that field for when it is set.
        return m_instance;
    }

    /**
     * connect a ScanResult,which is scanned
     **/
    public boolean Connect(ScanResult scanResult, boolean autoConnect, BleGattCB callback) {
        // True only means connectGatt accepted the request and returned a BluetoothGatt; the link
        // is not up yet, and success or failure arrives later through
        // CoreBleGattCB.onConnectionStateChange.
        boolean z = false;
        if (null == callback) {
            LogUtils.e(TAG, "Connect: Input callback is null !");
        } else if (null == scanResult) {
            LogUtils.e(TAG, "Connect: Input scanResult is null !");
        } else {
            // The device and caller callback are stored before connectGatt so that CoreBleGattCB
            // can forward the very first state change to the caller and record the right device in
            // the database message.
            m_remoteDev = scanResult.getDevice();
            m_bleGattCb = callback;
            // With autoConnect false Android attempts a direct connection now; with true it
            // connects whenever the device becomes available, so the first callback may come much
            // later.
            m_gatt = m_remoteDev.connectGatt(m_appContext, autoConnect, m_coreGattCb);//核心的连接&断开操作
            if (null != m_gatt) {
                z = true;
            }
        }
        return z;
    }

    /**
     * connect with mac.
     **/
    public boolean ConnectByMac(String mac, boolean autoConnect, BleGattCB callback) {
        // Same flow as Connect, but the device is looked up from its address instead of coming
        // from a scan; a true result again means only that the connection request was accepted.
        boolean z = false;
        if (null == callback) {
            LogUtils.e(TAG, "Connect: Input callback is null !");
        } else if ((null == mac) || TextUtils.isEmpty(mac)) {
            LogUtils.e(TAG, "Connect: Input mac is null !");
        } else {
            m_remoteDev = m_bluetooth.getRemoteDevice(mac); //call step1: get BluetoothDevice from bluetooth serial no.
            m_bleGattCb = callback;
            m_gatt = m_remoteDev.connectGatt(m_appContext, autoConnect, m_coreGattCb); //call step2: connectGatt will connect to the GATT Server
            if (null != m_gatt) {
                z = true;
            }
        }
        return z;
    }

    /**
     * scan to find the mac which you need to connect
     **/
    public boolean ScanMacAndConnect(String mac, long time_out, final boolean autoConnect, final BleGattCB callback) {
        // Returns true once the scan has started; the connection is attempted later from the scan
        // callback. Example: scan starts, device found, Connect(result, autoConnect, callback)
        // runs and its boolean is discarded; device not found, the caller gets OnConnectError("Not
        // find the Device!") and no connect happens.
        boolean z = false;
        if ((null == mac) || TextUtils.isEmpty(mac)) {
            LogUtils.e(TAG, "ScanMacAndConnect: Input mac is null !");
        } else if (null == callback) {
            LogUtils.e(TAG, "ScanMacAndConnect: Input callback is null !");
        } else {
            // time_out is handed to MacScanCB; the anonymous subclass bridges its found and
            // not-found results to Connect and to the caller's error callback, capturing
            // autoConnect and callback, which is why they are final.
            final MacScanCB tmp_cb = new MacScanCB(mac, time_out) {
                @Override
                public void OnDeviceFound(ScanResult result) {
                    Connect(result, autoConnect, callback);
                }

                @Override
                public void OnDeviceNotFound() {
                    callback.OnConnectError("Not find the Device!");
                }
            };
            if (null == tmp_cb) {
                LogUtils.e(TAG, "ScanMacAndConnect: new tmp_cb failed!");
            } else {
                // BTManager runs the scan and calls tmp_cb; a false result means no scan was
                // started and no callback will fire.
                boolean ret = m_btManager.StartLeScanByMac(tmp_cb, mac);
                if (true != ret) {
                    LogUtils.e(TAG, "ScanMacAndConnect: call tmp_btManager.StartLeScanByMac(tmp_cb, mac) failed! mac = " + mac);
                } else {
                    z = true;
                }
            }
        }
        return z;
    }

    /**
     * scan to find the name which you need to connect
     **/
    public boolean ScanNameAndConnect(String name, long time_out, final boolean autoConnect, final BleGattCB callback) {
        // Identical to ScanMacAndConnect except that the device is matched by advertised name
        // through NameScanCB and StartLeScanByName.
        boolean z = false;
        if ((null == name) || TextUtils.isEmpty(name)) {
            LogUtils.e(TAG, "ScanNameAndConnect: Input name is null !");
        } else if (null == callback) {
            LogUtils.e(TAG, "ScanNameAndConnect: Input callback is null !");
        } else {
            final NameScanCB tmp_cb = new NameScanCB(name, time_out) {
                @Override
                public void OnDeviceFound(ScanResult result) {
                    Connect(result, autoConnect, callback);
                }

                @Override
                public void OnDeviceNotFound() {
                    callback.OnConnectError("Not find the Device!");
                }
            };
            if (null == tmp_cb) {
                LogUtils.e(TAG, "ScanNameAndConnect: new tmp_cb failed!");
            } else {
                boolean ret = m_btManager.StartLeScanByName(tmp_cb, name);
                if (true != ret) {
                    LogUtils.e(TAG, "ScanNameAndConnect: call m_btManager.StartLeScanByMac(tmp_cb, name) failed! name = " + name);
                } else {
                    z = true;
                }
            }
        }
        return z;
    }

    //close device and clear connect device.
    public void CloseBluetoothGatt() {
        // Does nothing when m_gatt is null. Otherwise it disconnects, then close releases the
        // client so the stack sends no further callbacks, drops every stored listener and marks
        // the state disconnected; m_gatt itself stays set, and the CoreBleGattCB handlers null it
        // afterwards.
        if (m_gatt != null) {
            m_gatt.disconnect();
            m_gatt.close();
            m_gattCbHashList.clear();
            m_connectState = STATE_DISCONNECTED;
        }
    }

    //get the connect state
    public int GetConnectionState() {
        // Returns one of the private STATE_ codes above, not a BluetoothProfile constant.
        return m_connectState;
    }

    //is connect the device successfully.
    public boolean IsConnected() {
        // Counts both the link-up state and the services-discovered state as connected, so it
        // turns true as soon as the link is up, before service discovery has finished.
        return (STATE_CONNECTED == m_connectState) || (STATE_SERVICES_DISCOVERED == m_connectState);
    }

    //get the connect device.
    public BluetoothDevice GetConnectDevice() {
        // Nothing in this class clears m_remoteDev, so after a disconnect this still returns the
        // last device.
        return m_remoteDev;
    }

    /**********************************Characteristic************************************************************************/
    /**
     * enable the Characteristic Notify of target character
     * get the character from the given service according to the uuid_notify of target character.
     **/
    public boolean EnableChrctrstcNotify(BluetoothGattService service, BleCharacterCB callback, final String uuid_notify) {
        // Order matters: the listener and timer are stored before the descriptor write, so a
        // notification that arrives right after the write is not lost. Returns true only when both
        // setCharacteristicNotification and writeDescriptor accept the request; the descriptor
        // write's completion is not awaited.
        boolean z = false;
        if (null == service) {
            LogUtils.e(TAG, "EnableChrctrstcNotify: Input service is null !");
        } else if ((null == uuid_notify) || TextUtils.isEmpty(uuid_notify)) {
            LogUtils.e(TAG, "EnableChrctrstcNotify: Input uuid_notify is null !");
        } else if (null == callback) {
            LogUtils.e(TAG, "EnableChrctrstcNotify: Input callback is null !");
        } else {
            //get the target character
            BluetoothGattCharacteristic tmp_character = service.getCharacteristic(UUID.fromString(uuid_notify));
            if (null == tmp_character) {
                LogUtils.e(TAG, "EnableChrctrstcNotify: Get tmp_character failed !");
            } else if ((tmp_character.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) { //Step2 : open the notification of target character
                HandleCharacterNotifyCB(callback, uuid_notify);
                z = SetCharacterNotify(m_gatt, tmp_character, true, callback);
            } else {
                callback.OnFailure("this characteristic not support notify!");
                callback.OnInitiatedResult(false);
            }
        }
        return z;
    }

    /**
     * disable the Characteristic Notify of target character.
     **/
    public boolean DisableChrctrstcNotify(BluetoothGattCharacteristic character) {
        // The map entry for the characteristic's UUID is removed first, so later events no longer
        // reach that listener, then the descriptor is cleared with no callback to report the
        // result to.
        boolean z = false;
        if (null == character) {
            LogUtils.e(TAG, "DisableChrctrstcNotify: input character is null!");
        } else if ((character.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) { //Step2 : close the notification of target character
            m_gattCbHashList.remove(character.getUuid().toString());
            z = SetCharacterNotify(m_gatt, character, false, null);
        } else {
            LogUtils.e(TAG, "DisableChrctrstcNotify: Properties is not PROPERTY_NOTIFY!");
        }
        return z;
    }

    /**
     * enable the Characteristic Indicate of target character
     * get the character from the given service according to the uuid_notify of target character.
     **/
    public boolean EnableChrctrstcIndicate(BluetoothGattService service, BleCharacterCB callback, final String uuid_notify) {
        // Same flow as EnableChrctrstcNotify but requires PROPERTY_INDICATE and writes the
        // indication value; when the property is missing it only logs, and the callback is not
        // told.
        boolean z = false;
        if (null == service) {
            LogUtils.e(TAG, "EnableChrctrstcIndicate: Input service is null !");
        } else if ((null == uuid_notify) || TextUtils.isEmpty(uuid_notify)) {
            LogUtils.e(TAG, "EnableChrctrstcIndicate: Input uuid_notify is null !");
        } else if (null == callback) {
            LogUtils.e(TAG, "EnableChrctrstcIndicate: Input callback is null !");
        } else {
            //step1: get the character by the indicate_character's uuid
            BluetoothGattCharacteristic tmp_character = service.getCharacteristic(UUID.fromString(uuid_notify));
            if (null == tmp_character) {
                LogUtils.e(TAG, "EnableChrctrstcIndicate: get tmp_character failed!");
            } else {
                //step2:open the indicator of character
                if ((tmp_character.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    // Listener and timer are stored before the descriptor write, for the same
                    // reason as in EnableChrctrstcNotify.
                    HandleCharacterIndicationCB(callback, uuid_notify);
                    z = SetChrctrstcIndication(m_gatt, tmp_character, true, callback);
                } else {
                    LogUtils.e(TAG, "EnableChrctrstcIndicate: the characteristic Properties is not PROPERTY_NOTIFY !");
                }
            }
        }
        return z;
    }

    /**
     * disable the Characteristic Indicate of target character.
     **/
    public boolean DisableChrctrstcIndicate(BluetoothGattCharacteristic character) {
        // Mirrors DisableChrctrstcNotify: it drops the stored listener for this UUID and writes
        // the descriptor through SetChrctrstcIndication with enable false and no callback.
        boolean z = false;
        if (null == character) {
            LogUtils.e(TAG, "DisableChrctrstcIndicate: input character is null!");
        } else if ((character.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) { //Step2 : close the indicate of target character
            m_gattCbHashList.remove(character.getUuid().toString());
            z = SetChrctrstcIndication(m_gatt, character, false, null);
        }
        return z;
    }

    /**
     * write Characteristic to the remote device.
     **/
    public boolean WriteChrctrstc(byte[] data, BluetoothGattCharacteristic character, BleCharacterCB callback) {
        // A true return means only that the stack queued the write; the outcome comes from
        // onCharacteristicWrite through the stored listener. The listener is stored before
        // writeCharacteristic so a fast completion already finds it in the map.
        boolean ret = false;
        if (null == data) {
            LogUtils.e(TAG, "WriteChrctrstc: the input data is null!");
        } else if (null == character) {
            LogUtils.e(TAG, "WriteChrctrstc: input character is null!");
        } else if (null == callback) {
            LogUtils.e(TAG, "WriteChrctrstc: input callback is null!");
        } else if ((character.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) { //Step1: check the character Properties
            String uuid_write = character.getUuid().toString();
            //Step2: add write callback in HashMap<uuid_write,WriteBleCB>
            HandleCharacteristicWriteCallback(callback, uuid_write);
            //step3: set value to character
            character.setValue(data);
            //step4: write to characteristic
            ret = m_gatt.writeCharacteristic(character); // call back: the onCharacteristicWrite will be invoke
            // A refused write reports OnFailure at once; an accepted one reports
            // OnInitiatedResult(true), and OnSuccess or OnFailure follow later from the listener.
            if (!ret) {
                callback.OnFailure("Write Characteristic failed!");
            } else {
                callback.OnInitiatedResult(ret);
            }
        } else {
            LogUtils.e(TAG, "WriteChrctrstc: Properties is not PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE");
        }
        return ret;
    }

    /**
     * read Characteristic from the remote device.
     **/
    public boolean ReadChrctrstc(BluetoothGattCharacteristic character, BleCharacterCB callback) {
        // Because of the ||, readCharacteristic runs here only when SetCharacterNotify returns
        // false, for example when the characteristic has no 0x2902 descriptor; when the descriptor
        // write is accepted, the read is left to the listener's onDescriptorWrite. Either way a
        // true result leads to OnInitiatedResult(true).
        boolean ret = false;
        if (null == character) {
            LogUtils.e(TAG, "ReadChrctrstc: input character is null!");
        } else if (null == callback) {
            LogUtils.e(TAG, "ReadChrctrstc: input callback is null!");
        } else if ((character.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) > 0) { //Step1: check character properties
            //Step2: add read callback in HashMap<uuid_read,ReadBleCB>.it will call callback to return if read success or failed
            HandleCharacteristicReadCallback(callback, character.getUuid().toString());
            // Turns off notifications on this characteristic first. The stack takes one request at
            // a time, so while that descriptor write is pending, its onDescriptorWrite issues the
            // read.
            ret = SetCharacterNotify(m_gatt, character, false, null) //maybe the Characteristic has been set to notify,so close it
                    || m_gatt.readCharacteristic(character); // call back: the onCharacteristicRead will be invoke
            // False here means both the notification-off step and the direct read were refused, so
            // no read is pending.
            if (!ret) {
                callback.OnFailure("Read Characteristic failed!");
            } else {
                callback.OnInitiatedResult(ret);
            }
        } else {
            LogUtils.e(TAG, "ReadChrctrstc: the properties is not support read!");
        }
        return ret;
    }

    /**
     * Returns the services Android cached during discovery; before onServicesDiscovered has run
     * the list is empty.
     */
    public List<BluetoothGattService> GetServices() {
        return m_gatt.getServices();
    }

    /**
     * Returns null when there is no gatt or the service is absent; uuid must be a valid UUID
     * string or UUID.fromString throws IllegalArgumentException.
     */
    public BluetoothGattService GetSevice(String uuid) {
        BluetoothGattService ret = null;
        if (null != m_gatt) {
            ret = m_gatt.getService(UUID.fromString(uuid));
        }
        return ret;
    }


    /**
     * msgRemoved makes the timeout removal happen once: the first onCharacteristicChanged cancels
     * it and later ones skip it. The cancel comes before the UUID check, so any change delivered
     * to this listener stops the timer, while only changes whose UUID equals uuid_notify reach
     * OnSuccess, once per notification.
     */
    private void HandleCharacterNotifyCB(BleCharacterCB callback, final String uuid_notify) {
        BluetoothGattCallback tmp_gattCb = new BluetoothGattCallback() {
            AtomicBoolean msgRemoved = new AtomicBoolean(false);

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (!msgRemoved.getAndSet(true)) {
                    m_msgHandler.removeMessages(MSG_NOTIFY_CHA, callback);
                }
                if (characteristic.getUuid().equals(UUID.fromString(uuid_notify))) {
                    callback.OnSuccess(gatt, characteristic);
                }
            }
        };
        if (null == tmp_gattCb) {
            LogUtils.e(TAG, "HandleCharacterNotifyCB: Get tmp_gattCb failed! ");
        } else {
            ListenAndTimer(callback, MSG_NOTIFY_CHA, uuid_notify, tmp_gattCb);
        }
    }

    /**
     * Shared by all four request kinds: hands the listener to the callback, stores it under
     * uuid_tmp, replacing any listener already stored for that UUID (a read on a characteristic
     * with notifications on replaces the notify listener), and posts the timeout message with the
     * callback as obj, delivered after OPERATE_TIMEOUT unless removed.
     */
    private void ListenAndTimer(BleCB callback, int handlerMsg, String uuid_tmp, BluetoothGattCallback tmp_gattCb) {
        callback.SetBluetoothGattCallback(tmp_gattCb);
        //add gatt call back in HashMap
        m_gattCbHashList.put(uuid_tmp, tmp_gattCb);
        //send time out message to handler
        Message msg = m_msgHandler.obtainMessage(handlerMsg, callback);
        m_msgHandler.sendMessageDelayed(msg, OPERATE_TIMEOUT);
    }

    /**
     * setCharacteristicNotification enables delivery on the phone, and the descriptor write tells
     * the peripheral. Returns false if either step is refused or the descriptor is missing;
     * charCb, when given, receives the writeDescriptor result and is not called on the two early
     * failures.
     */
    private boolean SetCharacterNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable, BleCharacterCB charCb) {
        boolean z = false;
        //1. enables or disables notifications for a give characteristic
        boolean ret = gatt.setCharacteristicNotification(characteristic, enable); //core1: setCharacteristicNotification
        if (!ret) {
            LogUtils.e(TAG, "SetCharacterNotify: Set characteristic Notification failed!");
        } else {
            //2. get the target descriptor who has 0000 2902
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR));
            //3. set the descriptor value,and write this value to character
            if (null != descriptor) {
                // Only stores the value in the descriptor object; the following writeDescriptor
                // sends it to the device.
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                ret = gatt.writeDescriptor(descriptor);//core2: writeDescriptor
                if (null != charCb) {
                    charCb.OnInitiatedResult(ret);
                }
                z = ret;
            } else {
                LogUtils.e(TAG, "SetCharacterNotify: get descriptor failed!");
            }
        }
        return z;
    }

    /**
     * Same listener as HandleCharacterNotifyCB, because Android delivers indications through
     * onCharacteristicChanged as well; only the timeout code differs, so the two kinds of timer
     * can be cancelled separately.
     */
    private void HandleCharacterIndicationCB(BleCharacterCB callback, final String uuid_notify) {
        BluetoothGattCallback tmp_gattCb = new BluetoothGattCallback() {
            AtomicBoolean msgRemoved = new AtomicBoolean(false);

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                if (!msgRemoved.getAndSet(true)) {
                    m_msgHandler.removeMessages(MSG_INDICATE_DES, callback);
                }
                if (characteristic.getUuid().equals(UUID.fromString(uuid_notify))) {
                    callback.OnSuccess(gatt, characteristic);
                }
            }
        };
        if (null == tmp_gattCb) {
            LogUtils.e(TAG, "HandleCharacterIndicationCB: Get tmp_gattCb failed! ");
        } else {
            ListenAndTimer(callback, MSG_INDICATE_DES, uuid_notify, tmp_gattCb);
        }
    }

    /**
     * Same two steps as SetCharacterNotify; only the value written when enabling differs, the
     * indication value instead of the notification value.
     */
    private boolean SetChrctrstcIndication(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable, BleCharacterCB charCb) {
        boolean z = false;
        //1. enables or disables notifications for a given characteristic
        boolean ret = gatt.setCharacteristicNotification(characteristic, enable); //core1: setCharacteristicNotification
        if (!ret) {
            LogUtils.e(TAG, "SetChrctrstcIndication: Set characteristic Notification failed!");
        } else {
            //2. get the target descriptor who has 0000 2902 in service
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(UUID_CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR));
            //3. set the descriptor value,and write this value to character
            if (null != descriptor) {
                descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                //4. write to descriptor in characteristic
                ret = gatt.writeDescriptor(descriptor); //core2: writeDescriptor
                if (null != charCb) {
                    charCb.OnInitiatedResult(ret);
                }
                z = ret;
            } else {
                LogUtils.e(TAG, "SetChrctrstcIndication: get descriptor failed!");
            }
        }
        return z;
    }

    /**
     * Reacts to every write completion that CoreBleGattCB forwards, without comparing the
     * characteristic UUID. It cancels its timeout once, reports OnSuccess for GATT_SUCCESS and
     * OnFailure with the status otherwise, then removes its own map entry, so each write listener
     * handles one completion.
     */
    private void HandleCharacteristicWriteCallback(BleCharacterCB callback, final String uuid_write) {
        //1.Create a BluetoothGattCallback instance who will be invoke if the write reqest is finished
        BluetoothGattCallback tmp_gattCb = new BluetoothGattCallback() {
            AtomicBoolean msgRemoved = new AtomicBoolean(false);

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (!msgRemoved.getAndSet(true)) {
                    m_msgHandler.removeMessages(MSG_WRITE_CHA, callback);
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.OnSuccess(gatt, characteristic);
                } else {
                    LogUtils.e(TAG, "HandleCharacteristicWriteCallback: onCharacteristicWrite status failed! status = " + status);
                    callback.OnFailure("HandleCharacteristicWriteCallback: onCharacteristicWrite status failed! status = " + status);
                }
                m_gattCbHashList.remove(uuid_write);
            }
        };
        if (null == tmp_gattCb) {
            LogUtils.e(TAG, "HandleCharacteristicWriteCallback: Get tmp_gattCb failed! ");
        } else {
            ListenAndTimer(callback, MSG_WRITE_CHA, uuid_write, tmp_gattCb);
        }
    }

    /**
     * Handles two events: onDescriptorWrite for the descriptor write started by ReadChrctrstc
     * issues the held-back read, and onCharacteristicRead reports the result. Unlike the write
     * listener it stays in the map after the read, until replaced under the same UUID, removed by
     * a disable call or cleared by CloseBluetoothGatt.
     */
    private void HandleCharacteristicReadCallback(BleCharacterCB callback, final String uuid_read) {
        //1.Create a BluetoothGattCallback instance who will be invoke if the read reqest is finished
        BluetoothGattCallback tmp_gattCb = new BluetoothGattCallback() {
            AtomicBoolean msgRemoved = new AtomicBoolean(false);

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (!msgRemoved.getAndSet(true)) {
                    m_msgHandler.removeMessages(MSG_READ_CHA, callback);
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.OnSuccess(gatt, characteristic);
                } else {
                    LogUtils.e(TAG, "HandleCharacteristicReadCallback: onCharacteristicRead status failed! status = " + status);
                    callback.OnFailure("HandleCharacteristicReadCallback: onCharacteristicRead status failed! status = " + status);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                // The write that turned notifications off is done; the held-back read goes now.
                if (descriptor.getCharacteristic().getUuid().equals(UUID.fromString(uuid_read))
                        && !gatt.readCharacteristic(descriptor.getCharacteristic())) {
                    callback.OnFailure("Read Characteristic failed!");
                }
            }
        };
        if (null == tmp_gattCb) {
            LogUtils.e(TAG, "HandleCharacteristicReadCallback: Get tmp_gattCb failed! ");
        } else {
            ListenAndTimer(callback, MSG_READ_CHA, uuid_read, tmp_gattCb);
        }
    }

    /**
     * Looks for one fixed service UUID and, for one fixed characteristic in it, chains two
     * requests: it writes the bytes parsed from a hex string, and once that write succeeds it
     * enables notifications on a second characteristic of the same service, whose values are
     * logged as a weight.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices != null) {
            ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
            String uuid;
            List<BluetoothGattCharacteristic> gattCharacteristics = new ArrayList<>();
            // Loops through available GATT Services.
            for (BluetoothGattService gattService : gattServices) {
                HashMap<String, String> currentServiceData = new HashMap<>();
                uuid = gattService.getUuid().toString();
                if (uuid.equals("0000ffb0-0000-1000-8000-00805f9b34fb")) {
                    gattServiceData.add(currentServiceData);
                    gattCharacteristics = new ArrayList<>();
                    List<BluetoothGattCharacteristic> gattCharacteristics2 = gattService.getCharacteristics();
                    ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<BluetoothGattCharacteristic>();
                    //Loops through available Characteristics.
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics2) {
                        charas.add(gattCharacteristic);
                        HashMap<String, String> currentCharaData = new HashMap<String, String>();
                        uuid = gattCharacteristic.getUuid().toString();
                        if (uuid.equals("0000ffb1-0000-1000-8000-00805f9b34fb")) {//this one is for write
                            BleCharacterCB tmp_characterCb = new BleCharacterCB() {
                                @Override
                                public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                    LogUtils.i(TAG, "displayGattServices: --> @@@ OnSuccess !");
                                    BluetoothGattService tmp_service = gatt.getService(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"));//character is in the service
                                    if (null != tmp_service) {
                                        BleCharacterCB tmp_callback = new BleCharacterCB() {
                                            @Override
                                            public void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                                                byte[] tmp_value = characteristic.getValue();
                                                // Builds a 16-bit big-endian number from bytes 2 and
                                                // 3; masking with 0xFF stops sign extension of bytes
                                                // above 0x7F. The value must hold at least four
                                                // bytes for these indexes.
                                                int weight = (tmp_value[2] & 0xFF) << 8;
                                                weight += (tmp_value[3] & 0xFF);
                                                // Divides by 10 rounding half up. Example: bytes
                                                // 0x01,0x31 give 305; 305 % 10 = 5, so weight = 30 +
                                                // 1 = 31. Bytes 0x01,0x2F give 303, which becomes
                                                // 30.
                                                if (weight % 10 >= 5) {
                                                    weight = weight / 10 + 1;
                                                } else {
                                                    weight = weight / 10;
                                                }
                                                LogUtils.e(TAG, "displayGattServices: --> XXX the weight = " + weight + "g");
                                            }

                                            @Override
                                            public void OnInitiatedResult(boolean result) {
                                                LogUtils.i(TAG, "displayGattServices: --> XXX OnInitiatedResult ! result = " + result);
                                            }

                                            @Override
                                            public void OnFailure(String errorInfo) {
                                                LogUtils.i(TAG, "displayGattServices: --> XXX OnFailure ! errorInfo = " + errorInfo);
                                            }
                                        };
                                        BluetoothGattCharacteristic tmp_getCharacter = tmp_service.getCharacteristic(UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"));//for notify
                                        // Runs inside the write listener's OnSuccess, so
                                        // notifications are enabled only after the write has
                                        // completed; ListenAndTimer adds the new listener to the
                                        // map while CoreBleGattCB is still dispatching the write
                                        // event.
                                        boolean ret = EnableChrctrstcNotify(tmp_service, tmp_callback, "0000ffb2-0000-1000-8000-00805f9b34fb");
                                        if (!ret) {
                                            LogUtils.e(TAG, "displayGattServices: EnableChrctrstcNotify failed!");
                                        }
                                    }
                                }

                                @Override
                                public void OnInitiatedResult(boolean result) {
                                    LogUtils.i(TAG, "displayGattServices: --> @@@ OnInitiatedResult ! result = " + result);
                                }

                                @Override
                                public void OnFailure(String errorInfo) {
                                    LogUtils.i(TAG, "displayGattServices: --> @@@ OnFailure ! errorInfo = " + errorInfo);
                                }
                            };
                            // HexUtil turns the hex string into the byte array written to the
                            // characteristic; the write result comes back through tmp_characterCb.
                            byte[] tmp_WriteData = HexUtil.hexStringToBytes("0200");
                            boolean ret = WriteChrctrstc(tmp_WriteData, gattCharacteristic, tmp_characterCb);
                            if (!ret) {
                                LogUtils.e(TAG, "displayGattServices: WriteChrctrstc failed!");
                            }
                        }
                    } //END for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics)
                }
            }
        }
    }

    //inner class: CoreBleGattCB
    private class CoreBleGattCB extends BleGattCB {
        /**
         * Only logs; the scan callbacks built in ScanMacAndConnect and ScanNameAndConnect handle
         * found devices themselves.
         */
        @Override
        public void OnFoundDevice(ScanResult scanResult) {
            LogUtils.i(TAG, "CoreBleGattCB：onFoundDevice ");
        }

        @Override
        public void OnConnecting(BluetoothGatt gatt, int status) {
            // Refreshes m_gatt from the event and passes the connecting state on to the caller's
            // callback.
            LogUtils.i(TAG, "CoreBleGattCB：onConnectSuccess ");
            m_gatt = gatt;
            m_bleGattCb.OnConnecting(gatt, status);
        }

        @Override
        public void OnConnectSuccess(BluetoothGatt gatt, int status) {
            // Stores the gatt and its device, informs the caller first and then starts
            // discoverServices; the return value of discoverServices is ignored, and completion
            // arrives in onServicesDiscovered.
            LogUtils.i(TAG, "CoreBleGattCB：onConnectSuccess ");
            m_gatt = gatt;
            m_remoteDev = m_gatt.getDevice();
            m_bleGattCb.OnConnectSuccess(gatt, status);
            //discover the services of the remote device
            m_gatt.discoverServices(); //if discover success,it will invoke onServicesDiscovered
        }

        @Override
        public void OnDisConnected(BluetoothGatt gatt, int status, String errorInfo) {
            // Closes before notifying, so the caller sees a released client and an empty listener
            // map; m_gatt is nulled only after CloseBluetoothGatt because that method does nothing
            // when m_gatt is null.
            LogUtils.i(TAG, "CoreBleGattCB：onConnectFailure ");
            //NOTE: be sure to invoke close
            CloseBluetoothGatt();
            m_gatt = null;
            m_bleGattCb.OnDisConnected(gatt, status, errorInfo);
        }

        @Override
        public void OnConnectError(String errorInfo) {
            // Same cleanup as OnDisConnected, then the error text is passed to the caller's
            // callback.
            LogUtils.i(TAG, "CoreBleGattCB：onConnectFailure info = " + errorInfo);
            //NOTE: be sure to invoke close
            CloseBluetoothGatt();
            m_gatt = null;
            m_bleGattCb.OnConnectError(errorInfo);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Entry point for every link change from the stack: maps the profile state to
            // m_connectState, runs the matching handler above, then forwards the raw event to each
            // stored listener. States other than connected, disconnected and connecting change
            // nothing here but are still forwarded.
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onConnectionStateChange "
                    + "\nstatus: " + status
                    + "\nnewState: " + newState
                    + "\ncurrentThread: " + Thread.currentThread().getId());
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                m_connectState = STATE_CONNECTED;
                OnConnectSuccess(gatt, status); //connect success, invoke service discover
                // After a connect, posts a DbConnectEquipment record with equipment type, device
                // name, address and current time to the app message queue, addressed by class and
                // id to the database side. If SendMessage fails the method returns here, and the
                // stored listeners do not get this event.
                if (null != m_remoteDev) {
                    //send device info to DB by HoMsgQue
                    long time = DateUtils.getCurrentMillis();

                    HoManager hoManager = HoManager.GetInstance();
                    HoMsgQue appMsgQue = hoManager.GetAppMsgQue();
                    DbMsgBody.DbConnectEquipment equipment = new DbMsgBody.DbConnectEquipment(m_equipmentType, m_remoteDev.getName(), m_remoteDev.getAddress(), time);
                    equipment.msgClass = HoMsgClass.MSG_CLASS_APP_DB;
                    equipment.msgId = DbMsgId.DEV_MSG_DB_CONNECT_EQUIPMENT;
                    Message msg = appMsgQue.AllocMsg(equipment.msgClass, equipment.msgId, equipment);
                    boolean ret = appMsgQue.SendMessage(msg);
                    if (!ret) {
                        LogUtils.e("CoreBleGattCB", "onConnectionStateChange: send msg to db failed! ");
                        return;
                    }
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // OnDisConnected calls CloseBluetoothGatt, which empties m_gattCbHashList when
                // m_gatt was set, so the forwarding loop below then has no listeners to reach.
                m_connectState = STATE_DISCONNECTED;
                String error = "newState is BluetoothGatt.STATE_DISCONNECTED";
                OnDisConnected(gatt, status, error);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                m_connectState = STATE_CONNECTING;
                OnConnecting(gatt, status);
            }

            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onConnectionStateChange(gatt, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onServicesDiscovered ");
            // The state moves to services-discovered whatever the status is, and the caller's
            // BleGattCB is not called here; only stored listeners see discovery.
            m_connectState = STATE_SERVICES_DISCOVERED;
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onCharacteristicRead ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                // Only read listeners override onCharacteristicRead, and each reports whatever
                // characteristic arrives, so with two pending reads both listeners see each
                // result.
                BluetoothGattCallback cb = entry.getValue();
                cb.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onCharacteristicWrite ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : new ArrayList<>(m_gattCbHashList.entrySet())) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onCharacteristicChanged ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onDescriptorRead ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                // Forwarded only; no listener built in this class overrides onDescriptorRead.
                BluetoothGattCallback cb = entry.getValue();
                cb.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onDescriptorWrite ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onDescriptorWrite ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onReliableWriteCompleted(gatt, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            LogUtils.i("CoreBleGattCB", "BleGattCallback：onReadRemoteRssi ");
            //forward to the registered callbacks
            for (Map.Entry<String, BluetoothGattCallback> entry : m_gattCbHashList.entrySet()) {
                BluetoothGattCallback cb = entry.getValue();
                cb.onReadRemoteRssi(gatt, rssi, status);
            }
        }

    }
}
