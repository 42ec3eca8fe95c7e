/*
 * Exchanges a patient's diabetes base info and calorie targets with the server, each call opening
 * its own connection through NetManager and handling the reply in callbacks. An upload starts by
 * queueing a request on the app message queue; HealthMsgHD hands it back to
 * reportHealthInfo(HoMsgBody), which sends the fields as JSON and, on success, stores the returned
 * data version and chains a calorie-target request with the same tag. Downloads of base info and
 * of targets write into the local record for AppGlobal.userId, which every request also sends.
 * Results reach listeners as EventBus posts carrying the caller's tag.
 */
package online.ho.Model.app.user.health;

import android.os.Message;

import com.sn.library.util.StringUtils;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.network.NetMsgId;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者基本信息处理
 */

public class UserBaseInfoHandle {

	private static final String TAG = UserBaseInfoHandle.class.getSimpleName();

	/**
	 * 上报患者基本信息
	 */
	public static void reportHealthInfo(UserBaseInfo data, final String tag) {
		
    	// The send is asynchronous: the queue delivers the body to HealthMsgHD, which calls the
    	// overload below.
    	HoManager appManager = HoManager.GetInstance();
    	HoMsgQue pMsgQue = appManager.GetAppMsgQue();

		HealthMsgBody.ReportBaseInfoRequest body = new HealthMsgBody.ReportBaseInfoRequest(tag, data);
		// Class and id must be set here because the constructor sets only tag and base info, and
		// HealthMsgHD switches on msgId.
		body.msgClass = HoMsgClass.MSG_CLASS_HEALTH;
		body.msgId = HealthMsgId.REPORT_USER_DIABETES_BASE_INFO;
		Message msg = pMsgQue.AllocMsg(body.msgClass, body.msgId, body);
		pMsgQue.SendMessage(msg);
	}

	public static void reportHealthInfo(HoMsgBody msg) {

		if(msg == null){
			return;
		}

		// Precondition: the body must be a ReportBaseInfoRequest, as built by the overload above,
		// or the cast throws.
		final HealthMsgBody.ReportBaseInfoRequest requestMsg =
				(HealthMsgBody.ReportBaseInfoRequest)msg;

		if(requestMsg.baseInfo == null){
			LogUtils.e(TAG, "update userInfo: no info to update");
			return;
		}

		NetManager mgr = NetManager.GetInstance();
		String url = mgr.GetDefaultUrl();

		// onOpen builds and sends the request once connected; onMessage handles the reply on the
		// same connection.
		mgr.SetupNetConnection(url, new NetConnJsonCb() {
			@Override
			public void onOpen(NetConnection connect) {
				JSONObject content = new JSONObject();
				UserBaseInfo info = requestMsg.baseInfo;
				// 填充发送的json数据结构
				try {
					// AppGlobal.userId is read when the connection opens, not when the report was
					// queued.
					content.put("userId", AppGlobal.userId);

					// Gender 0 is sent as "男" and any other value as "女"; getUserBaseInfo maps
					// back the same way, so a 2 would return as 1.
					if(info.getGender() == 0)
					{
						content.put("gender", "男");
					}else{
						content.put("gender", "女");
					}
					content.put("bothday", info.getBirthDay());
					content.put("height", info.getHeight());
					content.put("weight", info.getWeight());
					content.put("labourIntensityType", info.getLabourLevel());

					content.put("diabetesType", info.getDieaseType());
					// An empty or null history is sent as an empty string rather than left out.
					String objectStr = "";
					if(!StringUtils.isEmpty(info.getDieaseHistory()))
					{
						objectStr = info.getDieaseHistory();
					}
					content.put("confirmYear", objectStr);
					if(StringUtils.isEmpty(info.getBirthDay())){
						objectStr  = "";
					}else{
						objectStr = info.getBirthDay();
					}
					// This replaces the bothday value put above, so an empty birthday goes out as
					// an empty string.
					content.put("bothday", objectStr);

					// Each list field is held as JSON array text and empty text becomes []. Text
					// that is not a JSON array throws, which skips the remaining fields, yet the
					// partly filled object is still sent below.
					JSONArray array = null;
					if(StringUtils.isEmpty(info.getTreatmentType())){
						array = new JSONArray();
					}else{
						array = new JSONArray(info.getTreatmentType());
					}
					content.put("treatmentType", array);

					if(StringUtils.isEmpty(info.getComplicationType())){
						array = new JSONArray();
					}else{
						array = new JSONArray(info.getComplicationType());
					}
					content.put("complicationType", array);

					if(StringUtils.isEmpty(info.getBloodStatusType())){
						array = new JSONArray();
					}else{
						array = new JSONArray(info.getBloodStatusType());
					}
					content.put("glucoseStatusType", array);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The reply is matched against the same class 4 in onMessage.
				NetMsg msg = new NetMsg(4,
						NetMsgId.ClassHealth.MSG_ID_REPORT_USER_DIABETES_BASE_INFO_IND, content);
				if ( msg != null && connect != null)
				{
					LogUtils.i(TAG, "update userInfo: \n");
					connect.SendMsg(msg);
				}
			}

			@Override
			public void onMessage(NetConnection connect, JSONObject msgBody) {

				LogUtils.i(TAG, "Get response for update userInfo:");
				// optInt yields 0 for a missing field, so a reply without class or id does not
				// match and leaves the connection open.
				int msgClass = msgBody.optInt("MsgClass");
				int msgId = msgBody.optInt("MsgId");
				if(msgClass == 4 &&
						msgId == NetMsgId.ClassHealth.MSG_ID_REPORT_USER_DIABETES_BASE_INFO_RSP){

					JSONObject content = msgBody.optJSONObject("MsgBody");
					// Without MsgBody, no event is posted.
					if(content != null){
						int status = content.optInt("status");
						int userDataVersion = 0;
						// Only a zero status updates the stored data version and requests new
						// calorie targets; otherwise the event carries version 0.
						if(status == 0){
							// 查询并更新用户信息版本号
							IUserInfoOperator operate = new UserInfoOperator();
							// If the local user row is missing, the version is not stored, but the
							// target request and the event still go out.
							UserInfo user = operate.getUserById(AppGlobal.userId);
							userDataVersion = content.optInt("userDataVersion");
							if(user != null){
								user.setUserDataVersion(userDataVersion);
								operate.updateUser(user);
							}
							// Runs on its own connection, so its UserTargetCal event can arrive
							// after the response posted below.
							UserBaseInfoHandle.getUserTargetCal(requestMsg.tag);
						}

						HealthMsgBody.UpdateBaseInfoResponse response =
								new HealthMsgBody.UpdateBaseInfoResponse(status, userDataVersion);
						response.tag = requestMsg.tag;
						// Listeners tell their own report apart by this tag.
						EventBus.getDefault().post(response);
					}
					// Closed only after a matching reply; any other message keeps the connection
					// open for the awaited one.
					connect.Close();
				}
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onError() {
				// No event is posted on error, so a listener waiting for UpdateBaseInfoResponse
				// receives nothing.
				LogUtils.i(TAG, "\nupdate user Info error");
			}

		});
	}

	/**
	 * 获取用户基本信息
	 */
	public static void getUserBaseInfo() {
			
		// Fetches the user's base info; the result is written only to the local record, with no
		// event of its own, and then chains a target request.
		NetManager mgr = NetManager.GetInstance();
		String url = mgr.GetDefaultUrl();
		
		mgr.SetupNetConnection(url, new NetConnJsonCb() {
			@Override
			public void onOpen( NetConnection connect ) {

				JSONObject content = new JSONObject();
				// 填充发送的json数据结构
				try {
					content.put("userId", AppGlobal.userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				NetMsg msg = new NetMsg(4,
						NetMsgId.ClassHealth.MSG_ID_QRY_USER_DIABETES_BASE_INFO_REQ, content);
				if ( msg != null && connect != null)
				{
					LogUtils.i(TAG, "get user health info: " + msg.toString() + "\n");
					connect.SendMsg(msg);
				}
			}

			@Override
			public void onMessage( NetConnection connect, JSONObject msgBody ) {

				LogUtils.i(TAG, "get user health info response: " + msgBody.toString() + "\n");
				int msgClass = msgBody.optInt("MsgClass");
				int msgId = msgBody.optInt("MsgId");
				if(msgClass == 4 &&
						msgId == NetMsgId.ClassHealth.MSG_ID_QRY_USER_DIABETES_BASE_INFO_RSP){

					JSONObject content = msgBody.optJSONObject("MsgBody");
					if(content != null){
						int status = content.optInt("status");
						if(status == 0){
							BaseInfoOperator baseInfoOrm = new BaseInfoOperator();
							// A missing local record is replaced by a new one bound to the current
							// user.
							UserBaseInfo userInfo = baseInfoOrm.getInfoByUserId(AppGlobal.userId);
							if(userInfo == null){
								userInfo = new UserBaseInfo();
							}

							userInfo.setUserId(AppGlobal.userId);

							// Absent numeric fields become 0 and absent text fields become empty
							// strings, overwriting any local values.
							userInfo.setHeight(content.optInt("height"));
							userInfo.setWeight(content.optInt("weight"));
							if("男".equals( content.optString("gender"))){
								userInfo.setGender(0);
							}else{
								userInfo.setGender(1);
							}
							userInfo.setBirthDay(content.optString("bothday"));
							userInfo.setLabourLevel(content.optInt("labourIntensityType"));

							userInfo.setDieaseType(content.optInt("diabetesType"));
							userInfo.setDieaseHistory(content.optString("confirmYear"));
							// optString on an array returns its JSON text, the form
							// reportHealthInfo parses back with new JSONArray.
							userInfo.setTreatmentType(content.optString("treatmentType"));
							userInfo.setBloodStatusType(content.optString("glucoseStatusType"));
							userInfo.setComplicationType(content.optString("complicationType"));

							baseInfoOrm.updateBaseInfo(userInfo);
						}
						// Targets are fetched whenever a body arrives, even with a non-zero
						// status, using the fixed tag "HOME".
						UserBaseInfoHandle.getUserTargetCal("HOME");
					}
					connect.Close();
				}
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onError() {
				LogUtils.e(TAG, "get user health info error");
			}

		});

	}

	/**
	 * 获取糖尿病基础信息配置数据
	 */
	public static void getDieaseBaseConfig() {

		// Fetches the diabetes option config; results are only stored, never posted on the event
		// bus.
		NetManager mgr = NetManager.GetInstance();
		String url = mgr.GetDefaultUrl();

		mgr.SetupNetConnection(url, new NetConnJsonCb() {
			@Override
			public void onOpen( NetConnection connect ) {

				// Class 4, no body.
				NetMsg msg = new NetMsg(4, NetMsgId.ClassHealth.MSG_ID_GET_DIABETES_BASE_CONFIG_REQ);
				if (msg != null && connect != null) {
					LogUtils.i(TAG, "get base health config: " + msg.toString() + "\n");
					connect.SendMsg(msg);
				}
			}

			@Override
			public void onMessage( NetConnection connect, JSONObject msgBody ) {

				LogUtils.i(TAG, "get base health config response: " + msgBody.toString() + "\n");
				int msgClass = msgBody.optInt("MsgClass");
				int msgId = msgBody.optInt("MsgId");
				if (msgClass == 4 &&
						msgId == NetMsgId.ClassHealth.MSG_ID_GET_DIABETES_BASE_CONFIG_RSP) {

					JSONObject content = msgBody.optJSONObject("MsgBody");
					if (content != null) {
						int status = content.optInt("status");
						if(status == 0){
							// The body is saved as text through AppConfig and kept parsed in
							// AppGlobal.healthBaseConfig; a non-zero status leaves both unchanged.
							AppConfig.saveBaseHealthConfig(content.toString());
							AppGlobal.healthBaseConfig = content;
						}
					}
					connect.Close();
				}
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onError() {
				// On error any config held before stays in place.
				LogUtils.e(TAG, "get base health config error");
			}

		});

	}

	/**
	 * Posts a UserTargetCal with the given tag on success, on a non-positive total and on
	 * connection error; a matched reply with non-zero status or no body posts nothing.
	 */
	public static void getUserTargetCal(final String tag){

		NetManager mgr = NetManager.GetInstance();
		String url = mgr.GetDefaultUrl();

		mgr.SetupNetConnection(url, new NetConnJsonCb() {
			@Override
			public void onOpen(NetConnection connect) {

				JSONObject content = new JSONObject();
				try {
					content.put("userId", AppGlobal.userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Request class 0, id 35; only a reply with class 0 and id 36 is handled below.
				NetMsg msg = new NetMsg(0, 35, content);
				if ( msg != null && connect != null)
				{
					LogUtils.i(TAG, "get user target cal: " + "\n");
					connect.SendMsg(msg);
				}
			}

			@Override
			public void onMessage( NetConnection connect, JSONObject msgBody ) {

				LogUtils.i(TAG, "get user target cal response:"+ "\n");
				int msgClass = msgBody.optInt( "MsgClass" );
				int msgId = msgBody.optInt( "MsgId" );
				if (msgClass == 0 &&
						msgId == 36 ) {

					JSONObject content = msgBody.optJSONObject("MsgBody");
					if (content != null) {
						int status = content.optInt("status");
						if(status == 0){

							// The total comes from the key "totall"; a missing key gives 0 and
							// takes the early exit.
							int totalCal = content.optInt("totall");

							// A total of zero or less ends here with no local update, after an event
							// that carries only the tag and status, and the connection is closed.
							if(totalCal <= 0){
								HealthMsgBody.UserTargetCal calWrap = new HealthMsgBody.UserTargetCal();
								calWrap.tag = tag;
								calWrap.status = status;
								EventBus.getDefault().post(calWrap);
								connect.Close();
								return;
							}

							// With a positive total, say 1800, the record gets base 1800 plus each
							// meal value, a missing meal key stored as 0.
							BaseInfoOperator baseInfoOrm = new BaseInfoOperator();
							UserBaseInfo userInfo = baseInfoOrm.getInfoByUserId(AppGlobal.userId);
							if(userInfo == null){
								userInfo = new UserBaseInfo();
								userInfo.setUserId(AppGlobal.userId);
							}

							userInfo.setBaseCal(totalCal);
							userInfo.setBreakfastCal(content.optInt("breakfast"));
							userInfo.setLunchCal(content.optInt("lunch"));
							userInfo.setDinnerCal(content.optInt("dinner"));

							baseInfoOrm.updateBaseInfo(userInfo);

							HealthMsgBody.UserTargetCal calWrap = new HealthMsgBody.UserTargetCal();

							calWrap.tag = tag;
							calWrap.status = status;
							calWrap.totalCal = totalCal;
							calWrap.breakfast = content.optInt("breakfast");
							calWrap.lunch = content.optInt("lunch");
							calWrap.dinner = content.optInt("dinner");

							EventBus.getDefault().post(calWrap);
						}
					}
					connect.Close();
				}
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onError() {

				HealthMsgBody.UserTargetCal calWrap = new HealthMsgBody.UserTargetCal();
				calWrap.tag = tag;
				// -1 marks a connection error, set apart from the server's statuses; calorie
				// fields stay 0.
				calWrap.status = -1;
				EventBus.getDefault().post(calWrap);

				LogUtils.e(TAG, "get user target cal error");
			}

		});
	}

}
