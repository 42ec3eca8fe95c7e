package online.ho.Model.network;

import android.os.Message;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.user.login.LoginMsgId;

import org.json.JSONObject;

public abstract class NetConnJsonCb
{
    /**
     * Preprocess the message received from server.
     *
     * @param     conn    Current WebSocket object;
     * @param     msg     Json object with message content;
     */
    protected void preprocesseMesasge(NetConnection conn, JSONObject msg)
    {
        if(msg != null && msg.optInt(NetMsg.MSG_ID) == 22) //token is invalid
        {
            //刷新Token
            AppGlobal.recentlyConnection = conn;
            refreshToken();
        }
        else
        {
            onMessage(conn, msg);
        }
    }

    private void refreshToken()
    {
        HoManager hoManager = HoManager.GetInstance();
        HoMsgQue userQue = hoManager.GetAppMsgQue();

        UserMsgBody.RefreshTokenRequestMsg msg = new UserMsgBody.RefreshTokenRequestMsg(AppGlobal.userId);
        msg.msgClass = HoMsgClass.MSG_CLASS_USER;
        msg.msgId = LoginMsgId.REFRESH_TOKEN;
        Message message = userQue.AllocMsg(msg.msgClass, msg.msgId, msg);
        userQue.SendMessage(message);
    }

    /**
     * Called after WebSockets connection is established.
     *
     * @param     conn    Current NetConnection that now accepts user requests;
     */
    public abstract void onOpen(NetConnection conn);

    /**
     * Called after received response from server.
     *
     * @param     msgJson Json object with message content;
     */
    public abstract void onMessage(NetConnection conn, JSONObject msgJson);

    /**
     * Called when the WebSockets connection has been closed.
     */
    public abstract void onClose();

    /**
     * Called as soon as an error related to WebSockets occurs.
     */
    public abstract void onError();
}
