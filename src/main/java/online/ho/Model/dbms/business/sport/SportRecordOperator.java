/*
 * Reads and writes sport records for one user through the greenDAO SportRecordDao, which is taken
 * from the application's DAO session at construction. getAllRecord and getRecordWithTypeAndTime
 * cap CreateTime below the current time, and records move through an upload cycle. IsReport is
 * false on new rows, updateReportState sets it to 1 for every row of a user, and clearRecord then
 * deletes the reported rows. syncRecord merges server records keyed on user id plus RecordTime.
 */
package online.ho.Model.dbms.business.sport;

import android.database.SQLException;

import com.sn.library.util.CollectionUtill;

import java.util.List;

import online.ho.Model.app.dao.SportRecordDao;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MyApplication;

import org.greenrobot.greendao.query.QueryBuilder;

 public class SportRecordOperator implements IRecordOperator<SportRecord> {
     private SportRecordDao sportRecordDao;
     public SportRecordOperator() {
         // The DAO comes from the application singleton, so an instance only works once the
         // application has set up its DAO session.
         sportRecordDao = MyApplication.getInstance().getDaoSession().getSportRecordDao();
     }

     @Override
     public List<SportRecord> getAllRecord(int userId, int orderType) {
         QueryBuilder<SportRecord> builder = sportRecordDao.queryBuilder();
         builder.where(SportRecordDao.Properties.UserId.eq(userId),
                 SportRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()));
         // orderType 1 sorts newest first and 2 sorts oldest first; any other value adds no ORDER
         // BY, which leaves row order to the database.
         if (orderType == 1) {
             builder.orderDesc(SportRecordDao.Properties.CreateTime);
         } else if (orderType == 2) {
             builder.orderAsc(SportRecordDao.Properties.CreateTime);
         }
         List<SportRecord> recordList = builder.list();
         return recordList;
     }

     @Override
     public List<SportRecord> getRecordWithTypeAndTime(int userId, int typeZone) {
         // The lower bound comes from DateUtils for the given typeZone. Both bounds are strict, so
         // a row stamped exactly at the bound or at the current millisecond is left out.
         long condition = DateUtils.getSpecifiedTimeStamp(typeZone);
         QueryBuilder<SportRecord> builder = sportRecordDao.queryBuilder();
         builder.where(SportRecordDao.Properties.UserId.eq(userId),
                 SportRecordDao.Properties.CreateTime.gt(condition),
                 SportRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()));
         builder.orderAsc(SportRecordDao.Properties.CreateTime);
         List<SportRecord> recordList = builder.list();
         return recordList;
     }

     @Override
     public boolean addRecord(SportRecord recordInfo) {
         if (recordInfo == null) return false;
         // greenDAO's insert returns the new row id, and a positive id is taken as success.
         long insertId = sportRecordDao.insert(recordInfo);
         return insertId > 0;
     }

     @Override
     public boolean addRecord(List<SportRecord> recordList) {
         return false;
     }

     @Override
     public void updateByRecordId(SportRecord recordInfo) {

     }

     @Override
     public void updateByCreateTime(SportRecord recordInfo) {

     }

     @Override
     public void syncRecord(List<SportRecord> recordList) {
         if (!CollectionUtill.isEmptyList(recordList)) {
             SportRecord netRecord;
             List<SportRecord> temp;
             SportRecord oldRecord;
             // Each server record is matched locally by user id and RecordTime. When one or more
             // rows match, only the first is deleted and the server copy is inserted in its place,
             // so the local row is replaced whole rather than merged.
             for (int i = 0; i < recordList.size(); i++) {
                 netRecord = recordList.get(i);
                 temp = sportRecordDao.queryBuilder()
                         .where(SportRecordDao.Properties.UserId.eq(netRecord.getUserId()),
                                 SportRecordDao.Properties.RecordTime.eq(netRecord.getRecordTime()))
                         .list();
                 if (CollectionUtill.isEmptyList(temp)) { // 本地不存在，插入本地
                     sportRecordDao.insert(netRecord);
                 } else { // 本地存在，更新本地
                     oldRecord = temp.get(0);
                     sportRecordDao.delete(oldRecord);
                     sportRecordDao.insert(netRecord);
                 }
             }
         }
     }

     @Override
     public List<SportRecord> getUnReportRecords(int userId) {
         QueryBuilder<SportRecord> builder = sportRecordDao.queryBuilder();
         // Returns the not-yet-uploaded rows of the user, oldest first, with no time bound.
         builder.where(SportRecordDao.Properties.UserId.eq(userId),
                 SportRecordDao.Properties.IsReport.eq(false));
         builder.orderAsc(SportRecordDao.Properties.CreateTime);
         List<SportRecord> recordList = builder.list();
         return recordList;
     }

     @Override
     public boolean clearRecord(int userId) {
         // Only rows already marked reported are deleted, in one transaction. Returns false when
         // the user has none.
         boolean isClear = false;
         List<SportRecord> temp = sportRecordDao.queryBuilder()
                 .where(SportRecordDao.Properties.UserId.eq(userId),
                         SportRecordDao.Properties.IsReport.eq(true))
                 .list();
         if (temp != null && temp.size() != 0) {
             sportRecordDao.deleteInTx(temp);
             isClear = true;
         }
         return isClear;
     }

     /**
      * synchronized on this operator, so updates made through the same instance run one at a time.
      */
     private synchronized void updateRecord(SportRecord record) {
         sportRecordDao.update(record);
     }

     /**
      * 更新当前某用户的运动记录上报状态为已上报
      *
      * @param userId
      * @return
      */
     public boolean updateReportState(int userId) {
         boolean isSuccess = false;
         // A userId of zero or below skips the update and returns false. The statement marks all
         // of the user's rows as reported at any CreateTime, and true only means execSQL raised no
         // SQLException.
         if (userId > 0) {
             String tableName = sportRecordDao.getTablename();
             String sql = "UPDATE " + tableName +
                     " SET " + SportRecordDao.Properties.IsReport.columnName +
                     " = 1 " + "WHERE " + SportRecordDao.Properties.UserId.columnName + " = " + userId;
             try {
                 sportRecordDao.getSession().getDatabase().execSQL(sql);
                 isSuccess = true;
             } catch (SQLException e) {
                 e.printStackTrace();
             }
         }
         return isSuccess;
     }

 }
