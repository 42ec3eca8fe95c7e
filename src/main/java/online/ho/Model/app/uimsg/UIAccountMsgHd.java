/*
 * Routes UI-account messages by msgId to the matching static handler in UIAccountMsgPro, covering
 * the BLE scan, connect, connected-query, history-connect and disconnect responses. A null
 * message, or one of another class, makes ProcMsg return false. Any message of the account class
 * returns true, even when its handler fails or its id has no case; those cases are only logged.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.account.AccountMsgId;
import online.ho.Model.app.msg.HoMsgClass;

public class UIAccountMsgHd implements HoMsgHandle
{
    @Override
    public boolean ProcMsg(HoMsgBody msg)
    {
        // result stays false unless msg passes both checks, so false means the message was not
        // accepted, not that its handler failed.
        boolean result = false;

        if (null == msg)
        {
            LogUtils.e("UIDevMsgHd", "ProcMsg: input msg is null !");
        }
        else  if (msg.msgClass != HoMsgClass.MSG_CLASS_UI_ACCOUNT)
        {
            LogUtils.e("UIDevMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_UI_DEV !");
        }
        else
        {
              boolean ret = false;
               switch (msg.msgId)
               {
                  case AccountMsgId.DEV_MSG_SCAN_BLE_RSP:
                     ret = UIAccountMsgPro.ScanBleRspProc(msg);
                     break;
                  case AccountMsgId.DEV_MSG_CONNECT_BLE_RSP:
                     ret = UIAccountMsgPro.ConnectBleRspProc(msg);
                     break;
                  case AccountMsgId.DEV_MSG_CONNECTED_BLE_RSP:
                      ret = UIAccountMsgPro.QueryConnectedRspProc(msg);
                       break;
                  case AccountMsgId.DEV_MSG_HISCONNECT_BLE_RSP:
                      ret = UIAccountMsgPro.HisConnectBleRspProc(msg);
                       break;
                  case AccountMsgId.DEV_MSG_CONNECTED_BLE_DISNNECT_PSP:
                      ret = UIAccountMsgPro.DisConnectBleRspProc(msg);
                       break;
                  default:
                     break;
                }

             // ret stays false for ids without a case, so an unknown id gets the same failure log
             // as a failed handler.
             if (true != ret)
             {
                LogUtils.e("UIDevMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
             }

             // Handler failure is not passed on: result is set true once the class matched.
             result = true;
        }

        return result;
    }

}
