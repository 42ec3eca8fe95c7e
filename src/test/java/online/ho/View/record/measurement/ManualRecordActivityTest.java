/*
 * Checks ManualRecordActivity, where the value is set on a RulerView and the slot is picked with
 * radio buttons. The ruler helper is also used by MeasureActivityTest. The first reading is saved
 * offline, so it is stored and the tips open at once. The second is saved online. Both must then
 * reach the server with their slot times, and the local unsent list must empty.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.CustomView.RulerView;

import static online.ho.View.record.measurement.BloodRecordActivityTest.login;
import static online.ho.View.record.measurement.BloodRecordActivityTest.today;
import static online.ho.View.record.measurement.BloodRecordActivityTest.uploaded;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ManualRecordActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Puts the ruler on a value and lets go, as a finger would. */
    static void ruler(Activity a, float value) {
        RulerView ruler = a.findViewById(R.id.rulerView);
        // After the scale is set, a down and an up at the same point with no movement act as a
        // finger lifted from the ruler.
        ruler.setFirstScale(value);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void rulerEntriesShowTargetsAndAreStoredThenUploaded() throws Exception {
        final int id = login(server, "13800000491");
        AppGlobal.isConnect = false;
        final Activity a = Robolectric.buildActivity(ManualRecordActivity.class).setup().get();
        final RadioGroup types = a.findViewById(R.id.blood_radio_group);
        TestSupport.waitFor(() -> types.getCheckedRadioButtonId() != -1); // the slot of the hour
        TextView target = a.findViewById(R.id.blood_target_value);
        a.findViewById(R.id.radio_btn2).performClick(); // 空腹
        assertEquals("4.4 ~ 7.0 mmol/L", target.getText().toString()); // from the login config
        a.findViewById(R.id.text_save).performClick();
        // Before the ruler is moved, the save only shows the toast and stores nothing.
        assertEquals("请滑动输入您的测量结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new BloodRecordOperator().getUnReportRecords(id).size());

        ruler(a, 6.5f);
        a.findViewById(R.id.text_save).performClick(); // offline: stored, tips at once
        assertEquals(BloodTipsActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
        List<BloodRecord> kept = new BloodRecordOperator().getUnReportRecords(id);
        // The 空腹 button stores type 1 with the ruler value.
        assertEquals("1 6.5", kept.get(0).getRecordTimeType() + " " + kept.get(0).getBloodSugar());

        AppGlobal.isConnect = true;
        a.findViewById(R.id.radio_btn5).performClick(); // 午餐后, two hours by default
        // An after-meal slot shows the hour choice.
        assertEquals(View.VISIBLE, a.findViewById(R.id.hour_radio_group).getVisibility());
        // The after-meal target tops out at 10.0 instead of 7.0.
        assertEquals("4.4 ~ 10.0 mmol/L", target.getText().toString());
        ruler(a, 12.0f);
        TestSupport.nextSecond(); // a new createTime second
        a.findViewById(R.id.text_save).performClick();
        TestSupport.waitFor(() -> TestSupport.nextStarted(a) != null); // tips once the server took both
        JSONArray up = server.userData(id).getJSONArray("bloodRecords");
        // The 6.5 kept offline was sent along with the new reading and keeps its 08:00 slot time.
        assertEquals(6.5 + " " + today("08:00:00"), uploaded(up, 1));
        // The default two hours put the 午餐后 reading, type 9, at 14:00.
        assertEquals(12.0 + " " + today("14:00:00"), uploaded(up, 9));
        TestSupport.waitFor(() -> new BloodRecordOperator().getUnReportRecords(id).isEmpty());
    }
}
