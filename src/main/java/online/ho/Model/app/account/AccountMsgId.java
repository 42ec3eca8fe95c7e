/*
 * Integer message ids for the account request handlers and the UI and app message queues. Ids 1 to
 * 10 form request/response pairs, with each response one above its request. Ids 11 and 12 have no
 * paired response id here.
 */
package online.ho.Model.app.account;

public class AccountMsgId {
    static public final int DEV_MSG_SCAN_BLE_REQ = 1;
    static public final int DEV_MSG_SCAN_BLE_RSP = 2;
    static public final int DEV_MSG_CONNECT_BLE_REQ = 3;
    static public final int DEV_MSG_CONNECT_BLE_RSP = 4;
    static public final int DEV_MSG_CONNECTED_BLE_REQ = 5;
    static public final int DEV_MSG_CONNECTED_BLE_RSP = 6;
    static public final int DEV_MSG_HISCONNECT_BLE_REQ = 7;
    static public final int DEV_MSG_HISCONNECT_BLE_RSP = 8;
    static public final int DEV_MSG_CONNECTED_BLE_DISNNECT_REQ = 9;
    static public final int DEV_MSG_CONNECTED_BLE_DISNNECT_PSP = 10;

    static public final int DATA_MSG_CURRENT_GI_REQ = 11;
    //上传log
    public static final int REPORT_USER_LOG_REQ = 12;
}
