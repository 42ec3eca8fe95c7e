/*
 * Checks blood-sugar entry in BloodRecordActivity and the advice in BloodTipsActivity, with a
 * fresh HoServer for each test. The static helpers login, today, uploaded and save are also
 * imported by ManualRecordActivityTest and MeasureActivityTest. The tests read local rows not yet
 * sent through getUnReportRecords and uploaded rows through server.userData. They cover empty and
 * out-of-range input, text colours, the history list, offline saving with a later resend, a value
 * typed from its decimal point, and the level boundaries that choose the tips.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.personal.login.LoginActivityTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BloodRecordActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Signs up on the server and logs in from the splash screen, which keeps the login config (measure times, targets). */
    static int login(HoServer server, String phone) throws Exception {
        // Registers the phone with password "pw123456" on the server before logging in through the
        // UI with the same pair.
        int id = server.register(phone, "pw123456");
        TestSupport.grantPermissions();
        // Resetting the login flag makes the wait below stand for this login only. Clearing
        // breakfast time and target blood means the values later checks see are the ones this
        // login brings.
        AppGlobal.isLogin = false;
        AppGlobal.breakfastTime = 0;
        AppGlobal.targetBlood = null;
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.logIn(login, phone, "pw123456");
        LoginActivityTest.next(login); // the main screen: taken, so a later wait for a screen is not met by it
        TestSupport.waitFor(() -> AppGlobal.isLogin);
        return id;
    }

    static String today(String hms) {
        // Today's date plus the given time. An empty time leaves a trailing space, which callers
        // trim or use as a prefix.
        return DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT) + " " + hms;
    }

    /** Taps a measure-time slot in the horizontal list. */
    private static void slot(Activity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.type_list);
        // A view holder exists only for a laid-out position, so the list is scrolled there and the
        // holder is waited for before the tap.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_view).performClick();
    }

    /** "value measureTime" of the uploaded reading of a type. */
    static String uploaded(JSONArray up, int type) {
        // Returns "bloodGlucose measureTime" for the first uploaded entry of the given
        // glucoseType, such as "6.5 <date> 08:00:00", or null when no entry has that type.
        for (int i = 0; i < up.length(); i++) {
            JSONObject o = up.optJSONObject(i);
            if (o.optInt("glucoseType") == type) return o.optDouble("bloodGlucose") + " " + o.optString("measureTime");
        }
        return null;
    }

    /** Saves after a second has passed: the server tells readings apart by their createTime, kept to the second. */
    static void save(Activity a, String value) throws InterruptedException {
        TestSupport.nextSecond();
        ((EditText) a.findViewById(R.id.edit_blood_value)).setText(value);
        a.findViewById(R.id.write_blood_layout).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsAreStoredColouredAndUploaded() throws Exception {
        final int id = login(server, "13800000291");
        AppGlobal.isConnect = true;
        final Activity a = Robolectric.buildActivity(BloodRecordActivity.class).setup().get();
        EditText value = a.findViewById(R.id.edit_blood_value);
        a.findViewById(R.id.text_hint).performClick();
        slot(a, 1); // 空腹: type 1, at the login config's breakfast time
        // With the value field left empty, the save only shows the toast.
        a.findViewById(R.id.write_blood_layout).performClick(); // nothing typed: the field holds what the slot left
        assertEquals("请输入您的测量结果", ShadowToast.getTextOfLatestToast());
        // The rejected save stored no row.
        assertEquals(0, new BloodRecordOperator().getUnReportRecords(id).size());
        save(a, "6.5");
        assertEquals(Color.rgb(46, 194, 182), value.getCurrentTextColor()); // normal
        TestSupport.waitFor(() -> "记录成功".equals(ShadowToast.getTextOfLatestToast()));

        slot(a, 6); // 晚餐后: type 14, dinner + 2 h
        // Setting the text recolours the field before any save.
        value.setText("12.0");
        assertEquals(Color.rgb(255, 185, 87), value.getCurrentTextColor()); // high after a meal
        // 25 is out of range, so it is refused with a toast and never stored, and the server ends
        // with two readings.
        save(a, "25");
        assertEquals("超过血糖范围啦", ShadowToast.getTextOfLatestToast());
        // The wait covers both sides: the server holds two readings and the local database has
        // none left unsent.
        TestSupport.waitFor(() -> server.userData(id).getJSONArray("bloodRecords").length() == 2
                && new BloodRecordOperator().getUnReportRecords(id).isEmpty());
        JSONArray up = server.userData(id).getJSONArray("bloodRecords");
        // The measure time comes from the slot: breakfast at 08:00 for type 1, and 20:00 for type
        // 14.
        assertEquals(6.5 + " " + today("08:00:00"), uploaded(up, 1));
        assertEquals(12.0 + " " + today("20:00:00"), uploaded(up, 14));
        RecyclerView history = a.findViewById(R.id.blood_history);
        TestSupport.waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);

        slot(a, 1); // the stored reading comes back for its slot
        assertEquals("6.5", value.getText().toString());
    }

    @Test
    public void offlineOpensTipsAndUploadsLater() throws Exception {
        final int id = login(server, "13800000292");
        AppGlobal.isConnect = false;
        final Activity a = Robolectric.buildActivity(BloodRecordActivity.class).setup().get();
        a.findViewById(R.id.text_hint).performClick();
        slot(a, 3); // 午餐前: type 6
        save(a, "3.9");
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
        // Offline, the save still stores the row and opens the tips screen at once.
        Intent tips = TestSupport.nextStarted(a);
        assertEquals(BloodTipsActivity.class.getName(), tips.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(BloodTipsActivity.class, tips).setup().get();
        // The time shown is the date alone, so the empty-time helper is trimmed.
        assertEquals("午餐前 " + today("").trim() + " 血糖相对来说有点低额，饿着肚子也不太好呢", text(t, R.id.text_measure_type)
                + " " + text(t, R.id.text_time) + " " + text(t, R.id.text_tips));
        // The reading waits locally as one unsent row.
        assertEquals(1, new BloodRecordOperator().getUnReportRecords(id).size());

        AppGlobal.isConnect = true; // back online: the next save sends the row left behind too
        slot(a, 7);
        save(a, "8.0");
        // The online save sends both the kept 3.9 and the new 8.0, giving two on the server.
        TestSupport.waitFor(() -> server.userData(id).getJSONArray("bloodRecords").length() == 2);
    }

    @Test
    public void aReadingStartedWithItsDecimalPointIsSaved() throws Exception {
        // typing the decimal point first and then the digit saves the reading 0.5
        final int id = login(server, "13800000293");
        AppGlobal.isConnect = false;
        final Activity a = Robolectric.buildActivity(BloodRecordActivity.class).setup().get();
        a.findViewById(R.id.text_hint).performClick();
        slot(a, 1);
        ((EditText) a.findViewById(R.id.edit_blood_value)).setText(".");
        save(a, ".5");
        assertEquals("记录成功", ShadowToast.getTextOfLatestToast());
        // Typing "." and then ".5" is saved as 0.5.
        assertEquals(0.5f, new BloodRecordOperator().getUnReportRecords(id).get(0).getBloodSugar(), 0.001f);
    }

    /** The level rule picks the tips text and colour: before meals 4 / 7.0 / 18, after meals 4 / 11.1 / 18. */
    @Test
    public void levelBoundariesDecideTheTips() {
        // Index is the level from 1 to 4. Every case names a level of at least 1, so index 0 is
        // never read.
        int[] colors = {0, Color.rgb(69, 242, 94), Color.BLUE, Color.rgb(255, 144, 0), Color.RED};
        // Each case is "type value level". For type 1, 3.9 is level 2, 4.0 and 7.0 are level 1,
        // 7.1 is level 3 and 18.1 is level 4. Types 4 and 9 follow the after-meal limits, so 7.1
        // and 11.1 are level 1 and 11.2 is level 3.
        for (String c : "1 3.9 2,1 4.0 1,1 7.0 1,1 7.1 3,16 18.0 3,1 18.1 4,4 7.1 1,4 11.1 1,9 11.2 3,9 18.1 4".split(",")) {
            String[] p = c.split(" "); // type, value, level
            BloodRecord r = new BloodRecord();
            r.setRecordTimeType(Integer.parseInt(p[0]));
            r.setBloodSugar(Float.parseFloat(p[1]));
            Activity t = Robolectric.buildActivity(BloodTipsActivity.class,
                    new Intent().putExtra("BloodTipsActivity", r)).setup().get();
            // The case string is the failure message, so a failure names the exact boundary.
            assertEquals(c, colors[Integer.parseInt(p[2])], ((TextView) t.findViewById(R.id.text_tips)).getCurrentTextColor());
        }
    }
}
