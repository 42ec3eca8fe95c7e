/*
 * Groups, as public static nested classes, the message bodies exchanged around login,
 * registration, SMS verification, password reset, token refresh, user-info update and search
 * history. Each body is a field-only carrier whose constructor copies its arguments unchanged into
 * public fields. Most extend HoMsgBody so they can travel through the application's message
 * handling. LoginResponseMsg instead implements Serializable and is filled through setters or
 * direct field access. The outer class holds no state.
 */
package online.ho.Model.app.user.login;

import java.io.Serializable;
import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;

public class UserMsgBody {

    /**
     * Carries the user together with the client's apk and table version strings; the matching
     * response has new-version fields of the same two kinds.
     */
    public static class LoginRequestMsg extends HoMsgBody
    {
        public UserInfo userInfo;
        public String   apkVersion;
        public String   tableVersion;

        public LoginRequestMsg(UserInfo _userInfo, String _apkVersion, String _tableVersion)
        {
            this.userInfo = _userInfo;
            this.apkVersion = _apkVersion;
            this.tableVersion = _tableVersion;
        }
    }

    /**
     * Has no constructor, so it starts with zero ints and null strings. Only status, newTblVersion
     * and userDataVersion have setters, so newApkVersion and isReportLog can be set only through
     * their public fields.
     */
    public static class LoginResponseMsg implements Serializable
    {
        public int status;
        public String newApkVersion;
        public String newTblVersion;
        public int isReportLog;
        public int userDataVersion;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setNewTblVersion(String newTblVersion) {
            this.newTblVersion = newTblVersion;
        }
        public void setUserDataVersion(int userDataVersion) {
            this.userDataVersion = userDataVersion;
        }

    }


    /**
     * Reply to an SMS code request: an int status, a message string and an integer authId, all
     * fixed by the constructor.
     */
    public static class RequstSMSCodeResponse extends HoMsgBody{
        public int status;
        public String tipsMsg;
        public int authId;

        public RequstSMSCodeResponse(int status, String tipsMsg, int authId) {
            this.status = status;
            this.tipsMsg = tipsMsg;
            this.authId = authId;
        }
    }

    public static class VerifySMSCodeResponse extends HoMsgBody{
        public int status;
        public String tipsMsg;
        public String smsCode;

        public VerifySMSCodeResponse(int status, String tipsMsg, String smsCode) {
            this.status = status;
            this.tipsMsg = tipsMsg;
            this.smsCode = smsCode;
        }
    }

    /**
     * The constructor parameter is spelled stauts but is stored into status.
     */
    public static class ResetPasswordRepsonse extends HoMsgBody{
        public int status;
        public String tipsMsg;

        public ResetPasswordRepsonse(int stauts, String tipsMsg) {
            this.status = stauts;
            this.tipsMsg = tipsMsg;
        }
    }

    public static class RefreshTokenRequestMsg extends HoMsgBody
    {
        public int userId;

        public RefreshTokenRequestMsg(int _userId)
        {
            this.userId = _userId;
        }
    }

    /**
     * Carries both a separate userId and a full UserInfo; nothing here keeps the two consistent.
     */
    public static class RegistResponseMessage extends HoMsgBody{
        public int status;
        public int userId;
        public UserInfo userInfo;
        public RegistResponseMessage(int status, int userId, UserInfo userInfo) {
            this.status = status;
            this.userId = userId;
            this.userInfo = userInfo;
        }
    }

    public static class UpdateUserInfoRequestMsg extends HoMsgBody
    {
        public UserInfo userInfo;
        public UpdateUserInfoRequestMsg(UserInfo _userInfo)
        {
            this.userInfo = _userInfo;
        }
    }

    /**
     * userDataVersion is an int here, as in LoginResponseMsg.
     */
    public static class UpdateUserInfoResponseMsg extends HoMsgBody
    {
        public int status;
        public int userDataVersion;
        public UpdateUserInfoResponseMsg(int _status, int _userDataVersion)
        {
            status = _status;
            userDataVersion = _userDataVersion;
        }
    }

    public static class SearchHistoryResponse extends HoMsgBody
    {
        public List<String> historyList;
        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through this message.
         */
        public SearchHistoryResponse(List<String> list)
        {
            historyList = list;
        }
    }
}
