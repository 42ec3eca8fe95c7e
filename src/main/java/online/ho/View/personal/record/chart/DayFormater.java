/*
 * Labels an axis from a list of time strings, showing only every showIndex-th value and leaving
 * the others blank. getDayIndex does the reverse lookup from a time string back to its position in
 * the list.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * 自定义按日期显示的坐标轴
 */

public class DayFormater implements IAxisValueFormatter {

    private int rangeCount;

    private List<String> times;

    private int showIndex;

    public DayFormater(int count,int showIndex, List<String> times) {
        rangeCount = count;
        this.times = times;
        this.showIndex = showIndex;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        String dayStr = "";

        // Float remainder: with showIndex 3, values 0, 3 and 6 get labels while 1.5 does not; a
        // showIndex of 0 gives NaN, so no value gets a label.
        if (value % showIndex == 0){
            int index = (int) value;
            // Out-of-range indexes show the last time instead; times must not be empty, or index
            // becomes -1.
            if (index < 0 || index >= times.size()){
                index = times.size()-1;
            }
            dayStr = times.get(index);
        }

        return dayStr;
    }

    /**
     * 获取滑动的当前点
     * @param time
     * @return
     */
    public int getDayIndex(String time){

        // Linear search returning the first match; a missing or null time gives 0, the same as the
        // first entry.
        for (int i=0;i<times.size();i++){

            if (times.get(i).equals(time)){
                return i;
            }
        }


        return 0;
    }
}
