/*
 * Holds one sport activity entry for a user: the sport's id, name, description, category, icon and
 * calorie figures, plus duration, two times and a report flag, and it implements Serializable. The
 * only fields reportSportRecord reads from each entry are sportId, sportDuration and recordTime.
 */
package online.ho.Model.app.record.movement;

import java.io.Serializable;

public class SportRecord implements Serializable{
    /**
     * This fixed serialization id must stay unchanged, or instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -212322148541627966L;

    private int recordId;
    private int sportId;
    private int userId;
    private String sportName;
    private String description;
    private String category;
    private String iconUrl;
    private float halfHourCal; //半小时消耗的热量
    private float expendCalorie; //总的消耗热量

    /**
     * This value is sent unchanged under the sportDuration key when records are reported.
     */
    private int sportDuration;
    private long createTime;
    /**
     * This string is uploaded verbatim as recordTime, unlike createTime, which stays a long and is
     * not sent.
     */
    private String recordTime;
    private boolean isReport;

    /**
     * _id is a public nullable Long, unlike the other fields, which are private, and it is also
     * reachable through get_id and set_id.
     */
    public Long _id;

    /**
     * The arguments follow field declaration order, with _id first.
     */
    public SportRecord(Long _id, int recordId, int sportId, int userId, String sportName, String description, String category,
                       String iconUrl, float halfHourCal, float expendCalorie, int sportDuration, long createTime, String recordTime, boolean isReport) {
        this._id = _id;
        this.recordId = recordId;
        this.sportId = sportId;
        this.userId = userId;
        this.sportName = sportName;
        this.description = description;
        this.category = category;
        this.iconUrl = iconUrl;
        this.halfHourCal = halfHourCal;
        this.expendCalorie = expendCalorie;
        this.sportDuration = sportDuration;
        this.createTime = createTime;
        this.recordTime = recordTime;
        this.isReport = isReport;
    }

    /**
     * This constructor leaves numbers at 0, isReport false, and _id and every string null until
     * setters run.
     */
    public SportRecord() {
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

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public float getHalfHourCal() {
        return halfHourCal;
    }

    public void setHalfHourCal(float halfHourCal) {
        this.halfHourCal = halfHourCal;
    }

    public int getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(int sportDuration) {
        this.sportDuration = sportDuration;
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

    public int getSportId() {
        return sportId;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    /**
     * The report flag is read and written as getIsReport and setIsReport rather than the usual isX
     * accessor pair.
     */
    public boolean getIsReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }

    public float getExpendCalorie() {
        return expendCalorie;
    }

    public void setExpendCalorie(float expendCalorie) {
        this.expendCalorie = expendCalorie;
    }
}
