/*
 * Stores eating records through the greenDAO EatingRecordDao taken from the application session,
 * following the IRecordOperator contract. Unlike the blood record store, every time filter and
 * sort here uses CreateTime, and updateByRecordId matches on user as well as record id. Reads
 * cover the history before now, a TYPEZONE_* window, and one calendar day. Writes cover inserts,
 * upserts and create-time updates, and the report cycle lists unreported rows and deletes reported
 * ones.
 */
package online.ho.Model.dbms.business.record;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.List;

import online.ho.Model.app.dao.EatingRecordDao;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MyApplication;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 进食记录
 */
public class EatingRecordOperator implements IRecordOperator<EatingRecord> {

    private EatingRecordDao eatingRecordDao;

    public EatingRecordOperator() {
        eatingRecordDao = MyApplication.getInstance().getDaoSession().getEatingRecordDao();
    }

    /**
     * The raw List return type still overrides List<T> because it is that type's erasure, but
     * callers lose the element type.
     */
    @Override
    public List getAllRecord(int userId, int orderType) {
        //获取当前时间之前的进食记录
        QueryBuilder<EatingRecord> queryBuilder = eatingRecordDao.queryBuilder();
        // CreateTime must be strictly earlier than now, so entries stamped in the future are not
        // listed.
        queryBuilder.where(EatingRecordDao.Properties.UserId.eq(userId), EatingRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()));
        if (orderType == ORDER_DESC) {
            queryBuilder.orderDesc(EatingRecordDao.Properties.CreateTime);
        } else if (orderType == ORDER_ASC) {
            queryBuilder.orderAsc(EatingRecordDao.Properties.CreateTime);
        }
        return queryBuilder.list();
    }

    @Override
    public List getRecordWithTypeAndTime(int userId, int typeZone) {
        // DateUtils turns the TYPEZONE_* value into the exclusive lower bound. The upper bound is
        // the current time, and the order is always ascending.
        long condition = DateUtils.getSpecifiedTimeStamp(typeZone);
        QueryBuilder<EatingRecord> queryBuilder = eatingRecordDao.queryBuilder();
        queryBuilder.where(EatingRecordDao.Properties.UserId.eq(userId),
                EatingRecordDao.Properties.CreateTime.gt(condition), EatingRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()));
        queryBuilder.orderAsc(EatingRecordDao.Properties.CreateTime);
        return queryBuilder.list();
    }

    public List<EatingRecord> getRecordByDate(int userId, String date) {
        List<EatingRecord> result = null;
        // A non-positive user id or an empty date returns null rather than an empty list, so
        // callers must check for null.
        if (userId > 0 && !StringUtils.isEmpty(date)) {
            long breakTime = DateUtils.getTime(date + " 00:00:00");
            // The 24L makes the whole product a long. Both bounds are exclusive, so a record
            // stamped exactly at the day's first millisecond is not included.
            long nextBeakTime = 24L * 60 * 60 * 1000 + breakTime;
            QueryBuilder<EatingRecord> queryBuilder = eatingRecordDao.queryBuilder();
            queryBuilder.where(EatingRecordDao.Properties.UserId.eq(userId),
                    EatingRecordDao.Properties.CreateTime.gt(breakTime), EatingRecordDao.Properties.CreateTime.lt(nextBeakTime));
            queryBuilder.orderAsc(EatingRecordDao.Properties.CreateTime);
            result = queryBuilder.list();
        }
        return result;
    }

    @Override
    public boolean addRecord(EatingRecord recordInfo) {
        if (recordInfo != null) {
            // A positive row id from insert counts as success.
            long test = eatingRecordDao.insert(recordInfo);
            if (test > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean addRecord(List<EatingRecord> recordList) {
        if (CollectionUtill.isEmptyList(recordList)) {
            return false;
        }
        eatingRecordDao.insertInTx(recordList);
        return true;
    }

    @Override
    public void updateByRecordId(EatingRecord recordInfo) {
        if (recordInfo != null) {
            // Existence is judged by user and record id together. A match is updated through
            // recordInfo's own key; otherwise the record is inserted.
            List<EatingRecord> temp = eatingRecordDao.queryBuilder().where(
                    EatingRecordDao.Properties.UserId.eq(recordInfo.getUserId()), EatingRecordDao.Properties.RecordId.eq(recordInfo.getRecordId())).list();
            if (temp == null || temp.size() == 0) {
                eatingRecordDao.insert(recordInfo);
            } else {
                eatingRecordDao.update(recordInfo);
            }
        }
    }

    @Override
    public void updateByCreateTime(EatingRecord recordInfo) {
        if (recordInfo != null) {
            List<EatingRecord> temp = eatingRecordDao.queryBuilder().where(
                    EatingRecordDao.Properties.UserId.eq(recordInfo.getUserId()),
                    EatingRecordDao.Properties.CreateTime.eq(recordInfo.getCreateTime())).list();
            // Nothing is inserted when no row shares the user and create time.
            if (!CollectionUtill.isEmptyList(temp)) {
                eatingRecordDao.update(recordInfo);
            }
        }
    }

    @Override
    public void syncRecord(List<EatingRecord> recordList) {
        if (CollectionUtill.isEmptyList(recordList)) {
            return;
        }
    }

    @Override
    public List<EatingRecord> getUnReportRecords(int userId) {
        QueryBuilder<EatingRecord> queryBuilder = eatingRecordDao.queryBuilder();
        // Pending rows come oldest first by creation time.
        queryBuilder.where(EatingRecordDao.Properties.UserId.eq(userId), EatingRecordDao.Properties.IsReport.eq(false));
        queryBuilder.orderAsc(EatingRecordDao.Properties.CreateTime);
        return queryBuilder.list();
    }

    @Override
    public boolean clearRecord(int userId) {
        // Only reported rows are removed, in one transaction. A result of false means there were
        // none.
        List<EatingRecord> temp = eatingRecordDao.queryBuilder().where(EatingRecordDao.Properties.UserId.eq(userId),
                EatingRecordDao.Properties.IsReport.eq(true)).list();
        if (temp != null && temp.size() != 0) {
            eatingRecordDao.deleteInTx(temp);
            return true;
        }
        return false;
    }
}
