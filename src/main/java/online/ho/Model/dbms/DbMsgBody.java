/*
 * Defines the bodies of database-side messages: a Bluetooth device connection to store, a request
 * for the stored connection history of one equipment type, and the response listing the history
 * rows. DbMsgProc reads the request types and builds the response, filling its list after
 * construction.
 */
package online.ho.Model.dbms;

import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;

public class DbMsgBody {

    /**
     * DbMsgProc.ConnectEquipmentProc uses mac as the key that decides between updating an existing
     * row and inserting a new one.
     */
    public static class DbConnectEquipment extends HoMsgBody
    {
        public int equipmentType;
        public String devName;
        public String mac;
        public long connectTime;

        public DbConnectEquipment(int _equipmentType, String _devName, String _mac, long _connectTime)
        {
            this.equipmentType = _equipmentType;
            this.devName = _devName;
            this.mac = _mac;
            this.connectTime = _connectTime;
        }
    }

    public static class HistoryConnectInfo
    {
        public String connectName = null;
        public String devMac = null;
        public long connectTime = 0;
        public String buttonText = null;

        public HistoryConnectInfo(String _conncetName, String _devMac, long _connectTime)
        {
            this.connectName = _conncetName;
            this.devMac = _devMac;
            this.connectTime = _connectTime;
            // Every entry starts with the same fixed button label; no constructor argument changes
            // it.
            this.buttonText="连接";
        }
    }

    public static class QryHistoryElecBlncConnectReq extends HoMsgBody
    {
        public int equipmentType = 0;
        public QryHistoryElecBlncConnectReq(int _equipmentType)
        {
            this.equipmentType = _equipmentType;
        }
    }

    public static class QryHistoryElecBlncConnectRsp extends HoMsgBody
    {
        public int status = 0;
        public int recordNum = 0;
        /**
         * The constructor leaves this null and the caller fills it. recordNum is set separately
         * and is not derived from this list's size.
         */
        public List<HistoryConnectInfo> connectInfosList = null;

        public QryHistoryElecBlncConnectRsp(int _status, int _recordNum)
        {
            this.status = _status;
            this.recordNum = _recordNum;
        }
    }
}
