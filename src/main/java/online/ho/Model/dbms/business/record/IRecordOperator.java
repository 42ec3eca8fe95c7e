/*
 * Generic contract shared by the blood and eating record stores. It also holds the order flags and
 * time-window codes that callers pass as plain ints.
 */
package online.ho.Model.dbms.business.record;

import java.util.List;

public interface IRecordOperator<T> {
    /**
     * In BloodRecordOperator and EatingRecordOperator, any orderType other than these two adds no
     * ordering, so the rows come back without an explicit order.
     */
    int ORDER_DESC = 1; //倒序
    int ORDER_ASC = 2; //顺序

    int TYPEZONE_TODAY = 1; //今天
    int TYPEZONE_WEEK = 2; //本周
    int TYPEZONE_MONTH = 3; //本月

    /**
     * 获取所有记录
     */
    List<T> getAllRecord(int userId, int orderType);

    /**
     * 获取特定时间区间内的记录,时间顺序
     */
    List<T> getRecordWithTypeAndTime(int userId, int typeZone);

    /**
     * 新增记录
     */
    boolean addRecord(T recordInfo);

    /**
     * 新增记录
     */
    boolean addRecord(List<T> recordList);

    /**
     * 通过记录id更新记录
     */
    void updateByRecordId(T recordInfo);

    /**
     * 通过创建时间更新记录
     */
    void updateByCreateTime(T recordInfo);

    /**
     * 同步记录
     */
    void syncRecord(List<T> recordList);

    /**
     * 获取未上报记录
     */
    List<T> getUnReportRecords(int userId);

    /**
     * 清空记录
     */
    boolean clearRecord(int userId);

}
