/*
 * Routes login-module messages by msgId to the matching static handler and ignores unknown ids.
 */
package online.ho.Model.app.user.login;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Model.app.record.search.SearchMessageHandle;

public class LoginMsgHD implements HoMsgHandle {
	@Override
	public boolean ProcMsg(final HoMsgBody msg) {
		// Returns false for every id, whether or not it was handled.
		switch (msg.msgId) {
			case LoginMsgId.LOGIN_MSG_REQUEST:
				LoginHandle.loginAction(msg);
				break;
			case LoginMsgId.REFRESH_TOKEN:
				LoginHandle.refreshToken(msg);
				break;
			case LoginMsgId.UPDATE_USER_INFO:
				LoginHandle.updateUserInfo(msg);
				break;
			case LoginMsgId.GET_USER_SEARCH_WORD_REQ:
				SearchMessageHandle.getSearchHistory(msg);
				break;
			default:
				break;
		}
		return false;
	}
}
