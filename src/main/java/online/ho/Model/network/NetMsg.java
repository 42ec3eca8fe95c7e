/*
 * Builds the JSON request envelope that NetConnection.SendMsg sends to the server. Each
 * constructor stamps the shared CheckCode token, a fresh SessionId and the client and server
 * process ids, then fills MsgClass, MsgId and MsgBody with the given values or JSON null. The
 * setters overwrite those three keys afterwards. SendMsg reads MsgClass, MsgId and SessionId back
 * to decide what to record and to track the request by session id.
 */
package online.ho.Model.network;

import java.util.Calendar;

import online.ho.Utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class extends from JSONObject and is used to creates request message;
 *
 */
public class NetMsg extends JSONObject
{
    public static final String CHECK_CODE = "CheckCode";
    public static final String SESSONI_ID = "SessionId";
    public static final String SEND_PID = "SendPid";
    public static final String RECEIVE_PID = "ReceivePid";
    public static final String MSG_CLASS = "MsgClass";
    public static final String MSG_ID ="MsgId";
    public static final String MSG_BODY = "MsgBody";
    private final String TAG = "NetMsg";

    private TimeoutCallback timeoutCallback;

    /**
     * Shared by every message: setToken changes the CheckCode only of messages built afterwards,
     * because the value is put into each message at construction.
     */
    private static String token = "YOUR_CHECK_CODE";

    /**
     * Keys stay present as JSON null; read with optInt, as SendMsg does, an unset MsgClass or
     * MsgId yields 0 until SetMsgClass and SetMsgId fill them.
     */
    public NetMsg()
    {
        try
        {
            put(CHECK_CODE, token);
            put(SESSONI_ID, getSeesionId());
            put(SEND_PID, NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put(RECEIVE_PID, NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put(MSG_CLASS, JSONObject.NULL);

            //put "MsgId"
            put(MSG_ID, JSONObject.NULL);

            //put "MsgBody"
            put(MSG_BODY, JSONObject.NULL);
        }
        catch (JSONException e)
        {
            // On failure the message keeps only the keys put before the exception, and no error
            // reaches the caller.
            LogUtils.e(TAG, "NetMsgHeader: @@    e = " + e);
        }
    }

    public NetMsg(int msgClass, int msgId)
    {
        try
        {
            put(CHECK_CODE, token);
            put(SESSONI_ID, getSeesionId());
            put(SEND_PID, NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put(RECEIVE_PID, NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put(MSG_CLASS, msgClass);

            //put "MsgId"
            put(MSG_ID, msgId);

            //put "MsgBody"
            put(MSG_BODY, JSONObject.NULL);
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "NetMsgHeader: @@@@    e = " + e);
        }
    }

    /**
     * A null msgBody makes JSONObject.put remove the MsgBody key instead of storing JSON null as
     * the other constructors do.
     */
    public NetMsg(int msgClass, int msgId, JSONObject msgBody)
    {
        try
        {
            put(CHECK_CODE, token);
            put(SESSONI_ID, getSeesionId());
            put(SEND_PID, NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put(RECEIVE_PID, NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put(MSG_CLASS, msgClass);

            //put "MsgId"
            put(MSG_ID, msgId);

            //put "MsgBody"
            put(MSG_BODY, msgBody);
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "NetMsgHeader: @@@@@@    e = " + e);
        }
    }

    /**
     * Set HOServer's MsgClass
      * @param msgClass
     */
    public boolean SetMsgClass(int msgClass)
    {
        try
        {
            put(NetMsg.MSG_CLASS, msgClass);
            return true;
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "SetMsgClass: e = " + e);
            return false;
        }
    }

    /**
     * Set HOServer's MsgId
     * @param msgId
     */
    public boolean SetMsgId(int msgId)
    {
        try
        {
            put(NetMsg.MSG_ID, msgId);
            return true;
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "SetMsgId: e = " + e);
            return false;
        }
    }

    /**
     * Set HOServer's MsgBody
     * @param msgBody
     */
    public boolean SetMsgBody(JSONObject msgBody)
    {
        try
        {
            put(NetMsg.MSG_BODY, msgBody);
            return true;
        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "SetMsgId: e = " + e);
            return false;
        }
    }

    public static void setToken(String token)
    {
        NetMsg.token = token;
    }

    /**
     * Uses the current time in milliseconds as a decimal string, e.g. 1234 gives "1234"; two
     * messages built in the same millisecond get the same id, and NetConnection adds and removes
     * pending requests by this id.
     */
    private String getSeesionId()
    {
        String sessionId = "" + Calendar.getInstance().getTimeInMillis();
        return sessionId;
    }

    public TimeoutCallback getTimeoutCallback()
    {
        return timeoutCallback;
    }

    public void setTimeoutCallback(TimeoutCallback timeoutCallback)
    {
        this.timeoutCallback = timeoutCallback;
    }
}
