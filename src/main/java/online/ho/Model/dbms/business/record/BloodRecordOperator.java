/*
 * Stores blood sugar records through the greenDAO BloodRecordDao taken from the application
 * session, and adds a few lookups of its own to the IRecordOperator contract. Queries filter by
 * user and bound or sort on RecordTime; only the report queue sorts on CreateTime. Records move
 * through a report cycle: updateByRecordTimeType resets IsReport to false, getUnReportRecords
 * lists the rows still pending, and clearRecord deletes the rows already flagged as reported. Most
 * writers look a row up first and then choose between insert and update.
 */
package online.ho.Model.dbms.business.record;

import com.sn.library.util.CollectionUtill;

import java.util.List;

import online.ho.Model.app.dao.BloodRecordDao;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MyApplication;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 血糖记录
 */
public class BloodRecordOperator implements IRecordOperator<BloodRecord> {

    private BloodRecordDao bloodRecordDao;

    public BloodRecordOperator() {
        bloodRecordDao = MyApplication.getInstance().getDaoSession().getBloodRecordDao();
    }

    @Override
    public List<BloodRecord> getAllRecord(int userId, int orderType) {
        QueryBuilder<BloodRecord> queryBuilder = bloodRecordDao.queryBuilder();
        // The strict upper bound at the current time leaves out records whose RecordTime lies in
        // the future.
        queryBuilder.where(BloodRecordDao.Properties.UserId.eq(userId), BloodRecordDao.Properties.RecordTime.lt(DateUtils.getCurrentMillis()));
        if (orderType == ORDER_DESC) {
            queryBuilder.orderDesc(BloodRecordDao.Properties.RecordTime);
        } else if (orderType == ORDER_ASC) {
            queryBuilder.orderAsc(BloodRecordDao.Properties.RecordTime);
        }
        return queryBuilder.list();
    }

    @Override
    public List<BloodRecord> getRecordWithTypeAndTime(int userId, int typeZone) {
        // DateUtils turns the TYPEZONE_* value into a lower bound. Both bounds are exclusive, and
        // the result is always in ascending time.
        long condition = DateUtils.getSpecifiedTimeStamp(typeZone);
        QueryBuilder<BloodRecord> queryBuilder = bloodRecordDao.queryBuilder();
                queryBuilder.where(BloodRecordDao.Properties.UserId.eq(userId),
                BloodRecordDao.Properties.RecordTime.gt(condition), BloodRecordDao.Properties.RecordTime.lt(DateUtils.getCurrentMillis()));
        queryBuilder.orderAsc(BloodRecordDao.Properties.RecordTime);
        return queryBuilder.list();
    }

    /**
     * Uses the same filter as getRecordWithTypeAndTime, except for two things. The upper bound is
     * DateUtils.getDayBreakTime plus 86,400,000 ms instead of the current time (24 × 60 × 60 ×
     * 1000 still fits in an int). The order follows orderType.
     */
    public List<BloodRecord> getRecentlyRecord(int userId, int orderType, int typeZone) {
        long condition = DateUtils.getSpecifiedTimeStamp(typeZone);
        long today = DateUtils.getDayBreakTime() + 24 * 60 * 60 * 1000;
        QueryBuilder<BloodRecord> queryBuilder = bloodRecordDao.queryBuilder();
        queryBuilder.where(BloodRecordDao.Properties.UserId.eq(userId),
                BloodRecordDao.Properties.RecordTime.gt(condition), BloodRecordDao.Properties.RecordTime.lt(today));
        if (orderType == ORDER_DESC) {
            queryBuilder.orderDesc(BloodRecordDao.Properties.RecordTime);
        } else if (orderType == ORDER_ASC) {
            queryBuilder.orderAsc(BloodRecordDao.Properties.RecordTime);
        }
        return queryBuilder.list();
    }

    @Override
    public boolean addRecord(BloodRecord recordInfo) {
        if (recordInfo != null) {
            // greenDAO's insert returns the new row id, so a positive id is reported as success.
            long test = bloodRecordDao.insert(recordInfo);
            if (test > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addRecord(List<BloodRecord> recordList) {
        if (CollectionUtill.isEmptyList(recordList)) {
            return false;
        }
        bloodRecordDao.insertInTx(recordList);
        return true;
    }

    @Override
    public void updateByRecordId(BloodRecord recordInfo) {
        if (recordInfo != null) {
            // Existence is checked by record id alone, not by user. A match is updated through
            // recordInfo's own key; otherwise the record is inserted.
            List<BloodRecord> temp = bloodRecordDao.queryBuilder().where(
                    BloodRecordDao.Properties.RecordId.eq(recordInfo.getRecordId())).list();
            if (temp == null || temp.size() == 0) {
                bloodRecordDao.insert(recordInfo);
            } else {
                bloodRecordDao.update(recordInfo);
            }
        }
    }

    @Override
    public void updateByCreateTime(BloodRecord recordInfo) {
        if (recordInfo != null) {
            List<BloodRecord> temp = bloodRecordDao.queryBuilder().where(
                    BloodRecordDao.Properties.UserId.eq(recordInfo.getUserId()),
                    BloodRecordDao.Properties.CreateTime.eq(recordInfo.getCreateTime())).list();
            // Unlike updateByRecordId, this inserts nothing when no row matches the user and
            // create time.
            if(!CollectionUtill.isEmptyList(temp)){
                bloodRecordDao.update(recordInfo);
            }
        }
    }

    /**
     * Upsert keyed on user, time-of-day type and exact record time, the same three fields that
     * getSpecficRecord queries.
     */
    public void updateByRecordTimeType(BloodRecord recordInfo) {
        if (recordInfo != null) {
            List<BloodRecord> temp = bloodRecordDao.queryBuilder().where(
                    BloodRecordDao.Properties.UserId.eq(recordInfo.getUserId()),
                    BloodRecordDao.Properties.RecordTimeType.eq(recordInfo.getRecordTimeType()),
                    BloodRecordDao.Properties.RecordTime.eq(recordInfo.getRecordTime())).list();
            if (!CollectionUtill.isEmptyList(temp)) {
                // The stored row is edited instead of recordInfo, so it keeps its own key. Only
                // the times and the blood sugar value are copied over.
                BloodRecord newRecord = temp.get(0);
                newRecord.setRecordTime(recordInfo.getRecordTime());
                newRecord.setCreateTime(recordInfo.getCreateTime());
                newRecord.setBloodSugar(recordInfo.getBloodSugar());
                // Clearing the flag puts the edited row back into getUnReportRecords and keeps
                // clearRecord from deleting it.
                newRecord.setIsReport(false);

                bloodRecordDao.update(newRecord);
            } else {
                bloodRecordDao.insert(recordInfo);
            }
        }
    }

    @Override
    public void syncRecord(List<BloodRecord> recordList) {
        if (CollectionUtill.isEmptyList(recordList)) {
            return;
        }
    }

    @Override
    public List<BloodRecord> getUnReportRecords(int userId) {
        QueryBuilder<BloodRecord> queryBuilder = bloodRecordDao.queryBuilder();
        // Rows come oldest creation time first, so pending records are reported in the order they
        // were made.
        queryBuilder.where(BloodRecordDao.Properties.UserId.eq(userId), BloodRecordDao.Properties.IsReport.eq(false));
        queryBuilder.orderAsc(BloodRecordDao.Properties.CreateTime);
        return queryBuilder.list();
    }

    @Override
    public boolean clearRecord(int userId) {
        // Only rows flagged as reported are deleted, in one transaction. A result of false means
        // the user had none.
        List<BloodRecord> temp = bloodRecordDao.queryBuilder().where(BloodRecordDao.Properties.UserId.eq(userId),
                BloodRecordDao.Properties.IsReport.eq(true)).list();
        if (temp != null && temp.size() != 0) {
            bloodRecordDao.deleteInTx(temp);
            return true;
        }
        return false;
    }

    /**
     * 获取特定时间的记录
     */
    public List<BloodRecord> getSpecficRecord(int userId, int recordTimeType, String recordDate) {
        // The type selects a time-of-day string. That string is appended to the date, and
        // DateUtils.getTime parses the result into the millisecond RecordTime that must match
        // exactly.
        String time = BloodRecord.getHMByTimeType(recordTimeType);

        long recordTime = DateUtils.getTime(recordDate + " " + time);

        List<BloodRecord> temp = bloodRecordDao.queryBuilder().where(
                BloodRecordDao.Properties.UserId.eq(userId),
                BloodRecordDao.Properties.RecordTimeType.eq(recordTimeType),
                BloodRecordDao.Properties.RecordTime.eq(recordTime)).list();
        return temp;
    }

}
