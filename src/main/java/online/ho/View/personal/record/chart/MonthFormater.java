/*
 * Labels an x axis with dates, where each date spans rangeCount axis units: only a value on a
 * date's first unit gets that date's text, every other value gets an empty string, and getDayIndex
 * does the reverse lookup.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 自定义按月显示的坐标轴，times 为按日期先后排列的日期
 */

public class MonthFormater implements IAxisValueFormatter {

    /**
     * 每天在x轴上占的刻度数，第 i 个日期从 i * rangeCount 开始
     */
    private int rangeCount;

    private List<String> times;

    public MonthFormater(int count, List<String> times) {
        rangeCount = count;
        this.times = times;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String dayStr = "";
        if (rangeCount <= 0 || times == null) {
            return dayStr;
        }
        // 只在每天的起点显示标签，超出范围的不显示
        int index = Math.round(value / rangeCount);
        if (Math.abs(value - index * rangeCount) < 0.001f && index >= 0 && index < times.size()) {
            dayStr = times.get(index);
        }
        return dayStr;
    }

    /**
     * 获取日期所在的位置，没有找到时返回0
     */
    public int getDayIndex(String time) {
        if (times != null) {
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i).equals(time)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
