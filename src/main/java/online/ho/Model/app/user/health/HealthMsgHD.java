/*
 * Dispatches health-class messages from the app queue: a report request goes to UserBaseInfoHandle
 * to start the upload, other ids are ignored.
 */
package online.ho.Model.app.user.health;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;

public class HealthMsgHD implements HoMsgHandle{

    @Override
    public boolean ProcMsg(HoMsgBody msg) {
        switch (msg.msgId){
            case HealthMsgId.REPORT_USER_DIABETES_BASE_INFO:
                UserBaseInfoHandle.reportHealthInfo(msg);
                break;
            default:
                break;
        }
        return false;
    }

}
