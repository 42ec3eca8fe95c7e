/*
 * Seeds user 7's local database with one 500 kcal meal and two 1000-step records: a daily one and
 * an hourly one. It then opens the personal data screen and checks the calorie charts by day, week
 * and month. The day's bar chart must have one entry per day zone, and those entries must sum to
 * the meal. Clicking the week tab changes the bar chart's data, and the month tab fills the line
 * chart. sum adds every Y value of a data set.
 */
package online.ho.View.personal.record;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.dao.DaoSession;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalFragmentTest {

    @Test
    public void intakeAndBurnByDayWeekAndMonth() {
        AppGlobal.userId = 7;
        // Backdated by a second so the records lie at or before the current moment.
        long now = DateUtils.getCurrentMillis() - 1000;
        DaoSession db = MyApplication.getInstance().getDaoSession();
        EatingRecord meal = new EatingRecord();
        meal.setUserId(7);
        meal.setCal(500);
        meal.setCreateTime(now);
        db.getEatingRecordDao().insert(meal);
        // The daily record keeps only the date as its record time, while the hourly one below
        // keeps the full timestamp.
        db.getStepRecordDao().insert(steps(now, DateUtils.YMD_FORMAT, false));
        db.getStepRecordDao().insert(steps(now, DateUtils.YMD_HMS_FORMAT, true));

        PersonalDataActivity act = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        BarChart bars = act.findViewById(R.id.bar_chart);
        // The number of bar entries for today follows the day zone of the current time.
        int zone = DateUtils.getDayZone(DateUtils.getNowTimeText());
        assertEquals(zone, bars.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(500f, sum(bars.getData().getDataSetByIndex(0)), 0.01f);
        PieChart pie = act.findViewById(R.id.pie_chart);
        // intake is the meal only; 1000 steps burn 40 kcal (0.04 a step here)
        assertEquals(500f, pie.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);

        act.findViewById(R.id.text_tab_week).performClick();
        BarData week = bars.getData();
        assertEquals(7, week.getDataSetByIndex(0).getEntryCount());
        // Index 6 is the last of seven days, today, where the meal lands; data set 1 holds the
        // burn.
        assertEquals(500f, week.getDataSetByIndex(0).getEntryForIndex(6).getY(), 0.01f);
        // Six days ago has no step data, and its burn shows 1600.
        assertEquals(1600f, week.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0.01f);
        // For today the burn grows by 1600 / 24, integer division, so 66 per elapsed hour, plus 40
        // for the 1000 steps; at 14:00 that is 66 x 14 + 40 = 964.
        assertEquals(1600 / 24 * new Date().getHours() + 40f,
                week.getDataSetByIndex(1).getEntryForIndex(6).getY(), 0.01f);

        act.findViewById(R.id.text_tab_month).performClick();
        LineChart line = act.findViewById(R.id.line_chart);
        IDataSet<?> month = line.getData().getDataSetByIndex(0);
        // The meal sits at X 30 of the month chart, the same day index ChartFormattersTest finds
        // for today.
        assertEquals(30f, month.getEntryForIndex(1).getX(), 0.01f);
        assertEquals(500f, month.getEntryForIndex(1).getY(), 0.01f);
    }

    private static StepRecord steps(long time, String format, boolean hour) {
        StepRecord r = new StepRecord();
        r.setUserId(7);
        r.setStepCount(1000);
        r.setIsHourData(hour);
        r.setRecordTime(DateUtils.formateTimeStamp(time, format));
        // Hourly records store the hour of day as their create time rather than a timestamp.
        r.setCreateTime(hour ? new Date(time).getHours() : time);
        return r;
    }

    private static float sum(IDataSet<?> set) {
        float s = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            s += set.getEntryForIndex(i).getY();
        }
        return s;
    }
}
