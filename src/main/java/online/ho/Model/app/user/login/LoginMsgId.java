/*
 * Integer message ids for the login module, dispatched by LoginMsgHD.
 */
package online.ho.Model.app.user.login;

public class LoginMsgId {

	public static final int LOGIN_MSG_REQUEST = 0x01;

	public static final int LOGIN_MSG_SUCESS = 0x02;

	/**
	 * Also used as the status of a failed LoginResponseMsg.
	 */
	public static final int LOGIN_MSG_FAIL = 0x03;

	public static final int REFRESH_TOKEN = 0x04;

	public static final int UPDATE_USER_INFO = 0x05;

	public static final int GET_USER_SEARCH_WORD_REQ = 0x06;

}
