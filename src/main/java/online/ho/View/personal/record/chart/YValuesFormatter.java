/*
 * Formats axis labels and point values the same way, so one instance can serve both: the number,
 * kept to one decimal through NumberUtill.formateFloat or rounded to a whole number, followed by a
 * fixed unit suffix.
 */
package online.ho.View.personal.record.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sn.library.util.NumberUtill;

/**
 * Y轴及数值的显示格式：数值后接单位
 */

public class YValuesFormatter implements IAxisValueFormatter, IValueFormatter {

    private String unit;

    /**
     * true 保留一位小数（如血糖 6.8），false 取整（如热量 1235）
     */
    private boolean isShowDecimal;

    public YValuesFormatter(String unit) {
        this(unit, true);
    }

    public YValuesFormatter(String unit, boolean isShowDecimal) {
        // A null unit becomes empty so the suffix never prints as null.
        this.unit = unit == null ? "" : unit;
        this.isShowDecimal = isShowDecimal;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return formate(value);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return formate(value);
    }

    private String formate(float value) {
        String str;
        if (isShowDecimal) {
            str = NumberUtill.formateFloat(value, 1);
        } else {
            // Math.round on a float rounds half up, so 1234.5 shows as 1235 and -2.5 as -2.
            str = String.valueOf(Math.round(value));
        }
        return str + unit;
    }
}
