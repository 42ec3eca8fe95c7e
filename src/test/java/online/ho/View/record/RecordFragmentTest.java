/*
 * Seeds the local database with three blood readings and one eating record for user 151, opens
 * MainActivity and taps through the diary guide. It then checks the record page's two charts. The
 * line chart must hold only today's readings, split into before-meal and after-meal sets, and the
 * pie chart and its labels must give the nutrient split of the stored meal. The guide flag and the
 * global user id are set before the activity is built, and the rows are written before it as well.
 * The last steps check where the two record links lead.
 */
package online.ho.View.record;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.record.measurement.BloodRecordActivity;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    /** A reading stored as the record screen stores it: the day plus the slot's time. */
    public static void reading(int userId, int type, float value, String day, String hms) {
        // Builds one reading whose create time equals its record time and writes it through
        // updateByRecordTimeType.
        BloodRecord r = new BloodRecord();
        r.setUserId(userId);
        r.setRecordTimeType(type);
        r.setBloodSugar(value);
        // The date from day() joined with a time such as "08:00:00" gives the full timestamp
        // string that DateUtils.getTime parses.
        r.setRecordTime(DateUtils.getTime(day + " " + hms));
        r.setCreateTime(r.getRecordTime());
        new BloodRecordOperator().updateByRecordTimeType(r);
    }

    public static String day(int offset) {
        // Shifts the current time by whole days of 86,400,000 ms and keeps only the date. The long
        // literal makes the product a long, and an offset of -1 gives yesterday's date.
        return DateUtils.formateTimeStamp(DateUtils.getCurrentMillis() + offset * 86400000L, DateUtils.YMD_FORMAT);
    }

    @Test
    public void todaysCurveSplitsBeforeAndAfterMealsAndPieSplitsNutrients() throws Exception {
        AppConfig.setMainGuideShow(true);
        AppGlobal.userId = 151;
        // Type 1 ends up in the before-meal set and type 14 in the after-meal set, as the labels
        // checked below show.
        reading(151, 1, 6.5f, day(0), "08:00:00");
        reading(151, 14, 12.0f, day(0), "20:00:00");
        // Yesterday's reading uses the same type and time as today's, so the only thing that keeps
        // it off the curve is its date.
        reading(151, 1, 5.0f, day(-1), "08:00:00"); // yesterday: not on today's curve
        EatingRecord meal = new EatingRecord();
        meal.setUserId(151);
        meal.setWeight(200);
        meal.setFat(10);
        meal.setProtein(5);
        meal.setCarbohydrate(30);
        meal.setCal(300);
        meal.setCreateTime(DateUtils.getTime(day(0) + " 00:30:00"));
        new EatingRecordOperator().addRecord(meal);

        final Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.text_guide_diary).performClick();
        // The chart view and its data appear only after the guide tap has shown the record page,
        // so the wait polls for both before the chart is read.
        TestSupport.waitFor(() -> home.findViewById(R.id.today_blood) != null
                && ((LineChart) home.findViewById(R.id.today_blood)).getData() != null);
        LineChart chart = home.findViewById(R.id.today_blood);
        assertEquals(2, chart.getData().getDataSetCount());
        // x: half hours from 04:00
        assertEquals("餐前血糖 1 8.0 6.5", describe(chart.getData().getDataSetByIndex(0)));
        assertEquals("餐后血糖 1 32.0 12.0", describe(chart.getData().getDataSetByIndex(1)));

        PieChart pie = home.findViewById(R.id.chart_eating_properties);
        TestSupport.waitFor(() -> pie.getData() != null);
        // There is one slice each for fat, protein and carbohydrate.
        assertEquals(3, pie.getData().getDataSetByIndex(0).getEntryCount());
        // 200 g: fat 20 g x 9, protein 10 g x 4, carbohydrate 60 g x 4 kcal
        assertEquals("300.0 180.0 40.0 240.0", text(home, R.id.text_total_cal) + " " + text(home, R.id.text_fat_cal)
                + " " + text(home, R.id.text_protein_cal) + " " + text(home, R.id.text_carbohydrate_cal));

        home.findViewById(R.id.write_blood_layout).performClick();
        assertEquals(BloodRecordActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.blood_history_layout).performClick();
        // The history link passes index 1 in its intent.
        assertEquals(1, TestSupport.nextStarted(home).getIntExtra("index", 0));
    }

    /**
     * Gives the set label, the entry count and the x and y of the first entry as one string, so a
     * single assertEquals checks all four.
     */
    private static String describe(ILineDataSet set) {
        Entry e = set.getEntryForIndex(0);
        return set.getLabel() + " " + set.getEntryCount() + " " + e.getX() + " " + e.getY();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
