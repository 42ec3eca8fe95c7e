/*
 * Message bodies for the health flow: a report request carrying tag and base info onto the app
 * queue, and two results posted on the event bus, each tagged so listeners match their own
 * request.
 */
package online.ho.Model.app.user.health;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.user.login.UserBaseInfo;

/**
 * 患者基本信息 消息体内容
 */

public class HealthMsgBody {

    public static class ReportBaseInfoRequest extends HoMsgBody{

        public UserBaseInfo baseInfo;

        public ReportBaseInfoRequest(String tag, UserBaseInfo baseInfo) {
            this.tag = tag;
            this.baseInfo =baseInfo;
        }

    }

    public static class UpdateBaseInfoResponse extends HoMsgBody {

        /**
         * 0 成功
         */
        public int status;

        public int userDataVersion;

        public UpdateBaseInfoResponse(int status, int userDataVersion) {
            this.status = status;
            this.userDataVersion = userDataVersion;
        }
    }

    /**
     * On error status is -1; calorie fields stay 0 unless the total was positive.
     */
    public static class UserTargetCal extends HoMsgBody {

        public int status;

        // 需要的总卡路里
        public int totalCal;

        // 早中午晚餐建议摄入的卡路里
        public int breakfast;

        public int lunch;

        public int dinner;

    }

}
