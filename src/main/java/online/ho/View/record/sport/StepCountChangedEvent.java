package online.ho.View.record.sport;

/**
 * 描述：    计步变化事件
 */

public class StepCountChangedEvent {

    /**
     * 步数
     */
    public long stepCount;

    /**
     * 当前时间的时间戳
     */
    public long timeStamp;

    /**
     * 记录时间
     */
    public String recordTime;
}
