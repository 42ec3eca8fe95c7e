/*
 * Dispatches UI-record messages by msgId to the static handlers in UIRecordMsgProc: image drawing
 * indications, food detail responses, recognition results, and the requests to open or cancel the
 * connect dialog. Null messages and messages of another class return false. Every message of the
 * record class returns true to the caller. A handler returning false, or an id with no case, is
 * only logged with its msgId.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

public class UIRecordMsgHd implements HoMsgHandle
{
    @Override
    public boolean ProcMsg(HoMsgBody msg)
    {
        boolean result = false;

        if (null == msg)
        {
            LogUtils.e("UIRecordMsgHd", "ProcMsg: input msg is null !");
        }
        else  if (msg.msgClass != HoMsgClass.MSG_CLASS_UI_RECORD)
        {
            LogUtils.e("UIRecordMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_UI_DEV !");
        }
        else
        {
              boolean ret = false;
               // Ids without a case leave ret false and are logged; the recognition result and the
               // two connect-dialog ids reach handlers that return true without reading msg.
               switch (msg.msgId)
               {
                   case RecordMsgId.RECORD_MSG_RECOGNIZE_OBJ_RSP:
                        ret = UIRecordMsgProc.RecordRecognizeObjRspProc(msg);
                        break;
                   // This is the only case here whose handler can return false: when the
                   // indication lacks its bitmap or its target view.
                   case RecordMsgId.RECORD_MSG_UI_DRAW_IMAGE_IND:
                        ret = UIRecordMsgProc.RecordMsgUiDrawImageIndProc(msg);
                        break;
                   // The food detail response is not applied to a view here but reposted on the
                   // default EventBus for its subscribers.
                   case RecordMsgId.RECORD_MSG_GET_FOOD_DETAIL_RSP:
                       ret = UIRecordMsgProc.GetFoodDetailRspProc(msg);
                       break;
                   case RecordMsgId.RECORD_MSG_CANCEL_CONNECT_DIALOG_REQ:
                       ret = UIRecordMsgProc.CancelConnectDialog(msg);
                       break;
                   case RecordMsgId.RECORD_MSG_OPEN_CONNECT_DIALOG_REQ:
                       ret = UIRecordMsgProc.OpenConnectDialogPro(msg);
                       break;
                  default:
                     break;
                }

             if (true != ret)
             {
                LogUtils.e("UIRecordMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
             }

             result = true;
        }

        return result;
    }
}
