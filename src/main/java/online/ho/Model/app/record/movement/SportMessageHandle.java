/*
 * Uploads step and sport records to the server and fetches the list of sport types, each call
 * opening its own connection through NetManager at the default URL. Each call passes an anonymous
 * NetConnJsonCb. Its onOpen builds a JSON request carrying AppGlobal.userId and sends it as a
 * NetMsg. Its onMessage checks the reply's MsgClass and MsgId before acting, then closes the
 * connection. A successful upload stores the server's userDataVersion through UserInfoOperator and
 * updates the matching record operator's report state. Sport upload and sport type results are
 * posted on the EventBus as SportMsgBody responses, while step upload results are only logged.
 */
package online.ho.Model.app.record.movement;

import com.sn.library.util.CollectionUtill;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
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

public class SportMessageHandle {

    public static final String TAG = SportMessageHandle.class.getSimpleName();

    /**
     * 上报步数记录
     */
    public static boolean reportStepRecord(HoMsgBody msg) {
        // This becomes true only once a connection has been requested for a non-null message with
        // at least one record, so true means the upload was started, not that the server accepted
        // it.
        boolean res = false;
        if(msg != null) {
            // The body must be a RecordMsgBody.ReportStepRequest; any other HoMsgBody subtype
            // makes this cast throw ClassCastException.
            final RecordMsgBody.ReportStepRequest requestMsg = (RecordMsgBody.ReportStepRequest) msg;
            if(!CollectionUtill.isEmptyList(requestMsg.records)) {
                NetManager netManager = NetManager.GetInstance();
                netManager.SetupNetConnection(netManager.GetDefaultUrl(), (new NetConnJsonCb() {
                    @Override
                    public void onError() {
                        // Nothing is updated on failure, so the stored user data version and the
                        // step records' report state stay as they were.
                        LogUtils.e(TAG, "Report Step Record failed, need report again\n");
                    }

                    @Override
                    public void onOpen(NetConnection connection)
                    {
                        JSONObject requestInfo = new JSONObject();
                        try
                        {
                            // AppGlobal.userId is read when the connection opens, not when
                            // reportStepRecord is called, so the id sent is whatever it holds at
                            // that later moment.
                            requestInfo.put("userId", AppGlobal.userId);
                            JSONArray array = new JSONArray();
                            for(StepRecord record : requestMsg.records) {
                                JSONObject obj = new JSONObject();
                                obj.put("stepNum", record.getStepCount());
                                // Each record's createTime goes out as a formatted string under
                                // reportTime using DateUtils.YMD_HMS_FORMAT; the record's own
                                // recordTime string is not sent.
                                obj.put("reportTime", DateUtils.formateTimeStamp(record.getCreateTime(), DateUtils.YMD_HMS_FORMAT));
                                array.put(obj);
                            }
                            requestInfo.put("stepRecords", array);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // The request goes out as class 1, id 12, and onMessage acts only on a
                        // reply with class 1, id 13.
                        NetMsg msg = new NetMsg(1, 12, requestInfo);
                        if(msg != null && connection != null) {
                            LogUtils.i(TAG, "Report Step Record request");
                            connection.SendMsg(msg);
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onMessage(NetConnection connection, JSONObject message)
                    {
                        LogUtils.i(TAG, "Report Step Record response");

                        if(message != null) {
                            int msgId = message.optInt("MsgId");
                            if(message.optInt("MsgClass") == 1) {
                                if(msgId == 13) {
                                    JSONObject msgBody = message.optJSONObject("MsgBody");
                                    // optInt returns 0 for a missing key, so a body without status
                                    // is handled the same as status 0.
                                    if(msgBody.optInt("status") == 0) {
                                        // The server's userDataVersion is stored for the user
                                        // first, then the step store's report state is updated for
                                        // the same user id.
                                        int userDataVersion = msgBody.optInt("userDataVersion");
                                        IUserInfoOperator operator = new UserInfoOperator();
                                        operator.updateUserDataVersion(AppGlobal.userId, userDataVersion);
                                        StepRecordOperator stepRecordOperator = new StepRecordOperator();
                                        stepRecordOperator.updateReportState(AppGlobal.userId);
                                    }
                                }
                            }
                            // The connection is closed after any non-null reply, whether or not
                            // its class and id matched.
                            connection.Close();
                        }
                    }
                }));
                res = true;
            }
        }
        return res;
    }

    /**
     * 获取运动项目
     */
    public static void getSportType() {
        // Subscribers receive a SportTypeResponse either from onMessage when a class 1, id 35
        // reply arrives or from onError; a reply with any other class or id posts nothing.
        NetManager netManager = NetManager.GetInstance();
        netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                // The request is class 1, id 34 and carries no body.
                NetMsg msg = new NetMsg(1, 34);
                if (msg != null && connection != null) {
                    LogUtils.i(TAG, "get sport type request");
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "get sport type response");
                if(message != null) {
                    int msgId = message.optInt("MsgId");
                    if(message.optInt("MsgClass") == 1) {
                        if (msgId == 35) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            // The list starts empty and is filled only for status 0, so a non-zero
                            // server status posts an empty list while onError posts null.
                            List<SportType> sportTypes = new ArrayList<>();
                            if(status == 0) {
                                JSONArray array = msgBody.optJSONArray("sportList");
                                // Each entry maps sportId, sportName, category, halfHourCalorie,
                                // description and picAddr onto a SportType; halfHourCalorie is
                                // read as a double and narrowed to float, and optDouble gives NaN
                                // when the key is absent.
                                for(int i = 0; i < array.length(); ++i) {
                                    SportType type = new SportType();
                                    type.setId(array.optJSONObject(i).optInt("sportId"));
                                    type.setName(array.optJSONObject(i).optString("sportName"));
                                    type.setCategory(array.optJSONObject(i).optString("category"));
                                    type.setCal((float) array.optJSONObject(i).optDouble("halfHourCalorie"));
                                    type.setDescription(array.optJSONObject(i).optString("description"));
                                    type.setIconUrl(array.optJSONObject(i).optString("picAddr"));
                                    sportTypes.add(type);
                                }
                            }
                            SportMsgBody.SportTypeResponse response = new SportMsgBody.SportTypeResponse();
                            response.status = status;
                            response.typeList = sportTypes;
                            EventBus.getDefault().post(response);
                        }
                    }
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "get sport type failed");
                SportMsgBody.SportTypeResponse response = new SportMsgBody.SportTypeResponse();
                // Status -1 with a null list marks this failure case to subscribers, so those
                // waiting for the list are still notified.
                response.status = -1;
                response.typeList = null;
                EventBus.getDefault().post(response);
            }
        });
    }

    /**
     * 上报运动记录
     */
    public static void reportSportRecord(final List<SportRecord> sportRecordList) {

        // An empty list only logs an error: no connection is opened and no
        // ReportSportRecordResponse is posted, so subscribers get no event at all.
        if(CollectionUtill.isEmptyList(sportRecordList)) {
            LogUtils.e(TAG, "sport record list is empty");
        } else {
            NetManager netManager = NetManager.GetInstance();
            netManager.SetupNetConnection(netManager.GetDefaultUrl(), (new NetConnJsonCb() {
                @Override
                public void onError() {
                    LogUtils.e(TAG, "report sport record failed");
                    // Status -1 is posted so subscribers learn the upload failed; no user data
                    // version or record state is changed.
                    SportMsgBody.ReportSportRecordResponse response = new SportMsgBody.ReportSportRecordResponse();
                    response.status = -1;
                    EventBus.getDefault().post(response);
                }

                @Override
                public void onOpen(NetConnection connection)
                {
                    JSONObject requestInfo = new JSONObject();
                    try
                    {
                        requestInfo.put("userId", AppGlobal.userId);
                        JSONArray array = new JSONArray();
                        // The list is captured by reference, so it is read when the connection
                        // opens, and changes made to it before then change what is sent.
                        for(SportRecord record : sportRecordList) {
                            JSONObject obj = new JSONObject();
                            obj.put("sportId", record.getSportId());
                            obj.put("sportDuration", record.getSportDuration());
                            // recordTime is sent as the stored string, while sportId and
                            // sportDuration go as numbers; createTime and the calorie fields are
                            // not sent.
                            obj.put("recordTime", record.getRecordTime());
                            array.put(obj);
                        }
                        requestInfo.put("itemList", array);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // The request goes out as class 1, id 36; the matching reply is id 37.
                    NetMsg msg = new NetMsg(1, 36, requestInfo);
                    if(msg != null && connection != null) {
                        LogUtils.i(TAG, "report sport record request");
                        connection.SendMsg(msg);
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message)
                {
                    LogUtils.i(TAG, "report sport record response");
                    if(message != null) {
                        int msgId = message.optInt("MsgId");
                        if(message.optInt("MsgClass") == 1) {
                            if(msgId == 37) {
                                JSONObject msgBody = message.optJSONObject("MsgBody");
                                int status = msgBody.optInt("status");
                                // Only status 0 updates the user data version and the sport
                                // records' report state, but a response carrying the server's
                                // status is posted for any value.
                                if(status == 0) {
                                    int userDataVersion = msgBody.optInt("userDataVersion");
                                    IUserInfoOperator operator = new UserInfoOperator();
                                    operator.updateUserDataVersion(AppGlobal.userId, userDataVersion);
                                    SportRecordOperator sportRecordOperator = new SportRecordOperator();
                                    sportRecordOperator.updateReportState(AppGlobal.userId);
                                }
                                SportMsgBody.ReportSportRecordResponse response = new SportMsgBody.ReportSportRecordResponse();
                                response.status = status;
                                EventBus.getDefault().post(response);
                            }
                        }
                        connection.Close();
                    }
                }
            }));
        }
    }
}
