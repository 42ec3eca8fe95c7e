/*
 * Carries the EventBus payloads for sport record uploads and sport type requests, each with a
 * status field.
 */
package online.ho.Model.app.record.movement;

import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;

public class SportMsgBody {

    public static class ReportSportRecordResponse extends HoMsgBody {
        public int status;
    }

    public static class SportTypeResponse extends HoMsgBody {
        public int status;
        public List<SportType> typeList;
    }
}
