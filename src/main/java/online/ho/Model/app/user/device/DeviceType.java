package online.ho.Model.app.user.device;

/**
 * 设备类型
 */

public class DeviceType {

    /**
     * 体脂秤
     */
    public static final int TYPE_ELECTRONIC_BALANCE = 1;

    /**
     * 血糖仪
     */
    public static final int TYPE_GLUCOMETER = 2;

    /**
     * 心率仪
     */
    public static final int TYPE_HEART_RATE = 3;

}
