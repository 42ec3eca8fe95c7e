/*
 * Tests the blood, eating, step and sport record operators on the app's database: saving, reading
 * by date range and latest first, upload marks, clearing, and merging records from a full sync.
 * Times are offsets from today's daybreak, so a row lands on the intended side of midnight
 * whatever time the tests run. Every row belongs to user 7.
 */
package online.ho.Model.dbms.business.record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Utils.DateUtils;

import static org.junit.Assert.*;
import static online.ho.Model.dbms.business.record.IRecordOperator.*;

/** Record operators on the app's database: reads by date and latest, and the marks uploads set. */
@RunWith(RobolectricTestRunner.class)
public class RecordOperatorsTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final int USER = 7;
    /**
     * Taken once per test instance, so all offsets in a test share the same midnight.
     */
    private final long today = DateUtils.getDayBreakTime();

    private static BloodRecord blood(int type, long time, float value) {
        BloodRecord r = new BloodRecord();
        r.setUserId(USER);
        r.setRecordTimeType(type);
        r.setRecordTime(time);
        // The same time serves as record time and create time; createTime is the key
        // updateByCreateTime uses.
        r.setCreateTime(time);
        r.setBloodSugar(value);
        return r;
    }

    private static StepRecord steps(long time, long count) {
        StepRecord r = new StepRecord();
        r.setUserId(USER);
        r.setCreateTime(time);
        // A step row's record time is its date alone, so every count taken on one day maps to the
        // same date string.
        r.setRecordTime(DateUtils.formateTimeStamp(time, DateUtils.YMD_FORMAT));
        r.setStepCount(count);
        return r;
    }

    @Test
    public void bloodSavedPerSlotReadLatestFirstAndMarkedOnUpload() {
        BloodRecordOperator operator = new BloodRecordOperator();
        // saved as the measuring screens save: one row per type and time
        operator.updateByRecordTimeType(blood(1, today - 3 * DAY, 6.1f));
        operator.updateByRecordTimeType(blood(4, today - 10 * DAY, 8.0f));
        operator.updateByRecordTimeType(blood(1, today + 1000, 5.0f));
        operator.updateByRecordTimeType(blood(16, today + DAY - 1000, 7.0f));
        // The same type and time as the 5.0 row, so that row is replaced: five saves leave four
        // rows, with 5.5 kept.
        operator.updateByRecordTimeType(blood(1, today + 1000, 5.5f));
        List<BloodRecord> recent = operator.getRecentlyRecord(USER, ORDER_DESC, TYPEZONE_MONTH);
        assertEquals(4, recent.size());
        // Latest first: the type 16 row at the end of today comes first, then today's 5.5 row.
        assertEquals(16, recent.get(0).getRecordTimeType());
        assertEquals(5.5f, recent.get(1).getBloodSugar(), 0);
        assertEquals(2, operator.getRecordWithTypeAndTime(USER, TYPEZONE_WEEK).size());
        // the upload reply (BloodMessageHandle) marks every unreported row
        for (BloodRecord r : operator.getUnReportRecords(USER)) {
            r.setIsReport(true);
            // Each row is matched by its create time, so the reported mark lands on the row that
            // was read.
            operator.updateByCreateTime(r);
        }
        assertTrue(operator.getUnReportRecords(USER).isEmpty());
        // Saving a type and time that already exist with a new value clears the reported mark, so
        // the row is uploaded again.
        operator.updateByRecordTimeType(blood(4, today - 10 * DAY, 9.0f)); // changed: sent again
        assertEquals(9.0f, operator.getUnReportRecords(USER).get(0).getBloodSugar(), 0);
        assertTrue(operator.clearRecord(USER));
        // After clearRecord, only one of the four rows remains.
        assertEquals(1, operator.getRecentlyRecord(USER, ORDER_DESC, TYPEZONE_MONTH).size());
    }

    @Test
    public void eatingReadByDateAndMarkedOnUpload() {
        EatingRecordOperator operator = new EatingRecordOperator();
        EatingRecord yesterday = new EatingRecord();
        yesterday.setUserId(USER);
        yesterday.setCreateTime(today - 1000);
        EatingRecord now = new EatingRecord();
        now.setUserId(USER);
        now.setFoodName("米饭");
        now.setCreateTime(today + 1000);
        assertTrue(operator.addRecord(Arrays.asList(yesterday, now)));
        List<EatingRecord> day = operator.getRecordByDate(USER, DateUtils.formateTimeStamp(today, DateUtils.YMD_FORMAT));
        assertEquals("米饭", day.get(0).getFoodName());
        // Only the meal after today's midnight matches today's date; the one 1000 ms before
        // midnight belongs to yesterday.
        assertEquals(1, day.size());
        for (EatingRecord r : operator.getUnReportRecords(USER)) { // EatingMessageHandle
            r.setIsReport(true);
            operator.updateByCreateTime(r);
        }
        assertTrue(operator.getUnReportRecords(USER).isEmpty());
    }

    @Test
    public void stepsAddUpPerDayAndPastDaysAreMarked() {
        // The step operator runs with AppGlobal.userId set to the same user as its rows.
        AppGlobal.userId = USER;
        StepRecordOperator operator = new StepRecordOperator();
        StepRecord past = new StepRecord();
        past.setUserId(USER);
        past.setCreateTime(today - DAY);
        past.setRecordTime(DateUtils.formateTimeStamp(today - DAY, DateUtils.YMD_FORMAT));
        assertTrue(operator.addRecord(past));
        // the step counter service: the first count of a day opens it at 0
        operator.saveRecord(USER, 0, 30);
        operator.saveRecord(USER, 0, 20);
        // After counts of 30 and then 20, today's row reads 20. In this week list, yesterday's row
        // is index 0 and today's is index 1.
        assertEquals(20, operator.getRecordWithTypeAndTime(USER, TYPEZONE_WEEK).get(1).getStepCount());
        assertEquals(2, operator.getUnReportRecords(USER).size());
        // upload reply: days before today are marked, today stays open
        assertTrue(operator.updateReportState(USER));
        List<StepRecord> open = operator.getUnReportRecords(USER);
        assertEquals(20, open.get(0).getStepCount());
        assertEquals(1, open.size());
        // full sync: a larger server count of a stored day wins
        StepRecord server = new StepRecord();
        server.setUserId(USER);
        server.setRecordTime(open.get(0).getRecordTime());
        server.setStepCount(500);
        // The server's 500 for today beats the local 20, and the synced row is stored as reported.
        operator.syncRecord(Arrays.asList(server));
        assertTrue(operator.getUnReportRecords(USER).isEmpty());
        assertEquals(500, operator.getRecordWithTypeAndTime(USER, TYPEZONE_TODAY).get(0).getStepCount());
    }

    @Test
    public void sportsReadByDayAndAllMarkedOnUpload() {
        SportRecordOperator operator = new SportRecordOperator();
        for (long time : new long[]{today - 2 * DAY, today + 1000}) {
            SportRecord r = new SportRecord();
            r.setUserId(USER);
            r.setSportName(time > today ? "跑步" : "游泳");
            // One record two days ago and one after today's midnight; only the latter falls in
            // TYPEZONE_TODAY.
            r.setCreateTime(time);
            assertTrue(operator.addRecord(r));
        }
        List<SportRecord> todays = operator.getRecordWithTypeAndTime(USER, TYPEZONE_TODAY);
        assertEquals("跑步", todays.get(0).getSportName());
        assertEquals(1, todays.size());
        assertEquals(2, operator.getUnReportRecords(USER).size());
        // Unlike steps, every sport row is marked, including today's.
        assertTrue(operator.updateReportState(USER));
        assertTrue(operator.getUnReportRecords(USER).isEmpty());
        assertTrue(operator.clearRecord(USER));
        assertTrue(operator.getAllRecord(USER, ORDER_DESC).isEmpty());
    }

    @Test
    public void clearingAfterTheStepUploadKeepsTodaysHours() {
        // the step service counts today; the upload reply's marks and the clean-up keep the hourly chart
        AppGlobal.userId = USER;
        StepRecordOperator operator = new StepRecordOperator();
        operator.saveRecord(USER, 0, 30);
        operator.saveRecord(USER, 0, 20);
        assertTrue(operator.updateReportState(USER));
        operator.clearRecord(USER);
        // After marking and clearing, the hourly records of today still hold the latest count, 20.
        assertEquals(20, operator.getTodayHourRecords(USER).get(0).getStepCount());
    }

    @Test
    public void stepSyncStoresLaterDaysAfterOneWhereTheLocalCountIsLarger() {
        // full sync: a smaller server count keeps the local day, and the server's other days are still stored
        StepRecordOperator operator = new StepRecordOperator();
        assertTrue(operator.addRecord(steps(today + 1000, 500)));
        // The server sends 100 for today, below the local 500, and 3000 for yesterday. The smaller
        // count must not stop the later day in the list from being stored.
        operator.syncRecord(Arrays.asList(steps(today + 1000, 100), steps(today - DAY, 3000)));
        List<StepRecord> week = operator.getRecordWithTypeAndTime(USER, TYPEZONE_WEEK);
        assertEquals(3000, week.get(0).getStepCount());
        // Yesterday's 3000 comes first and today's 500 is kept.
        assertEquals(500, week.get(1).getStepCount());
    }

    @Test
    public void sportSyncTakesTheServerCopyOfARecordStoredAtTheSameTime() {
        // full sync: the server's record replaces the local one with the same record time
        SportRecordOperator operator = new SportRecordOperator();
        // Both records share one record time; 30 is saved locally, and then 45 arrives through
        // sync.
        for (int minutes : new int[]{30, 45}) {
            SportRecord r = new SportRecord();
            r.setUserId(USER);
            r.setCreateTime(today + 1000);
            r.setRecordTime(DateUtils.formateTimeStamp(today + 1000, DateUtils.YMD_HMS_FORMAT));
            r.setSportDuration(minutes);
            if (minutes == 30) assertTrue(operator.addRecord(r)); // saved on the phone
            else operator.syncRecord(Arrays.asList(r)); // the server's copy
        }
        List<SportRecord> all = operator.getAllRecord(USER, ORDER_DESC);
        assertEquals(1, all.size());
        // A single row is left, holding the server's 45 minutes.
        assertEquals(45, all.get(0).getSportDuration());
    }
}
