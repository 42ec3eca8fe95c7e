/*
 * Holds one step-count entry for a user with its timestamps, an extension string and two flags,
 * and implements Serializable. The only fields reportStepRecord uploads from each entry are
 * stepCount and a formatted createTime.
 */
package online.ho.Model.app.record.movement;

import java.io.Serializable;

public class StepRecord implements Serializable {
    /**
     * Keeping this id fixed lets earlier serialized instances still deserialize.
     */
    private static final long serialVersionUID = -411632148541627966L;

    private int recordId;
    private int userId;
    /**
     * stepCount is a long and is uploaded under the stepNum key.
     */
    private long stepCount;
    /**
     * createTime is formatted with DateUtils.YMD_HMS_FORMAT into reportTime on upload; recordTime
     * is kept separately and is not sent.
     */
    private long createTime;
    private String recordTime;
    private String extension;
    private boolean isReport;
    private boolean isHourData;

    /**
     * _id is a public nullable Long, unlike the other fields, which are private.
     */
    public Long _id;

    /**
     * The arguments follow field declaration order, with _id first.
     */
    public StepRecord(Long _id, int recordId, int userId, long stepCount, long createTime, String recordTime, String extension, boolean isReport, boolean isHourData) {
        this._id = _id;
        this.recordId = recordId;
        this.userId = userId;
        this.stepCount = stepCount;
        this.createTime = createTime;
        this.recordTime = recordTime;
        this.extension = extension;
        this.isReport = isReport;
        this.isHourData = isHourData;
    }

    public StepRecord() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getStepCount() {
        return stepCount;
    }

    public void setStepCount(long stepCount) {
        this.stepCount = stepCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean getIsReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }

    public boolean getIsHourData() {
        return isHourData;
    }

    public void setIsHourData(boolean isHourData) {
        this.isHourData = isHourData;
    }
}
