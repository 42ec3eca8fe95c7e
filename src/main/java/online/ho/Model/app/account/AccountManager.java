/*
 * Keeps the phone's local SQLite data in step with the server and pushes unsent records back up.
 * SyncStaticTable and SyncUserData each open a connection through NetManager and send one request
 * from onOpen. When the matching reply arrives in onMessage, they hand its JSON to private
 * parsers, then close the connection. The parsers write tables through HoDbManager or through the
 * record and user operators. All per-user work keys off the shared AppGlobal.userId, so it must be
 * set before any sync or upload runs. uploadUnReportData goes the other way: it collects records
 * not yet reported and passes them to static report methods on view classes.
 */
package online.ho.Model.app.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.record.IRecordOperator;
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
import online.ho.View.eating.EatingFragment;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.record.measurement.ManualRecordActivity;
import online.ho.View.start.MyApplication;
import online.ho.View.start.SyncDataEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one shared instance that callers reach through GetInstance. Nothing in this class creates
 * it, so it stays null until some instance is passed to SetInstance.
 */
public class AccountManager {

    public static final int NULL=0;

    private static final String TAG = AccountManager.class.getSimpleName();

    private static AccountManager m_instance = null;

    /**
     * Being an instance method, it can only be called on an object that already exists. Each call
     * replaces whatever instance was stored before.
     */
    public void SetInstance(AccountManager instant) {
        m_instance = instant;
    }

    public static AccountManager GetInstance()
    {
        // Returns null until SetInstance has run.
        return m_instance;
    }

    /**
     * 解析用户标签数据
     */
    private void PraseUserLabel(JSONObject record) {
        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
        SQLiteDatabase database = dbManager.getReadableDatabase();
        // Builds one tag row from a userTags entry. Missing keys fall back to 0 for the ints and
        // an empty string for tagName through optInt and optString. Every tag starts unselected
        // with isSelect 0.
        ContentValues values = new ContentValues();
        values.put("id",record.optInt("id"));
        values.put("tagName",record.optString("tagName"));
        values.put("tagLevel",record.optInt("tagLevel"));
        values.put("isSelect",0);
        // insert returns the new row id, or -1 when SQLite rejects the row. The value is only
        // logged, so a failed tag is skipped without stopping the loop in the caller.
        long n=database.insert("tbl_user_label",null,values);
        LogUtils.i(MyApplication.BUBUG_TAG,record.optString("tagName")+"插入状态："+n);
    }

    /**
     * 处理食物种类数据
     */
    private void PraseFoodDetailTbl(JSONObject record) {
        // detailId comes from optInt, so a record lacking it is looked up as 0.
        int detailId = record.optInt("detailId");

        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
        SQLiteDatabase database = dbManager.getReadableDatabase();

        try{
            String sql = "select * from tbl_food_detail_code where detail_id = ?";
            String[] args = new String[] {String.valueOf(detailId)};
            Cursor cursor = database.rawQuery(sql, args);

            if (null == cursor) {
                LogUtils.e(TAG, "PraseFoodDetailTbl: @@ get query result failed!");
                return;
            }
            // Only the row count is needed, so the cursor is closed at once, before any JSON field
            // is read.
            int rowNumber = cursor.getCount();
            cursor.close();

            // getString throws JSONException on any missing key. One absent field therefore drops
            // the whole record into the catch, and nothing is written for it.
            ContentValues values = new ContentValues();
            values.put("class_name", record.getString("className"));
            values.put("class_code", record.getString("classCode"));
            values.put("sub_category", record.getString("subCategory"));
            values.put("sub_category_code", record.getString("subCategoryCode"));
            values.put("detail_name", record.getString("detailName"));
            values.put("detail_code", record.getString("detailCode"));
            values.put("food_name", record.getString("foodName"));
            values.put("food_code", record.getString("foodCode"));
            values.put("description", record.getString("description"));

            // Count-then-write upsert keyed by detail_id. For example, detailId 13 with no row
            // present inserts a new row with detail_id 13. detailId 12 with one row present
            // updates that row, and every matching row if there are several, with the same values.
            if (0 == rowNumber) {
                // detail_id is set only on insert; on update the where clause already pins it.
                values.put("detail_id", record.getInt("detailId"));
                database.insert("tbl_food_detail_code", null, values);
            } else {
                String whereCause = "detail_id = ?";
                String[] whereArgs = new String[] {String.valueOf(detailId)};
                database.update("tbl_food_detail_code", values, whereCause, whereArgs);
            }
        }catch (JSONException e){
            LogUtils.e(TAG, "PraseFoodDetailTbl: catch JSONException e = " + e);
            return;
        }
    }

    /**
     * 处理食物元素
     */
    private void PraseFoodElement(JSONObject record){
        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
        SQLiteDatabase database = dbManager.getReadableDatabase();
        try{
            // Unlike the detail parser, detailId is read with getInt, so a record lacking it
            // throws before the query runs.
            int detailId = record.getInt("detailId");
            String sql = "select * from tbl_food_element where detailId = ?";
            String[] args = new String[]{String.valueOf(detailId)};
            Cursor cursor = database.rawQuery(sql,args);

            if (null == cursor) {
                LogUtils.e(TAG, "PraseFoodElement: @@ get query result failed!");
                return;
            }
            int rowNumber = cursor.getCount();
            cursor.close();

            // Every nutrient is read with getDouble, which throws if the key is missing or the
            // value cannot be read as a number. That sends the record to the catch with nothing
            // written.
            ContentValues values = new ContentValues();
            values.put("energy", record.getDouble("energy"));
            values.put("VE", record.getDouble("VE"));
            values.put("VC", record.getDouble("VC"));
            values.put("cholesterol", record.getDouble("cholesterol"));
            values.put("protein", record.getDouble("protein"));
            values.put("potassium", record.getDouble("potassium"));
            values.put("fat", record.getDouble("fat"));
            values.put("natrium", record.getDouble("natrium"));
            values.put("carbohydrate", record.getDouble("carbohydrate"));
            values.put("calcium", record.getDouble("calcium"));
            values.put("cellulose", record.getDouble("cellulose"));
            values.put("magnesium", record.getDouble("magnesium"));
            values.put("carotene", record.getDouble("carotene"));
            values.put("iron", record.getDouble("iron"));
            values.put("VA", record.getDouble("VA"));
            values.put("manganese", record.getDouble("manganese"));
            values.put("retinol", record.getDouble("retinol"));
            values.put("zinc", record.getDouble("zinc"));
            values.put("VB1", record.getDouble("VB1"));
            values.put("copper", record.getDouble("copper"));
            values.put("VB2", record.getDouble("VB2"));
            values.put("phosphorus", record.getDouble("phosphorus"));
            values.put("selenium", record.getDouble("selenium"));
            values.put("GI", record.getDouble("GI"));
            values.put("GL", record.getDouble("GL"));

            // Same count-then-insert-or-update step as the detail table, keyed by the detailId
            // column here. For example, detailId 7 with no row inserts a row that adds detailId 7.
            // Otherwise every row with detailId 7 gets the new values.
            if (0 == rowNumber) {
                values.put("detailId", record.getInt("detailId"));
                database.insert("tbl_food_element", null, values);
            } else {
                String whereCause = "detailId = ?";
                String[] whereArgs = new String[] {String.valueOf(detailId)};
                database.update("tbl_food_element", values, whereCause, whereArgs);
            }
        }catch (JSONException e){
            LogUtils.e(TAG, "PraseFoodElement: catch JSONException e = " + e);
            return;
        }
    }

    /**
     * Copies one set of nutrient values, read as strings rather than doubles, onto the unit table.
     */
    private void PraseFoodElementUnit(JSONObject record){
        HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
        SQLiteDatabase database = dbManager.getReadableDatabase();
        try{
            // getString throws on a missing key, so the update runs only when all 25 keys are
            // present.
            ContentValues values = new ContentValues();
            values.put("energy", record.getString("energy"));
            values.put("VE", record.getString("VE"));
            values.put("VC", record.getString("VC"));
            values.put("cholesterol", record.getString("cholesterol"));
            values.put("protein", record.getString("protein"));
            values.put("potassium", record.getString("potassium"));
            values.put("fat", record.getString("fat"));
            values.put("natrium", record.getString("natrium"));
            values.put("carbohydrate", record.getString("carbohydrate"));
            values.put("calcium", record.getString("calcium"));
            values.put("cellulose", record.getString("cellulose"));
            values.put("magnesium", record.getString("magnesium"));
            values.put("carotene", record.getString("carotene"));
            values.put("iron", record.getString("iron"));
            values.put("VA", record.getString("VA"));
            values.put("manganese", record.getString("manganese"));
            values.put("retinol", record.getString("retinol"));
            values.put("zinc", record.getString("zinc"));
            values.put("VB1", record.getString("VB1"));
            values.put("copper", record.getString("copper"));
            values.put("VB2", record.getString("VB2"));
            values.put("phosphorus", record.getString("phosphorus"));
            values.put("selenium", record.getString("selenium"));
            values.put("GI", record.getString("GI"));
            values.put("GL", record.getString("GL"));
            // A null where clause makes update touch every row of tbl_food_element_unit. There is
            // no insert branch, so an empty table stays empty.
            database.update("tbl_food_element_unit", values, null, null);
        }catch (JSONException e){
            LogUtils.e(TAG, "PraseFoodElementUnit: catch JSONException e = " + e);
            return;
        }

    }

    /**
     * 解析标签库
     */
    private void GetFoodTblRspProc(JSONObject message) {
        JSONObject msgBody = message.optJSONObject("MsgBody");
        int status = msgBody.optInt("status");
        // A non-zero status means the server reported failure; nothing local is touched.
        if (status != 0) {
            LogUtils.e(TAG, "GetFoodTblRspProc: net msg status is not success! status = " + status);
            return ;
        }

        JSONArray labels = msgBody.optJSONArray("userTags");
        // Old tags are deleted only when the reply carries at least one new tag, so a missing or
        // empty userTags array keeps the current table. Otherwise the table is emptied and each
        // entry reinserted. Tags the server no longer sends disappear, and isSelect goes back to 0
        // for all of them.
        if(labels!=null&&labels.length()>0){
            HoDbManager dbManager = HoDbManager.GetHoDbManagerInstance();
            SQLiteDatabase database = dbManager.getWritableDatabase();
            database.delete("tbl_user_label",null,null);
            int n = labels.length();
            JSONObject tmp_record = null;
            for(int j=0;j<n;j++){//遍历标签数据
                tmp_record = labels.optJSONObject(j);
                PraseUserLabel(tmp_record);
            }
        }

    }

    /**
     * 处理返回的饮食数据
     */
    private void refreshEatingData(JSONObject message) {
        JSONObject msgBody = message.optJSONObject("MsgBody");
        EatingRecordOperator eatingRecordOperator = new EatingRecordOperator();
        // The user's eating records are cleared before the array is read. A reply without
        // foodEatRecords therefore leaves the user with none locally: the server copy replaces the
        // local one rather than merging with it.
        eatingRecordOperator.clearRecord(AppGlobal.userId);
        JSONArray foodArr =msgBody.optJSONArray("foodEatRecords");
        if(foodArr!=null&&foodArr.length()>0){
            List<EatingRecord> eatingRecords = new ArrayList<>();
            for(int i=0;i<foodArr.length();i++){
                EatingRecord record = new EatingRecord();
                JSONObject obj = foodArr.optJSONObject(i);
                record.setWeight(obj.optInt("foodWeight"));
                record.setEnergy((float) obj.optDouble("energy"));
                record.setFoodDetailId(obj.optInt("foodDetailId"));
                // cal is weight divided by 100 times energy. For example, foodWeight 250 and
                // energy 120 give 2.5 × 120 = 300. A missing foodWeight gives 0, and a missing
                // energy makes optDouble return NaN, which carries into cal.
                record.setCal(record.getWeight()/100.0F*record.getEnergy());
                record.setFoodName(obj.optString("foodName"));
                record.setIconUrl(obj.optString("picUrl"));
                record.setCreateTime(DateUtils.getTime(obj.optString("eatTime")));
                record.setProtein((float) obj.optDouble("protein"));
                record.setFat((float) obj.optDouble("fat"));
                record.setCarbohydrate((float) obj.optDouble("carbohydrate"));
                record.setUserId(AppGlobal.userId);
                // Every record built from the reply is flagged as reported.
                record.setIsReport(true);
                eatingRecords.add(record);
            }
            // The whole list is written in one addRecord call after the loop.
            eatingRecordOperator.addRecord(eatingRecords);
        }
    }

    /**
     * 处理血糖数据
     */
    private void refreshBloodData(JSONObject message) {
        JSONObject msgBody = message.optJSONObject("MsgBody");
        BloodRecordOperator bloodRecordOperator = new BloodRecordOperator();
        // Same replace pattern as eating data: clear the user's blood records, then add whatever
        // the reply holds.
        bloodRecordOperator.clearRecord(AppGlobal.userId);

        JSONArray bloodRecords = msgBody.optJSONArray("bloodRecords");
        if(bloodRecords!=null&&bloodRecords.length()>0){
            List<BloodRecord> bloodRecordList = new ArrayList<>();
            for(int i=0;i<bloodRecords.length();i++){
                BloodRecord bloodRecord = new BloodRecord();
                JSONObject obj = bloodRecords.optJSONObject(i);
                // The server's recordId is kept, but the user id is always the current
                // AppGlobal.userId, never a value from the reply.
                bloodRecord.setRecordId(obj.optInt("recordId"));
                bloodRecord.setUserId(AppGlobal.userId);
                bloodRecord.setBloodSugar((float) obj.optDouble("bloodGlucose"));
                bloodRecord.setRecordTimeType(obj.optInt("glucoseType"));
                // measureTime and createTime are parsed separately into the record time and the
                // creation time.
                bloodRecord.setRecordTime(DateUtils.getTime(obj.optString("measureTime")));
                bloodRecord.setCreateTime(DateUtils.getTime(obj.optString("createTime")));
                bloodRecord.setIsReport(true);
                bloodRecordList.add(bloodRecord);
            }
            bloodRecordOperator.addRecord(bloodRecordList);
        }
    }

    /**
     * 处理步数数据
     */
    private void refreshStepData(JSONObject message) {
        JSONObject msgBody = message.optJSONObject("MsgBody");
        StepRecordOperator stepRecordOperator = new StepRecordOperator();
        // Clears the user's step records first, so an empty reply leaves none.
        stepRecordOperator.clearRecord(AppGlobal.userId);
        JSONArray walkStepRecords =msgBody.optJSONArray("walkStepRecords");
        if(walkStepRecords!=null&&walkStepRecords.length()>0){
            List<StepRecord> stepRecordList = new ArrayList<>();
            for(int i=0;i<walkStepRecords.length();i++){
                StepRecord record = new StepRecord();
                JSONObject obj = walkStepRecords.optJSONObject(i);
                record.setRecordId(obj.optInt("recordId"));
                record.setUserId(AppGlobal.userId);
                record.setStepCount(obj.optInt("steps"));
                record.setCreateTime(DateUtils.getTime(obj.optString("reportTime")));
                // recordTime is not read from the reply. It is the parsed reportTime run back
                // through DateUtils.formateTimeStamp with YMD_FORMAT.
                record.setRecordTime(DateUtils.formateTimeStamp(record.getCreateTime(),DateUtils.YMD_FORMAT));
                record.setIsReport(true);
                stepRecordList.add(record);
            }
            // Unlike the eating and blood paths, the list goes to syncRecord rather than
            // addRecord.
            stepRecordOperator.syncRecord(stepRecordList);
        }
    }

    /**
     * 处理运动数据
     */
    private void refreshSportData(JSONObject message) {
        JSONObject msgBody = message.optJSONObject("MsgBody");
        SportRecordOperator sportRecordOperator = new SportRecordOperator();
        // Clears the user's sport records before the reply is read.
        sportRecordOperator.clearRecord(AppGlobal.userId);
        JSONArray sportInfos =msgBody.optJSONArray("sportInfos");
        if(sportInfos!=null&&sportInfos.length()>0){
            List<SportRecord> sportRecordList = new ArrayList<>();
            for(int i=0;i<sportInfos.length();i++){
                SportRecord record = new SportRecord();
                JSONObject obj = sportInfos.optJSONObject(i);
                record.setSportId(obj.optInt("sportId"));
                record.setSportName(obj.optString("sportName"));
                record.setExpendCalorie((float) obj.optDouble("expendCalorie"));
                record.setUserId(AppGlobal.userId);
                record.setSportDuration(obj.optInt("sportDuration"));
                // recordTime feeds two fields: it is parsed into createTime and also stored
                // unparsed as recordTime.
                record.setCreateTime(DateUtils.getTime(obj.optString("recordTime")));
                record.setRecordTime(obj.optString("recordTime"));
                record.setIsReport(true);
                sportRecordList.add(record);
            }
            sportRecordOperator.syncRecord(sportRecordList);
        }
    }

    /**
     * 处理用户信息
     */
    private void updateUserInfo(JSONObject message) {
        JSONObject userItem = message.optJSONObject("MsgBody");
        JSONObject userInfo = userItem.optJSONObject("userInfo");
        // With no userInfo object in the reply, the stored user is left as it is.
        if (userInfo != null) {
            IUserInfoOperator infoOperator = new UserInfoOperator();
            // The existing user row is reused, so fields not set below keep their stored values.
            // If none exists, a new one is built for the current user id.
            UserInfo userInfo1=infoOperator.getUserById(AppGlobal.userId);
            if(userInfo1==null){
                userInfo1=new UserInfo();
                userInfo1.setUserId(AppGlobal.userId);
            }
            // Each of these fields is overwritten even when the reply lacks it: optString gives an
            // empty string and optInt gives 0.
            userInfo1.setPhoneNumber(userInfo.optString("phoneNum"));
            userInfo1.setAge(userInfo.optInt("age"));
            userInfo1.setWeight(userInfo.optString("weight"));
            userInfo1.setHeight(userInfo.optString("height"));
            userInfo1.setNickName(userInfo.optString("nickName"));
            userInfo1.setUserName(userInfo.optString("realName"));
            userInfo1.setGender(userInfo.optInt("sex"));
            infoOperator.updateUser(userInfo1);
        }
    }

    /**
     * 同步服务器的标签
     */
    public void SyncStaticTable(final String newVersion){
        // newVersion is captured by the callback and saved only after a reply with status 0. If
        // the request fails, no reply comes, or the status is non-zero, the stored version stays
        // as it was.
        NetManager netManager = NetManager.GetInstance();
        // SetupNetConnection takes the callback. The request is sent from onOpen and the reply
        // arrives in onMessage.
        netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                // 消息类 0，消息 2：请求静态表
                NetMsg netMsg = new NetMsg(0, 2);

                if (null == netMsg) {
                    LogUtils.e(TAG, "UpdateStatic FoodTables: new netMsg failed!");
                } else {
                    connection.SendMsg(netMsg);
                    LogUtils.i(TAG,"同步静态数据");
                }

            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {
                // optInt yields 0 for an absent MsgClass or MsgId, so a message without them
                // matches no branch.
                int msgId = message.optInt("MsgId");
                int msgClass = message.optInt("MsgClass");

                // 消息 3：静态表应答
                if (msgClass == 0 && msgId == 3) {
                    LogUtils.i(TAG, "请求静态表返回：" + message.toString());
                    // GetFoodTblRspProc checks the status itself, and the same check is repeated
                    // before saving the version. A successful reply with no tags still saves
                    // newVersion even though the tag table was left alone.
                    GetFoodTblRspProc(message);
                    // The new version is stored only after a successful reply has been processed.
                    if (message.optJSONObject("MsgBody").optInt("status") == 0) {
                        AppConfig.saveFoodTableVersion(newVersion);
                    }
                }
                // The connection is closed after the first message of any kind. An unrelated
                // message arriving first ends the exchange without updating tables or version.
                connection.Close();
            }

            // onClose and onError do nothing, so a connection that ends without a reply changes no
            // local data and logs nothing.
            @Override
            public void onClose() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 同步服务器的用户数据
     */
    public void SyncUserData( final int userdataVersion) {
        // userdataVersion is captured by the callback and written only once dealUserData has
        // processed a successful reply.
        NetManager netManager = NetManager.GetInstance();
        netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
            @Override
            public void onOpen(NetConnection connection) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body carries just the current AppGlobal.userId.
                    jsonObject.put("userId",AppGlobal.userId);
                    LogUtils.e(TAG, "getUserData: send a request for userId = " + AppGlobal.userId);
                    // 消息类 0，消息 20：请求用户数据
                    NetMsg netMsg = new NetMsg(0, 20,jsonObject);
                    connection.SendMsg(netMsg);
                }catch (JSONException e){
                    // If building the body throws, nothing is sent and only this log line records
                    // it.
                    LogUtils.e(TAG, "getUserData: catch JSONException e = ");
                }
                LogUtils.i(TAG,"sync user data request");
            }

            @Override
            public void onMessage(NetConnection connection, JSONObject message) {

                LogUtils.i(TAG,"sync user data response");
                int msgId = message.optInt("MsgId");
                int msgClass = message.optInt("MsgClass");

                // 消息 21：用户数据应答; only a successful reply replaces the local records.
                if (msgClass == 0 && msgId == 21 && message.optJSONObject("MsgBody").optInt("status") == 0) {
                    LogUtils.i(TAG, "onMessage: 用户数据返回：" + message.toString());
                    dealUserData(userdataVersion,message);
                }
                // Closed after any message, whether or not it matched the reply id.
                connection.Close();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 处理服务器返回的用户信息
     */
    private void dealUserData(int userdataVersion,JSONObject message) {
        // getUserBaseInfo runs before any local table is replaced.
        UserBaseInfoHandle.getUserBaseInfo();
        //更新用户信息
        updateUserInfo(message);
        //刷新饮食数据
        refreshEatingData(message);
        //刷新血糖数据
        refreshBloodData(message);
        //刷新步数数据
        refreshStepData(message);
        //刷新运动数据
        refreshSportData(message);
        // The version is recorded only after all five updates have returned. An exception in any
        // of them leaves the old version in place.
        updateUserDataVersion(userdataVersion);
        // The event is posted last on the default EventBus, after the data and version are stored,
        // so subscribers see the replaced records.
        EventBus.getDefault().post(new SyncDataEvent(true));
    }
    /**
     * 上传手机端的未上传的数据
     */
    public void uploadUnReportData() {
        // Blood, eating and step records are sent in that order, each by its own helper. Each
        // helper reads unreported records for AppGlobal.userId and hands them to a static report
        // method; no result comes back here.
        reportBloodData();
        reportEatingData();
        reportStepData();
    }

    /**
     * 更新用户数据版本号
     */
    private void updateUserDataVersion(int userDataVersion) {
        // Stores the version against the current user's row through UserInfoOperator.
        IUserInfoOperator infoOperator = new UserInfoOperator();
        infoOperator.updateUserDataVersion(AppGlobal.userId, userDataVersion);
    }
    /**
     * 上传血糖信息
     */
    private void reportBloodData() {
        IRecordOperator<BloodRecord> recordOperator = new BloodRecordOperator();
        // Only records not yet reported for the current user are fetched and passed on.
        List<BloodRecord> bloodRecordList = recordOperator.getUnReportRecords(AppGlobal.userId);
        ManualRecordActivity.reportBloodData(bloodRecordList);
    }

    /**
     * Public, like reportStepData, so it can run on its own outside uploadUnReportData. It passes
     * the string "HOME" with the records.
     */
    public  void reportEatingData() {
        IRecordOperator<EatingRecord> recordOperator = new EatingRecordOperator();
        FoodCommitActivity.reportEatingData(recordOperator.getUnReportRecords(AppGlobal.userId),"HOME");
    }
    public void reportStepData() {
        IRecordOperator<StepRecord> recordOperator = new StepRecordOperator();
        // Unreported step records for the current user go to the static report method on
        // EatingFragment.
        List<StepRecord> stepRecordList = recordOperator.getUnReportRecords(AppGlobal.userId);
        EatingFragment.reportStepData(stepRecordList);
    }

}
