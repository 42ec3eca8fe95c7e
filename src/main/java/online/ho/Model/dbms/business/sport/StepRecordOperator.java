/*
 * Keeps per-user step counts in a StepRecordDao table that holds two kinds of rows. Daily rows are
 * keyed by user and a year-month-day RecordTime, while hourly snapshot rows are flagged IsHourData
 * and store the hour of day, 0 to 23, in CreateTime instead of a timestamp. saveRecord is the
 * write path for counted steps: it grows today's daily row, updates the matching hour row through
 * saveRecordPerHour and posts a StepCountChangedEvent on EventBus. The listing and upload queries
 * leave hour rows out; updateReportState marks past days as reported, syncRecord merges server
 * totals keeping the larger count, and clearRecord deletes reported rows.
 */
package online.ho.Model.dbms.business.sport;

import android.database.SQLException;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.dao.StepRecordDao;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.Utils.DateUtils;
import online.ho.View.record.sport.StepCountChangedEvent;
import online.ho.View.start.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

 public class StepRecordOperator implements IRecordOperator<StepRecord> {
     private StepRecordDao stepRecordDao;
     public StepRecordOperator() {
         stepRecordDao = MyApplication.getInstance().getDaoSession().getStepRecordDao();
     }

     @Override
     public List<StepRecord> getAllRecord(int userId, int orderType) {
         QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
         // Hour snapshots are excluded by the IsHourData filter, as in the other queries.
         builder.where(StepRecordDao.Properties.UserId.eq(userId),
                 StepRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()),
                 StepRecordDao.Properties.IsHourData.eq(false));
         // orderType 1 sorts newest first and 2 sorts oldest first; any other value leaves row
         // order to the database.
         if (orderType == 1) {
             builder.orderDesc(StepRecordDao.Properties.CreateTime);
         } else if (orderType == 2) {
             builder.orderAsc(StepRecordDao.Properties.CreateTime);
         }
         List<StepRecord> recordList = builder.list();
         return recordList;
     }

     /**
      * 根据 userId 和时间条件 typeZone 查询当前所有合法范围内的计步记录
      * @param userId
      * @param typeZone
      * @return
      */
     @Override
     public List<StepRecord> getRecordWithTypeAndTime(int userId, int typeZone) {
         // The lower bound comes from DateUtils for typeZone and the upper bound is the current
         // time, both strict; results come back oldest first.
         long condition = DateUtils.getSpecifiedTimeStamp(typeZone);
         QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
         builder.where(StepRecordDao.Properties.UserId.eq(userId),
                 StepRecordDao.Properties.CreateTime.gt(condition),
                 StepRecordDao.Properties.CreateTime.lt(DateUtils.getCurrentMillis()),
                 StepRecordDao.Properties.IsHourData.eq(false));
         builder.orderAsc(StepRecordDao.Properties.CreateTime);
         List<StepRecord> recordList = builder.list();
         return recordList;
     }

     @Override
     public boolean addRecord(StepRecord recordInfo) {
         if (recordInfo == null)
             return false;
         // A null record is refused before the database is touched, and a positive row id returned
         // by insert counts as success.
         long insertId = stepRecordDao.insert(recordInfo);
         return insertId > 0;
     }

     @Override
     public boolean addRecord(List<StepRecord> recordList) {
         return false;
     }

     @Override
     public void updateByRecordId(StepRecord recordInfo) {

     }

     @Override
     public void updateByCreateTime(StepRecord recordInfo) {

     }

     @Override
     public void syncRecord(List<StepRecord> recordList) {
         if (!CollectionUtill.isEmptyList(recordList)) {
             StepRecord netRecord;
             List<StepRecord> temp;
             StepRecord oldRecord;
             for (int i = 0; i < recordList.size(); i++) {
                 // Server and local records match on user id and RecordTime; an unmatched server
                 // record is inserted exactly as received, including its IsReport value.
                 netRecord = recordList.get(i);
                 temp = stepRecordDao.queryBuilder()
                         .where(StepRecordDao.Properties.UserId.eq(netRecord.getUserId()),
                                 StepRecordDao.Properties.RecordTime.eq(netRecord.getRecordTime()))
                         .list();
                 if (CollectionUtill.isEmptyList(temp)) { // 本地不存在，插入本地
                     stepRecordDao.insert(netRecord);
                 } else { // 本地存在，更新本地
                     oldRecord = temp.get(0);
                     // Equal counts still update and mark the day as reported. A strictly
                     // larger local total is kept, and the loop goes on with the next record.
                     if (oldRecord.getStepCount() <= netRecord.getStepCount()) { // 以较大的数据为准
                         oldRecord.setStepCount(netRecord.getStepCount());
                         oldRecord.setIsReport(true);
                         updateRecord(oldRecord);
                     } else {
                         // 本地步数更多时，保留本地数据，继续处理后续记录
                         continue;
                     }
                 }
             }
         }
     }

     @Override
     public List<StepRecord> getUnReportRecords(int userId) {
         // Daily rows not yet uploaded, oldest first. saveRecord sets IsReport back to false each
         // time it adds steps, so today's row comes back here after every increase.
         QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
         builder.where(StepRecordDao.Properties.UserId.eq(userId),
                 StepRecordDao.Properties.IsReport.eq(false),
                 StepRecordDao.Properties.IsHourData.eq(false));
         builder.orderAsc(StepRecordDao.Properties.CreateTime);
         List<StepRecord> recordList = builder.list();
         return recordList;
     }

     /**
      * 清除本地指定用户的已上报的计步记录
      * 清除条件：用户相等且已上报
      * @param userId
      * @return
      */
     @Override
     public boolean clearRecord(int userId) {
         // The delete runs in one transaction, and false is returned when the user has no reported
         // row.
         boolean isClear = false;
         List<StepRecord> temp = stepRecordDao.queryBuilder()
                 .where(StepRecordDao.Properties.UserId.eq(userId),
                         StepRecordDao.Properties.IsReport.eq(true))
                 .list();
         if (temp != null && temp.size() != 0) {
             stepRecordDao.deleteInTx(temp);
             isClear = true;
         }
         return isClear;
     }

     /**
      * 保存或累加本地计步数据
      *  ①合法性检查： 计步数变化值大于0，这样才有记录必要
      *  ②数据库查询： 查询当前日期是否有存在的计步记录
      *  ③封装计步数据
      *  ④变更计步数据
      * @param increasedStep  本次新增的计步数
      */
     public void saveRecord(int userId, long timeStamp, long increasedStep) {
         /** ①合法性检查 */
         long currentMillis = DateUtils.getCurrentMillis();
         // The day key comes from the current clock, so steps are filed under the day in which
         // this method runs.
         String recordTime = DateUtils.formateTimeStamp(currentMillis, DateUtils.YMD_FORMAT);
         // A zero or negative increment returns here, so no event is posted and no hour snapshot
         // changes.
         if (increasedStep <= 0 || StringUtils.isEmpty(recordTime)) {
             return; // 如果步数没有变化值就没有保存日志的必要
         }
         /** ②查询当前日期是否有存在的记录 */
         List<StepRecord> temp = stepRecordDao.queryBuilder()
                 .where(StepRecordDao.Properties.UserId.eq(userId),
                         StepRecordDao.Properties.RecordTime.eq(recordTime))
                 .list();
         StepCountChangedEvent changedEvent = new StepCountChangedEvent();
         changedEvent.recordTime = recordTime;
         changedEvent.timeStamp = currentMillis;
         if (CollectionUtill.isEmptyList(temp)) { // 当前新的一天！
             /** ③封装计步数据 */
             StepRecord record = new StepRecord();
             long count = 0; // 首次存储的计步数为0
             record.setStepCount(count);
             record.setRecordTime(recordTime);
             record.setCreateTime(currentMillis);
             record.setUserId(userId);
             /** ④变更计步数据 */
             stepRecordDao.insert(record);
             changedEvent.stepCount = count;
             // Passing true deletes all of the user's hour snapshots before writing, so the hour
             // data starts over with the day's first daily row.
             saveRecordPerHour(currentMillis, count, true);

         } else {
             /** ③封装计步数据 */
             StepRecord record = temp.get(0);
             // For example, a stored 1200 plus an increment of 35 gives 1235, which is saved and
             // posted.
             long count = record.getStepCount() + increasedStep;
             /** ④变更计步数据 */
             record.setStepCount(count);
             record.setCreateTime(currentMillis);
             // Resetting IsReport marks the grown total as not uploaded, so getUnReportRecords
             // returns it again.
             record.setIsReport(false);
             updateRecord(record);
             changedEvent.stepCount = count;
             // The hour snapshot gets only the increment, not the daily total, so hour rows hold
             // the steps counted within each hour.
             saveRecordPerHour(currentMillis, increasedStep, false);
         }
         // The event is posted in both branches after the database write. It carries the day's
         // total and the time of the call.
         EventBus.getDefault().post(changedEvent);
     }

     /**
      * 保存小时记录数据
      */
     private void saveRecordPerHour(long createTime, long increasedStep, boolean isClearHourRecord) {
         // 封装小时记录
         StepRecord hourRecord = new StepRecord();
         // Hour rows reuse the daily columns: CreateTime holds the hour of day from the local
         // clock, RecordTime a full date-time string, and the user comes from AppGlobal.userId
         // rather than from a parameter.
         hourRecord.setIsHourData(true);
         hourRecord.setUserId(AppGlobal.userId);
         hourRecord.setRecordTime(DateUtils.formateTimeStamp(createTime, DateUtils.YMD_HMS_FORMAT));
         int currentHour = new Date().getHours();
         hourRecord.setCreateTime(currentHour);
         hourRecord.setStepCount(increasedStep);

         if (isClearHourRecord) { // 新一天的小时计步快照需要清空历史的计步快照
             // 查询当前用户的全部小时计步记录
             List<StepRecord> temp = stepRecordDao.queryBuilder()
                     .where(StepRecordDao.Properties.UserId.eq(AppGlobal.userId),
                             StepRecordDao.Properties.IsHourData.eq(true))
                     .list();
             if (!CollectionUtill.isEmptyList(temp)) { // 数据不空就删除
                 stepRecordDao.deleteInTx(temp);
             }
         }

         // Hour rows are matched by hour only, with no date; they stay within one day only because
         // the first save of each day deletes them all.
         List<StepRecord> temp = stepRecordDao.queryBuilder()
                 .where(StepRecordDao.Properties.UserId.eq(AppGlobal.userId),
                         StepRecordDao.Properties.CreateTime.eq(currentHour),
                         StepRecordDao.Properties.IsHourData.eq(true))
                 .list();
         if (CollectionUtill.isEmptyList(temp)) { // 记录为空就插入当前小时记录
             stepRecordDao.insert(hourRecord);
         } else { // 记录不空，累加增量值
             StepRecord hourRecord1 = temp.get(0);
             // For example, an existing 14 o'clock row of 300 plus an increment of 40 becomes 340,
             // and its RecordTime moves to the latest save time.
             long currentStep = increasedStep + temp.get(0).getStepCount();
             hourRecord1.setStepCount(currentStep);
             hourRecord1.setRecordTime(DateUtils.formateTimeStamp(createTime, DateUtils.YMD_HMS_FORMAT));
             stepRecordDao.update(hourRecord1);
         }
     }

     /**
      * 获取逐小时的计步记录
      * @param userId
      * @return
      */
     public List<StepRecord> getTodayHourRecords(int userId) {
         // Returns the user's hour snapshots ordered by hour of day; they belong to today only
         // because saveRecordPerHour clears them when a new day begins.
         QueryBuilder<StepRecord> builder = stepRecordDao.queryBuilder();
         builder.where(StepRecordDao.Properties.UserId.eq(userId),
                 StepRecordDao.Properties.IsHourData.eq(true));
         builder.orderAsc(StepRecordDao.Properties.CreateTime);
         List<StepRecord> recordList = builder.list();
         return recordList;
     }

     /**
      * synchronized on this operator, so daily-row updates made through this instance run one at a
      * time; saveRecordPerHour calls the DAO directly instead.
      */
     private synchronized void updateRecord(StepRecord record) {
         stepRecordDao.update(record);
     }

     /**
      * 更新当前某用户的计步记录上报状态为已上报
      * @param userId
      * @return
      */
     public boolean updateReportState(int userId) {
         boolean isSuccess = false;
         // A userId of zero or below skips the update and returns false; true only means execSQL
         // raised no SQLException, not that any row changed.
         if (userId > 0) {
             // lockTime is the start of today. Today's row keeps its state, so its growing total
             // can be uploaded again. Hour snapshots, whose CreateTime of 0 to 23 is also below
             // lockTime, are left out by the IsHourData filter.
             long lockTime = DateUtils.getDayBreakTime();
             String tableName = stepRecordDao.getTablename();
             /**
              * 只登记今天0点之前的计步记录为已上报
              */
             String sql = "UPDATE " + tableName +
                     " SET " + StepRecordDao.Properties.IsReport.columnName +
                     " = 1 " + "WHERE " + StepRecordDao.Properties.UserId.columnName +
                     " = " + userId + " AND " + StepRecordDao.Properties.CreateTime.columnName +
                     " < " + lockTime + " AND " + StepRecordDao.Properties.IsHourData.columnName + " = 0";
             try {
                 stepRecordDao.getSession().getDatabase().execSQL(sql);
                 isSuccess = true;
             } catch (SQLException e) {
                 e.printStackTrace();
             }
         }
         return isSuccess;
     }
 }
