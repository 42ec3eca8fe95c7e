/*
 * Turns x axis values into text labels in one of three modes chosen at construction: meal slots
 * for a day, weekdays for a week, or items of a given list for a month. getFormattedValue cuts the
 * value to an int and takes its absolute value, and each mode wraps that index with modulo so any
 * value lands in range. An unknown mode gives an empty label. lastXValue carries the previous week
 * value from one call to the next, so one instance keeps state across calls.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.sn.library.util.CollectionUtill;

import java.util.List;

/**
 * 时间日期转换
 */

public class ChartTimeFormatter implements IAxisValueFormatter {

    public static final int DAY_MODE = 1;
    public static final int WEEK_MODE = 2;
    public static final int MONTH_MODE = 3;
    /**
     * Named meals sit at indexes 1, 3 and 5, with blank entries between them; modulo 7 maps value
     * 10 to index 3, the second meal.
     */
    public static final String[] DAY_TYPE = {"","早餐","","午餐","","晚餐",""};
    /**
     * Index 0 is blank, so under modulo 8 the value 8 gives a blank label and 9 gives the first
     * weekday.
     */
    public static final String[] WEEK_TYPE = {"","周一","周二","周三","周四","周五","周六","周日"};
    private int currentMode;
    private List<String> months;
    private float lastXValue;

    private boolean isShowSameXValue;

    public ChartTimeFormatter(int mode){

        currentMode = mode;
    }

    public ChartTimeFormatter(int mode, List<String> months){
        currentMode = mode;
        this.months = months;
    }

    public ChartTimeFormatter(int mode, List<String> months, boolean isShowSameXValue){
        currentMode = mode;
        this.months = months;
        this.isShowSameXValue = isShowSameXValue;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        String str = "";
        switch (currentMode){
            case DAY_MODE:
                // The cast truncates toward zero before abs is applied, so -1.7 becomes -1 and
                // then 1.
                str = formateDay(Math.abs((int)value));
                break;
            case WEEK_MODE:
                str = formateWeek(Math.abs((int)value));
                break;
            case MONTH_MODE:
                str = formateMonth(Math.abs((int)value));
                break;
            default:
                break;
        }
        return str;
    }

    private String formateDay(int value) {

        String str;
        int index = value % DAY_TYPE.length;
        str = DAY_TYPE[value % DAY_TYPE.length];
        return str;
    }

    private String formateWeek(int value) {
        String str;
        str = WEEK_TYPE[value % WEEK_TYPE.length];
        if (isShowSameXValue){
            if (value == lastXValue){
                str = WEEK_TYPE[value % WEEK_TYPE.length];
            }
        }
        lastXValue = value;
        return str;
    }

    private String formateMonth(int value) {
        String str = "";
        String nextValue = "";
        if (!CollectionUtill.isEmptyList(months)){
            // value is never negative here, so the index always lies between 0 and size-1.
            int valueIndex = value % months.size();//刚开始是 0
            if (valueIndex >= 0){
                str = months.get(valueIndex);
                if (valueIndex+1 < months.size()){
                    nextValue = months.get(valueIndex+1);
                }
            }
        }

        // When a label equals the next item, it is blanked, so a run of repeated items shows only
        // its last one: for items A, A, B, value 0 gives "" and value 1 gives A.
        if (isShowSameXValue){
            if (str.equals(nextValue)){
                str = "";
            }
        }
        return str;
    }
}
