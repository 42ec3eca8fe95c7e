package online.ho.Model.network;

import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;

import online.ho.Base.AppGlobal;
import online.ho.Utils.LogUtils;
import online.ho.View.start.MyApplication;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to establish a NetConnection with HOServer, which
 * maintains this connection by extending WebSocketClient.
 */
public class NetConnection extends WebSocketClient
{
    private final String TAG = "NetConnection";
    NetConnCb m_connCb = null;
    NetConnJsonCb m_connJsonCb = null;
    private URI serverURI;
    private RequestConnection requestConnection;
    private RequestManager manager;
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Constructor with cb
     *
     * @param     serverUri   A URI object contained server's protocol, ip address and port;
     * @param     cb          Pointer to a class which implement NetConnJsonCb;
     */
    public NetConnection(URI serverUri, NetConnJsonCb cb)
    {
        super(serverUri, new Draft_17(), null, CONNECTION_TIMEOUT);
        serverURI = serverUri;
        if(cb == null)
        {
            LogUtils.e(TAG, "input NetConnJsonCb is null");
        }
        else
        {
            m_connJsonCb = cb;
        }
    }

    /**
     * Called after WebSockets connection is established.
     *
     * @param     handshakedata   Handshake object;
     */
    @Override
    public void onOpen(ServerHandshake handshakedata)
    {
        if(m_connCb != null)
        {
            m_connCb.onOpen(this);
        }

        if(m_connJsonCb != null)
        {
            m_connJsonCb.onOpen(this);
        }
    }

    /**
     * Called after received response from server.
     *
     * @param       message                   Server's response content;
     */
    @Override
    public void onMessage(String message)
    {
        JSONObject msgJson = null;

        LogUtils.i("net response: \n" + message);

        if(m_connJsonCb != null)
        {
            try
            {
                msgJson = new JSONObject(message);
                String seesionId = msgJson.optString(NetMsg.SESSONI_ID);
                if(manager != null && !StringUtils.isEmpty(seesionId) )
                {
                    manager.removeRequest(seesionId);
                }
            }
            catch(JSONException e)
            {
                LogUtils.e(TAG, "onMessage: parse json failed! e = " + e);
                return;
            }

            m_connJsonCb.preprocesseMesasge(this, msgJson);
        }
    }

    /**
     * Called when the WebSockets connection has been closed.
     */
    @Override
    public void onClose(int code, String reason, boolean remote)
    {
        if(m_connCb != null)
        {
            m_connCb.onClose();
        }

        if(m_connJsonCb != null)
        {
            m_connJsonCb.onClose();
        }
    }

    public void timeOutCallback(Exception ex)
    {
        NetConnection connection = NetManager.GetInstance().getNearestConnection();
        if(connection != null && connection.requestConnection != null && connection.requestConnection.isTimeOut())
        {
            onError(ex);
        }
    }

    /**
     * Called as soon as an error related to WebSockets occurs.
     */
    @Override
    public void onError(Exception ex)
    {
        if(!StringUtils.isEmpty(ex.getMessage()))
        {
            if(ex.getMessage().contains("timed out"))
            {
                ToastUtils.showLongToastSafe(MyApplication.getInstance(), "连接超时，请检查您的网络");
                Close();
            }
            else if(ex.getMessage().contains("服务器响应超时"))
            {
                ToastUtils.showLongToastSafe(MyApplication.getInstance(), "服务器响应超时");
                Close();
            }
        }

        if(m_connCb != null)
        {
            m_connCb.onError();
        }

        if(m_connJsonCb != null)
        {
            m_connJsonCb.onError();
        }
    }

    /**
     * Send request to server.
     *
     * @return    True if send message to server successfully;
     *            False if haven't established WebSockets connection;
     * @param     message      Request content to be sent to server;
     */
    public boolean SendMsg(NetMsg message)
    {
        try
        {
            boolean isLoginMessage = (message.optInt(NetMsg.MSG_CLASS) == NetMsgDef.NetMsgClass.MSG_CLASS_ACCOUNT)&
                                     (message.optInt(NetMsg.MSG_ID) == 14);
            boolean isRefreshToken = (message.optInt(NetMsg.MSG_CLASS) == NetMsgDef.NetMsgClass.MSG_CLASS_ACCOUNT)&
                                     (message.optInt(NetMsg.MSG_ID) == 27);

            if(!isLoginMessage&& !isRefreshToken)//记录最近发送的不是返回Token类型的消息
            {
                AppGlobal.recentlyMessage = message;
            }

            LogUtils.i("Net request: \n" + message.toString());

            addRequestToManager(message);

            super.send(message.toString());
        }
        catch (NotYetConnectedException e)
        {
            LogUtils.e(TAG, "SendMsg: get NotYetConnectedException! e = " + e);
            return false;
        }
        return true;
    }

    private void addRequestToManager(NetMsg netMsg)
    {
        requestConnection = new RequestConnection(netMsg.optString(NetMsg.SESSONI_ID), netMsg.toString() , this);
        if(manager == null)
        {
            manager = RequestManager.getInstance();
        }
        manager.addRequest(requestConnection);
    }

    /**
     * Close the WebSockets connection.
     */
    public void Close()
    {
        super.close();
    }
}
