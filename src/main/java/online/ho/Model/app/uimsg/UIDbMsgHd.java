/*
 * Dispatches UI-database messages by msgId. Only the response to the history electronic-balance
 * connection query has a case, handled by UIDbMsgProc. Null or wrongly classed messages return
 * false. Accepted messages return true even when the handler fails or the id is unknown, and those
 * outcomes are only logged.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.dbms.DbMsgId;

public class UIDbMsgHd
implements HoMsgHandle
{

@Override
public boolean ProcMsg(HoMsgBody msg)
{
    boolean result = false;

    if (null == msg)
    {
        LogUtils.e("UIDbMsgHd", "ProcMsg: input msg is null !");
    }
    else  if (msg.msgClass != HoMsgClass.MSG_CLASS_UI_DB)
    {
        LogUtils.e("UIDbMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_UI_DEV !");
    }
    else
    {
          boolean ret = false;
           switch (msg.msgId)
           {
               case   DbMsgId.UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_RSP:
                   ret=UIDbMsgProc.QryHistoryElecBlncConnectRspProc(msg);
                   break;
                default:
                 break;
           }

           // Ids without a case leave ret false, so they produce this log too.
           if (true != ret)
           {
               LogUtils.e("UIDbMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
           }
           result = true;
    }
    return result;
}
}
