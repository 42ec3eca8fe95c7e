/*
 * Message ids within the health class of the app queue; only the report id is dispatched by
 * HealthMsgHD.
 */
package online.ho.Model.app.user.health;

public class HealthMsgId {

    /**
     * 糖尿病基础配置信息请求数据
     */
    public static final int GET_DIABETES_BASE_CONFIG_REQ = 1;

    /**
     * 上报用户糖尿病基础信息
     */
    public static final int REPORT_USER_DIABETES_BASE_INFO = 2;

    /**
     * 查询用户糖尿病基础信息
     */
    public static final int QRY_USER_DIABETES_BASE_INFO = 3;

}
