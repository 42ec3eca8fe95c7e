/*
 * Sends the login, token-refresh and profile-update requests to the server, and turns the replies
 * into local state and EventBus events. Each method opens a new connection to NetManager's default
 * URL with a callback. Its onOpen builds and sends the JSON request. Its onMessage checks for
 * MsgClass 0 and the expected reply MsgId, stores the results, and posts a response object for the
 * UI. Login writes the shared AppGlobal fields, the NetMsg token, AppConfig settings and the local
 * user table. Token refresh resends the message held in AppGlobal.recentlyMessage with the new
 * token.
 */
package online.ho.Model.app.user.login;

import com.sn.library.util.StringUtils;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnJsonCb;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.DialogUtils;
import online.ho.Utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandle {

	private static final String TAG = LoginHandle.class.getSimpleName();

	/**
	 * Expects a UserMsgBody.LoginRequestMsg; any other HoMsgBody type fails the cast. When msg or
	 * its userInfo is null, nothing is sent and no response event is posted.
	 */
	public static void loginAction(final HoMsgBody msg) {
		if (msg != null) {
			final UserInfo userInfo = ((UserMsgBody.LoginRequestMsg) msg).userInfo;
			if (userInfo == null) {
				return;
			}
			final NetManager netManager = NetManager.GetInstance();
			netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {

				@Override
				public void onMessage(NetConnection conn, JSONObject message) {
					// The loading dialog is closed on any reply, even one that is not the login
					// answer.
					DialogUtils.CloseLoadDialog();
					LogUtils.i(TAG,"登陆返回");
					JSONObject msgObj = null;

					int msgClass = message.optInt("MsgClass");
					int msgId = message.optInt("MsgId");
					// Only the login reply (class 0, id 15) is handled; any other message is
					// ignored.
					if (msgClass == 0 && msgId == 15) {
						msgObj = message.optJSONObject("MsgBody");

                        // A reply with no body counts as a failure, so LOGIN_MSG_FAIL is posted
                        // and the UI does not wait.
                        if(msgObj == null) {
                            conn.Close();
                            UserMsgBody.LoginResponseMsg responseMsg = new UserMsgBody.LoginResponseMsg();
                            responseMsg.setStatus(LoginMsgId.LOGIN_MSG_FAIL);
                            EventBus.getDefault().post(responseMsg);
                        }else {
                            // optInt returns 0 when status is missing, and 0 is the success
                            // branch. On a non-zero status the defaults below (null table version,
                            // zeros) are what get posted.
                            int status = msgObj.optInt("status");
                            String newTblVersion = null;
                            String token = null;
                            int tblUpdate = 0;
                            int userDataVersion = 0;
                            int reportLog = 0;
                            if (status == 0) {
                                LogUtils.i(TAG,"login response from server is success");

                                token = msgObj.optString("token");
                                tblUpdate = msgObj.optInt("tblIsUpdate");
                                userDataVersion = msgObj.optInt("userDataVersion");
                                reportLog = msgObj.optInt("isReportLog");
                                // When the token is empty, this code leaves NetMsg's token
                                // unchanged.
                                if (!StringUtils.isEmpty(token)) {
                                    NetMsg.setToken(token);
                                }

                                // save the user config sent by the server
                                String config = msgObj.optJSONObject("config").toString();
                                AppConfig.saveUserConfig(config);

                                /*
								  update user information
                                  and save the userInfo to the database
                                 */
                                AppGlobal.userId = msgObj.optInt("userId");
                                userInfo.setUserId(AppGlobal.userId);
                                AppGlobal.isLogin = true;

                                IUserInfoOperator operator = new UserInfoOperator();
                                // Looks up the local record by phone number. If there is none, the
                                // whole userInfo is written. If one exists, only its password is
                                // replaced, keyed by the server's user id.
                                UserInfo temp = operator.getUserByPhone(userInfo.getPhoneNumber());
                                if(temp == null) {
                                    operator.updateUser(userInfo);
                                } else {
                                    boolean isUpdate = operator.updatePassword(AppGlobal.userId,userInfo.getPassword());
                                    if(isUpdate) {
                                        LogUtils.i(TAG,"update password success");
                                    }
                                }

                                // Records this account as the most recent login, by id and by
                                // phone number.
                                AppConfig.saveRecentlyUserID(AppGlobal.userId);
                                AppConfig.saveRecentlyUser(userInfo.getPhoneNumber());

                                // newTblVersion stays null unless tblIsUpdate is exactly 1; for
                                // example, tblIsUpdate 0 posts a null version.
                                if (tblUpdate == 1) {
                                    newTblVersion = msgObj.optString("newTblVersion");
                                }
                            }

                            // The connection is closed once the reply is read, whether or not the
                            // login succeeded.
                            conn.Close();

                            // post login status for ui component
                            UserMsgBody.LoginResponseMsg responseMsg = new UserMsgBody.LoginResponseMsg();
                            // status is the server's raw value, so receivers treat 0 as success.
                            responseMsg.setStatus(status);
                            responseMsg.setUserDataVersion(userDataVersion);
                            responseMsg.setNewTblVersion(newTblVersion);
                            responseMsg.isReportLog = reportLog;
                            EventBus.getDefault().post(responseMsg);
                            DialogUtils.CloseLoadDialog();
                        }
					}
				}

				@Override
				public void onOpen(NetConnection conn) {
					// The login request (class 0, id 14) carries the credentials, the cached food
					// table version and the last known location.
					JSONObject requestObj = new JSONObject();
					try {
						requestObj.put("userId", userInfo.getUserId());
						requestObj.put("phoneNum", userInfo.getPhoneNumber());
						requestObj.put("password", userInfo.getPassword());
						requestObj.put("foodtblVersion", AppConfig.getFoodTableVersion());
						// With no known location, 0 is sent for both coordinates.
						if(AppGlobal.location != null) {
							requestObj.put("longitude", AppGlobal.location.getLongitude());
							requestObj.put("latitude", AppGlobal.location.getLatitude());
						}else {
							requestObj.put("longitude",0);
							requestObj.put("latitude",0);
						}
					} catch (JSONException e) {
						// A JSONException is only printed; the request still goes out with the
						// fields added before it.
						e.printStackTrace();
					}

					NetMsg request = new NetMsg(0, 14, requestObj);
					if (request != null && conn != null) {
						LogUtils.i(TAG,"登陆请求");
						conn.SendMsg(request);
					}
				}

				@Override
				public void onError() {
					DialogUtils.CloseLoadDialog();
					UserMsgBody.LoginResponseMsg responseMsg = new UserMsgBody.LoginResponseMsg();
					responseMsg.setStatus(LoginMsgId.LOGIN_MSG_FAIL);
					EventBus.getDefault().post(responseMsg);

					LogUtils.e(TAG,"登陆失败");
				}

				@Override
				public void onClose() {
					LogUtils.e(TAG,"login request closed");
					DialogUtils.CloseLoadDialog();
				}
			});
		}
	}

	/**
	 * Expects a RefreshTokenRequestMsg; a user id of 0 or below sends nothing.
	 */
	public static void refreshToken(final HoMsgBody msg) {
		if (msg != null) {
			final int userId = ((UserMsgBody.RefreshTokenRequestMsg)msg).userId;
			if(userId > 0) {
				final NetManager netManager = NetManager.GetInstance();
				netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
					@Override
					public void onOpen(NetConnection conn) {

						JSONObject requestObj = new JSONObject();
						try {
							requestObj.put("userId",userId);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The refresh request is class 0, id 27; the reply checked below is id 28.
						NetMsg request = new NetMsg(0, 27, requestObj);
						if (request != null && conn != null) {
							LogUtils.i(TAG,"refresh token: *********");
							conn.SendMsg(request);
						}
					}

					@Override
					public void onMessage(NetConnection conn, JSONObject message) {
						JSONObject msgObj = null;
						String token = null;

						LogUtils.i(TAG,"response for refreshing token: *********");
						int msgClass = message.optInt("MsgClass");
						int msgId = message.optInt("MsgId");
						// The connection is closed as soon as the ids are read, before the body is
						// used.
						conn.Close();
						if (msgClass == 0 && msgId == 28) {
							msgObj = message.optJSONObject("MsgBody");
							if (msgObj != null) {
								token = msgObj.optString("token");
								if (!StringUtils.isEmpty(token)) {
									NetMsg.setToken(token);
								}

								// When a message and its connection are both recorded in
								// AppGlobal, the message is sent again on that connection with the
								// new token stored in its CheckCode field.
								if(AppGlobal.recentlyMessage != null
										&& AppGlobal.recentlyConnection != null) {
									try {
										AppGlobal.recentlyMessage.put("CheckCode", token);
										AppGlobal.recentlyConnection.SendMsg(AppGlobal.recentlyMessage);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}

					@Override
					public void onError() {
						// Failure is only logged; no event is posted.
						LogUtils.e(TAG,"refreshing token error");
					}

                    @Override
                    public void onClose() {
                    }
                });
            }
		}
	}

	/**
	 * Expects an UpdateUserInfoRequestMsg; only a user id above 0 is sent.
	 */
	public static void updateUserInfo(final HoMsgBody msg) {
		if(msg != null) {
			final UserInfo userInfo = ((UserMsgBody.UpdateUserInfoRequestMsg)msg).userInfo;
			if(userInfo.getUserId() > 0) {
				final NetManager netManager = NetManager.GetInstance();
				netManager.SetupNetConnection(netManager.GetDefaultUrl(), new NetConnJsonCb() {
					@Override
					public void onOpen(NetConnection conn) {
						JSONObject requestObj = new JSONObject();
						try {
							requestObj.put("userId",userInfo.getUserId());
							requestObj.put("nickName",userInfo.getNickName());
							requestObj.put("realName",userInfo.getUserName());
							// Gender 0 maps to the first label; any other value maps to the
							// second.
							if(userInfo.getGender() == 0) {
								requestObj.put("sex","男");
							}else {
								requestObj.put("sex","女");
							}
							requestObj.put("age",userInfo.getAge());
							requestObj.put("height",userInfo.getHeight());
							requestObj.put("weight",userInfo.getWeight());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The profile update is class 0, id 29, and the server answers with id 30.
						NetMsg request = new NetMsg(0, 29, requestObj);
						if(request != null && conn != null) {
							LogUtils.i(TAG,"update userInfo:\n ");
							conn.SendMsg(request);
						}
					}

					@Override
					public void onMessage(NetConnection conn, JSONObject message) {
						JSONObject msgObj = null;

						LogUtils.i(TAG,"\nGet response for update userInfo:");
						int msgClass = message.optInt("MsgClass");
						int msgId = message.optInt("MsgId");
						conn.Close();
						if(msgClass == 0 && msgId == 30) {
							msgObj = message.optJSONObject("MsgBody");
							if(msgObj != null) {
								int status = msgObj.optInt("status");
								int userDataVersion = 0;
								// Only on status 0 is the returned userDataVersion saved into
								// userInfo and the whole record written locally. A failure posts
								// its status with version 0. No event is posted when the reply has
								// no body.
								if(status == 0) {
									userDataVersion = msgObj.optInt("userDataVersion");
									userInfo.setUserDataVersion(userDataVersion);

									IUserInfoOperator operator = new UserInfoOperator();
									operator.updateUser(userInfo);
								}
								EventBus.getDefault().post(new UserMsgBody.UpdateUserInfoResponseMsg(status,userDataVersion));
							}
						}
					}

					@Override
					public void onError() {
						LogUtils.e(TAG,"update userInfo error");
					}

                    @Override
                    public void onClose() {
                    }
                });
            }
		}
	}
}
