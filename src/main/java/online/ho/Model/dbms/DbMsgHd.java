/*
 * Checks that a message belongs to the database message class, dispatches it by msgId to the
 * matching DbMsgProc routine, and returns that routine's result.
 */
package online.ho.Model.dbms;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;

public class DbMsgHd implements HoMsgHandle {
    @Override
    public boolean ProcMsg(HoMsgBody msg)
    {
        boolean ret = false;

        // A null message, or one of another class, is logged and rejected with false before msgId
        // is read.
        if (msg == null)
        {
            LogUtils.e("DbMsgHd","ProcMsg: input msg is null!");
        } else if (msg.msgClass != HoMsgClass.MSG_CLASS_APP_DB)
        {
            LogUtils.e("DbMsgHd","ProcMsg: msgClass is not MSG_CLASS_APP_DB!");
        } else
        {
            switch (msg.msgId)
            {
                case DbMsgId.DEV_MSG_DB_CONNECT_EQUIPMENT:
                {
                    ret = DbMsgProc.ConnectEquipmentProc(msg);
                }
                break;
                case DbMsgId.UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_REQ:
                {
                    ret = DbMsgProc.QryHistoryElecBlncConnectProc(msg);
                }
                break;
                // An unknown id leaves ret false, so it is logged here and again below as a failed
                // processing.
                default:
                    LogUtils.e("DbMsgHd","ProcMsg: not support this msgid = " + msg.msgId);
                    break;
            }

            if (!ret)
            {
                LogUtils.e("DbMsgHd","ProcMsg: The msg proc failed! msgid = " + msg.msgId);
            }


        }

        return ret;
    }
}
