/*
 * Holds one blood glucose measurement with its owner, time slot type, measurement and creation
 * times and report flag, and grades it. getLevel rates bloodSugar against thresholds chosen by
 * recordTimeType and caches the grade in level; getHMByTimeType turns a slot type into a clock
 * time derived from the meal and sleep times held in AppGlobal. MEASURE_YPE lists 17 slot labels.
 */
package online.ho.Model.app.record.measure;

import java.io.Serializable;

import online.ho.Base.AppGlobal;
import online.ho.Utils.DateUtils;

/**
 *  "血糖记录任务"对象类
 */
public class BloodRecord implements Serializable{
	private static final long serialVersionUID = -411514698541627966L;
	/**
	 * Grades returned by getLevel; 0 means the record's type matched no case.
	 */
	public static final int NORMAL_BLOOD = 1;
	public static final int LOW_BLOOD = 2;
	public static final int HIGH_BLOOD = 3;
	public static final int DANGEROUS_BLOOD = 4;
	public static final int MAX_BLOOD_VALUE = 24;
	public Long _id;
	private int recordId;
	private int taskId;
	private int userId;
	private float bloodSugar; // 血糖值
	private int recordTimeType; // 测量时间类型,保存类型标识
	private long recordTime; // 测量时间
	/**
	 * Also the key BloodMessageHandle uses to match sent records to stored ones.
	 */
	private long createTime; // 任务创建时间
	private String extension; // 扩展字段
	/**
	 * False marks a record not yet accepted by the server; BloodMessageHandle sets it true after a
	 * successful report that contained it.
	 */
	private boolean isReport; // 是否已上报
	private int level; // 血糖等级
	public static final String[] MEASURE_YPE = { "凌晨", "早餐前", "早餐后半小时",
			"早餐后一小时", "早餐后", "早餐后三小时", "午餐前", "午餐后半小时", "午餐后一小时",
			"午餐后", "午餐后三小时", "晚餐前", "晚餐后半小时", "晚餐后一小时", "晚餐后",
			"晚餐后三小时", "睡前" };

	/**
	 * Sets every stored field except level, which getLevel computes when called.
	 */
	public BloodRecord(Long _id, int recordId, int taskId, int userId,
			float bloodSugar, int recordTimeType, long recordTime,
			long createTime, String extension, boolean isReport) {
		super();
		this._id = _id;
		this.recordId = recordId;
		this.taskId = taskId;
		this.userId = userId;
		this.bloodSugar = bloodSugar;
		this.recordTimeType = recordTimeType;
		this.recordTime = recordTime;
		this.createTime = createTime;
		this.extension = extension;
		this.isReport = isReport;
	}

	public BloodRecord() {
		super();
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

	public float getBloodSugar() {
		return bloodSugar;
	}

	public void setBloodSugar(float bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public int getRecordTimeType() {
		return recordTimeType;
	}

	public void setRecordTimeType(int recordTimeType) {
		this.recordTimeType = recordTimeType;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * Recomputes the grade on every call and stores it in level. Types 0, 1, 6, 11, 16 and 17 use
	 * 7.0 as the upper normal bound, the post-meal types 2 to 5, 7 to 10 and 12 to 15 use 11.1;
	 * for both, above 18 is dangerous and below 4 is low. Any other type yields 0.
	 */
	public int getLevel() {
		int currentLevel = 0;
		switch (recordTimeType) {
		case 0: // 凌晨
		case 1:// 早餐前
		case 6:// 午餐前
		case 11:// 晚餐前
		case 16:// 睡前
		case 17:
			// Boundaries: 7.0 itself is normal and 7.1 high, 18 is still high and 18.1 dangerous;
			// 3.9 is low while 4.0 is normal.
			if (bloodSugar > 7.0 && bloodSugar <= 18) { // 高血糖
				currentLevel = HIGH_BLOOD;
			} else if (bloodSugar > 18) {
				currentLevel = DANGEROUS_BLOOD;
			} else if (bloodSugar < 4) {// 低血糖
				currentLevel = LOW_BLOOD;
			} else {
				currentLevel = NORMAL_BLOOD;
			}
			break;
		case 2: // 早餐后0.5小时
		case 3: // 早餐后1小时
		case 4:// 早餐后2小时
		case 5:// 早餐后3小时
		case 7:// 午餐后0.5小时
		case 8:// 午餐后1小时
		case 9:// 午餐后2小时
		case 10:// 午餐后3小时
		case 12:// 晚餐后0.5小时
		case 13:// 晚餐后1小时
		case 14:// 晚餐后2小时
		case 15:// 晚餐后3小时
			// Both sides are float, so exactly 11.1 counts as normal and high starts above it,
			// e.g. 11.2.
			if (bloodSugar > 11.1f && bloodSugar <= 18) {
				currentLevel = HIGH_BLOOD;
			} else if (bloodSugar > 18) {
				currentLevel = DANGEROUS_BLOOD;
			} else if (bloodSugar < 4) { // 低血糖
				currentLevel = LOW_BLOOD;
			} else {
				currentLevel = NORMAL_BLOOD;
			}
			break;
		default:
			break;
		}
		level = currentLevel;
		return level;
	}

	/**
	 * Formats an AppGlobal time, shifted for post-meal slots, with DateUtils.HMS_FORMAT; types
	 * outside 0 to 16, including 17, fall through to the literal "07:00:00".
	 */
	public static String getHMByTimeType(int timeType) {
		String time = "07:00:00";
		switch (timeType) {
		case 0: // 凌晨
			time = DateUtils.formateTimeStamp(AppGlobal.breakTime,
					DateUtils.HMS_FORMAT);
			break;
		case 1:// 早餐前
			time = DateUtils.formateTimeStamp(AppGlobal.breakfastTime,
					DateUtils.HMS_FORMAT);
			break;
		case 2: // 早餐后0.5小时
			// Offsets are milliseconds: 1800000 is 30 minutes, 3600000 one hour, 7200000 two hours
			// and 10800000 three, so a breakfastTime that formats as 07:00:00 gives 07:30:00 here.
			time = DateUtils.formateTimeStamp(AppGlobal.breakfastTime
					+ 1800000L, DateUtils.HMS_FORMAT);
			break;
		case 3: // 早餐后1小时
			time = DateUtils.formateTimeStamp(AppGlobal.breakfastTime
					+ 3600000L, DateUtils.HMS_FORMAT);
			break;
		case 4:// 早餐后2小时
			time = DateUtils.formateTimeStamp(AppGlobal.breakfastTime
					+ 7200000L, DateUtils.HMS_FORMAT);
			break;
		case 5:// 早餐后3小时
			time = DateUtils.formateTimeStamp(AppGlobal.breakfastTime
					+ 10800000L, DateUtils.HMS_FORMAT);
			break;
		case 6:// 午餐前
			time = DateUtils.formateTimeStamp(AppGlobal.lunchTime,
					DateUtils.HMS_FORMAT);
			break;
		case 7:// 午餐后0.5小时
			time = DateUtils.formateTimeStamp(AppGlobal.lunchTime
					+ 1800000L, DateUtils.HMS_FORMAT);
			break;
		case 8:// 午餐后1小时
			time = DateUtils.formateTimeStamp(AppGlobal.lunchTime
					+ 3600000L, DateUtils.HMS_FORMAT);
			break;
		case 9:// 午餐后2小时
			time = DateUtils.formateTimeStamp(AppGlobal.lunchTime
					+ 7200000L, DateUtils.HMS_FORMAT);
			break;
		case 10:// 午餐后3小时
			time = DateUtils.formateTimeStamp(AppGlobal.lunchTime
					+ 10800000L, DateUtils.HMS_FORMAT);
			break;
		case 11:// 晚餐前
			time = DateUtils.formateTimeStamp(AppGlobal.dinnerTime,
					DateUtils.HMS_FORMAT);
			break;
		case 12:// 晚餐后0.5小时
			time = DateUtils.formateTimeStamp(AppGlobal.dinnerTime
					+ 1800000L, DateUtils.HMS_FORMAT);
			break;
		case 13:// 晚餐后1小时
			time = DateUtils.formateTimeStamp(AppGlobal.dinnerTime
					+ 3600000L, DateUtils.HMS_FORMAT);
			break;
		case 14:// 晚餐后2小时
			time = DateUtils.formateTimeStamp(AppGlobal.dinnerTime
					+ 7200000L, DateUtils.HMS_FORMAT);
			break;
		case 15:// 晚餐后3小时
			time = DateUtils.formateTimeStamp(AppGlobal.dinnerTime
					+ 10800000L, DateUtils.HMS_FORMAT);
			break;
		case 16:// 睡前
			time = DateUtils.formateTimeStamp(AppGlobal.bedTime,
					DateUtils.HMS_FORMAT);
			break;
		default:
			break;
		}
		return time;// 取特定时间点
	}

}
