/*
 * Dispatches UI-device messages by msgId. The only case is the camera preview setup, handled by
 * UiDevMsgProc.CmrSetPreViewProc. A null message or one of another class returns false. An
 * accepted message returns true whatever the handler reports, and a handler failure or an unknown
 * id only produces an error log with the msgId.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.device.DeviceMsgId;

public class UIDevMsgHd implements HoMsgHandle
{
    @Override
    public boolean ProcMsg(HoMsgBody msg)
    {
        boolean result = false;

        if (null == msg)
        {
            LogUtils.e("UIDevMsgHd", "ProcMsg: input msg is null !");
        }
        else  if (msg.msgClass != HoMsgClass.MSG_CLASS_UI_DEV)
        {
            LogUtils.e("UIDevMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_UI_DEV !");
        }
        else
        {
              // Defaults to false so that an id without a case counts as a failure in the log
              // below.
              boolean ret = false;
               switch (msg.msgId)
               {
                  case DeviceMsgId.DEV_MSG_CMR_SET_PRE_VIEW:
                     ret = UiDevMsgProc.CmrSetPreViewProc(msg);
                     break;
                  default:
                     break;
                }

             if (true != ret)
             {
                LogUtils.e("UIDevMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
             }

             result = true;
        }

        return result;
    }
}
