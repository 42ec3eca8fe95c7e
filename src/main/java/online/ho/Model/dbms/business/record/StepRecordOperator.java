/*
 * Stores and queries a user's step counts through a greenDAO DAO, keeping two kinds of rows in one
 * table: one daily row per user and date string, and hourly rows flagged IsHourData whose
 * CreateTime holds the hour of day. saveRecord is the write path. It adds steps to today's row,
 * mirrors the increment into the current hour's row and posts a StepCountChangedEvent on the
 * default EventBus. Daily rows carry an IsReport flag: saveRecord clears it, syncRecord and
 * updateReportState set it, getUnReportRecords reads it and clearRecord deletes rows where it is
 * set.
 */
package online.ho.Model.dbms.business.record;

import android.database.SQLException;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.dao.StepRecordDao;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Utils.DateUtils;
import online.ho.View.record.sport.StepCountChangedEvent;
import online.ho.View.start.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class StepRecordOperator implements IRecordOperator<StepRecord> {
    /**
     * Fetched once from the application's DaoSession in the constructor, so MyApplication must be
     * initialised before this operator is created.
     */
    private StepRecordDao stepRecordDao;

    public StepRecordOperator() {
        stepRecordDao = MyApplication.getInstance().getDaoSession().getStepRecordDao();
    }

    @Override
    public List<StepRecord> getAllRecord(int userId, int orderByType) {
        QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
        // Every daily query filters IsHourData false, because hour rows keep a small hour value in
        // CreateTime and would otherwise match the time bounds.
        builder.where(StepRecordDao.Properties.UserId.eq(userId), StepRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()),
                StepRecordDao.Properties.IsHourData.eq(false));
        // 1: newest first, 2: oldest first
        if (orderByType == 1) {
            builder.orderDesc(StepRecordDao.Properties.CreateTime);
        } else if (orderByType == 2) {
            builder.orderAsc(StepRecordDao.Properties.CreateTime);
        }
        // Any orderByType other than 1 or 2 adds no ORDER BY, leaving the order to the database.
        return builder.list();
    }

    @Override
    public List<StepRecord> getRecordWithTypeAndTime(int userId, int timeType) {
        long createTime = DateUtils.getSpecifiedTimeStamp(timeType);
        QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
        // Both bounds are exclusive: rows strictly after the start chosen by
        // DateUtils.getSpecifiedTimeStamp(timeType) and strictly before now, oldest first.
        builder.where(StepRecordDao.Properties.UserId.eq(userId), StepRecordDao.Properties.CreateTime.gt(createTime),
                StepRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()), StepRecordDao.Properties.IsHourData.eq(false));
        builder.orderAsc(StepRecordDao.Properties.CreateTime);
        return builder.list();
    }

    @Override
    public boolean addRecord(StepRecord record) {
        // greenDAO's insert returns the new row id; a null record or an id of 0 or less is
        // reported as failure.
        if (record != null && stepRecordDao.insert(record) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean addRecord(List<StepRecord> stepRecords) {
        return false;
    }

    @Override
    public void updateByRecordId(StepRecord stepRecord) {

    }

    @Override
    public void updateByCreateTime(StepRecord stepRecord) {

    }

    @Override
    public void syncRecord(List<StepRecord> stepRecords) {
        if (!CollectionUtill.isEmptyList(stepRecords)) {
            for (StepRecord record : stepRecords) {
                // A daily row is identified by user and RecordTime; only the first match is
                // considered when duplicates exist.
                List<StepRecord> list = stepRecordDao.queryBuilder()
                        .where(StepRecordDao.Properties.UserId.eq(record.getUserId()), StepRecordDao.Properties.RecordTime.eq(record.getRecordTime()))
                        .list();
                if (CollectionUtill.isEmptyList(list)) {
                    stepRecordDao.insert(record);
                } else {
                    StepRecord stepRecord = list.get(0);
                    // The larger count wins and the row is marked reported. For example, local
                    // 4200 and incoming 5000 store 5000; local 5000 and incoming 4200 leave the
                    // local row untouched, including its IsReport state.
                    if (stepRecord.getStepCount() <= record.getStepCount()) {
                        stepRecord.setStepCount(record.getStepCount());
                        stepRecord.setIsReport(true);
                        updateRecord(stepRecord);
                    } else {
                        continue;
                    }
                }

            }
        }
    }

    @Override
    public List<StepRecord> getUnReportRecords(int userId) {
        QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
        builder.where(StepRecordDao.Properties.UserId.eq(userId), StepRecordDao.Properties.IsReport.eq(false), StepRecordDao.Properties.IsHourData.eq(false));
        builder.orderAsc(StepRecordDao.Properties.CreateTime);
        return builder.list();
    }

    @Override
    public boolean clearRecord(int userId) {
        boolean isSuccess = true;
        // Deletes only rows already flagged reported; returns false when there were none to
        // delete, not when deletion failed.
        List<StepRecord> stepRecords = stepRecordDao.queryBuilder().where(StepRecordDao.Properties.UserId.eq(userId),
                StepRecordDao.Properties.IsReport.eq(true)).list();
        if (stepRecords == null || stepRecords.size() == 0) {
            isSuccess = false;
        } else {
            stepRecordDao.deleteInTx(stepRecords);
        }
        return isSuccess;
    }

    /**
     * The timeStamp argument is not read; the date and the event time both come from the current
     * clock.
     */
    public void saveRecord(int userId, long timeStamp, long addStepCount) {
        long millisecond = DateUtils.getCurrentMillis();
        String currentTime = DateUtils.formateTimeStamp(millisecond, DateUtils.YMD_FORMAT);

        // Calls with zero or negative increments do nothing at all, not even post an event.
        if (addStepCount > 0 && !StringUtils.isEmpty(currentTime)) {
            List<StepRecord> list = stepRecordDao.queryBuilder().where(StepRecordDao.Properties.UserId.eq(userId), StepRecordDao.Properties.RecordTime.eq(currentTime)).list();
            StepCountChangedEvent event = new StepCountChangedEvent();
            event.recordTime = currentTime;
            event.timeStamp = millisecond;
            // The first call of a day creates the row at 0 steps and wipes all hour rows, so the
            // increment passed in that call is not added to either.
            if (CollectionUtill.isEmptyList(list)) {
                StepRecord record = new StepRecord();
                record.setStepCount(0);
                record.setRecordTime(currentTime);
                record.setCreateTime(millisecond);
                record.setUserId(userId);
                stepRecordDao.insert(record);
                event.stepCount = 0;
                saveRecordPerHour(millisecond, 0, true);
            } else {
                StepRecord stepRecord = list.get(0);
                // Example: stored 3000, addStepCount 250 gives 3250, which is also the count
                // posted in the event; IsReport goes back to false so the row is uploaded again.
                stepRecord.setStepCount(stepRecord.getStepCount() + addStepCount);
                stepRecord.setCreateTime(millisecond);
                stepRecord.setIsReport(false);
                updateRecord(stepRecord);

                event.stepCount = stepRecord.getStepCount();
                saveRecordPerHour(millisecond, addStepCount, false);
            }
            EventBus.getDefault().post(event);
        }


    }

    /**
     * Hour rows are keyed by AppGlobal.userId, not by the userId given to saveRecord.
     */
    private void saveRecordPerHour(long timeStamp, long stepCount, boolean isClearHourRecord) {
        StepRecord stepRecord = new StepRecord();
        stepRecord.setIsHourData(true);
        stepRecord.setUserId(AppGlobal.userId);
        stepRecord.setRecordTime(DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_HMS_FORMAT));

        // hour records keep the hour of day in createTime
        int currentHour = new Date().getHours();
        stepRecord.setCreateTime(currentHour);
        stepRecord.setStepCount(stepCount);

        // With the flag set, all of the user's hour rows are deleted before the lookup, so the
        // insert below starts a fresh set.
        if (isClearHourRecord) {
            List<StepRecord> temp = stepRecordDao.queryBuilder().where(StepRecordDao.Properties.UserId.eq(AppGlobal.userId), StepRecordDao.Properties.IsHourData.eq(true)).list();
            if (!CollectionUtill.isEmptyList(temp)) {
                stepRecordDao.deleteInTx(temp);
            }
        }

        List<StepRecord> list = stepRecordDao.queryBuilder().where(StepRecordDao.Properties.UserId.eq(AppGlobal.userId), StepRecordDao.Properties.CreateTime.eq(currentHour), StepRecordDao.Properties.IsHourData.eq(true)).list();

        if (CollectionUtill.isEmptyList(list)) {
            stepRecordDao.insert(stepRecord);
        } else {
            StepRecord temp = list.get(0);
            // Example: at 14:xx an existing hour-14 row of 100 plus 30 becomes 130, and its
            // RecordTime moves to the latest full timestamp.
            long record = stepCount + list.get(0).getStepCount();
            temp.setStepCount(record);
            temp.setRecordTime(DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_HMS_FORMAT));
            stepRecordDao.update(temp);
        }
    }

    /**
     * Returns every hour row of the user sorted by hour; they cover a single day only because
     * saveRecord clears them on the day's first call.
     */
    public List<StepRecord> getTodayHourRecords(int userId) {
        QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
        builder.where(StepRecordDao.Properties.UserId.eq(userId), StepRecordDao.Properties.IsHourData.eq(true));
        builder.orderAsc(StepRecordDao.Properties.CreateTime);
        return builder.list();
    }

    /**
     * Synchronized on this operator instance, so it serialises updates made through the same
     * instance only.
     */
    private synchronized void updateRecord(StepRecord record) {
        stepRecordDao.update(record);
    }

    public boolean updateReportState(int userId) {
        boolean isSuccess = false;
        // Non-positive ids are rejected and return false without touching the database.
        if (userId > 0) {
            long timeStamp = DateUtils.getDayBreakTime();
            // Marks as reported every daily row of the user created before
            // DateUtils.getDayBreakTime(); hour rows are excluded by IsHourData = 0.
            String sql = "UPDATE " + stepRecordDao.getTablename() + " SET " + StepRecordDao.Properties.IsReport.columnName + " = 1 WHERE "
                    + StepRecordDao.Properties.UserId.columnName + " = " + userId + " AND " + StepRecordDao.Properties.CreateTime.columnName + " < " + timeStamp
                    + " AND " + StepRecordDao.Properties.IsHourData.columnName + " = 0";

            try {
                // Success means only that execSQL did not throw android.database.SQLException; the
                // number of rows changed is not checked.
                stepRecordDao.getSession().getDatabase().execSQL(sql);
                isSuccess = true;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
