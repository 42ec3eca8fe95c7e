/*
 * Sends diet-recommendation and recipe requests to the server and turns the replies into events
 * for the app. Most public methods take a queued message body, cast it to the matching
 * RecommendMsg request type, and call NetManager.SetupNetConnection with an anonymous
 * NetConnJsonCb. That callback builds and sends a JSON request in onOpen. In onMessage it accepts
 * only the reply whose MsgClass/MsgId pair matches the request, parses it (often through
 * analyzeData or analyzeRecipe into RecipeRecord lists), posts a RecommendMsg response on the
 * default EventBus, and closes the connection. onError posts the same response type with a null
 * payload or a status of -1. Two methods, requestRecommendData and the Activity overload of
 * searchRecommendFood, only put a request body on HoManager's app message queue. Nothing is stored
 * between calls; the user id is read from AppGlobal or from the request body.
 */
package online.ho.Model.app.recommend;

import android.app.Activity;
import android.os.Message;

import com.sn.library.util.CollectionUtill;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, and no fields beyond constants, so every call builds its own callback and
 * request from its arguments. A subscriber must register with EventBus.getDefault() to receive any
 * result, and usually checks the response's tag to see whether the reply belongs to it.
 */
public class RecommendMsgHandle {

    /**
     * Report type codes 1 to 5; each must stay distinct because a receiver can only tell report
     * kinds apart by comparing these integers.
     */
    public static final int REPORT_TYPE_REFRESH = 1;
    public static final int REPORT_TYPE_EDIT = 2;
    public static final int REPORT_TYPE_CONFIRM = 3;
    public static final int REPORT_TYPE_CREATE_RECIPE = 4;
    public static final int REPORT_TYPE_BACK_SAVE = 5;



    /**
     * Asks the server for the foods already chosen on a sheet and date, sending class 3 id 22 and
     * accepting only the class 3 id 23 reply. A null body does nothing and posts no event. The
     * body must really be a RequestSelectFoodMsg, or the cast below throws ClassCastException.
     */
    public static void requestSelectFood(final HoMsgBody msg){
        if(msg!=null) {
            // Declared final so the anonymous callback can read sheetId, date and tag when the
            // connection opens and when the reply arrives.
            final RecommendMsg.RequestSelectFoodMsg requestMsg = (RecommendMsg.RequestSelectFoodMsg)msg;
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        // The user id is read when the connection opens, not when the request was
                        // queued, so a change to AppGlobal.userId in between is what gets sent.
                        requestInfo.put("userId", AppGlobal.userId);
                        requestInfo.put("sheetId", requestMsg.sheetId);
                        requestInfo.put("date", requestMsg.date);

                    } catch (JSONException e) {
                        // A JSONException is only printed; the request is still sent below with
                        // the fields that were put before the throw.
                        e.printStackTrace();
                    }
                    // Request id 22 pairs with reply id 23 in onMessage; changing one side without
                    // the other makes every reply get ignored.
                    NetMsg msg = new NetMsg(3, 22, requestInfo);
                    // Sending is skipped when the callback hands over a null connection, and in
                    // that case no event is posted from here.
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.i("RecommendMsgHandle", "request select food list");
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.i("RecommendMsgHandle", "response for select food list: ");
                    if (message != null) {
                        // optInt returns 0 for a missing key, so a reply without MsgId or MsgClass
                        // fails the check below and is dropped.
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 23)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            // Only status 0 produces an event. Any other status posts nothing, so
                            // a subscriber waiting for this reply gets no answer in that case.
                            if (status == 0) {
                                int sheetId = msgBody.optInt("sheetId");
                                List<RecipeRecord> recommendList = new ArrayList<>();
                                JSONArray array = msgBody.optJSONArray("foodItems");
                                // Meal type 0 is passed because the selected foods come back in a
                                // single foodItems array rather than split by meal.
                                analyzeData(recommendList, array, 0);

                                RecommendMsg.SelectFoodResponse response = new RecommendMsg.SelectFoodResponse(sheetId, recommendList);
                                // The tag is copied from the request so subscribers can tell which
                                // requester this response answers.
                                response.tag = requestMsg.tag;
                                EventBus.getDefault().post(response);
                            }

                        }
                        // The connection is closed after any non-null message, matching or not, so
                        // one connection carries exactly one reply.
                        connection.Close();
                    }
                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "response for select food list error ");
                    // The error response carries sheet id 0 and a null list, so subscribers must
                    // check for null before reading the foods.
                    RecommendMsg.SelectFoodResponse response = new RecommendMsg.SelectFoodResponse(0, null);
                    response.tag = requestMsg.tag;
                    EventBus.getDefault().post(response);

                }
            });
        }
    }


    /**
     * Does no network work. It builds a RequestRecommendMsg and hands it to the app message queue,
     * whose handler presumably passes the body to requestRecommend. The tag is the simple class
     * name of the calling activity. For example, a caller of class DietActivity gets tag
     * "DietActivity". context must not be null.
     */
    public static void requestRecommendData(Activity context,String date, int requestType,int sheetId) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.RequestRecommendMsg content = new RecommendMsg.RequestRecommendMsg(requestType,sheetId,date);
        content.tag = context.getClass().getSimpleName();
        // msgClass and msgId are set both on the body and as arguments to AllocMsg, so any
        // receiver reading either source sees the same routing values.
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.RECOMMEND_DIET_RECOMMEND_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        // The queue decides when and on which thread the request is handled. This method returns
        // before any network traffic starts.
        pMsgQue.SendMessage(msg);
    }

    /**
     * Requests a recommended menu for a sheet, date and request type, sending class 3 id 0 and
     * accepting class 3 id 1. The three meal arrays in the reply are merged into one list. The
     * body must be a RequestRecommendMsg.
     */
    public static void requestRecommend(final HoMsgBody msg) {
        if (msg != null) {
            final RecommendMsg.RequestRecommendMsg  requestMsg = (RecommendMsg.RequestRecommendMsg )msg;
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        requestInfo.put("userId", AppGlobal.userId);
                        requestInfo.put("sheetId", requestMsg.sheetId);
                        // The request type is sent as is and echoed back in the response, so a
                        // subscriber can tell a refresh from another kind of request.
                        requestInfo.put("type", requestMsg.type);
                        requestInfo.put("date",  requestMsg.date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request id 0 pairs with reply id 1 checked in onMessage.
                    NetMsg msg = new NetMsg(3, 0, requestInfo);
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.i("RecommendMsgHandle", "request recommend receipe list" );
                    }
                }

                @Override
                public void onClose() {

                }

                @Override

                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.i("RecommendMsgHandle", "response for request recommend receipe list: " );
                    if (message != null) {
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 1)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            if (status == 0) {
                                List<RecipeRecord> recommendList = new ArrayList<>();
                                // The list is filled in order breakfast, lunch, dinner, with meal
                                // types 1, 2 and 3. For example, 2 breakfast items, a missing
                                // lunchItems array and 1 dinner item give a list of 3 records
                                // typed 1, 1, 3.
                                JSONArray array = msgBody.optJSONArray("breakfastItems");
                                analyzeData(recommendList, array, 1);
                                array = msgBody.optJSONArray("lunchItems");
                                analyzeData(recommendList, array, 2);
                                array = msgBody.optJSONArray("dinnerItems");
                                analyzeData(recommendList, array, 3);

                                // The response keeps the request's type, not anything from the
                                // reply, so the receiver can match it to what it asked for.
                                RecommendMsg.RecommendResponse response = new RecommendMsg.RecommendResponse(requestMsg.type, recommendList);
                                response.tag = requestMsg.tag;
                                EventBus.getDefault().post(response);
                            }

                        }
                        connection.Close();
                    }

                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "response for request recommend receipe list error ");
                    // On error the type is still echoed, but the list is null.
                    RecommendMsg.RecommendResponse response = new RecommendMsg.RecommendResponse(requestMsg.type, null);
                    response.tag = requestMsg.tag;
                    EventBus.getDefault().post(response);

                }
            });
        }

    }

    /**
     * Queue-side overload that uses an Activity. It captures AppGlobal.userId now, at queue time,
     * and uses the caller's simple class name as the tag. It then posts the body to the app
     * message queue for the HoMsgBody overload below.
     */
    public static void searchRecommendFood(Activity context, String foodName) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.SearchRecommendMsg content = new RecommendMsg.SearchRecommendMsg(foodName, AppGlobal.userId, context.getClass().getSimpleName());
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.SEARCH_RECOMMEND_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Network-side overload: searches foods by name, sending class 3 id 18 and accepting class 3
     * id 19. The body must be a SearchRecommendMsg.
     */
    public static void searchRecommendFood(final HoMsgBody msg) {
        if (msg != null) {
            final RecommendMsg.SearchRecommendMsg requestMsg = (RecommendMsg.SearchRecommendMsg )msg;
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        // Unlike most requests here, the user id comes from the message body, so
                        // it is the value captured when the search was queued.
                        requestInfo.put("userId", requestMsg.userId);
                        requestInfo.put("foodName", requestMsg.foodName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request id 18 pairs with reply id 19 below.
                    NetMsg msg = new NetMsg(3, 18, requestInfo);
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.i("RecommendMsgHandle", "search recommend food: " + msg.toString());
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.i("RecommendMsgHandle", "response for search recommend food: ");
                    if (message != null) {
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 19)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            if (status == 0) {
                                List<RecipeRecord> recommendList = new ArrayList<>();
                                JSONArray array = msgBody.optJSONArray("items");
                                // Search hits are not split by meal, so each record gets type 0.
                                analyzeData(recommendList, array, 0);

                                // Search results are posted as a RecommendResponse, the same class
                                // requestRecommend posts. A subscriber to that class receives
                                // both, and type 0 plus the tag are what mark this one as a
                                // search.
                                RecommendMsg.RecommendResponse response = new RecommendMsg.RecommendResponse(0, recommendList);
                                response.tag = requestMsg.tag;
                                EventBus.getDefault().post(response);
                            }

                        }
                        connection.Close();

                    }
                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "response for search recommend food error ");
                    // The error response also uses type 0 and a null list.
                    RecommendMsg.RecommendResponse response = new RecommendMsg.RecommendResponse(0, null);
                    response.tag = requestMsg.tag;
                    EventBus.getDefault().post(response);

                }
            });
        }
    }



    // type: 0 = none, 1 = breakfast, 2 = lunch, 3 = dinner
    private static List<RecipeRecord> analyzeData(List<RecipeRecord> resultList, JSONArray array, int type) {
        // Appends one RecipeRecord per array element to resultList and returns that same list. A
        // null or empty array adds nothing, so the caller's list is unchanged. Calls can be
        // chained on one list, as the meal-by-meal parsing above does.
        if(array != null && array.length() != 0) {
            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                RecipeRecord recipe = new RecipeRecord();
                // Missing keys fall back to org.json defaults: optInt gives 0, optString gives an
                // empty string, and optDouble gives NaN, which stays NaN after the cast to float.
                recipe.setRecipedId(obj.optInt("foodId"));
                recipe.setCategory(obj.optString("category"));
                recipe.setName(obj.optString("foodName"));
                recipe.setEnergy((float)obj.optDouble("energy"));
                recipe.setIconUrl(obj.optString("picUrl"));
                recipe.setUnit(obj.optString("unit"));
                recipe.setUnitWeight(obj.optInt("unitWeight"));
                recipe.setUnit2g(obj.optInt("unit2g"));
                recipe.setWeight((float)obj.optDouble("weight"));
                recipe.setFat((float)obj.optDouble("fat"));
                recipe.setProtein((float)obj.optDouble("protein"));
                recipe.setCarbohydrate((float)obj.optDouble("carbohydrate"));
                recipe.setGI((float)obj.optDouble("GI"));
                recipe.setGL((float)obj.optDouble("GL"));
                // Calories are weight divided by 100 times energy per hundred. For example, weight
                // 200 and energy 80 give 2 × 80 = 160. If weight or energy is missing, NaN carries
                // through to the result.
                recipe.setCal(recipe.getWeight() / 100 * recipe.getEnergy());
                // The meal type comes from the caller (0, 1, 2 or 3), not from the JSON element.
                recipe.setType(type);
                // Every parsed record starts unselected, so any selection state from the UI is
                // never taken from the server.
                recipe.setSelect(false);
                resultList.add(recipe);
            }
        }

        return resultList;
    }

    /**
     * Reports the foods chosen for a sheet and date, sending class 3 id 20 and accepting class 3
     * id 21. When the list is empty, as CollectionUtill judges it, the method only logs: no
     * connection is set up and no event is posted. The body must be a ReportSelectFoodRequest.
     */
    public static void reportRecipeInfo( final HoMsgBody msg) {
        if (msg != null) {
            final RecommendMsg.ReportSelectFoodRequest requestMsg = (RecommendMsg.ReportSelectFoodRequest)msg;
            if(CollectionUtill.isEmptyList(requestMsg.reportData)) {
                LogUtils.e("reportRecipeInfo", "report receipe list is empty ");
            } else {
                NetManager manager = NetManager.GetInstance();
                manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                    @Override
                    public void onOpen(NetConnection connection) {
                        JSONObject requestInfo = new JSONObject();
                        try {
                            requestInfo.put("userId", AppGlobal.userId);
                            requestInfo.put("sheetId", requestMsg.sheetId);
                            requestInfo.put("date", requestMsg.date);
                            JSONArray array = new JSONArray();
                            JSONObject temp;
                            // Each food is sent with only id, name, energy, picture URL and
                            // category. Weight, unit and nutrient fields on the record are not
                            // part of this request.
                            for(RecipeRecord record : requestMsg.reportData) {
                                temp = new JSONObject();
                                temp.put("foodId", record.getRecipedId());
                                temp.put("foodName", record.getName());
                                temp.put("energy", record.getEnergy());
                                temp.put("picUrl", record.getIconUrl());
                                temp.put("category", record.getCategory());
                                array.put(temp);
                            }
                            requestInfo.put("foodItems", array);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Request id 20 pairs with reply id 21 below.
                        NetMsg msg = new NetMsg(3, 20, requestInfo);
                        if (msg != null && connection != null) {
                            connection.SendMsg(msg);
                            LogUtils.i("RecommendMsgHandle", "report select food list request");
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onMessage(NetConnection connection, JSONObject message) {
                        LogUtils.i("RecommendMsgHandle", "report select food list response: ");
                        if (message != null) {
                            int msgId = message.optInt("MsgId");
                            int msgClass = message.optInt("MsgClass");
                            if (msgClass == 3 && (msgId == 21)) {
                                JSONObject msgBody = message.optJSONObject("MsgBody");
                                int status = msgBody.optInt("status");
                                if(status == 0) {
                                    // The sheet id comes from the reply, so a newly created
                                    // sheet's id reaches the subscriber here.
                                    int dietmenuId = msgBody.optInt("sheetId");
                                    RecommendMsg.ReportSelectFoodResponse responseMsg = new RecommendMsg.ReportSelectFoodResponse(dietmenuId,status);
                                    // The request's type is passed through so the receiver knows
                                    // which kind of report this answers.
                                    responseMsg.type = requestMsg.type;
                                    responseMsg.tag = requestMsg.tag;
                                    EventBus.getDefault().post(responseMsg);
                                }

                            }
                            connection.Close();
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtils.e("RecommendMsgHandle", "report select food list response error");
                        // The error response uses sheet id 0 and status -1, while keeping the
                        // request's type and tag.
                        RecommendMsg.ReportSelectFoodResponse responseMsg = new RecommendMsg.ReportSelectFoodResponse(0,-1);
                        responseMsg.type = requestMsg.type;
                        responseMsg.tag = requestMsg.tag;
                        EventBus.getDefault().post(responseMsg);

                    }
                });
            }
        }
    }

    /**
     * Adds foods to a diet menu, sending class 3 id 2 and accepting class 3 id 3. An empty addList
     * only logs and posts nothing. The body must be an AddFoodRequest.
     */
    public static void addToDietMenu(final HoMsgBody msg) {
        if (msg != null) {
            final  RecommendMsg.AddFoodRequest requestMsg = (RecommendMsg.AddFoodRequest)msg;
            if(CollectionUtill.isEmptyList(requestMsg.addList)) {
                LogUtils.e("reportRecipeInfo", "add receipe list is empty ");
            } else {
                NetManager manager = NetManager.GetInstance();
                manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                    @Override
                    public void onOpen(NetConnection connection) {
                        JSONObject requestInfo = new JSONObject();
                        try {
                            requestInfo.put("userId", AppGlobal.userId);
                            requestInfo.put("dietmenuId", requestMsg.dietmenuId);
                            // itemNum is the list size when the connection opens and matches the
                            // number of entries put in items below.
                            requestInfo.put("itemNum", requestMsg.addList.size());
                            requestInfo.put("date", requestMsg.date);
                            JSONArray array = new JSONArray();
                            JSONObject temp;
                            for(RecipeRecord record : requestMsg.addList) {
                                temp = new JSONObject();
                                temp.put("foodId", record.getRecipedId());
                                temp.put("foodName", record.getName());
                                // Weight, unit, unitWeight and unit2g are always sent as 0 or an
                                // empty string, whatever the record holds. Only id, name, energy,
                                // picture and meal type come from the record.
                                temp.put("weight", 0);
                                temp.put("unit", "");
                                temp.put("unitWeight", 0);
                                temp.put("unit2g", 0);
                                temp.put("energy", record.getEnergy());
                                temp.put("picUrl", record.getIconUrl());
                                // The meal type stored on the record (for example from
                                // analyzeData) tells the server which meal the food goes to.
                                temp.put("type", record.getType());
                                array.put(temp);
                            }
                            requestInfo.put("items", array);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Request id 2 pairs with reply id 3 below.
                        NetMsg msg = new NetMsg(3, 2, requestInfo);
                        if (msg != null && connection != null) {
                            connection.SendMsg(msg);
                            LogUtils.i("RecommendMsgHandle", "add food to diet menu request");
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onMessage(NetConnection connection, JSONObject message) {
                        LogUtils.i("RecommendMsgHandle", "add food to diet menu response:");
                        if (message != null) {
                            int msgId = message.optInt("MsgId");
                            int msgClass = message.optInt("MsgClass");
                            if (msgClass == 3 && (msgId == 3)) {
                                JSONObject msgBody = message.optJSONObject("MsgBody");
                                int status = msgBody.optInt("status");
                                if(status == 0) {
                                    // The menu id in the event comes from the reply, not from the
                                    // request.
                                    int dietmenuId = msgBody.optInt("dietmenuId");
                                    RecommendMsg.AddFoodResponse responseMsg = new RecommendMsg.AddFoodResponse(dietmenuId,status);
                                    responseMsg.tag = requestMsg.tag;
                                    EventBus.getDefault().post(responseMsg);
                                }

                            }
                            connection.Close();
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtils.e("RecommendMsgHandle", "add food to diet menu response error");
                        // On error the menu id is 0 and the status is -1.
                        RecommendMsg.AddFoodResponse responseMsg = new RecommendMsg.AddFoodResponse(0,-1);
                        responseMsg.tag =requestMsg.tag;
                        EventBus.getDefault().post(responseMsg);

                    }
                });
            }
        }
    }

    /**
     * Removes foods from a diet menu using plain arguments instead of a queued body, sending class
     * 3 id 6 and accepting class 3 id 7. An empty deleteData list only logs. Responses carry no
     * tag, so every DeleteFoodResponse subscriber receives them.
     */
    public static void deleteFoodInDietMenu(final int dietmenuId, final List<RecipeRecord> deleteData){
        if(CollectionUtill.isEmptyList(deleteData)) {
            LogUtils.e("reportRecipeInfo", "delete receipe list is empty ");
        } else {
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        requestInfo.put("userId", AppGlobal.userId);
                        requestInfo.put("dietmenuId", dietmenuId);
                        requestInfo.put("itemNum", deleteData.size());
                        JSONArray array = new JSONArray();
                        for(RecipeRecord record : deleteData) {
                            // Only the food ids are sent, as a flat JSON array of integers rather
                            // than objects.
                            array.put(record.getRecipedId());
                        }
                        requestInfo.put("foodIds", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request id 6 pairs with reply id 7 below.
                    NetMsg msg = new NetMsg(3, 6, requestInfo);
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.i("RecommendMsgHandle", "delete food in diet menu request");
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.i("RecommendMsgHandle", "delete food in diet menu response: ");
                    if (message != null) {
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 7)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            if(status == 0) {
                                // The success event carries the dietmenuId passed to this method;
                                // the reply's body is only checked for status.
                                RecommendMsg.DeleteFoodResponse responseMsg = new RecommendMsg.DeleteFoodResponse(dietmenuId,status);
                                EventBus.getDefault().post(responseMsg);
                            }
                        }
                        connection.Close();
                    }
                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "delete food in diet menu response erroe ");
                    // On error the menu id is 0 and the status is -1.
                    RecommendMsg.DeleteFoodResponse responseMsg = new RecommendMsg.DeleteFoodResponse(0,-1);
                    EventBus.getDefault().post(responseMsg);
                }
            });
        }
    }


    /**
     * Fetches a menu's foods for a sheet and date, sending class 3 id 24 and accepting class 3 id
     * 25. It takes plain arguments and the tag is passed in directly. Results are merged by meal
     * just as in requestRecommend.
     */
    public static void getDietMenuFoodList(final int sheetId, final String date, final String tag) {
        NetManager manager = NetManager.GetInstance();
        manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject requestInfo = new JSONObject();
                try {
                    requestInfo.put("userId", AppGlobal.userId);
                    requestInfo.put("sheetId", sheetId);
                    requestInfo.put("date",  date);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NetMsg msg = new NetMsg(3, 24, requestInfo);
                if (msg != null && connection != null) {
                    connection.SendMsg(msg);
                    LogUtils.i("RecommendMsgHandle", "query food list by date or id request: " );
                }
            }

            @Override
            public void onClose() {

            }

            @Override

            public void onMessage(NetConnection connection, JSONObject message) {
                LogUtils.i("RecommendMsgHandle", "query food list by date or id response ");
                if (message != null) {
                    int msgId = message.optInt("MsgId");
                    int msgClass = message.optInt("MsgClass");
                    if (msgClass == 3 && (msgId == 25)) {
                        JSONObject msgBody = message.optJSONObject("MsgBody");
                        int status = msgBody.optInt("status");
                        if (status == 0) {
                            // The request sends sheetId, but the menu id in the response is read
                            // from the reply's dietmenuId key.
                            int dietMenuId = msgBody.optInt("dietmenuId");
                            List<RecipeRecord> recommendList = new ArrayList<>();
                            JSONArray array = msgBody.optJSONArray("breakfastItems");
                            analyzeData(recommendList, array, 1);
                            array = msgBody.optJSONArray("lunchItems");
                            analyzeData(recommendList, array, 2);
                            array = msgBody.optJSONArray("dinnerItems");
                            analyzeData(recommendList, array, 3);

                            // The date is echoed from the argument, so subscribers can match the
                            // list to the day they asked for.
                            RecommendMsg.FoodListResponse response = new RecommendMsg.FoodListResponse(dietMenuId, date, recommendList);
                            response.tag = tag;
                            // status is always 0 here, because this branch runs only on success.
                            response.status = status;
                            EventBus.getDefault().post(response);
                        }

                    }
                    connection.Close();
                }

            }

            @Override
            public void onError() {
                LogUtils.e("RecommendMsgHandle", "query food list by date or id error ");
                // On error the menu id is 0 and the list is null; the date and tag are still set.
                RecommendMsg.FoodListResponse response = new RecommendMsg.FoodListResponse(0,date,null);
                response.tag = tag;
                EventBus.getDefault().post(response);

            }
        });
    }


    /**
     * Loads the saved recipe list for a date, sending class 3 id 26 and accepting class 3 id 27.
     * Unlike most handlers here, it posts a response for every matching reply, whatever the
     * status. Items are parsed with analyzeRecipe, not analyzeData. The body must be a
     * GetRecipeListRequest.
     */
    public static void getRecipeList(HoMsgBody msg) {
        if(msg != null) {
            final RecommendMsg.GetRecipeListRequest requestMsg = (RecommendMsg.GetRecipeListRequest)msg;
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        // The user id comes from the request body rather than from AppGlobal.
                        requestInfo.put("userId", requestMsg.userId);
                        requestInfo.put("date",  requestMsg.date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetMsg msg = new NetMsg(3, 26, requestInfo);
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.d("get recipe list by dietMenuId \n" + msg.toString());
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.d("get recipe list by dietMenuId response: " );
                    if (message != null) {
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 27)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            // menuStatus is read before the status check, so it is passed to the
                            // subscriber even when status is not 0.
                            int menuStatus = msgBody.optInt("menuStatus");
                            // The list is created before the status check. A nonzero status
                            // therefore posts an empty list, not null, which subscribers can tell
                            // apart from the null list of the error path.
                            List<RecipeRecord> recommendList = new ArrayList<>();
                            if(status == 0) {
                                JSONArray array = msgBody.optJSONArray("breakfastItems");
                                analyzeRecipe(recommendList, array, 1);
                                array = msgBody.optJSONArray("lunchItems");
                                analyzeRecipe(recommendList, array, 2);
                                array = msgBody.optJSONArray("dinnerItems");
                                analyzeRecipe(recommendList, array, 3);
                            }

                            // The response carries the server's status; subscribers must check it,
                            // because failed replies are posted too.
                            RecommendMsg.GetRecipeListResponse response = new RecommendMsg.GetRecipeListResponse(recommendList, menuStatus);
                            response.tag = requestMsg.tag;
                            response.status = status;
                            EventBus.getDefault().post(response);
                        }
                        connection.Close();
                    }

                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "get recipe list by dietMenuId error ");
                    // The error path gives a null list, menuStatus -1 and status -1.
                    RecommendMsg.GetRecipeListResponse response = new RecommendMsg.GetRecipeListResponse(null, -1);
                    response.tag = requestMsg.tag;
                    response.status = -1;
                    EventBus.getDefault().post(response);

                }
            });
        }
    }

    /**
     * Fetches one recipe's details by id, sending class 3 id 34 and accepting class 3 id 35. The
     * body must be a RecipeDetailRequest.
     */
    public static void getRecipeDetail(HoMsgBody msg) {

        if(msg != null) {
            final RecommendMsg.RecipeDetailRequest requestMsg = (RecommendMsg.RecipeDetailRequest)msg;
            NetManager manager = NetManager.GetInstance();
            manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                @Override
                public void onOpen(NetConnection connection) {
                    JSONObject requestInfo = new JSONObject();
                    try {
                        // Only the recipe id is sent; no user id goes with this request.
                        requestInfo.put("recipeId", requestMsg.recipeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetMsg msg = new NetMsg(3, 34, requestInfo);
                    if (msg != null && connection != null) {
                        connection.SendMsg(msg);
                        LogUtils.i("RecommendMsgHandle", "get recipe detail request");
                    }
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(NetConnection connection, JSONObject message) {
                    LogUtils.i("RecommendMsgHandle", "get recipe detail response");
                    if (message != null) {
                        int msgId = message.optInt("MsgId");
                        int msgClass = message.optInt("MsgClass");
                        if (msgClass == 3 && (msgId == 35)) {
                            JSONObject msgBody = message.optJSONObject("MsgBody");
                            int status = msgBody.optInt("status");
                            if(status == 0) {
                                RecipeRecord recipe = new RecipeRecord();
                                // The id is taken from the request, since the fields read from the
                                // reply below do not include it.
                                recipe.setRecipedId(requestMsg.recipeId);
                                recipe.setName(msgBody.optString("recipeName"));
                                recipe.setIconUrl(msgBody.optString("titlePic"));
                                recipe.setTags(msgBody.optString("tags"));
                                recipe.setDesc(msgBody.optString("description"));
                                // Energy is read with optInt, so a fractional value is truncated.
                                // For example, 123.7 becomes 123, while protein, fat and
                                // carbohydrate keep their fractions.
                                recipe.setEnergy(msgBody.optInt("energy"));
                                recipe.setEnergyLevel(msgBody.optInt("energyLevel"));
                                recipe.setProtein((float)msgBody.optDouble("protein"));
                                recipe.setFat((float)msgBody.optDouble("fat"));
                                recipe.setCarbohydrate((float)msgBody.optDouble("carbohydrate"));
                                // Materials and steps are stored as the raw strings from the
                                // reply; any splitting is left to the receiver.
                                recipe.setMaterials(msgBody.optString("materials"));
                                recipe.setSteps(msgBody.optString("steps"));

                                // Status 0 is hard-coded, because this branch runs only when the
                                // reply status was 0.
                                RecommendMsg.RecipeDetailResponse response = new RecommendMsg.RecipeDetailResponse(recipe, 0);
                                response.tag = requestMsg.tag;
                                EventBus.getDefault().post(response);
                            }
                        }
                        connection.Close();
                    }

                }

                @Override
                public void onError() {
                    LogUtils.e("RecommendMsgHandle", "get recipe detail erroe: " );
                    // The error response carries a null recipe and status -1.
                    RecommendMsg.RecipeDetailResponse response = new RecommendMsg.RecipeDetailResponse(null, -1);
                    response.tag = requestMsg.tag;
                    EventBus.getDefault().post(response);

                }
            });
        }
    }

    /**
     * Saves the recipe list for a date, sending class 3 id 28 and accepting class 3 id 29. An
     * empty recipeList only logs. The response has no tag, and it is posted for any status the
     * server returns. The body must be a SaveRecipeListRequest.
     */
    public static void saveRecipeList(final HoMsgBody msg) {
        if (msg != null) {
            final RecommendMsg.SaveRecipeListRequest requestMsg = (RecommendMsg.SaveRecipeListRequest)msg;
            if(CollectionUtill.isEmptyList(requestMsg.recipeList)) {
                LogUtils.e("need save recipe list is empty");
            } else {
                NetManager manager = NetManager.GetInstance();
                manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                    @Override
                    public void onOpen(NetConnection connection) {
                        JSONObject requestInfo = new JSONObject();
                        try {
                            requestInfo.put("userId", AppGlobal.userId);
                            requestInfo.put("date", requestMsg.date);
                            JSONArray array = new JSONArray();
                            JSONObject temp;
                            for(RecipeRecord recipe : requestMsg.recipeList) {
                                temp = new JSONObject();
                                temp.put("recipeId", recipe.getRecipedId());
                                temp.put("recipeName", recipe.getName());
                                temp.put("recipeEnergy", recipe.getEnergy());
                                temp.put("titlePic", recipe.getIconUrl());
                                temp.put("type", recipe.getType());
                                // recipeType is sent on save, and analyzeRecipe reads it back when
                                // the list is loaded.
                                temp.put("recipeType", recipe.getRecipeType());
                                array.put(temp);
                            }
                            requestInfo.put("items", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NetMsg msg = new NetMsg(3, 28, requestInfo);
                        if (msg != null && connection != null) {
                            connection.SendMsg(msg);
                            LogUtils.d("save recipe list request: ");
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onMessage(NetConnection connection, JSONObject message) {
                        LogUtils.d("save recipe list response");
                        if (message != null) {
                            int msgId = message.optInt("MsgId");
                            int msgClass = message.optInt("MsgClass");
                            if (msgClass == 3 && (msgId == 29)) {
                                JSONObject msgBody = message.optJSONObject("MsgBody");
                                int status = msgBody.optInt("status");
                                // Posted whether or not status is 0; subscribers decide success
                                // from response.status.
                                RecommendMsg.SaveRecipeListResponse response = new RecommendMsg.SaveRecipeListResponse();
                                response.status = status;
                                EventBus.getDefault().post(response);
                            }
                            connection.Close();
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtils.e("RecommendMsgHandle", "save recipe list erroe: ");
                        RecommendMsg.SaveRecipeListResponse response = new RecommendMsg.SaveRecipeListResponse();
                        // A status of -1 marks a connection error, as opposed to any status the
                        // server sent.
                        response.status = -1;
                        EventBus.getDefault().post(response);
                    }
                });
            }
        }
    }

    /**
     * Deletes foods from the saved recipe list for a date, sending class 3 id 32 and accepting
     * class 3 id 33. It takes the same SaveRecipeListRequest body as saveRecipeList, and a body of
     * any other type throws on the cast. An empty recipeList only logs.
     */
    public static void deleteFoodInRecipeList(final HoMsgBody msg) {
        if (msg != null) {
            final RecommendMsg.SaveRecipeListRequest requestMsg = (RecommendMsg.SaveRecipeListRequest)msg;
            if(CollectionUtill.isEmptyList(requestMsg.recipeList)) {
                LogUtils.e("need delete food list is empty");
            } else {
                NetManager manager = NetManager.GetInstance();
                manager.SetupNetConnection(manager.GetDefaultUrl(), new NetConnJsonCb() {
                    @Override
                    public void onOpen(NetConnection connection) {
                        JSONObject requestInfo = new JSONObject();
                        try {
                            requestInfo.put("userId", AppGlobal.userId);
                            requestInfo.put("date", requestMsg.date);
                            JSONArray array = new JSONArray();
                            JSONObject temp;
                            for(RecipeRecord recipe : requestMsg.recipeList) {
                                temp = new JSONObject();
                                // Items carry the same fields as a save, minus recipeType.
                                temp.put("recipeId", recipe.getRecipedId());
                                temp.put("recipeName", recipe.getName());
                                temp.put("recipeEnergy", recipe.getEnergy());
                                temp.put("titlePic", recipe.getIconUrl());
                                temp.put("type", recipe.getType());
                                array.put(temp);
                            }
                            requestInfo.put("items", array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Request id 32 pairs with reply id 33 below.
                        NetMsg msg = new NetMsg(3, 32, requestInfo);
                        if (msg != null && connection != null) {
                            connection.SendMsg(msg);
                            LogUtils.d("delete food in recipe list request: ");
                        }
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onMessage(NetConnection connection, JSONObject message) {
                        LogUtils.d("delete food in recipe list response");
                        if (message != null) {
                            int msgId = message.optInt("MsgId");
                            int msgClass = message.optInt("MsgClass");
                            if (msgClass == 3 && (msgId == 33)) {
                                JSONObject msgBody = message.optJSONObject("MsgBody");
                                int status = msgBody.optInt("status");
                                // Posted for any status, with no tag, just like the save response.
                                RecommendMsg.DeleteRecipeFoodResponse response = new RecommendMsg.DeleteRecipeFoodResponse();
                                response.status = status;
                                EventBus.getDefault().post(response);
                            }
                            connection.Close();
                        }
                    }

                    @Override
                    public void onError() {
                        LogUtils.e("RecommendMsgHandle", "delete food in recipe list error: ");
                        RecommendMsg.DeleteRecipeFoodResponse response = new RecommendMsg.DeleteRecipeFoodResponse();
                        // A status of -1 marks a connection error here as well.
                        response.status = -1;
                        EventBus.getDefault().post(response);
                    }
                });
            }
        }
    }

    /**
     * Recipe counterpart of analyzeData, used for the recipe-list reply. Each element becomes a
     * RecipeRecord with id, name, energy, picture, meal type and recipe type only, and no
     * nutrients or calories. A null or empty array leaves resultList unchanged, and the same list
     * is returned.
     */
    private static List<RecipeRecord> analyzeRecipe(List<RecipeRecord> resultList, JSONArray array, int type) {
        if(array != null && array.length() != 0) {
            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.optJSONObject(i);
                RecipeRecord recipe = new RecipeRecord();
                recipe.setRecipedId(obj.optInt("recipeId"));
                recipe.setName(obj.optString("recipeName"));
                // A missing recipeEnergy gives NaN through optDouble, which stays NaN after the
                // cast.
                recipe.setEnergy((float)obj.optDouble("recipeEnergy"));
                recipe.setIconUrl(obj.optString("titlePic"));
                recipe.setType(type);
                // A missing recipeType becomes 0 through optInt.
                recipe.setRecipeType(obj.optInt("recipeType"));
                recipe.setSelect(false);
                resultList.add(recipe);
            }
        }
        // The caller's list is returned after items are appended, so results from several calls
        // build up in it.
        return resultList;
    }
}
