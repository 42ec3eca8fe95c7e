package online.ho.Model.network;

/**
 * This file includes enumeration variable and special definition used by the network.
 */
public class NetMsgDef
{
    public final static int SMS_STATUS_CODE_ERROR = 1;  //请求错误
    public final static int SMS_STATUS_CODE_TIMEOUT = 2; //超时
    public final static int SMS_STATUS_CODE_REPHONE = 3; //提交的号码重复

    public final static int SMS_STATUS_CODE_UNKNOWN = 4;
    public static class NetMsgClass
    {
        public final static int MSG_CLASS_ACCOUNT = 0;
        public final static int MSG_CLASS_RECORD = 1; //记录请求
        public final static int MSG_CLASS_Dietary = 3; //饮食请求
        public final static int MSG_CLASS_HEALTH = 4; //健康记录请求
    }

    public static class NetPid
    {
        public final static int PID_ANDROID_CLIENT = 1;
        public final static int PID_PC_CLIENT = 3;
        public final static int PID_SERVER = 0;
        public final static int PID_IOS_CLIENT = 2;
    }

    public final static int STATUS_CODE_SUCCESS = 0;
}
