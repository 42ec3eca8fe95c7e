/*
 * Labels an x axis with weekday names for the last seven days. The constructor records each day's
 * name from six days before DateUtils.getCurrentMillis up to that day, and getFormattedValue shows
 * a name only at each day's first unit of rangeCount units, leaving other values blank.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import online.ho.Utils.DateUtils;

/**
 * 自定义按最近一周显示的坐标轴：从六天前到今天共七天，按日期先后排列
 */

public class WeekFormatter implements IAxisValueFormatter {

    /**
     * 下标与 DateUtils.getWeekZone 一致（1..6 为周一到周六），周日用 7
     */
    public static final String[] WEEK_TYPE = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static final int DAY_COUNT = 7;

    /**
     * 每天在x轴上占的刻度数，第 i 天从 i * rangeCount 开始
     */
    private int rangeCount;

    /**
     * 最近七天的星期，下标0为六天前，下标6为今天
     */
    private List<String> weeks;

    public WeekFormatter(int count) {
        rangeCount = count;
        weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.getCurrentMillis());
        // The days are fixed at construction, so a formatter kept past midnight still shows the
        // earlier seven days.
        calendar.add(Calendar.DAY_OF_MONTH, -(DAY_COUNT - 1));
        for (int i = 0; i < DAY_COUNT; i++) {
            // DAY_OF_WEEK: 1 为周日，2..7 为周一到周六
            int weekZone = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekZone == 0) {
                weekZone = 7;
            }
            weeks.add(WEEK_TYPE[weekZone]);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String weekStr = "";
        if (rangeCount <= 0) {
            return weekStr;
        }
        // 只在每天的起点显示标签
        int index = Math.round(value / rangeCount);
        if (Math.abs(value - index * rangeCount) < 0.001f && index >= 0 && index < weeks.size()) {
            weekStr = weeks.get(index);
        }
        return weekStr;
    }

    /**
     * 获取星期在最近七天中的位置，0为六天前，6为今天；不在其中时返回0
     */
    public int getWeekIndex(String week) {
        for (int i = 0; i < weeks.size(); i++) {
            if (weeks.get(i).equals(week)) {
                return i;
            }
        }
        return 0;
    }
}
