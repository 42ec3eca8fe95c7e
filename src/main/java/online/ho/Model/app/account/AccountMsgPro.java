/*
 * Request handlers that take account message bodies, drive Bluetooth LE scanning, connecting,
 * listing and disconnecting of electronic-scale devices through BTManager and BLEConnectClient,
 * and post the outcome to the UI queue as MSG_CLASS_UI_ACCOUNT responses. Most results arrive
 * later through scan or GATT callbacks, so a handler returning true only means the operation was
 * started, not that it succeeded. Log reporting is a separate path: reportLog queues a request on
 * the app queue, and reportUserLog opens a network connection, sends the log once it opens, and
 * deletes the local log file when the server answers with status 0.
 */
package online.ho.Model.app.account;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.os.Message;

import com.sn.library.util.FileUtils;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.msg.HoUiMsgQue;
import online.ho.Model.device.blueTooth.BLEConnectClient;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.Model.device.blueTooth.BleGattCB;
import online.ho.Model.device.blueTooth.ListScanCB;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.device.blueTooth.BleEquipmentType;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMsgPro {
    /**
     * Tag for log lines; several methods log under the literal "MsgProc" instead.
     */
    final static String TAG = AccountMsgPro.class.getSimpleName();

    /**
     * Builds one scan response and posts it to the UI queue. A null name and mac is how
     * OnScanningComplete marks the end of a scan. A failed send is only logged and never retried.
     */
    private static void SendScanRsp(String devName, String mac) {
        AccountMsgBody.BleScanRsp rspInfo = new AccountMsgBody.BleScanRsp(devName, mac);
        HoManager manager = HoManager.GetInstance();
        HoUiMsgQue pMsgQue = manager.GetUiMsgQue();

        rspInfo.msgClass = HoMsgClass.MSG_CLASS_UI_ACCOUNT;
        rspInfo.msgId = AccountMsgId.DEV_MSG_SCAN_BLE_RSP;
        Message msg = pMsgQue.AllocMsg(rspInfo.msgClass, rspInfo.msgId, rspInfo);
        boolean ret = pMsgQue.SendMsg(msg);
        if (ret == false) {
            LogUtils.e(TAG, "SendScanRsp: send msg to ui failed! ");
        }
    }

    /**
     * The incoming body is not read. A fresh callback is built for each request and the scan is
     * started with it, so the method returns true before any device is found.
     */
    public static boolean ScanBleReqProc(HoMsgBody msg) {
        BTManager manager = BTManager.GetInstance();
        ListScanCB listCb = new ListScanCB(10 * 1000) {

            @Override
            public void OnScanningComplete(ScanResult[] results) {
                // The end-of-scan response is sent before the results are checked, so the UI
                // receives it even when results is null or empty.
                SendScanRsp(null, null);
                if (results == null) {
                    return;
                }
                if (results.length == 0) {
                    LogUtils.i("MsgProc", "ScanBleReqProc: not find the ble device");
                } else {
                    LogUtils.i("MsgProc", "ScanBleReqProc:  find the ble device number = " + results.length);
                }
            }

            @Override
            public void OnScanning(ScanResult result) {
                BluetoothDevice device = result.getDevice();
                // Unnamed devices report a null name; returning here keeps equals from being
                // called on null.
                if (device.getName() == null) {
                    return;
                }
                // Only devices named "SWAN" or "SENSSUN FOOD" are forwarded, one response per
                // matching OnScanning call.
                if (device.getName().equals("SWAN") || device.getName().equals("SENSSUN FOOD")) {
                    String dev_name = device.getName();
                    String dev_address = device.getAddress();
                    LogUtils.i("MsgProc", "ScanBleReqProc: Get remote info: name = " + device.getName() + " mac = " + device.getAddress());
                    SendScanRsp(dev_name, dev_address);
                }
            }
        };

        manager.StartLeScan(listCb);
        return true;
    }

    /**
     * Callers pass status 0 for success and 1 for failure. pos is the requester's position, copied
     * unchanged into the response.
     */
    private static void SendBleConnectRsp(int status, int pos) {
        HoManager manager = HoManager.GetInstance();
        HoUiMsgQue pMsgQue = manager.GetUiMsgQue();


        AccountMsgBody.BleConnectRsp rspInfo = new AccountMsgBody.BleConnectRsp(status);
        if (rspInfo == null) {
            LogUtils.e("MsgProc", "SendBleRsp: get rspInfo failed!");
            return;
        }
        rspInfo.msgClass = HoMsgClass.MSG_CLASS_UI_ACCOUNT;
        rspInfo.msgId = AccountMsgId.DEV_MSG_CONNECT_BLE_RSP;
        rspInfo.position = pos;
        Message msg = pMsgQue.AllocMsg(rspInfo.msgClass, rspInfo.msgId, rspInfo);
        boolean ret = pMsgQue.SendMsg(msg);
        if (ret == false) {
            LogUtils.e("MsgProc", "SendBleRsp: send msg to ui failed! ");
        }
    }

    /**
     * The body must be a BleConnectReq; any other type throws ClassCastException at the cast. Each
     * call creates a new client for the electronic scale, registers it with BTManager, then
     * connects by MAC. Every outcome is reported through SendBleConnectRsp.
     */
    public static boolean ConnectBleReqProc(HoMsgBody msg) {
        AccountMsgBody.BleConnectReq req = (AccountMsgBody.BleConnectReq) msg;
        // Declared final so the anonymous callback below can capture it.
        final int positon = req.position;

        HoManager manager = HoManager.GetInstance();
        BLEConnectClient bleConnect = new BLEConnectClient(manager.GetAppContext(), BleEquipmentType.ELEC_SCALE);
        if (bleConnect == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get bleConnect failed!");
            return false;
        }

        BTManager btManager = BTManager.GetInstance();
        if (btManager == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get btManager failed!");
            return false;
        }

        // Registration happens before the connect attempt and is not undone here if ConnectByMac
        // fails.
        btManager.AddConnection2Manager(bleConnect);


        BleGattCB bleGattCb = new BleGattCB() {
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            }

            // Both a connect error and a later disconnect report status 1, so a connection that
            // succeeds and then drops yields a 0 response followed by a 1.
            @Override
            public void OnConnectError(String errorInfo) {
                SendBleConnectRsp(1, positon);
            }

            @Override
            public void OnConnectSuccess(BluetoothGatt gatt, int status) {
                SendBleConnectRsp(0, positon);
            }

            @Override
            public void OnDisConnected(BluetoothGatt gatt, int status, String errorInfo) {
                SendBleConnectRsp(1, positon);
            }
        };

        // When ConnectByMac fails, a status 1 response is sent at once, yet the method still
        // returns true because the request counts as handled.
        boolean ret = bleConnect.ConnectByMac(req.devMac, true, bleGattCb);
        if (ret == false) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: call bleConnect.ConnectByMac failed!");
            SendBleConnectRsp(1, positon);
        }

        return true;
    }

    //已经连接蓝牙的信息；
    public static boolean BleConnectedReqPro(HoMsgBody msg) {
        AccountMsgBody.BleConnectedReq req = (AccountMsgBody.BleConnectedReq) msg;
        int requestType = req.ReqestTypy;
        HoManager homanager = HoManager.GetInstance();
        HoUiMsgQue pMsgQue = homanager.GetUiMsgQue();


        if (homanager == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get bleConnect failed!");
            return false;
        }

        BTManager manager = BTManager.GetInstance();
        if (manager == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get btManager failed!");
            return false;
        }
        List<AccountMsgBody.ConnectedInfo> infoList = new ArrayList<AccountMsgBody.ConnectedInfo>();

        // Asks BTManager for the currently connected scale devices. A null list is logged and
        // treated as empty, so the UI still gets a response with an empty alist.
        List<BluetoothDevice> deviceList = manager.GetCurrentConnectDevs(BleEquipmentType.ELEC_SCALE);
        if (deviceList == null) {
            LogUtils.e("device", "the device of connected is null");
        } else {
            for (BluetoothDevice dev : deviceList) {
                String devName = dev.getName();
                String devMac = dev.getAddress();
                // Each connected device becomes one name/MAC entry, in the order the manager
                // returned them.
                AccountMsgBody.ConnectedInfo tmp = new AccountMsgBody.ConnectedInfo(devName, devMac);
                infoList.add(tmp);
            }
        }
        // Status is 0 whether or not any device was found.
        AccountMsgBody.BleConnectedRsp rspinfo = new AccountMsgBody.BleConnectedRsp(0);
        rspinfo.alist = infoList;
        rspinfo.msgClass = HoMsgClass.MSG_CLASS_UI_ACCOUNT;
        rspinfo.msgId = AccountMsgId.DEV_MSG_CONNECTED_BLE_RSP;
        Message rspMsg = pMsgQue.AllocMsg(rspinfo.msgClass, rspinfo.msgId, rspinfo);
        boolean ret = pMsgQue.SendMsg(rspMsg);
        if (ret == false) {
            LogUtils.e("ConnectedProc", "ConnectedProc: send msg to ui failed!");
            return false;
        }

        return true;
    }

    /**
     * Same flow as ConnectBleReqProc, but for a previously known device. ScanMacAndConnect is
     * given the MAC and 10000, and results go out with the his-connect response id instead of the
     * connect one.
     */
    public static boolean HisConnectBleReqProc(HoMsgBody msg) {
        AccountMsgBody.BleHisConnectReq req = (AccountMsgBody.BleHisConnectReq) msg;
        final int positon = req.position;

        HoManager manager = HoManager.GetInstance();
        BLEConnectClient bleConnect = new BLEConnectClient(manager.GetAppContext(), BleEquipmentType.ELEC_SCALE);
        if (bleConnect == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get bleConnect failed!");
            return false;
        }

        BTManager btManager = BTManager.GetInstance();
        if (btManager == null) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: get btManager failed!");
            return false;
        }

        btManager.AddConnection2Manager(bleConnect);

        BleGattCB bleGattCb = new BleGattCB() {
            @Override
            public void OnConnectError(String errorInfo) {
                SendBleHisConnectRsp(1, positon);
            }

            @Override
            public void OnConnectSuccess(BluetoothGatt gatt,
                                         int status) {
                SendBleHisConnectRsp(0, positon);
            }

            @Override
            public void OnDisConnected(BluetoothGatt gatt, int status, String errorInfo) {
                SendBleHisConnectRsp(1, positon);
            }
        };

        // On failure a status 1 response is sent right away and the method still returns true.
        boolean ret = bleConnect.ScanMacAndConnect(req.devMac, 10000, true, bleGattCb);
        if (ret == false) {
            LogUtils.e("MsgProc", "ConnectBleReqProc: call bleConnect.ConnectByMac failed!");
            SendBleHisConnectRsp(1, positon);
        }

        return true;
    }

    /**
     * Mirror of SendBleConnectRsp that builds a BleHisConnectRsp with the
     * DEV_MSG_HISCONNECT_BLE_RSP id.
     */
    private static void SendBleHisConnectRsp(int status, int pos) {
        HoManager manager = HoManager.GetInstance();
        HoUiMsgQue pMsgQue = manager.GetUiMsgQue();

        AccountMsgBody.BleHisConnectRsp rspInfo = new AccountMsgBody.BleHisConnectRsp(status);
        if (rspInfo == null) {
            LogUtils.e("MsgProc", "SendBleRsp: get rspInfo failed!");
            return;
        }
        rspInfo.msgClass = HoMsgClass.MSG_CLASS_UI_ACCOUNT;
        rspInfo.msgId = AccountMsgId.DEV_MSG_HISCONNECT_BLE_RSP;
        rspInfo.position = pos;
        Message msg = pMsgQue.AllocMsg(rspInfo.msgClass, rspInfo.msgId, rspInfo);
        boolean ret = pMsgQue.SendMsg(msg);
        if (ret == false) {
            LogUtils.e("MsgProc", "SendBleRsp: send msg to ui failed! ");
        }
    }


    //断开蓝牙的信息；
    public static boolean DisconnectBleReqPro(HoMsgBody msg) {
        // The body must be a BleDisConnectedReq. The scale with the given MAC is disconnected
        // synchronously and a response carrying the request's position is posted.
        AccountMsgBody.BleDisConnectedReq request = (AccountMsgBody.BleDisConnectedReq) msg;
        int position = request.position;
        HoManager manager = HoManager.GetInstance();
        BTManager btManager = BTManager.GetInstance();
        HoUiMsgQue pMsgQue = manager.GetUiMsgQue();

        if (btManager == null) {
            LogUtils.e("MsgProc", "DisConnectBleReqProc: get btManager failed!");
        }
        // The boolean from DisconnectDev is only logged; the response below carries status 0
        // either way.
        boolean result = btManager.DisconnectDev(request.devMac, BleEquipmentType.ELEC_SCALE);
        LogUtils.e("result", result + "");
        AccountMsgBody.ElecBlncDisConnectRsp rspInfo = new AccountMsgBody.ElecBlncDisConnectRsp(0, position);
        rspInfo.msgClass = HoMsgClass.MSG_CLASS_UI_ACCOUNT;
        rspInfo.msgId = AccountMsgId.DEV_MSG_CONNECTED_BLE_DISNNECT_PSP;

        Message rspMsg = pMsgQue.AllocMsg(rspInfo.msgClass, rspInfo.msgId, rspInfo);
        boolean ret = pMsgQue.SendMsg(rspMsg);
        if (ret == false) {
            LogUtils.e(TAG, "ElecBlncDisConnectProc: send msg to ui failed!");
            return false;
        }

        return true;
    }

    //report log
    public static void reportLog(int userId, String logCotent) {
        if (StringUtils.isEmpty(logCotent)) {
            return;
        }
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        AccountMsgBody.ReportLogRequest request = new AccountMsgBody.ReportLogRequest(logCotent, userId);
        request.msgClass = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
        request.msgId = AccountMsgId.REPORT_USER_LOG_REQ;

        Message msg = pMsgQue.AllocMsg(request.msgClass, request.msgId, request);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Returns false only for a null body. Otherwise it asks NetManager for a connection to the
     * default URL and returns true immediately; the request is sent only from onOpen.
     */
    protected static boolean reportUserLog(HoMsgBody msg) {
        if (msg == null) {
            return false;
        }

        final AccountMsgBody.ReportLogRequest request = (AccountMsgBody.ReportLogRequest) msg;
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                // If put throws, the exception is printed and the partly filled object is still
                // sent.
                try {
                    requestInfo.put("userId", request.userId);
                    requestInfo.put("logContent", request.errorLog);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request is built with the values 0 and 37, and onMessage below acts only on
                // a reply whose MsgClass is 0 and MsgId is 38.
                NetMsg msg = new NetMsg(0,
                        37,
                        requestInfo);
                if (msg != null && connection != null) {
                    connection.SendMsg(msg);
                    LogUtils.i(TAG, "report user log");
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "response for report user log");
                if (message == null) {
                    return;
                }

                // optInt yields 0 for a missing key, so a reply without MsgClass is treated as
                // class 0.
                int msgId = message.optInt("MsgId");
                int msgCls = message.optInt("MsgClass");
                if (msgCls == 0 && msgId == 38) {
                    JSONObject body = message.optJSONObject("MsgBody");
                    int status = body.optInt("status");

                    // Only status 0 deletes errorlog.txt under AppConfig.DIR_LOG. Any other status
                    // leaves the file in place.
                    if (status == 0) {
                        //we delete the log file for next updating
                        FileUtils.deleteFile(AppConfig.DIR_LOG + "errorlog.txt");
                        LogUtils.i(TAG, "report user log success");
                    }
                }

                // Reached for every non-null message, matching or not, so the connection is closed
                // after the first reply. A null message returns before this line and leaves the
                // connection open.
                connection.Close();
            }

            // Neither an error nor a close triggers any action here, so the log file is kept and
            // nothing is resent.
            @Override
            public void onError() {

            }

            @Override
            public void onClose() {

            }
        });

        return true;
    }
}
