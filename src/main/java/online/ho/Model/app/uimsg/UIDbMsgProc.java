/*
 * Fills the BlueToothManagerActivity history device list from a database query response that lists
 * past electronic-balance connections.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.dbms.DbMsgBody;
import online.ho.Utils.LogUtils;
import online.ho.View.personal.device.BlueToothManagerActivity;
import online.ho.View.personal.device.HistoryBTAdapter;

public class UIDbMsgProc
{
    private final static String TAG = "UIDbMsgProc";

    /**
     * Returns false only when the history adapter is unavailable. With the adapter present it
     * returns true, adding rsp.connectInfosList on status 0 and ignoring the response on any other
     * status.
     */
    public static boolean QryHistoryElecBlncConnectRspProc(HoMsgBody msg)
    {
        DbMsgBody.QryHistoryElecBlncConnectRsp rsp = (DbMsgBody.QryHistoryElecBlncConnectRsp)msg;

        HistoryBTAdapter adapter = BlueToothManagerActivity.GetHistoryBTAdapter();
        if (null == adapter)
        {
            LogUtils.e(TAG, "QryHistoryElecBlncConnectRspProc: get adapter failed!");
            return false;
        }
        else
        {
            if (rsp.status == 0)
            {
                adapter.AddItems(rsp.connectInfosList);
            }
        }

        return true;
    }
}
