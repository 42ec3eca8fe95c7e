/*
 * Puts meal slot names on an axis, one label every rangeCount units, and leaves all other
 * positions blank.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * 自定义按餐次时段显示的坐标轴
 */

public class DayZoneFormatter implements IAxisValueFormatter {

    private int rangeCount;

    public DayZoneFormatter(int count) {
        rangeCount = count;
    }

    /**
     * Meals sit at indexes 1, 3 and 5; the other entries are blank.
     */
    private static final String[] DAY_ZONE = {"","早餐","","午餐","","晚餐","",""};

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        String dayStr = "";

        // With rangeCount 4, value 12 gives index 3, the second meal; indexes out of range fall
        // back to the blank index 0.
        if (value % rangeCount == 0){
            int index = (int) value / rangeCount;
            if (index < 0 || index > DAY_ZONE.length-1){
                index = 0;
            }

            dayStr = DAY_ZONE[index];

        }

        return dayStr;
    }
}
