/*
 * Tests StepCounterService and its helpers with a step counter sensor added through Robolectric.
 * MainActivity starts the service only when the sensor exists. The service schedules a daily
 * DayBreakAlarmReciver alarm, counts steps from the differences between sensor totals, and saves
 * on the minute tick into today's row and an hour row. The walk helper drives this in a fixed
 * order: a sensor event, a time tick broadcast, then a drain of the main looper. Other tests cover
 * the alarm receiver, which starts the service only when it is not running, and GrayInnerService,
 * which leaves the foreground and stops itself.
 */
package online.ho.View.record.sport;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.dao.StepRecordDao;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MainActivity;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepCounterServiceTest {
    private Application app;
    private SensorManager sensors;
    private Sensor counter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // User 7 owns every StepRecord the tests insert and read back.
        AppGlobal.userId = 7;
    }

    @Test
    public void mainStartsCounterThatStoresTodaysSteps() throws Exception {
        // The first MainActivity is built before any sensor exists, so no service may start.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("no step counter, no service", shadowOf(app).getNextStartedService());

        shadowOf(sensors).addSensor(counter);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
        // The service is created and given the same intent MainActivity started it with.
        Robolectric.buildService(StepCounterService.class, started).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The alarm first fires at the next day break, which is today's day break plus one day,
        // and then repeats every day.
        assertEquals(DateUtils.getDayBreakTime() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(DayBreakAlarmReciver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        walk(1000);
        Thread.sleep(1300); // the service's own first save (after 1 s) takes the same baseline
        walk(1010);
        walk(1130);
        // 1130 − 1010 = 120: the total at the first save after the baseline counts as zero, so the
        // 10 steps from 1000 to 1010 are not added.
        assertEquals(120, today().getStepCount());
    }

    /** A new day starts its row at 0; a sensor that restarts low only moves the baseline. */
    @Test
    public void midnightResetAndSensorRestart() throws Exception {
        // The seeded data is a 4000-step row for yesterday and a 300-step hour row with no date,
        // set up before the service starts.
        shadowOf(sensors).addSensor(counter);
        StepRecord yesterday = new StepRecord();
        yesterday.setUserId(7);
        yesterday.setStepCount(4000);
        long dayBefore = DateUtils.getCurrentMillis() - AlarmManager.INTERVAL_DAY;
        yesterday.setCreateTime(dayBefore);
        yesterday.setRecordTime(DateUtils.formateTimeStamp(dayBefore, DateUtils.YMD_FORMAT));
        StepRecord oldHour = new StepRecord();
        oldHour.setUserId(7);
        oldHour.setIsHourData(true);
        oldHour.setStepCount(300);
        dao().insert(yesterday);
        dao().insert(oldHour);
        Robolectric.buildService(StepCounterService.class).create();

        walk(5000);          // baseline
        Thread.sleep(1300);
        walk(5030);          // first save of the day: today's row starts at 0
        assertEquals(0, today().getStepCount());
        walk(5080);
        // 5080 − 5030 = 50.
        assertEquals(50, today().getStepCount());
        walk(20);            // the sensor restarted (reboot): nothing is counted
        assertEquals(50, today().getStepCount());
        walk(45);
        // The low reading of 20 only resets the baseline, then 45 adds 45 − 20 = 25, giving 50 +
        // 25 = 75.
        assertEquals(75, today().getStepCount());
        // Yesterday's row keeps its 4000 steps; only today's row changes.
        assertEquals(4000, dao().load(yesterday.get_id()).getStepCount());
        List<StepRecord> hours = dao().queryBuilder()
                .where(StepRecordDao.Properties.IsHourData.eq(true)).list();
        assertEquals("yesterday's hour rows cleared", 1, hours.size());
        // The single hour row left holds today's 75, so the seeded 300-step row was removed rather
        // than added to.
        assertEquals(75, hours.get(0).getStepCount());
        // The helper returns 45, which equals the last sensor total sent.
        assertEquals(45, StepCountHelper.getRecentlyStepRecord(app, 7));
    }

    @Test
    public void dayBreakAlarmRestartsStoppedCounter() {
        // With no service running, the receiver must start StepCounterService.
        new DayBreakAlarmReciver().onReceive(app, new Intent(app, DayBreakAlarmReciver.class));
        assertEquals(StepCounterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // getNextStartedService removed the intent it returned, so once the service is listed as
        // running, the null below refers only to the second onReceive.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, StepCounterService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        new DayBreakAlarmReciver().onReceive(app, new Intent(app, DayBreakAlarmReciver.class));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void grayInnerServiceLeavesForegroundAndStops() {
        // The inner service is built, created and given one start command before its foreground
        // and stop state is read.
        StepCounterService.GrayInnerService gray =
                Robolectric.buildService(StepCounterService.GrayInnerService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(gray).isForegroundStopped());
        assertTrue(shadowOf(gray).isStoppedBySelf());
    }

    /** The sensor reports a running total; the service saves on the minute tick. */
    private void walk(float total) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(counter).setValues(new float[]{total}).setTimestamp(1).build());
        // The tick broadcast comes after the sensor event so the save sees the new total, and the
        // looper is drained so that work posted to the main thread runs before the caller asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private StepRecordDao dao() {
        return MyApplication.getInstance().getDaoSession().getStepRecordDao();
    }

    /**
     * Today's row is the one that is not an hour row and carries today's date; unique() also
     * expects there to be at most one such row.
     */
    private StepRecord today() {
        return dao().queryBuilder().where(StepRecordDao.Properties.IsHourData.eq(false),
                StepRecordDao.Properties.RecordTime.eq(DateUtils.formateCurrentTime(DateUtils.YMD_FORMAT))).unique();
    }
}
