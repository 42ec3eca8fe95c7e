package online.ho.Model.device.blueTooth;

/**
 * Ble蓝牙设备类型
 */
public class BleEquipmentType
{
    /**
     * 电子体重秤(脂肪秤)
     */
    public final static int ELEC_SCALE      = 0;
    /**
     * 血糖仪
     */
    public final static int BLOOD_GLUCOSE_METER    = 1;
}
