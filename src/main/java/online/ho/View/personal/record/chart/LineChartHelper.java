/*
 * Configures and fills MPAndroidChart line charts. The static initCommonProperties applies the
 * shared look once per chart. The instance methods turn parallel x and y lists into one styled
 * LineDataSet per curve through getLineDataSet and hand the result to the chart with setData, and
 * setYAxis bounds both y axes. The show methods only set data and do not invalidate, while
 * setYAxis does.
 */
package online.ho.View.personal.record.chart;

import android.content.Context;
import android.support.annotation.NonNull;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import online.ho.R;
import online.ho.View.CustomView.ChartMarkerView;

/**
 * 曲线图的辅助类
 */

public class LineChartHelper {

    private LineChart mChart;
    private Context mContext;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    /**
     * The axes are the chart's own instances, fetched once, so changes made through these fields
     * act on the chart.
     */
    public LineChartHelper(Context context, LineChart lineChart) {
        mChart = lineChart;
        mContext = context;
        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();
        xAxis = mChart.getXAxis();
    }

    /**
     * 曲线图的统一属性
     *
     * @param context
     * @param mChart  有关UI的属性设置
     */
    public static void initCommonProperties(Context context, LineChart mChart) {
        //下边的描述是否显示
        mChart.getDescription().setEnabled(false);
        mChart.setPinchZoom(false);
        //设置是否显示表格颜色
        mChart.setDrawGridBackground(false);
        //是否显示边界
        mChart.setDrawBorders(false);
        //设置动画效果
        mChart.animateX(1000, Easing.EasingOption.Linear);

        // Tapping a point shows a ChartMarkerView inflated from custom_marker_view; it is attached
        // to this chart before being set as its marker.
        ChartMarkerView mv = new ChartMarkerView(context, R.layout.custom_marker_view);// Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend legend = mChart.getLegend();
        //设置显示的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        // With drawInside true the legend overlays the plot at the top right, stacked vertically,
        // offset 10 from the right edge and with no extra space between entries.
        legend.setDrawInside(true);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(10f);

        XAxis xAxis = mChart.getXAxis();
        //设置x值的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //x轴线的宽度
        xAxis.setAxisLineWidth(1f);
        //是否绘制平行于x轴的线
        xAxis.setDrawGridLines(false);
        //x轴从0开始
        xAxis.setAxisMinimum(0f);
        //x轴上刻度之间的距离
        xAxis.setGranularity(1f);
        //防止首尾的值被裁减掉
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = mChart.getAxisLeft();
        //显示y轴的最小值，是否从0开始
        leftAxis.setAxisMinimum(0f);
        //设置坐标的线的宽度
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = mChart.getAxisRight();
        //不显示右侧Y轴
        rightAxis.setEnabled(false);
    }

    /**
     * 展示单条曲线
     *
     * @param isDrawValue 是否在点上显示数值
     */
    public void showLine(@NonNull List<Float> xAxisValues, @NonNull List<Float> yAxisValues, String label, int color, IValueFormatter formatter, boolean isDrawValue) {
        // The single curve is wrapped in a one-element list because LineData is built from a list
        // of data sets.
        LineDataSet dataSet = getLineDataSet(xAxisValues, yAxisValues, label, color);
        dataSet.setDrawValues(isDrawValue);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(dataSets);
        //==============================设置Value显示格式===========================
        data.setValueFormatter(formatter);
        // Replaces any data already on the chart; the formatter applies to every set in this
        // LineData.
        mChart.setData(data);
    }

    /**
     * 展示多条曲线，每条曲线对应 yAxisValues/xAxisValues/labels/colors 中同一位置的数据
     */
    public void showMultiLine(@NonNull List<List<Float>> yAxisValues, @NonNull List<List<Float>> xAxisValues, List<String> labels, List<Integer> colors) {
        // Curves keep the default styling of getLineDataSet; the lists are read by the same index,
        // so labels and colors need an entry for each curve.
        mChart.setData(new LineData(getLineDataSets(yAxisValues, xAxisValues, labels, colors)));
    }

    /**
     * 展示多条平滑曲线
     *
     * @param lineWidth 曲线的宽度
     */
    public void showCubicMultiLine(@NonNull List<List<Float>> yAxisValues, @NonNull List<List<Float>> xAxisValues, List<String> labels, List<Integer> colors, int lineWidth) {
        ArrayList<ILineDataSet> dataSets = getLineDataSets(yAxisValues, xAxisValues, labels, colors);
        for (ILineDataSet set : dataSets) {
            // The cast holds because getLineDataSets only creates LineDataSet objects; each set
            // then switches to cubic Bezier mode, and its default width of 1f is overwritten.
            LineDataSet lineDataSet = (LineDataSet) set;
            lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineDataSet.setLineWidth(lineWidth);
        }
        mChart.setData(new LineData(dataSets));
    }

    /**
     * 设置左右两侧Y轴的范围和标签数量
     */
    public void setYAxis(float yMax, float yMin, int yLabelCount) {
        // An inverted range is ignored and both axes keep their old bounds; equal values are
        // accepted.
        if (yMax < yMin) {
            return;
        }
        leftAxis.setAxisMaximum(yMax);
        leftAxis.setAxisMinimum(yMin);
        // With force false the label count is a target the library may adjust, not an exact
        // number.
        leftAxis.setLabelCount(yLabelCount, false);

        rightAxis.setAxisMaximum(yMax);
        rightAxis.setAxisMinimum(yMin);
        rightAxis.setLabelCount(yLabelCount, false);

        // Unlike the show methods, this redraws at once so the new range shows without waiting for
        // another invalidate.
        mChart.invalidate();
    }

    /**
     * 按位置取出每条曲线的数据，labels 和 colors 与曲线一一对应
     */
    private ArrayList<ILineDataSet> getLineDataSets(List<List<Float>> yAxisValues, List<List<Float>> xAxisValues, List<String> labels, List<Integer> colors) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // The curve count comes from xAxisValues; a shorter y, label or color list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < xAxisValues.size(); i++) {
            dataSets.add(getLineDataSet(xAxisValues.get(i), yAxisValues.get(i), labels.get(i), colors.get(i)));
        }
        return dataSets;
    }

    /**
     * The loop runs over the x list, so yAxisValues must be at least as long.
     */
    private LineDataSet getLineDataSet(List<Float> xAxisValues, List<Float> yAxisValues, String label, int color) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            //value  分别为x,y的值
            entries.add(new Entry(xAxisValues.get(i), yAxisValues.get(i)));
        }
        // Every curve uses its one color for both line and circles, with solid circles of radius
        // 3, a line width of 1, value text size 9, no fill and a legend form of size 15.
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setDrawIcons(false);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(1f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setDrawFilled(false);
        dataSet.setFormLineWidth(1f);
        dataSet.setFormSize(15.f);
        return dataSet;
    }
}
