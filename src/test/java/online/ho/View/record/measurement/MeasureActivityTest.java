/*
 * Goes from MeasureActivity's blood-sugar tile to BloodSugarResultActivity, first offline and then
 * online. The offline save, with 饱腹 chosen, is kept locally and closes the screen. A second screen
 * built from the same intent shows that reading as the latest, then saves a fasting value and
 * closes once the server has answered. These readings take the time of the save and not a slot
 * time, so only their date prefix is checked.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.R;
import online.ho.TestSupport;

import static online.ho.View.record.measurement.BloodRecordActivityTest.login;
import static online.ho.View.record.measurement.BloodRecordActivityTest.today;
import static online.ho.View.record.measurement.BloodRecordActivityTest.uploaded;
import static online.ho.View.record.measurement.ManualRecordActivityTest.ruler;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bloodSugarTileRecordsFastingOrAfterMealReadings() throws Exception {
        final int id = login(server, "13800000481");
        AppGlobal.isConnect = false;
        Activity hub = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        hub.findViewById(R.id.blood_sugar).performClick();
        Intent next = TestSupport.nextStarted(hub);
        assertEquals(BloodSugarResultActivity.class.getName(), next.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(BloodSugarResultActivity.class, next).setup().get();
        a.findViewById(R.id.text_save).performClick(); // nothing on the ruler yet: nothing saved
        // With no value on the ruler, the screen stays open.
        assertEquals(false, a.isFinishing());
        ruler(a, 7.2f);
        a.findViewById(R.id.radio_btn_full).performClick(); // 饱腹: code 1
        a.findViewById(R.id.text_save).performClick(); // offline: kept locally, screen closes
        assertEquals(true, a.isFinishing());
        List<BloodRecord> kept = new BloodRecordOperator().getUnReportRecords(id);
        // 饱腹 is stored as type 1 with the ruler value.
        assertEquals("1 7.2", kept.get(0).getRecordTimeType() + " " + kept.get(0).getBloodSugar());

        AppGlobal.isConnect = true;
        final Activity b = Robolectric.buildActivity(BloodSugarResultActivity.class, next).setup().get();
        final TextView latest = b.findViewById(R.id.text_measure_value);
        // The new screen shows the 7.2 kept locally as the latest reading.
        TestSupport.waitFor(() -> "7.2".equals(latest.getText().toString()));
        ruler(b, 5.6f); // fasting by default: code 0
        TestSupport.nextSecond(); // a new createTime second
        b.findViewById(R.id.text_save).performClick();
        TestSupport.waitFor(b::isFinishing); // closes once the server answered
        JSONArray up = server.userData(id).getJSONArray("bloodRecords");
        // The server holds two readings: the one kept offline and the new one.
        assertEquals(2, up.length());
        assertTrue(uploaded(up, 1), uploaded(up, 1).startsWith(7.2 + " " + today(""))); // measured when saved
        assertTrue(uploaded(up, 0), uploaded(up, 0).startsWith(5.6 + " " + today("")));
        // Nothing is left unsent locally.
        assertEquals(0, new BloodRecordOperator().getUnReportRecords(id).size());
    }
}
