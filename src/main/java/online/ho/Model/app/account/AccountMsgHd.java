/*
 * Routes account-class messages by msgId to the matching static handler in AccountMsgPro. A
 * message that is null or of another class is rejected with false. Otherwise the handler's result
 * is used only to decide whether a failure is logged.
 */
package online.ho.Model.app.account;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;

public class AccountMsgHd implements HoMsgHandle {

    @Override
    public boolean ProcMsg(HoMsgBody msg){
        // ret stays false until a handler sets it, and decides the failure log below.
        boolean ret = false;

        if (null == msg) {
            LogUtils.e("AccountMsgHd", "ProcMsg: input msg is null !");
            return ret;
        }
        // 4：账户类消息
        if(msg.msgClass != HoMsgClass.MSG_CLASS_APP_ACCOUNT)
        {
            LogUtils.e("AccountMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_APP_ACCOUNT !");
            return ret;
        }


        // Only the six ids below have handlers. Any other id keeps ret false and is logged as a
        // failure.
        switch (msg.msgId) {
            case AccountMsgId.DEV_MSG_SCAN_BLE_REQ://蓝牙扫描
                ret = AccountMsgPro.ScanBleReqProc(msg);
                break;
            case AccountMsgId.DEV_MSG_CONNECT_BLE_REQ://连接设备
                ret = AccountMsgPro.ConnectBleReqProc(msg);
                break;
            case AccountMsgId.DEV_MSG_HISCONNECT_BLE_REQ://连接历史设备
                ret = AccountMsgPro.HisConnectBleReqProc(msg);
                break;
            case AccountMsgId.DEV_MSG_CONNECTED_BLE_DISNNECT_REQ://断开连接
                ret = AccountMsgPro.DisconnectBleReqPro(msg);
                break;
            case AccountMsgId.DEV_MSG_CONNECTED_BLE_REQ://已连接设备查询
                ret = AccountMsgPro.BleConnectedReqPro(msg);
                break;
            case AccountMsgId.REPORT_USER_LOG_REQ: //上传异常日志
                ret = AccountMsgPro.reportUserLog(msg);
                break;
            default:
                break;
        }


        if (true != ret) {
            LogUtils.e("AccountMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
        }

        // Returns true for every message that got past the null and class checks, whether its
        // handler succeeded, failed, or none matched.
        return true;
    }
}
