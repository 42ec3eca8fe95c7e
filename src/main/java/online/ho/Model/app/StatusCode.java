/*
 * Integer result codes shared across the app, in three groups: general success and bad input,
 * websocket platform replies, and BLE scale-manager states 10 to 15. Values repeat across groups
 * (SUCCESS and WEBSOCKET_STATUS_RSP_SUCCESS are both 0, and INPUT_PARAM_ERROR and
 * WEBSOCKET_STATUS_RSP_FAILURE are both 1). A code's meaning therefore depends on which group the
 * caller compares it against.
 */
package online.ho.Model.app;

public class StatusCode {
    // 成功
    public static final int SUCCESS = 0;
	//输入参数有误
    public static final int INPUT_PARAM_ERROR = 1;
    /**
     * 平台返回执行成功
     */
    public static final int WEBSOCKET_STATUS_RSP_SUCCESS = 0;
    /**
     * 平台返回执行失败
     */
    public static final int WEBSOCKET_STATUS_RSP_FAILURE = 1;
    /**
     * 平台返回执行超时
     */
    public static final int WEBSOCKET_STATUS_RSP_TIMEOUT = -2;
    /**
     * 平台返回异常
     */
    public static final int WEBSOCKET_STATUS_RSP_ERROR = -1;
    //未搜索到可供连接的设备
    public static final int BLE_BLNC_MNG_NO_HIS_MAC = 10;
    //没获取到对象实例
    public static final int BLE_BLNC_MNG_GET_MAIN_INTANCE_FAILED = 11;
    //请求申请扫描权限
    public static final int BLE_BLNC_MNG_APPLY_PERMISSION = 12;
    //打开蓝牙设备
    public static final int BLE_BLNC_MNG_OPEN_BT_ADAPT = 13;
    //连接数据蓝牙地址出错
    public static final int BLE_BLNC_MNG_CONNECT_MAC_PROC = 14;
    //正在连接蓝牙技术
    public static final int BLE_BLNC_MNG_CONNECT_IN_PROGRESS = 15;


}
