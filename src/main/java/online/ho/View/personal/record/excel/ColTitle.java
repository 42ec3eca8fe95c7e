/*
 * Column header of the weekly table: a timestamp that the adapter formats with
 * DateUtils.MD_FORMAT, plus a week name shown as given.
 */
package online.ho.View.personal.record.excel;

//周数据标题
public class ColTitle {
    private long recordTime;
    private String weekName;

    public ColTitle() {
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
}
