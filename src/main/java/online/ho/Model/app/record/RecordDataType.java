package online.ho.Model.app.record;

/**
 * 模块名: online.ho.Model.app.record
 * 功能描述: 数据类型定义
 */
public class RecordDataType {
    /**
     * Record kind codes, 1 to 6, one per record type; keep the values distinct.
     */
    public static final int RECORD_TYPE_STEPS = 1;				//计步记录
    public static final int RECORD_TYPE_CONSUME_CAL = 2;    //消耗热量记录
    public static final int RECORD_TYPE_INTAKE_CAL = 3;		//摄入热量记录
    public static final int RECORD_TYPE_BLOOD_SUGAR = 4;    //血糖记录
    public static final int RECORD_TYPE_HEART_RATE = 5;     //心率记录
    public static final int RECORD_TYPE_BLOOD_PRESSURE = 6; //血压记录
}
