/*
 * Sends locally stored blood glucose records to the server and applies its answer. reportBloodData
 * hands NetManager a NetConnJsonCb for the default URL and returns at once; onOpen serializes the
 * request's records into one message, and onMessage handles the reply by saving the new
 * userDataVersion, marking the matching local records as reported and posting a
 * ReportBloodResponse on the default EventBus. onError posts a failure response instead, so
 * callers learn the outcome only through that event.
 */
package online.ho.Model.app.record.measure;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;

import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodMessageHandle {
    /**
     * msgClass = 1, msgId = 6 上报血糖数据
     */
    private static final int MSG_CLASS = 1;
    /**
     * The server's answer is recognised in onMessage as class 1, id 7.
     */
    private static final int MSG_ID = 6;

    /**
     * Matches on createTime alone with a linear scan of the sent list, so two records with equal
     * createTime count as the same record.
     */
    private static boolean isSentRecord(BloodRecord record, List<BloodRecord> sent) {
        for (BloodRecord item : sent) {
            if (item.getCreateTime() == record.getCreateTime())
                return true;
        }
        return false;
    }

    /**
     * 上报血糖数据（前端-》后台）
     *
     * @param request
     * @return
     */
    public static boolean reportBloodData(final HoMsgBody request) {
        // Returns false only for a null request or one without records; otherwise returns true
        // before any network step has finished.
        if(request == null) {
            return false;
        }
        // The cast throws ClassCastException if a different HoMsgBody subtype is passed.
        RecordMsgBody.ReportBloodRequest requestMsg = (RecordMsgBody.ReportBloodRequest) request;
        if (CollectionUtill.isEmptyList(requestMsg.records)) {
            return false;
        }
        final NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection conn) { //组装网络消息
                JSONObject requestInfo = new JSONObject();
                try {
                    // recordNum takes reportCount from the request as given, not the size of
                    // records.
                    requestInfo.put("recordNum", requestMsg.reportCount);
                    JSONArray array = new JSONArray();
                    for (BloodRecord record : requestMsg.records) {
                        JSONObject obj = new JSONObject();
                        obj.put("userId", record.getUserId());
                        obj.put("taskId", record.get_id());
                        // taskId carries the local database _id, and recordId is always sent as 0.
                        obj.put("recordId", 0);
                        // Replacing the comma keeps a dot as the decimal mark when the formatter
                        // follows a locale with decimal commas, e.g. "5,6" becomes "5.6".
                        obj.put("bloodGlucose", NumberUtill.formateFloat(record.getBloodSugar()).replace(',', '.'));
                        obj.put("glucoseType", record.getRecordTimeType());
                        obj.put("measureTime", DateUtils.formateTimeStamp(record.getRecordTime(), DateUtils.YMD_HMS_FORMAT));
                        obj.put("createTime", DateUtils.formateTimeStamp(record.getCreateTime(), DateUtils.YMD_HMS_FORMAT));
                        array.put(obj);
                    }
                    requestInfo.put("bloodRecords", array);
                } catch (JSONException e) {
                    // A JSONException is only printed; the message is still sent with whatever
                    // fields were added before it.
                    e.printStackTrace();
                }
                NetMsg msg = new NetMsg(MSG_CLASS, MSG_ID, requestInfo);
                if (null != msg && null != conn) {
                    LogUtils.i("BloodMessageHandle", "report blood data request");
                    conn.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject msg) {
                //按 json 格式解析 msg 的值，解析后再组装业务响应事件消息并通过 EventBus.getDefault().post 发送
                if (null != msg) {
                    //数据上报处理结果-text
                    LogUtils.i("BloodMessageHandle", "report blood data response");
                    LogUtils.json("BloodMessageHandle", msg.toString());

                    int msgId = msg.optInt("MsgId");
                    int msgClass = msg.optInt("MsgClass");
                    //判断上报血糖数据后的响应消息标识
                    if (msgClass == 1 && msgId == 7) {
                        JSONObject msgBody = msg.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        // Stays 0 in the posted response whenever status is not 0.
                        int userDataVersion = 0;
                        if(status == 0) {
                            userDataVersion = msgBody.optInt("userDataVersion");
                            IUserInfoOperator operator = new UserInfoOperator();
                            operator.updateUserDataVersion(AppGlobal.userId, userDataVersion); //更新 userDataVersion

                            //将本地未上报的记录标记为已上报
                            BloodRecordOperator recordOperator = new BloodRecordOperator();
                            // Of the records now unreported for AppGlobal.userId, marks only those
                            // that were sent in this request.
                            List<BloodRecord> result = recordOperator.getUnReportRecords(AppGlobal.userId);
                            if (!CollectionUtill.isEmptyList(result)) {
                                for (BloodRecord record : result) {
                                    if (!isSentRecord(record, requestMsg.records))
                                        continue;
                                    record.setIsReport(true);
                                    // Each row is updated by createTime, the same key isSentRecord
                                    // used to pick it.
                                    recordOperator.updateByCreateTime(record);
                                }
                            }
                        }
                        //组装并发送响应事件消息
                        EventBus.getDefault().post(
                                new RecordMsgBody.ReportBloodResponse(status,
                                        userDataVersion, null));
                    }
                    // Any non-null message closes the connection, including replies with another
                    // class or id, which are dropped without posting an event.
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {

                LogUtils.i("BloodMessageHandle", "report blood data response error");
                // A network error is posted as status 1 with userDataVersion -1, and local records
                // keep isReport false.
                EventBus.getDefault().post(
                        new RecordMsgBody.ReportBloodResponse(1,
                                -1, null));
            }
        });
        return true;
    }
}
