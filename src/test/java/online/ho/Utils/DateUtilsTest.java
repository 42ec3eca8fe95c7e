/*
 * Checks DateUtils conversions. They include parsing and formatting record timestamps, and mapping
 * a time to a chart slot, a meal zone and a weekday zone. They also cover the midnight-based
 * starts of the query windows. The second test depends on today's date, so it compares against
 * getDayBreakTime rather than fixed values.
 */
package online.ho.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateUtilsTest {
    /**
     * One day in milliseconds, used to turn window starts into day counts.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void recordTextsReadBackIntoZones() {
        long t = DateUtils.getTime("2024-06-03 08:40:00");
        assertEquals("2024-06-03 08:40:00", DateUtils.formateTimeStamp(t, DateUtils.YMD_HMS_FORMAT));
        // A date with no time part yields 0.
        assertEquals(0, DateUtils.getTime("2024-06-03"));
        // half-hour slots of the charts: 08:40 is slot 17 of 48
        assertEquals(17, DateUtils.getDayTimeIndex(t, 48));
        // meal zones start at 0, 6, 9, 11, 14, 17, 20
        assertEquals(1, DateUtils.getDayZone("2024-06-03 05:59:59"));
        assertEquals(2, DateUtils.getDayZone("2024-06-03 06:00:00"));
        assertEquals(4, DateUtils.getDayZone("2024-06-03 11:00:00"));
        assertEquals(7, DateUtils.getDayZone("2024-06-03 20:00:00"));
        // The day before a Monday is Sunday, which is zone 0; the Monday itself is zone 1.
        assertEquals(0, DateUtils.getWeekZone("2024-06-02 12:00:00"));
        assertEquals(1, DateUtils.getWeekZone("2024-06-03 12:00:00"));
        assertEquals("周一", DateUtils.getWeekOfTime(t));
    }

    @Test
    public void queryWindowsStartAtMidnight() {
        long dayBreak = DateUtils.getDayBreakTime();
        assertEquals(DateUtils.formateCurrentTime(DateUtils.YMD_FORMAT) + " 00:00:00",
                DateUtils.formateTimeStamp(dayBreak, DateUtils.YMD_HMS_FORMAT));
        // Span 1 starts at today's midnight itself.
        assertEquals(dayBreak, DateUtils.getSpecifiedTimeStamp(1));
        // Span 2 starts six days before today's midnight and span 3 twenty-nine; rounding absorbs
        // a daylight-saving hour.
        assertEquals(6, Math.round((dayBreak - DateUtils.getSpecifiedTimeStamp(2)) / (double) DAY));
        assertEquals(29, Math.round((dayBreak - DateUtils.getSpecifiedTimeStamp(3)) / (double) DAY));
    }
}
