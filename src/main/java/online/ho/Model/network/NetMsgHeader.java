/*
 * Builds the same request envelope as NetMsg but without a SessionId, and with a fixed CheckCode
 * literal instead of the shared token that NetMsg.setToken updates. Constructors fill MsgClass,
 * MsgId and MsgBody with the given values or JSON null. The setters use NetMsg's key constants,
 * which spell the same names as the literals here, so they overwrite those keys rather than adding
 * new ones.
 */
package online.ho.Model.network;

import online.ho.Utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class extends from JSONObject and is used to creates request message;
 *
 */
public class NetMsgHeader extends JSONObject
{
    private final String TAG = "NetMsgHeader";

    /**
     * Unset MsgClass and MsgId stay as JSON null, so optInt readers see 0 until the setters run.
     */
    public NetMsgHeader()
    {
        try
        {
            put("CheckCode", "YOUR_CHECK_CODE");
            put("SendPid", NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put("ReceivePid", NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put("MsgClass", JSONObject.NULL);

            //put "MsgId"
            put("MsgId", JSONObject.NULL);

            //put "MsgBody"
            put("MsgBody", JSONObject.NULL);

        }
        catch (JSONException e)
        {
            // A failed put is only logged; the header keeps the keys put before it.
            LogUtils.e(TAG, "NetMsgHeader: @@    e = " + e);
        }
    }

    public NetMsgHeader(int msgClass, int msgId)
    {
        try
        {
            put("CheckCode", "YOUR_CHECK_CODE");
            put("SendPid", NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put("ReceivePid", NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put("MsgClass", msgClass);

            //put "MsgId"
            put("MsgId", msgId);

            //put "MsgBody"
            put("MsgBody", JSONObject.NULL);

        }
        catch (JSONException e)
        {
            LogUtils.e(TAG, "NetMsgHeader: @@@@    e = " + e);
        }
    }

    /**
     * A null msgBody removes the MsgBody key rather than storing JSON null.
     */
    public NetMsgHeader(int msgClass, int msgId, JSONObject msgBody)
    {

        try
        {
            put("CheckCode", "YOUR_CHECK_CODE");
            put("SendPid", NetMsgDef.NetPid.PID_ANDROID_CLIENT);
            put("ReceivePid", NetMsgDef.NetPid.PID_SERVER);

            //put "MsgClass"
            put("MsgClass", msgClass);

            //put "MsgId"
            put("MsgId", msgId);

            //put "MsgBody"
            put("MsgBody", msgBody);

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
            // Returns true once the key is written; the earlier value, JSON null or a number, is
            // replaced.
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
        // Returns false only when put throws; a null body removes MsgBody and still returns true.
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

}
