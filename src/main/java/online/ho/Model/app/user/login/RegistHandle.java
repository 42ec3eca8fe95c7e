/*
 * Runs the account flows that depend on SMS verification: requesting a code, verifying it,
 * registering and resetting a password. Each method opens a new connection to NetManager's default
 * URL. Its callback sends the JSON request in onOpen, matches the reply by MsgClass 0 and MsgId in
 * onMessage, and posts a UserMsgBody response through EventBus. The request-code reply supplies
 * the authId that verifySMSCode sends back with the code. Connection errors post status -1 with a
 * fixed tip text.
 */
package online.ho.Model.app.user.login;

import com.sn.library.util.StringUtils;

import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistHandle {

	public static final int SMS_CODE_REGIST = 0;
	public static final int SMS_CODE_RESET_PASSWORD = 1;

	/*
	 * request short messages code
	 * SMSCode reqType
	 * 0: registration
	 * 1: reset password
	 */
	public static void requestSMSCode(final String phoneNumber,final int requestType) {
		// An empty phone number sends nothing and posts no event.
		if(!StringUtils.isEmpty(phoneNumber)) {
			final NetManager netManager = NetManager.GetInstance();
			netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
				@Override
				public void onOpen(NetConnection conn) {
					JSONObject body = new JSONObject();
					try {
						body.put("phoneNum", phoneNumber);
						body.put("reqType", requestType);

						// Request id 8; the reply handled below is id 9.
						NetMsg request = new NetMsg(0, 8, body);
						if (request != null && conn != null) {
							conn.SendMsg(request);
							LogUtils.i("RegistHandle", "request SMS code: " + request.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(NetConnection conn, JSONObject message) {
					JSONObject msgObj;

					LogUtils.i("RegistHandle", "response for request SMS code: "+message.toString());

					int msgClass = message.optInt("MsgClass");
					int msgId = message.optInt("MsgId");

					if (msgClass == 0 && msgId == 9) {
						msgObj = message.optJSONObject("MsgBody");
						// A status outside 0 to 4 leaves tips empty. authId stays -1 unless the
						// status is 0.
						String tips = "";
						int status = msgObj.optInt("status");
						int authId = -1;

						if(status == 0) {
							authId = msgObj.optInt("authId");
							tips = "验证码已发送，请注意查收";
						}else if(status == 1) {
							tips = "验证码获取失败";
						}else if(status == 2) {
							tips = "该手机号已经注册";
						}else if(status == 3) {
							tips = "未知错误";
						}else if(status == 4){
							tips = "该手机号码不存在";
						}
						// Posted for every id 9 reply, whatever its status.
						EventBus.getDefault().post(new UserMsgBody.RequstSMSCodeResponse(status,tips,authId));
					}
				}

				@Override
				public void onError() {
					LogUtils.e("RegistHandle", "request SMS code error ");
					EventBus.getDefault().post(new UserMsgBody.RequstSMSCodeResponse(-1,"网络错误",-1));
				}

				@Override
				public void onClose() {
				}
			});
		}
	}

	/* Verify SMS code for registering or resetting password
	 * authId: identify for each SMS code
	 * smsCode: verification code
	 */
	public static void verifySMSCode(final String phoneNumber, final int authId,final String smsCode) {
		// authId should be the value returned by requestSMSCode for this phone number.
		if(!StringUtils.isEmpty(phoneNumber)) {
			final NetManager netManager = NetManager.GetInstance();
			netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
				@Override
				public void onOpen(NetConnection conn) {
					JSONObject body = new JSONObject();
					try {
						body.put("phoneNum", phoneNumber);
						body.put("authId", authId);
						body.put("authCode",smsCode);

						// Request id 10, answered by id 11.
						NetMsg request = new NetMsg(0, 10, body);
						conn.SendMsg(request);
						LogUtils.i("RegistHandle","verify SMS code: *********");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(NetConnection conn, JSONObject message) {
					JSONObject msgObj = null;

					LogUtils.i("RegistHandle","verify for SMS code: ");
					LogUtils.json("RegistHandle",message.toString());

					int msgClass = message.optInt("MsgClass");
					int msgId = message.optInt("MsgId");

					if (msgClass == 0 && msgId == 11) {
						msgObj = message.optJSONObject("MsgBody");

						int status = msgObj.optInt("status");
						String tipsMsg = "";
						String smsCode = "";

						// Only status 0 fills smsCode, which is read from the server's reply.
						// Statuses above 3 post empty tips.
						if(status == 0) {
							smsCode = msgObj.optString("smsCode");
						}else if(status == 1) {
							tipsMsg = "验证码错误";
						}else if(status == 2) {
							tipsMsg = "验证码超时";
						}else if(status == 3){
							tipsMsg = "未知错误";
						}

						EventBus.getDefault().post(new UserMsgBody.VerifySMSCodeResponse(status,tipsMsg,smsCode));
					}
				}

				@Override
				public void onError() {
					LogUtils.e("RegistHandle","verify for SMS code error ");
					EventBus.getDefault().post(new UserMsgBody.VerifySMSCodeResponse(-1,"网络错误",""));
				}

				@Override
				public void onClose() {
				}
			});
		}
	}

	// regist for application
	public static void registRequest(final UserInfo userInfo) {
		// A null userInfo sends nothing.
		if(userInfo != null) {
			final NetManager netManager = NetManager.GetInstance();
			netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
				@Override
				public void onOpen(NetConnection conn) {
					JSONObject requestObj = new JSONObject();
					try {
						requestObj.put("phoneNum",userInfo.getPhoneNumber());
						requestObj.put("password",userInfo.getPassword());
						requestObj.put("nickName",userInfo.getNickName());
						requestObj.put("realName",userInfo.getUserName());
						// Gender 0 maps to the first label; any other value maps to the second.
						if(userInfo.getGender() == 0) {
							requestObj.put("sex","男");
						}else {
							requestObj.put("sex","女");
						}
						requestObj.put("age",userInfo.getAge());
						requestObj.put("height",userInfo.getHeight());
						requestObj.put("weight",userInfo.getWeight());

						// Request id 12; the reply handled below is id 13.
						NetMsg request = new NetMsg(0,
								12, requestObj);
						if (request != null && conn != null) {
							LogUtils.i("RegistHandle","regist request: *********");
							conn.SendMsg(request);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(NetConnection conn, JSONObject message) {
					JSONObject msgObj = null;

					LogUtils.i("RegistHandle","regist response: ");
					LogUtils.json("RegistHandle",message.toString());
					int msgClass = message.optInt("MsgClass");
					int msgId = message.optInt("MsgId");
					// Both values start at -1, so any reply that is not id 13 posts a failure with
					// those values.
					int status = -1;
					int userId = -1;

					if(msgClass == 0 && msgId == 13) {
						msgObj = message.optJSONObject("MsgBody");
						status = msgObj.optInt("status");
						userId = msgObj.optInt("userId");

						// Success requires status 0 and a positive userId. The id is set on
						// userInfo before the local write, so the saved record carries it.
						if(status == 0 && userId > 0){
							// if regist successfully
							IUserInfoOperator operator = new UserInfoOperator();
							userInfo.setUserId(userId);
							operator.updateUser(userInfo);
							conn.close();
						}
					}
					// Posted for every message received, including ones that are not id 13, and
					// hands userInfo back to the listener.
					EventBus.getDefault().post(new UserMsgBody.RegistResponseMessage(status,userId,userInfo));
				}

				@Override
				public void onError() {
					LogUtils.e("RegistHandle","regist error ");
					// Errors post status -1, user id 0 and no userInfo.
					EventBus.getDefault().post(new UserMsgBody.RegistResponseMessage(-1,0,null));
				}

				@Override
				public void onClose() {
				}
			});
		}
	}

	public static void resetPassword(final String phoneNumber, final String newPass) {
		// An empty phone number sends nothing. Request id 18 is answered by id 19.
		if(!StringUtils.isEmpty(phoneNumber)) {
			final NetManager netManager = NetManager.GetInstance();
			netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
				@Override
				public void onOpen(NetConnection conn) {
					JSONObject body = new JSONObject();
					try {
						body.put("phoneNum",phoneNumber);
						body.put("newPassword",newPass);

						NetMsg request = new NetMsg(0,
								18, body);
						conn.SendMsg(request);
						LogUtils.i("RegistHandle","reset password: *********");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onMessage(NetConnection conn, JSONObject message) {
					JSONObject msgObj = null;

					LogUtils.i("RegistHandle","response for reset password: ");
					LogUtils.json("RegistHandle",message.toString());

					int msgClass = message.optInt("MsgClass");
					int msgId = message.optInt("MsgId");

					if(msgClass == 0 && msgId == 19) {
						msgObj = message.optJSONObject("MsgBody");
						int status = msgObj.optInt("status");

						String tipsMsg = "";
						// A status other than 0 to 2 posts an empty tip.
						if(status == 0) {
							tipsMsg = "密码已重置，请重新登录";
						}else if(status == 1) {
							tipsMsg = "用户不存在";
						}else if(status == 2) {
							tipsMsg = "未知错误";
						}

						EventBus.getDefault().post(new UserMsgBody.ResetPasswordRepsonse(status,tipsMsg));
					}
				}

				@Override
				public void onError() {
					LogUtils.e("RegistHandle","reset password error ");
					EventBus.getDefault().post(new UserMsgBody.ResetPasswordRepsonse(-1,"网络错误"));
				}

				@Override
				public void onClose() {
				}
			});
		}
	}
}
