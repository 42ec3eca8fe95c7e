/*
 * Exercises AccountManager against a local HoServer started through LoginHandleTest.start. It
 * covers uploading unreported blood, meal and step records, pulling the static tables and user
 * data into the app's SQLite database, sending the crash log, and leaving local data untouched
 * when the server refuses a sync. Replies arrive asynchronously and are posted on the EventBus, so
 * each test waits with events.next or TestSupport.waitFor instead of reading results right after a
 * call. setUp registers one phone with password "secret". tearDown unregisters the collector and
 * stops the server, so each test gets a new backend.
 */
package online.ho.Model.app.account;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import hoserver.HoServer;
import online.ho.Base.AppConfig;
import online.ho.Base.AppException;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.login.LoginHandleTest;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.dbms.HoDbManager;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetManager;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.record.measurement.ManualRecordActivity;
import online.ho.View.start.SyncDataEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private static final String PHONE = "13900000003";
    private HoServer server;
    /**
     * Collects every EventBus post in order; it must be unregistered in tearDown so later tests do
     * not keep feeding it.
     */
    private final LoginHandleTest.Events events = new LoginHandleTest.Events();
    /**
     * Kept from login() so tests can compare the login reply's versions and flags with later
     * replies.
     */
    private UserMsgBody.LoginResponseMsg login;

    @Before
    public void setUp() throws Exception {
        server = LoginHandleTest.start(events);
        server.register(PHONE, "secret");
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        server.stop();
    }

    private void login() throws Exception {
        // Status 0 is a successful login; checking it here means a failed login shows up at once
        // rather than as a later upload or sync failure.
        login = LoginHandleTest.login(events, PHONE, "secret");
        assertEquals(0, login.status);
    }

    /** One unreported glucose value and meal now, and yesterday's steps. */
    private void recordUnreported() {
        // Every record is tied to AppGlobal.userId, so login() must run before this method.
        long now = System.currentTimeMillis();
        BloodRecord blood = new BloodRecord();
        blood.setUserId(AppGlobal.userId);
        blood.setBloodSugar(6.5f);
        blood.setRecordTimeType(1);
        blood.setRecordTime(now);
        blood.setCreateTime(now);
        new BloodRecordOperator().addRecord(blood);
        EatingRecord meal = new EatingRecord();
        meal.setUserId(AppGlobal.userId);
        meal.setFoodDetailId(1);
        meal.setFoodName("米饭");
        meal.setWeight(150);
        meal.setCal(174f);
        meal.setCreateTime(now);
        new EatingRecordOperator().addRecord(meal);
        StepRecord steps = new StepRecord();
        steps.setUserId(AppGlobal.userId);
        steps.setStepCount(4000);
        // One hour before today's daybreak falls on yesterday; the record time is that moment's
        // date in YMD_FORMAT. A past day is used because the upload reply marks only days before
        // today, as RecordOperatorsTest shows.
        steps.setCreateTime(DateUtils.getDayBreakTime() - 3600 * 1000L);
        steps.setRecordTime(DateUtils.formateTimeStamp(steps.getCreateTime(), DateUtils.YMD_FORMAT));
        new StepRecordOperator().addRecord(steps);
    }

    @Test
    public void uploadsUnreportedRecordsAndMarksThemReported() throws Exception {
        login();
        recordUnreported();
        AccountManager.GetInstance().uploadUnReportData();
        // Blood and meal uploads are checked through their reply events; the step upload is
        // checked by polling the database until no unreported step row is left.
        assertEquals(0, events.next(RecordMsgBody.ReportBloodResponse.class).status);
        assertEquals(0, events.next(RecordMsgBody.ReportEatingResponse.class).status);
        TestSupport.waitFor(() -> new StepRecordOperator().getUnReportRecords(AppGlobal.userId).isEmpty());
        assertTrue(new BloodRecordOperator().getUnReportRecords(AppGlobal.userId).isEmpty());
        assertTrue(new EatingRecordOperator().getUnReportRecords(AppGlobal.userId).isEmpty());
        // server.userData returns what the server stored for this user; the 6.5f glucose value is
        // compared with a tolerance because it passes through float.
        JSONObject held = server.userData(AppGlobal.userId);
        assertEquals(6.5, held.getJSONArray("bloodRecords").getJSONObject(0).getDouble("bloodGlucose"), 0.01);
        assertEquals("米饭", held.getJSONArray("foodEatRecords").getJSONObject(0).getString("foodName"));
        assertEquals(4000, held.getJSONArray("walkStepRecords").getJSONObject(0).getInt("steps"));
    }

    @Test
    public void pullsLabelsAndUserDataIntoTheLocalDatabase() throws Exception {
        login();
        BloodRecord blood = new BloodRecord();
        blood.setUserId(AppGlobal.userId);
        blood.setBloodSugar(7.2f);
        blood.setCreateTime(System.currentTimeMillis());
        new BloodRecordOperator().addRecord(blood);
        // Reports through the measuring screen's static helper; the reply's userDataVersion must
        // exceed the one from login, since the server's data has changed since then.
        ManualRecordActivity.reportBloodData(Collections.singletonList(blood));
        int version = events.next(RecordMsgBody.ReportBloodResponse.class).userDataVersion;
        assertTrue(version > login.userDataVersion);
        // What MainActivity.syncData runs after a login whose reply names newer tables and data.
        AccountManager.GetInstance().SyncStaticTable(login.newTblVersion);
        AccountManager.GetInstance().SyncUserData(version);
        assertTrue(events.next(SyncDataEvent.class).isSuccess);
        BloodRecord pulled = new BloodRecordOperator().getAllRecord(AppGlobal.userId, 0).get(0);
        assertEquals(7.2f, pulled.getBloodSugar(), 0.01f);
        // The row read back from the sync carries a server record id above 0 and the reported
        // mark.
        assertTrue(pulled.getRecordId() > 0 && pulled.getIsReport());
        assertEquals(version, new UserInfoOperator().getUserById(AppGlobal.userId).getUserDataVersion());
        assertEquals(PHONE, new UserInfoOperator().getUserById(AppGlobal.userId).getPhoneNumber());
        // The static table sync finishes independently of the user-data event, so the food table
        // version and the three label rows are each waited for before the first label by id is
        // checked.
        TestSupport.waitFor(() -> login.newTblVersion.equals(AppConfig.getFoodTableVersion()));
        SQLiteDatabase db = HoDbManager.GetHoDbManagerInstance().getReadableDatabase();
        TestSupport.waitFor(() -> DatabaseUtils.queryNumEntries(db, "tbl_user_label") == 3);
        assertEquals("控糖新手", DatabaseUtils.stringForQuery(db, "select tagName from tbl_user_label order by id", null));
    }

    @Test
    public void uploadsTheCrashLogWhenTheLoginReplyAsksForIt() throws Exception {
        // The server is told to request the crash log before the login, so the login reply carries
        // isReportLog 1.
        server.askForCrashLog(PHONE);
        login();
        assertEquals(1, login.isReportLog);
        File log = new File(AppConfig.DIR_LOG + AppConfig.ERROR_LOG_FILE_NAME);
        // The log directory may not exist yet, so it is created before the file is written.
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("java.lang.IllegalStateException: 崩溃".getBytes("UTF-8"));
        }
        // What MainActivity.reportCrashLog runs.
        AccountMsgPro.reportLog(AppGlobal.userId, AppException.getErrorLogFromFile());
        // The log file is gone once its upload has been handled, so its absence is the signal to
        // read the server's list, which must then hold exactly the written text.
        TestSupport.waitFor(() -> !log.exists());
        assertEquals(Collections.singletonList("java.lang.IllegalStateException: 崩溃"), server.crashLogs(PHONE));
    }

    @Test
    public void reportingAMealAlreadyMarkedStillAnswersTheReport() throws Exception {
        // the meal upload is answered even when nothing is left unreported once the server has acknowledged it
        login();
        EatingRecord meal = new EatingRecord();
        meal.setUserId(AppGlobal.userId);
        meal.setFoodDetailId(1);
        meal.setFoodName("米饭");
        meal.setWeight(150);
        meal.setCreateTime(System.currentTimeMillis());
        // The meal is saved already marked reported, so no unreported meal remains; the test
        // expects the upload to be answered with status 0 anyway.
        meal.setIsReport(true); // a parallel report already marked it
        new EatingRecordOperator().addRecord(meal);
        FoodCommitActivity.reportEatingData(Collections.singletonList(meal), "HOME");
        assertEquals(0, events.next(RecordMsgBody.ReportEatingResponse.class).status);
    }

    @Test
    public void aFailedUserDataReplyKeepsTheLocalRecordsAndVersion() throws Exception {
        // a sync the server refuses (user id it does not know) leaves the phone's data and data version alone
        AppGlobal.userId = 9999;
        UserInfo user = new UserInfo();
        user.setUserId(AppGlobal.userId);
        user.setUserDataVersion(3);
        new UserInfoOperator().updateUser(user);
        EatingRecord meal = new EatingRecord();
        meal.setUserId(AppGlobal.userId);
        meal.setCreateTime(System.currentTimeMillis() - 60000);
        meal.setIsReport(true);
        new EatingRecordOperator().addRecord(meal);
        // Asks for data version 5 while the local user row holds version 3.
        AccountManager.GetInstance().SyncUserData(5);
        NetConnection sync = NetManager.GetInstance().getNearestConnection();
        TestSupport.waitFor(sync::isClosed); // the reply was handled and the connection closed
        // After the refused reply, the reported meal is still there and the version stays 3 rather
        // than becoming 5.
        assertEquals(1, new EatingRecordOperator().getAllRecord(AppGlobal.userId, 0).size());
        assertEquals(3, new UserInfoOperator().getUserById(AppGlobal.userId).getUserDataVersion());
    }
}
