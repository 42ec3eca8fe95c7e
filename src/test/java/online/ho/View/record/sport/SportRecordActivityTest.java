/*
 * Tests SportRecordActivity with a step counter sensor added through Robolectric. A step row with
 * 5000 steps and one swimming record are inserted for user 7, and the screen must show the count,
 * its calories at 0.03 kcal a step, and one sport row. A posted StepCountChangedEvent must update
 * the count and calories live, and the bottom bar must start AddSportsActivity. With no sensor
 * present, the screen only shows a toast that the device is unsupported.
 */
package online.ho.View.record.sport;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportRecordActivityTest {

    @Test
    public void showsTodaysStepsSportsAndLiveCount() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built; the second test shows that without it
        // the screen gives up at start-up.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        AppGlobal.userId = 7;
        // Both records use a time one second ago, and the step row's recordTime is that time
        // formatted as today's date.
        long now = DateUtils.getCurrentMillis() - 1000;
        StepRecord steps = new StepRecord();
        steps.setUserId(7);
        steps.setStepCount(5000);
        steps.setCreateTime(now);
        steps.setRecordTime(DateUtils.formateTimeStamp(now, DateUtils.YMD_FORMAT));
        MyApplication.getInstance().getDaoSession().getStepRecordDao().insert(steps);
        SportRecord swim = new SportRecord();
        swim.setUserId(7);
        swim.setSportName("游泳");
        swim.setSportDuration(40);
        swim.setExpendCalorie(333.3f);
        swim.setCreateTime(now);
        MyApplication.getInstance().getDaoSession().getSportRecordDao().insert(swim);

        final SportRecordActivity act = Robolectric.buildActivity(SportRecordActivity.class).setup().get();
        final TextView value = act.findViewById(R.id.text_step_value);
        TextView cal = act.findViewById(R.id.text_step_cal);
        TestSupport.waitFor(() -> "5000".equals(value.getText().toString()));
        assertEquals("150Kcal", cal.getText().toString());   // 0.03 kcal a step
        RecyclerView list = act.findViewById(R.id.sport_record_list);
        // The adapter is set asynchronously; after that the list is measured and laid out by hand
        // so that its rows exist as child views.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        // The stored 333.3 is shown without its fraction.
        assertEquals("333Kcal", ((TextView) list.getChildAt(0).findViewById(R.id.item_cal)).getText().toString());

        StepCountChangedEvent live = new StepCountChangedEvent();
        live.stepCount = 6017;
        EventBus.getDefault().post(live);
        TestSupport.waitFor(() -> "6017".equals(value.getText().toString()));
        // 6017 × 0.03 = 180.51, shown as 181, so the value is rounded rather than cut off.
        assertEquals("181Kcal", cal.getText().toString());

        act.findViewById(R.id.bottom_layout).performClick();
        assertEquals(AddSportsActivity.class.getName(),
                TestSupport.nextStarted(act).getComponent().getClassName());
    }

    @Test
    public void withoutStepCounterSaysUnsupported() {
        // No sensor is added in this test, so the SensorManager has no step counter.
        Robolectric.buildActivity(SportRecordActivity.class).setup();
        assertEquals("当前设备不支持运动记录", ShadowToast.getTextOfLatestToast());
    }
}
