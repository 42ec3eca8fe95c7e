/*
 * Sends eating-related requests to the server and turns the replies into events posted on the
 * default EventBus. Each public method opens its own connection through NetManager with a
 * NetConnJsonCb. A JSON body is sent as a class 1 NetMsg. onMessage checks the reply's MsgClass
 * and MsgId, parses MsgBody and posts a response object, and onError posts a failure response.
 * Results arrive asynchronously; the boolean returns only say whether a connection was requested.
 * A successful eating report also writes the user data version and the records' report flags to
 * the database, keyed by AppGlobal.userId and each record's createTime.
 */
package online.ho.Model.app.record.recognize;

import com.sn.library.util.CollectionUtill;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.eating.recognize.RecognizeResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EatingMessageHandle {
    public static final String TAG = EatingMessageHandle.class.getSimpleName();

    /**
     * Matches on createTime alone, so the timestamp acts as the record identity here: any sent
     * record with an equal createTime counts as a match, and an empty sent list gives false.
     */
    private static boolean isSentRecord(EatingRecord record, List<EatingRecord> sent){
        for(EatingRecord item : sent){
            if(item.getCreateTime() == record.getCreateTime())
                return true;
        }
        return false;
    }

    /**
     * Reports the request's eating records and, on a status 0 reply, stores the new user data
     * version and flags the sent records as reported. Returns false only for a null message or an
     * empty record list; otherwise it returns true as soon as the connection is requested, before
     * any reply. The message must be a ReportEatingRequest, or the cast fails.
     */
    public static boolean reportEatingData(HoMsgBody msg){
        if(msg == null)
            return false;
        final RecordMsgBody.ReportEatingRequest requestMsg = (RecordMsgBody.ReportEatingRequest)msg;
        if(CollectionUtill.isEmptyList(requestMsg.records))
            return false;
        NetManager nm = NetManager.GetInstance();

        nm.SetupNetConnection(nm.GetDefaultUrl(), new NetConnJsonCb() {
            // The body is built on open. recordNum is taken from reportCount as given, not from
            // the list size. Each record becomes one object whose createTime is formatted with
            // YMD_HMS_FORMAT as eatTime.
            @Override
            public void onOpen(NetConnection netConn) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("recordNum", requestMsg.reportCount);

                    JSONArray array = new JSONArray();
                    for(EatingRecord record : requestMsg.records){
                        JSONObject obj = new JSONObject();
                        obj.put("userId", record.getUserId());
                        obj.put("taskId", record.getTaskId());
                        obj.put("foodDetailId", record.getFoodDetailId());
                        obj.put("foodName", record.getFoodName());
                        obj.put("foodWeight", record.getWeight());
                        obj.put("energy", record.getCal());
                        String timeStr = DateUtils.formateTimeStamp(record.getCreateTime(),DateUtils.YMD_HMS_FORMAT);
                        obj.put("eatTime", timeStr);

                        array.put(obj);
                    }
                    requestInfo.put("eatingRecords", array);

                } catch (JSONException e) {
                    // A JSONException is only printed, and whatever the object holds by then is
                    // still sent below.
                    e.printStackTrace();
                }

                // Request id 4; the reply is accepted only with class 1 and id 5.
                NetMsg msg = new NetMsg(1, 4, requestInfo);
                if (requestInfo != null && netConn != null) {
                    LogUtils.i(TAG,"Report Eating Record ===========");
                    netConn.SendMsg(msg);
                }
            }
            // Any reply other than class 1, id 5 closes the connection without posting a response,
            // so the caller gets no event for it.
            @Override
            public void onMessage(NetConnection netConn, JSONObject msgObj) {
                LogUtils.i(TAG,"Report Eating Record response");
                if (msgObj == null)
                    return;
                int msgId = msgObj.optInt("MsgId");
                int msgClass = msgObj.optInt("MsgClass");
                if(msgClass != 1 || msgId != 5){
                    netConn.Close();
                    return;
                }
                JSONObject msgBody = msgObj.optJSONObject("MsgBody");
                int status = msgBody.optInt("status");
                // Stays 0 unless the status is 0, so a reply with a failing status posts version
                // 0.
                int userDataVersion = 0;
                if(status == 0){
                    userDataVersion = msgBody.optInt("userDataVersion");
                    //update userInfo version
                    IUserInfoOperator userOperator = new UserInfoOperator();
                    // Uses AppGlobal.userId, not the userId carried by the reported records.
                    userOperator.updateUserDataVersion(AppGlobal.userId,userDataVersion);
                    //update record
                    EatingRecordOperator operator = new EatingRecordOperator();
                    // Re-reads every unreported record of AppGlobal.userId from the database and
                    // flags only those that were sent in this request.
                    List<EatingRecord> result = operator.getUnReportRecords(AppGlobal.userId);
                    if(!CollectionUtill.isEmptyList(result)){
                        for(EatingRecord temp : result){
                            if(!isSentRecord(temp, requestMsg.records))
                                continue;
                            temp.setIsReport(true);
                            // Writes back by createTime, the same key isSentRecord matched on, so
                            // every stored record whose timestamp equals a sent one's is updated.
                            operator.updateByCreateTime(temp);
                        }
                    }
                }
                // Posted for every accepted reply, whatever its status; copying the request's tag
                // lets subscribers pair the response with their request. The connection is closed
                // only after posting.
                RecordMsgBody.ReportEatingResponse response = new RecordMsgBody.ReportEatingResponse(status,userDataVersion);
                response.tag = requestMsg.tag;
                EventBus.getDefault().post(response);
                netConn.Close();
            }
            @Override
            public void onClose() {
            }
            // A transport failure posts status 1 with version -1, which differs from the version 0
            // of a server-side failure; the connection is not closed here.
            @Override
            public void onError() {
                LogUtils.e(TAG,"Report Eating Record error");
                RecordMsgBody.ReportEatingResponse response = new RecordMsgBody.ReportEatingResponse(1,-1);
                response.tag = requestMsg.tag;
                EventBus.getDefault().post(response);
            }
        });
        return true;
    }

    /**
     * Asks for the details of one food id and posts a ResponseFoodDetail carrying the parsed
     * EatingRecord, the status and the request tag. Unlike the other requests, the body is built
     * before connecting, from detailId and objArea. Returns false only for a null message.
     */
    public static boolean requestFoodDetail(HoMsgBody msg){
        if(msg == null)
            return false;
        final RecordMsgBody.FoodDetailRequest temp = ((RecordMsgBody.FoodDetailRequest) msg);
        JSONObject requestInfo = new JSONObject();
        try {
            requestInfo.put("foodId",temp.detailId);
            requestInfo.put("objArea",temp.objArea);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request id 16, with the reply expected as class 1, id 17; built once and captured by the
        // callback.
        final NetMsg requestMsg = new NetMsg(1, 16, requestInfo);
        if (msg != null) {
            NetManager nm = NetManager.GetInstance();
            nm.SetupNetConnection(nm.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection netConn) {
                    LogUtils.i(TAG,temp.tag+" Request food detail");
                    netConn.SendMsg(requestMsg);
                }
                @Override
                public void onMessage(NetConnection netConn, JSONObject msgObj) {
                    LogUtils.i(TAG,temp.tag+" Request food detail response");
                    if (msgObj == null)
                        return;

                    int msgId = msgObj.optInt("MsgId");
                    int msgClass = msgObj.optInt("MsgClass");
                    // A reply with another class or id closes the connection and posts nothing.
                    if(msgClass != 1 || msgId != 17){
                        netConn.Close();
                        return;
                    }
                    JSONObject msgBody = msgObj.optJSONObject("MsgBody");
                    int status = msgBody.optInt("status");
                    // Stays null unless status is 0, so a failing status posts a null record with
                    // the server's status.
                    EatingRecord foodDetail = null;
                    if(status == 0){
                        foodDetail = new EatingRecord();

                        // The food id, food type and task id come from the request, not the reply.
                        // Everything else is read from MsgBody, where a missing number reads as 0
                        // or NaN and a missing string as empty.
                        foodDetail.setFoodDetailId(temp.detailId);

                        foodDetail.setFoodName(msgBody.optString("displayName"));
                        foodDetail.setDescription(msgBody.optString("description"));
                        foodDetail.setIconUrl(msgBody.optString("picUrl"));
                        foodDetail.setTags(msgBody.optString("tags"));
                        foodDetail.setWeight(msgBody.optInt("estimateWeight"));

                        foodDetail.setFoodType(temp.foodType);
                        foodDetail.setEnergy((float) msgBody.optDouble("energy"));
                        foodDetail.setEnergyLevel(msgBody.optInt("energyLevel"));

                        // Needs weight and energy set above. Cal is the weight scaled against
                        // energy per 100 of weight: estimateWeight 250 and energy 120 give
                        // 250/100*120 = 300. The float cast keeps the int weight from truncating,
                        // since 250/100 in ints would give 2.
                        foodDetail.setCal(((float)foodDetail.getWeight()/100f)*foodDetail.getEnergy());

                        foodDetail.setProtein((float) msgBody.optDouble("protein"));
                        foodDetail.setFat((float) msgBody.optDouble("fat"));
                        foodDetail.setCarbohydrate((float) msgBody.optDouble("carbohydrate"));
                        foodDetail.setNatrium((float) msgBody.optDouble("natrium"));
                        foodDetail.setGI((float) msgBody.optDouble("GI"));
                        foodDetail.setGILevel(msgBody.optInt("GILevel"));
                        foodDetail.setGL((float) msgBody.optDouble("GL"));
                        foodDetail.setGLLevel(msgBody.optInt("GLLevel"));

                        foodDetail.setTaskId(temp.taskId);
                    }

                    EventBus.getDefault().post(new RecordMsgBody.ResponseFoodDetail(foodDetail,status,temp.tag));
                    netConn.Close();
                }
                @Override
                public void onClose() {
                }
                @Override
                public void onError() {
                    LogUtils.e(TAG,"Request food detail error ");
                    EventBus.getDefault().post(new RecordMsgBody.ResponseFoodDetail(null,-1,temp.tag));
                }
            });
        }
        return true;
    }

    /**
     * Fetches one material's details by materrialId and posts a MaterialDetailResponse, echoing
     * the request's isFood flag. Returns false only for a null message.
     */
    public static boolean requestMaterialDetail(HoMsgBody msg){
        if(msg == null)
            return false;
        final RecordMsgBody.GetMaterialDetailReq requestMsg = (RecordMsgBody.GetMaterialDetailReq)msg;
        NetManager nm = NetManager.GetInstance();
        nm.SetupNetConnection(nm.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection netConn) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("materialId",requestMsg.materrialId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Request id 10; reply expected with class 1, id 11.
                NetMsg msg = new NetMsg(1, 10, requestInfo);
                if (requestInfo != null && netConn != null) {
                    LogUtils.i(TAG,"Request material detail");
                    netConn.SendMsg(msg);
                }
            }
            @Override
            public void onMessage(NetConnection netConn, JSONObject msgObj) {
                LogUtils.d(TAG,"Response for material detail");
                if (msgObj == null)
                    return;
                int msgId = msgObj.optInt("MsgId");
                int msgClass = msgObj.optInt("MsgClass");
                FoodMaterial materialDetail = null;
                // Defaults to -1, so a reply of the wrong class or id still posts a response with
                // status -1 and no detail. The other handlers here post nothing in that case.
                int status = -1;
                if(msgClass == 1 && msgId == 11){
                    JSONObject msgBody = msgObj.optJSONObject("MsgBody");
                    status = msgBody.optInt("status");
                    if(status == 0){
                        materialDetail = new FoodMaterial();
                        materialDetail.setMaterialName(msgBody.optString("displayName"));
                        materialDetail.setIconUrl(msgBody.optString("picUrl"));

                        materialDetail.setEnergy((float) msgBody.optDouble("energy"));
                        materialDetail.setEnergyLevel(msgBody.optInt("energyLevel"));
                        materialDetail.setProtein((float) msgBody.optDouble("protein"));
                        materialDetail.setFat((float) msgBody.optDouble("fat"));
                        materialDetail.setCarbohydrate((float) msgBody.optDouble("carbohydrate"));
                        materialDetail.setNatrium((float) msgBody.optDouble("natrium"));

                        materialDetail.setGI((float) msgBody.optDouble("GI"));
                        materialDetail.setGILevel(msgBody.optInt("GILevel"));
                        materialDetail.setGL((float) msgBody.optDouble("GL"));
                        materialDetail.setGLLevel(msgBody.optInt("GLLevel"));

                        // Tags are passed on as a JSONArray here, whereas the food detail and name
                        // lookups read them as a string.
                        materialDetail.setTags(msgBody.optJSONArray("tags"));
                        materialDetail.setDescription(msgBody.optString("description"));
                    }
                }

                EventBus.getDefault().post(new RecordMsgBody.MaterialDetailResponse(status,materialDetail,requestMsg.isFood));
                netConn.Close();

            }
            @Override
            public void onClose() {
            }
            // A transport failure posts status -1 with no detail and the isFood flag.
            @Override
            public void onError() {
                EventBus.getDefault().post(new RecordMsgBody.MaterialDetailResponse(-1,null,requestMsg.isFood));
            }
        });
        return true;
    }


    /**
     * Looks up foods by name for AppGlobal.userId and posts a ReplaceFoodInfoResponse with the
     * given tag. A list that isEmptyList accepts returns at once, without connecting or posting.
     * isAutoCreateFood picks request id 30 instead of 32.
     */
    public static void getFoodInfoByName(final List<String> foodNames,final String tag,final boolean isAutoCreateFood){
        if(CollectionUtill.isEmptyList(foodNames))
            return;
        NetManager nm = NetManager.GetInstance();

        nm.SetupNetConnection(nm.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection netConn) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("userId", AppGlobal.userId);

                    JSONArray array = new JSONArray();
                    for(String temp : foodNames){
                        array.put(temp);
                    }
                    requestInfo.put("foodNames", array);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetMsg msg = null;
                if(isAutoCreateFood)
                    msg = new NetMsg(1, 30, requestInfo);
                else
                    msg = new NetMsg(1, 32, requestInfo);
                if (requestInfo != null && netConn != null) {
                    LogUtils.i(TAG,"get food info by names: ");
                    netConn.SendMsg(msg);
                }
            }
            @Override
            public void onMessage(NetConnection netConn, JSONObject msgObj) {
                LogUtils.i(TAG,"Response for get food info by names:");
                if (msgObj == null)
                    return;
                int msgId = msgObj.optInt("MsgId");
                int msgClass = msgObj.optInt("MsgClass");
                // Either reply id 31 or 33 is accepted, whichever request id was sent.
                if(msgClass != 1 || (msgId != 31 && msgId != 33)){
                    netConn.Close();
                    return;
                }
                JSONObject msgBody = msgObj.optJSONObject("MsgBody");
                int status = msgBody.optInt("status");
                // Only status 0 posts a response; any other status just closes the connection, so
                // subscribers receive no event.
                if(status == 0){
                    JSONArray array = msgBody.optJSONArray("foodItems");
                    List<RecognizeResult> foodList = new ArrayList<>();
                    // Each entry of foodItems becomes one RecognizeResult, kept in server order.
                    // detailId takes foodId and type takes foodType.
                    for(int j = 0;j< array.length();j++){
                        JSONObject temp = array.optJSONObject(j);

                        RecognizeResult recognizeResult = new RecognizeResult();
                        recognizeResult.type = temp.optInt("foodType");
                        recognizeResult.detailId = temp.optInt("foodId");
                        recognizeResult.foodName = temp.optString("foodName");
                        recognizeResult.displayName = temp.optString("displayName");
                        recognizeResult.picUrl = temp.optString("picUrl");
                        recognizeResult.estimateWeight = temp.optInt("estimateWeight");
                        recognizeResult.energy = (float) temp.optDouble("energy");
                        recognizeResult.energyLevel = temp.optInt("energyLevel");
                        recognizeResult.protein = (float) temp.optDouble("protein");
                        recognizeResult.fat = (float) temp.optDouble("fat");
                        recognizeResult.carbohydrate = (float) temp.optDouble("carbohydrate");
                        recognizeResult.natrium = (float) temp.optDouble("natrium");
                        recognizeResult.GI = (float) temp.optDouble("GI");
                        recognizeResult.GILevel = temp.optInt("GILevel");
                        recognizeResult.GL = (float) temp.optDouble("GL");
                        recognizeResult.GLLevel = temp.optInt("GLLevel");

                        recognizeResult.tags = temp.optString("tags");
                        recognizeResult.description = temp.optString("description");

                        foodList.add(recognizeResult);
                    }
                    RecordMsgBody.ReplaceFoodInfoResponse response = new RecordMsgBody.ReplaceFoodInfoResponse(foodList, status);
                    response.tag = tag;
                    EventBus.getDefault().post(response);
                }
                netConn.Close();
            }
            @Override
            public void onClose() {
            }
            @Override
            public void onError() {
                LogUtils.e(TAG,"get food info by names error ");
                // A transport failure posts a null list with status -1 and the caller's tag.
                RecordMsgBody.ReplaceFoodInfoResponse response = new RecordMsgBody.ReplaceFoodInfoResponse(null, -1);
                response.tag = tag;
                EventBus.getDefault().post(response);
            }
        });
    }


    /**
     * Uploads a user-defined food for AppGlobal.userId (fileContent, name, description, energy,
     * carbohydrate, protein, fat and material names) and posts a CustomeFoodResponse with the
     * foodId the server returns. Returns false only for a null message.
     */
    public static boolean reportCustomeFood(HoMsgBody msg){
        if(msg == null)
            return false;
        final RecordMsgBody.CustomeFoodRequest requestMsg = (RecordMsgBody.CustomeFoodRequest)msg;
        NetManager nm = NetManager.GetInstance();
        nm.SetupNetConnection(nm.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection netConn) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("userId", AppGlobal.userId);
                    requestInfo.put("fileContent",requestMsg.fileContent);
                    requestInfo.put("foodName",requestMsg.foodName);

                    requestInfo.put("description",requestMsg.desc);
                    requestInfo.put("energy",requestMsg.energy);
                    requestInfo.put("carbohydrate",requestMsg.carbohydrate);
                    requestInfo.put("protein",requestMsg.protein);
                    requestInfo.put("fat",requestMsg.fat);

                    // materNames is sent even when there are no material names, in which case it
                    // is an empty array.
                    JSONArray array = new JSONArray();
                    if(!CollectionUtill.isEmptyList(requestMsg.materialNames)){
                        for(String temp : requestMsg.materialNames){
                            array.put(temp);
                        }

                    }
                    requestInfo.put("materNames",array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Request id 28; reply expected with class 1, id 29.
                NetMsg msg = new NetMsg(1, 28, requestInfo);
                if (requestInfo != null && netConn != null) {
                    LogUtils.i(TAG,"custome food request ");
                    netConn.SendMsg(msg);
                }
            }
            @Override
            public void onMessage(NetConnection netConn, JSONObject msgObj) {
                LogUtils.i(TAG,"Response for custome food:");
                if (msgObj == null)
                    return;
                int msgId = msgObj.optInt("MsgId");
                int msgClass = msgObj.optInt("MsgClass");
                if(msgClass != 1 || msgId != 29){
                    netConn.Close();
                    return;
                }
                JSONObject msgBody = msgObj.optJSONObject("MsgBody");
                int status = msgBody.optInt("status");
                // Only status 0 posts a response carrying the foodId; other statuses close the
                // connection without an event.
                if(status == 0){

                    RecordMsgBody.CustomeFoodResponse response = new RecordMsgBody.CustomeFoodResponse();

                    response.foodId =  msgBody.optInt("foodId");
                    response.status = status;
                    EventBus.getDefault().post(response);
                }
                netConn.Close();
            }
            @Override
            public void onClose() {
            }
            // A transport failure posts status -1 with no foodId set.
            @Override
            public void onError() {
                LogUtils.e(TAG,"custome food error ");
                RecordMsgBody.CustomeFoodResponse response = new RecordMsgBody.CustomeFoodResponse();
                response.status = -1;
                EventBus.getDefault().post(response);
            }
        });
        return true;
    }
}
