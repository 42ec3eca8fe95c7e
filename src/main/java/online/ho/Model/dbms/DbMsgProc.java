/*
 * Carries out the database messages that DbMsgHd dispatches, working on
 * tbl_bluetooth_connect_history through the shared HoDbManager instance. ConnectEquipmentProc
 * records a device connection: it updates the stored time when the MAC is already present and
 * inserts a new row otherwise. QryHistoryElecBlncConnectProc reads the rows of one equipment
 * category newest first and drops the ones BTManager reports as currently connected electronic
 * scales. It then posts the result to the UI message queue as a response message. Both return
 * false when the database or the query cursor cannot be obtained, and the query also returns false
 * when sending fails.
 */
package online.ho.Model.dbms;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoUiMsgQue;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.device.blueTooth.BleEquipmentType;

public class DbMsgProc {
    private static final String TAG = "DbMsgProc";

    /**
     * The message must be a DbConnectEquipment, which is what DbMsgHd routes here by msgId; any
     * other type makes the cast throw ClassCastException.
     */
    public static boolean ConnectEquipmentProc(HoMsgBody msg)
    {
        DbMsgBody.DbConnectEquipment msgBody = (DbMsgBody.DbConnectEquipment) msg;
        boolean ret = false;

        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();

        SQLiteDatabase db = dbManager.getWritableDatabase();

        if (db == null)
        {
            LogUtils.e(TAG, "ConnectEquipmentProc: get db failed!");
            ret = false;
        } else
        {
            String[] projection = {
                    "_id",
                    "category",
                    "connect_name",
                    "peer_mac",
                    "connect_time"
            };

            // The MAC is passed as a bound argument, not concatenated into the SQL. The same
            // selection is reused for the update below, so the update targets exactly the rows
            // that were counted.
            String selection = "peer_mac = ?";
            String[] selectionArgs = { msgBody.mac };

            Cursor result = db.query(
                    "tbl_bluetooth_connect_history",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );

            if (result == null)
            {
                LogUtils.e(TAG, "ConnectEquipmentProc: get fisrt db result failed!");
                ret = false;
            } else
            {
                int rowNum = result.getCount();
                // The cursor is used only for its row count and is closed before the write, so it
                // is not left open.
                result.close();
                ContentValues values = new ContentValues();

                // Example: a MAC stored with time 100 and a new connectTime of 250 ends as one row
                // at time 250, keeping the first stored category and connect_name. peer_mac is
                // UNIQUE in the table, so at most one row matches.
                if (rowNum > 0)
                {
                    values.put("connect_time", msgBody.connectTime);
                    db.update(
                            "tbl_bluetooth_connect_history",
                            values,
                            selection,
                            selectionArgs
                    );
                } else
                {
                    values.put("category", msgBody.equipmentType);
                    values.put("connect_name", msgBody.devName);
                    values.put("peer_mac", msgBody.mac);
                    values.put("connect_time", msgBody.connectTime);
                    db.insert(
                            "tbl_bluetooth_connect_history",
                            null,
                            values
                    );
                }

                // Success here means the update or insert was issued; their returned row count and
                // row id are not examined.
                ret = true;

            }
        }

        return ret;
    }

    /**
     * Removes from infoList, in place, the entry of each electronic scale that BTManager currently
     * lists as connected, matching the device address against devMac. A null list, manager or
     * device list leaves infoList unchanged.
     */
    private static void DeleteCurrentConnectedInfo(List<DbMsgBody.HistoryConnectInfo> infoList)
    {
        if (infoList != null)
        {
            BTManager manager = BTManager.GetInstance();
            if (manager != null)
            {
                //去掉已经连接过的设备
                List<BluetoothDevice> devList = manager.GetCurrentConnectDevs(BleEquipmentType.ELEC_SCALE);
                if (devList != null )
                {
                    for (BluetoothDevice dev : devList)
                    {
                        String Mac = dev.getAddress();
                        // Breaking right after remove stops the for-each before its iterator sees
                        // the changed list, which could otherwise throw
                        // ConcurrentModificationException. It also means each connected device
                        // removes at most its first matching entry.
                        for (DbMsgBody.HistoryConnectInfo tmp_info : infoList)
                        {
                            if (Mac.equals(tmp_info.devMac))
                            {
                                infoList.remove(tmp_info);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    public static boolean QryHistoryElecBlncConnectProc(HoMsgBody msg)
    {
        boolean ret = false;
        DbMsgBody.QryHistoryElecBlncConnectReq req = (DbMsgBody.QryHistoryElecBlncConnectReq) msg;

        int qryType = req.equipmentType;
        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();

        SQLiteDatabase db = dbManager.getWritableDatabase();

        if (db == null)
        {
            LogUtils.e(TAG, "QryHistoryElecBlncConnectProc: get db failed!");
            ret = false;
        } else
        {
            String[] projection = {
                    "connect_name",
                    "peer_mac",
                    "connect_time"
            };

            String selection = "category = ?";
            // category is an INTEGER column, so SQLite applies numeric affinity to the bound text,
            // and a value such as "1" matches rows stored as 1.
            String[] selectionArgs = { Integer.toString(qryType) };

            // Newest connections come first, and the list sent to the UI keeps that order.
            String sortOrder =
                    "connect_time desc";

            Cursor result = db.query(
                    "tbl_bluetooth_connect_history",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );

            if (result == null)
            {
                LogUtils.e(TAG, "QryHistoryElecBlncConnectProc: get fisrt db result failed!");
                ret = false;
            } else
            {
                // rowNum is fixed before connected devices are filtered out, so recordNum can
                // exceed the list size. For example, three stored scales with one connected give
                // recordNum 3 and a list of two entries.
                int rowNum = result.getCount();

                HoManager manager = HoManager.GetInstance();
                HoUiMsgQue pMsgQue = manager.GetUiMsgQue();

                // The response is created with status 0 and the row count taken before filtering.
                DbMsgBody.QryHistoryElecBlncConnectRsp rspInfo = new DbMsgBody.QryHistoryElecBlncConnectRsp(0, rowNum);

                if (rspInfo == null)
                {
                    LogUtils.e(TAG, "QryHistoryElecBlncConnectProc: get rspInfo failed!");
                    ret = false;
                } else
                {
                    rspInfo.connectInfosList = new ArrayList<DbMsgBody.HistoryConnectInfo>();
                    // With zero rows, moveToFirst fails and the loop body never runs, so an empty
                    // list is still sent. Otherwise each pass reads the current row and then
                    // advances.
                    result.moveToFirst();
                    for (int i = 0; i < rowNum; ++i)
                    {
                        String tmp_name = result.getString(
                                result.getColumnIndexOrThrow("connect_name")
                        );
                        String tmp_mac = result.getString(
                                result.getColumnIndexOrThrow("peer_mac")
                        );
                        long tmp_time = result.getLong(
                                result.getColumnIndexOrThrow("connect_time")
                        );
                        DbMsgBody.HistoryConnectInfo tmp_info = new DbMsgBody.HistoryConnectInfo(tmp_name, tmp_mac, tmp_time);
                        rspInfo.connectInfosList.add(tmp_info);

                        result.moveToNext();
                    }

                    result.close();

                    //去掉已经连接过的设备
                    DeleteCurrentConnectedInfo( rspInfo.connectInfosList);

                    // message class for db -> ui
                    rspInfo.msgClass = HoMsgClass.MSG_CLASS_UI_DB;
                    rspInfo.msgId = DbMsgId.UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_RSP;

                    // The response object itself is attached to the allocated Message, and the
                    // method reports true only if SendMsg accepts it.
                    Message rspMsg = pMsgQue.AllocMsg(rspInfo.msgClass, rspInfo.msgId, rspInfo);

                    if (!pMsgQue.SendMsg(rspMsg))
                    {
                        LogUtils.e(TAG, "QryHistoryElecBlncConnectProc: send msg to ui failed!");
                        ret = false;
                    } else
                    {
                        ret = true;
                    }
                }
            }
        }

        return ret;
    }
}
