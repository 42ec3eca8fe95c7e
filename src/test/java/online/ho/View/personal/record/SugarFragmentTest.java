/*
 * Stores blood sugar readings for user 311 with RecordFragmentTest's reading helper. It then opens
 * the personal data screen on its blood sugar page through the index extra. The table must show
 * last month's readings by day and measure type, colour a high after-meal value red and a normal
 * one in the theme colour, and leave out a reading 40 days old. The curve tab then hides the table
 * and plots fasting and after-meal readings of the week as separate data sets. shown returns the
 * first view under a root whose text contains the given string, or null.
 */
package online.ho.View.personal.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import online.ho.Base.AppGlobal;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.CustomView.excelpanel.ExcelPanel;

import static online.ho.View.record.RecordFragmentTest.day;
import static online.ho.View.record.RecordFragmentTest.reading;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SugarFragmentTest {

    @Test
    public void tableByDayAndTypeThenWeekCurve() throws Exception {
        AppGlobal.userId = 311;
        // Type 1 readings appear in the fasting data set and type 14 in the after-meal set checked
        // below.
        reading(311, 1, 6.5f, day(0), "08:00:00");
        reading(311, 14, 12.0f, day(0), "20:00:00");
        reading(311, 1, 5.0f, day(-1), "08:00:00");
        reading(311, 1, 9.9f, day(-40), "08:00:00"); // older than the month: left out
        Intent intent = new Intent().putExtra("index", 1); // as the record tab and the record screen open it
        final Activity a = Robolectric.buildActivity(PersonalDataActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> a.findViewById(R.id.blood_excel) != null);
        final ExcelPanel table = a.findViewById(R.id.blood_excel);
        table.scrollBy(100000); // swipe to the newest days
        // Cells bind after the scroll, so this polls until today's value appears.
        TestSupport.waitFor(() -> shown(table, "6.5") != null);
        assertEquals(Color.RED, shown(table, "12.0").getCurrentTextColor()); // high after a meal
        assertEquals(a.getResources().getColor(R.color.theme_color), shown(table, "5.0").getCurrentTextColor());
        // A null result means no view shows the 40-day-old reading.
        assertEquals(null, shown(table, "9.9"));

        a.findViewById(R.id.text_tab_month).performClick(); // "曲线": the week's curve
        final LineChart chart = a.findViewById(R.id.line_chart);
        TestSupport.waitFor(() -> chart.getData() != null);
        assertEquals(View.GONE, table.getVisibility());
        ILineDataSet fasting = chart.getData().getDataSetByIndex(0);
        ILineDataSet afterMeal = chart.getData().getDataSetByIndex(1);
        // Fasting entries are in time order: yesterday's 5.0 comes first, then today's 6.5.
        assertEquals("空腹血糖 5.0 6.5", fasting.getLabel() + " " + fasting.getEntryForIndex(0).getY()
                + " " + fasting.getEntryForIndex(1).getY());
        assertEquals("餐后血糖 1 12.0", afterMeal.getLabel() + " " + afterMeal.getEntryCount()
                + " " + afterMeal.getEntryForIndex(0).getY());
        // a day is 48 half hours: yesterday 08:00 and today 08:00 lie one day apart
        assertEquals(48f, fasting.getEntryForIndex(1).getX() - fasting.getEntryForIndex(0).getX(), 0);
    }

    private static TextView shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }
}
