/*
 * Food search, search history and barcode lookup, all carried out over the network, with results
 * delivered through EventBus instead of return values. The void methods that take a name or
 * keyword put a request body on the app message queue and return at once. The handler methods take
 * such a body, open a connection to the default URL, and send a JSON request when it opens. They
 * then parse the matching reply, post one response event, and close the connection. The constant
 * TAG labels every log line written by these callbacks.
 */
package online.ho.Model.app.record.search;

import android.os.Message;

import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;
import online.ho.Model.app.user.login.LoginMsgId;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMessageHandle {
    public static final String TAG = SearchMessageHandle.class.getSimpleName();

    /**
     * Queues a match request for foodName. A null or empty name queues nothing and reports
     * nothing. The tag travels inside the body and is copied into the eventual response, so
     * listeners can tell concurrent searches apart.
     */
    public static void requestMatchFood(String foodName, String tag)
    {
        if (!StringUtils.isEmpty(foodName)) {
            HoManager manager = HoManager.GetInstance();

            HoMsgQue pMsgQue = manager.GetAppMsgQue();

            RecordMsgBody.RequestMatchFood requestMsg = new RecordMsgBody.RequestMatchFood(foodName,tag);
            // The class and id are set on the body and also passed to AllocMsg, so both carry the
            // same routing pair.
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.VOICE_QRY_FOOD_REQ;

            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass,
                    requestMsg.msgId,
                requestMsg);

            // Only hands the message off; the search result arrives later as a
            // RecordRecognizeObjRsp event, never through this call.
            pMsgQue.SendMessage(msg);
        }
    }

    /**
     * Returns false only for a null body; true means the connection was requested, not that a
     * result was found. The body must be a RecordMsgBody.RequestMatchFood, or the cast throws
     * ClassCastException.
     */
    public static boolean voiceSerach(final HoMsgBody msg) {
        if (msg == null) {
            return false;
        }

        final RecordMsgBody.RequestMatchFood requestMsg = (RecordMsgBody.RequestMatchFood) msg;

        NetManager manager = NetManager.GetInstance();
        // The callbacks run after this method has already returned true; they reach the request
        // only through the captured final requestMsg.
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                // If a put fails, the stack trace is printed and the request is still sent with
                // whatever fields were added.
                try {
                    requestInfo.put("userId", AppGlobal.userId);
                    requestInfo.put("sentence", requestMsg.foodName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as class 1, id 20; onMessage accepts only the reply with class 1, id 21.
                NetMsg msg = new NetMsg(1, 20, requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.i(TAG, "Voice search food ===========\n" + msg.toString());
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "Voice search food response ===========\n" + message);
                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");
                    // Any other non-null message posts nothing but still reaches the Close below.
                    if (msgClass == 1 && msgId == 21) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        // matchResult stays null unless the status is 0 and foodInfos is
                        // non-empty. For example, a reply with status 3, or status 0 with an empty
                        // array, posts a null list rather than an empty one.
                        List<RecognizeResult> matchResult = null;
                        if (status == 0) {
                            JSONArray array = msgBody.optJSONArray("foodInfos");
                            if(array!=null && array.length() > 0){
                                matchResult = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    RecognizeResult temp = new RecognizeResult();
                                    temp.displayName = obj.optString("foodName");
                                    temp.detailId = obj.optInt("foodId");
                                    temp.type = obj.optInt("foodType");
                                    temp.estimateWeight = obj.optInt("estimateWeight");
                                    temp.unit = obj.optString("unitName");
                                    temp.unit2g = obj.optInt("unit2g");
                                    // org.json's optDouble returns NaN when quantity is missing,
                                    // so unitNum becomes Float.NaN in that case.
                                    temp.unitNum = (float) obj.optDouble("quantity");
                                    matchResult.add(temp);
                                }
                            }
                        }
                        RecordMsgBody.RecordRecognizeObjRsp response = new RecordMsgBody.RecordRecognizeObjRsp(matchResult, requestMsg.tag);
                        // Result type 2 is set on both the reply path and the error path of this
                        // search, so listeners see the same type either way.
                        response.setResultType(2);
                        EventBus.getDefault().post(response);
                    }
                    // Closing after the first non-null message, matched or not, limits each
                    // connection to one request and one reply.
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "Voice search food error");
                RecordMsgBody.RecordRecognizeObjRsp response = new RecordMsgBody.RecordRecognizeObjRsp(null, requestMsg.tag);
                response.setResultType(2);
                EventBus.getDefault().post(response);
            }
        });
        return true;
    }


    /**
     * Works like requestMatchFood, but tags the body with AI_SEARCH_REQ. An empty keyword again
     * queues nothing.
     */
    public static void AISearch(String keyWord, String tag)
    {
        if (!StringUtils.isEmpty(keyWord)) {
            HoManager manager = HoManager.GetInstance();

            HoMsgQue pMsgQue = manager.GetAppMsgQue();

            RecordMsgBody.RequestMatchFood requestMsg = new RecordMsgBody.RequestMatchFood(keyWord,tag);
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.AI_SEARCH_REQ;

            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass,
                    requestMsg.msgId,
                    requestMsg);

            pMsgQue.SendMessage(msg);
        }
    }

    /**
     * Differs from voiceSerach in four ways: request id 22 and reply id 23, foods nested under
     * aiInfo, only name, id and type filled per item, and no result type set on the response.
     */
    public static boolean generalAISerach(final HoMsgBody msg) {
        if (msg == null) {
            return false;
        }

        final RecordMsgBody.RequestMatchFood requestMsg = (RecordMsgBody.RequestMatchFood) msg;

        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("userId", AppGlobal.userId);
                    requestInfo.put("sentence", requestMsg.foodName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetMsg msg = new NetMsg(1, 22, requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.i(TAG, "AI search food ===========\n" + msg.toString());
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "AI search food response ===========\n" + message);
                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");
                    if (msgClass == 1 && msgId == 23) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        List<RecognizeResult> matchResult = null;
                        JSONObject aiInfo = msgBody.optJSONObject("aiInfo");
                        // Both a zero status and an aiInfo object are needed. For example, status
                        // 0 without aiInfo still posts a null list.
                        if (status == 0 && aiInfo != null) {
                            JSONArray array = aiInfo.optJSONArray("foodInfos");
                            if(array!=null && array.length() > 0){
                                matchResult = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    RecognizeResult temp = new RecognizeResult();
                                    temp.displayName = obj.optString("foodName");
                                    temp.detailId = obj.optInt("foodId");
                                    temp.type = obj.optInt("foodType");
                                    matchResult.add(temp);
                                }
                            }
                        }
                        // The response keeps whatever result type the constructor gives, since
                        // setResultType is not called here.
                        EventBus.getDefault().post(new RecordMsgBody.RecordRecognizeObjRsp(matchResult, requestMsg.tag));
                    }
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "AI search food error");
                // The error event carries a null list and a null tag, so a tag-filtering listener
                // cannot link it to a particular keyword.
                EventBus.getDefault().post(new RecordMsgBody.RecordRecognizeObjRsp(null, null));
            }
        });
        return true;
    }

    /**
     * 获取搜索历史
     */
    public static void getSearchHistory(){
        // Takes no arguments; the user id is read from AppGlobal only later, when the connection
        // opens.
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        HoMsgBody requestMsg = new HoMsgBody();
        requestMsg.msgClass = HoMsgClass.MSG_CLASS_USER;
        requestMsg.msgId = LoginMsgId.GET_USER_SEARCH_WORD_REQ;
        Message msg = pMsgQue.AllocMsg(requestMsg.msgClass,  requestMsg.msgId, requestMsg);
        pMsgQue.SendMessage(msg);
    }

    /**
     * The body is checked only for null; none of its fields are read. Unlike the other handlers,
     * this one returns nothing.
     */
    public static void getSearchHistory(final HoMsgBody msg) {
        if (msg == null) {
            return;
        }
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {

            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("userId", AppGlobal.userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as class 0, id 31; the accepted reply is class 0, id 32.
                NetMsg msg = new NetMsg(0, 31, requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.i(TAG, "Get search history for userId = " + AppGlobal.userId + " ===========\n" + msg.toString());
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "Get search history response for userId = " + AppGlobal.userId + " ===========\n" + message);
                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");
                    // Only this class and id pair yields a SearchHistoryResponse; any other
                    // non-null message just closes the connection.
                    if (msgClass == 0 && msgId == 32) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        List<String> searchResult = null;
                        if (status == 0) {
                            JSONArray words =  msgBody.optJSONArray("wordList");
                            // A non-zero status or a missing or empty wordList leaves searchResult
                            // null. Otherwise every entry is read with optString, which converts
                            // non-string values to text.
                            if(words!=null&&words.length()>0) {
                                searchResult = new ArrayList<>();
                                for (int i = 0; i< words.length();i++){
                                    searchResult.add(words.optString(i));
                                }
                            }
                        }

                        EventBus.getDefault().post(new UserMsgBody.SearchHistoryResponse(searchResult));
                    }
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "Get search history for userId error");
                // The error path posts the same event type with a null list, so listeners treat a
                // failure like an empty history.
                EventBus.getDefault().post(new UserMsgBody.SearchHistoryResponse(null));
            }
        });
    }

    /**
     * The body must be a RecordMsgBody.BarCodeRequest; only its barCode goes into the request,
     * with no user id.
     */
    public static boolean getBarCodeResult(final HoMsgBody msg) {
        if (msg == null) {
            return false;
        }

        final RecordMsgBody.BarCodeRequest requestMsg = (RecordMsgBody.BarCodeRequest) msg;

        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("barcode", requestMsg.barCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent as class 1, id 24; the accepted reply is class 1, id 25.
                NetMsg msg = new NetMsg(1, 24, requestInfo);
                if (msg != null && connection != null) {
                    LogUtils.i(TAG, "Bar Code request ===========\n" + msg.toString());
                    connection.SendMsg(msg);
                }
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i(TAG, "Bar Code response ===========\n" + message);
                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");
                    if (msgClass == 1 && msgId == 25) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        List<RecognizeResult> matchResult = null;
                        // A zero status yields a list holding exactly one item, built from fields
                        // directly on MsgBody, with its type fixed at 0.
                        if (status == 0) {
                            matchResult = new ArrayList<>();
                            RecognizeResult temp = new RecognizeResult();
                            temp.displayName = msgBody.optString("displayName");
                            temp.detailId = msgBody.optInt("foodId");
                            temp.type = 0;
                            matchResult.add(temp);
                        }
                        RecordMsgBody.RecordRecognizeObjRsp result = new RecordMsgBody.RecordRecognizeObjRsp(matchResult, requestMsg.tag);
                        // Result type 4 and the error message are set whatever the status. With a
                        // non-zero status the list is null, so the message describes an unknown
                        // barcode; with status 0 it still rides along with the single result.
                        result.setResultType(4);
                        result.setErrorMsg("该条码未收录");
                        EventBus.getDefault().post(result);
                    }
                    connection.Close();
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {
                LogUtils.e(TAG, "Bar Code request error");
                // The error path keeps type 4 and the tag but sets no error message, which
                // distinguishes it from an unknown-barcode reply.
                RecordMsgBody.RecordRecognizeObjRsp result = new RecordMsgBody.RecordRecognizeObjRsp(null, requestMsg.tag);
                result.setResultType(4);
                EventBus.getDefault().post(result);
            }
        });
        return true;
    }

}
