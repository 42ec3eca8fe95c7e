/*
 * Plain JUnit checks of the chart axis formatters and the pie share helper, with no Android
 * runner. X values count half-hour slots, SCALE per day. A day's label sits at a multiple of
 * SCALE, and any value between two day starts gets an empty label. The week chart runs from six
 * days ago at index 0 to today at index 6.
 */
package online.ho.View.personal.record.chart;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import online.ho.Utils.DateUtils;

import static org.junit.Assert.assertEquals;

/** Axis labels of SugarFragment's and CalFragment's week and month charts, and the nutrient pie shares. */
public class ChartFormattersTest {
    private static final int SCALE = 48; // half-hour slots a day, as the record charts use
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void weekChartPutsTodaysRecordUnderTodaysName() {
        WeekFormatter formatter = new WeekFormatter(SCALE);
        long now = DateUtils.getCurrentMillis();
        String text = DateUtils.formateTimeStamp(now, DateUtils.YMD_HMS_FORMAT);
        int weekZone = DateUtils.getWeekZone(text);
        // A week zone of 0 is mapped to 7 before WEEK_TYPE is indexed; either way today must map
        // to index 6.
        int index = formatter.getWeekIndex(WeekFormatter.WEEK_TYPE[weekZone == 0 ? 7 : weekZone]);
        assertEquals(6, index);
        // Today's position is 6 x 48 = 288 plus the slot of the current time; x - x % SCALE rounds
        // it back down to 288, today's start.
        float x = index * SCALE + DateUtils.getDayTimeIndex(now, SCALE);
        String today = DateUtils.getWeekOfTime(now);
        assertEquals(today, formatter.getFormattedValue(x - x % SCALE, null));
        assertEquals(DateUtils.getWeekOfTime(now - 6 * DAY), formatter.getFormattedValue(0, null));
        // Half a day past the first day's start, 24, is not a day start, so the label is empty.
        assertEquals("", formatter.getFormattedValue(SCALE / 2, null));
    }

    @Test
    public void monthChartLabelsEachDayStart() {
        // SugarFragment.constructMonth: a blank, then 32 days ending two days after today
        List<String> times = new ArrayList<>();
        times.add("");
        long end = DateUtils.getCurrentMillis() + 2 * DAY;
        for (int i = 31; i >= 0; i--) {
            times.add(DateUtils.formateTimeStamp(end - i * DAY, DateUtils.MD_FORMAT));
        }
        MonthFormater formatter = new MonthFormater(SCALE, times);
        String today = DateUtils.formateCurrentTime(DateUtils.MD_FORMAT);
        int index = formatter.getDayIndex(today);
        // The list holds a blank, then 32 days ending two days after today, so entry k is today
        // minus 30 - k days and today is entry 30.
        assertEquals(30, index);
        assertEquals(today, formatter.getFormattedValue(index * SCALE, null));
        // 17 slots into the day is not a day start, so nothing is shown.
        assertEquals("", formatter.getFormattedValue(index * SCALE + 17, null));
    }

    @Test
    public void pieSharesFollowFatProteinCarbohydrate() {
        // Each share is a part over the first argument, in percent: 90 / 190 = 47.37, 20 / 190 =
        // 10.53, 80 / 190 = 42.11. The all-zero call below must give zeros, not NaN.
        List<Float> shares = PieChartHelper.dealPieData(190, 90, 20, 80);
        assertEquals(47.37f, shares.get(0), 0.01f);
        assertEquals(10.53f, shares.get(1), 0.01f);
        assertEquals(42.11f, shares.get(2), 0.01f);
        assertEquals(Arrays.asList(0f, 0f, 0f), PieChartHelper.dealPieData(0, 0, 0, 0));
    }
}
