/*
 * Sets up MPAndroidChart bar charts and fills them with a single bar series. The static
 * initCommonProperties applies shared styling: no zoom, a marker, a legend at the top right, an x
 * axis at the bottom, a left y axis starting at zero and a hidden right axis. Each instance wraps
 * one chart and keeps its three axes, so showBarChart, the axis setters, the limit lines and the
 * description all change the same axis objects. Every setter except showBarChart calls invalidate
 * to redraw. groupBars is a static helper that places the entries of two or more data sets side by
 * side in groups and widens the gap wherever consecutive x values jump by more than one.
 */
package online.ho.View.personal.record.chart;

import android.content.Context;
import android.support.annotation.NonNull;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import online.ho.R;
import online.ho.View.CustomView.ChartMarkerView;

/**
 * 柱状图的辅助类
 */

public class BarChartHelper {

    private BarChart mChart;
    private Context mContext;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    /**
     * Reads the chart's own axis objects once; later setters change these same objects, so their
     * changes show on the next redraw.
     */
    public BarChartHelper(Context context, BarChart barChart) {
        mChart = barChart;
        mContext = context;
        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();
        xAxis = mChart.getXAxis();
    }

    /**
     * 显示标签的统一属性
     *
     * @param context
     * @param mChart  有关UI的属性设置
     */
    public static void initCommonProperties(Context context, BarChart mChart) {
        //下边的描述是否显示
        mChart.getDescription().setEnabled(false);
        // With pinch zoom and scaling both off, the chart stays at the axis ranges it was given.
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);

        //是否在柱状图上面显示数值
        mChart.setDrawValueAboveBar(true);
        //设置是否显示表格颜色
        mChart.setDrawGridBackground(false);
        //是否显示阴影
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        //是否显示边界
        mChart.setDrawBorders(false);
        //设置动画效果
        mChart.animateY(1000, Easing.EasingOption.Linear);

        ChartMarkerView mv = new ChartMarkerView(context,R.layout.custom_marker_view);// Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend legend = mChart.getLegend();
        //设置显示的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        // The legend is drawn inside the plot area, 10 units in from the right edge, so it lies
        // over the bars instead of taking space beside them.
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
        //x轴上刻度之间的距离
        xAxis.setGranularity(1f);
        //是否让label居中,当此属性设置为true时，说明线和label是对齐的，当设置为false时，线和label中间有一个手机格子的位置
        xAxis.setCenterAxisLabels(true);
        //防止首尾的值被裁减掉
        xAxis.setAvoidFirstLastClipping(true);

        // This zero minimum is replaced if setYAxis is later called for the same chart.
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
     * 展示柱状图
     */
    public void showBarChart(@NonNull List<Float> xAxisValues, @NonNull List<Float> yAxisValues, String label, int color, IValueFormatter formatter) {

        // Entries pair the two lists by index: yAxisValues must hold at least as many items as
        // xAxisValues or get throws, and any extra y values are ignored.
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < xAxisValues.size(); i++) {
            //value  分别为x,y的值
            entries.add(new BarEntry(xAxisValues.get(i), yAxisValues.get(i)));
        }

        // The label becomes this data set's legend text.
        BarDataSet barDataSet = new BarDataSet(entries, label);
        barDataSet.setColor(color);
        // text size of values
        barDataSet.setValueTextSize(9f);
        //设置传说中标签的宽度
        barDataSet.setFormLineWidth(1f);
        //标签字体大小
        barDataSet.setFormSize(15.f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet); // add the datasets

        // create a data object with the datasets
        BarData data = new BarData(dataSets);
        //==============================设置Value显示格式===========================
        data.setValueFormatter(formatter);
        // Bar width is in x units, so bars at consecutive integer x values leave a half-unit gap
        // between them.
        data.setBarWidth(0.5F);
        // One label per x value is requested; false lets the chart adjust the count. This method
        // does not redraw; the chart shows the new data on its next invalidate.
        xAxis.setLabelCount(xAxisValues.size(),false);
        // set data
        mChart.setData(data);
    }

    /**
     * 设置左右两侧Y轴的范围和标签数量
     */
    public void setYAxis(float yMax, float yMin, int yLabelCount) {
        // A reversed range is ignored and leaves the axes unchanged; an equal max and min is still
        // applied.
        if (yMax < yMin) {
            return;
        }
        leftAxis.setAxisMaximum(yMax);
        leftAxis.setAxisMinimum(yMin);
        leftAxis.setLabelCount(yLabelCount, false);

        // The right axis gets the same range so that it matches the left one if it is enabled.
        rightAxis.setAxisMaximum(yMax);
        rightAxis.setAxisMinimum(yMin);
        rightAxis.setLabelCount(yLabelCount, false);

        mChart.invalidate();
    }

    /**
     * 设置X轴
     */
    public void setXAxis(float xMax, float xMin, IAxisValueFormatter formatter) {
        xAxis.setAxisMaximum(xMax);
        xAxis.setAxisMinimum(xMin);
        // The label count is fixed at four whatever the range is; false lets the library adjust
        // it.
        xAxis.setLabelCount(4, false);

        xAxis.setCenterAxisLabels(true);//x轴从点变为刻度
        xAxis.setValueFormatter(formatter);
        mChart.invalidate();
    }


    /**
     * 设置高限制线
     *
     * @param high
     * @param name
     */
    public void setHightLimitLine(float high, String name, int color) {
        // A null name falls back to the default label text.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        // Each call adds another line to the left axis; earlier limit lines are kept.
        leftAxis.addLimitLine(hightLimit);
        mChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param low
     * @param name
     */
    public void setLowLimitLine(int low, String name) {

        if (name == null) {
            name = "低限制线";
        }
        // No colour is set here, so this line uses the library's default colour.
        LimitLine hightLimit = new LimitLine(low, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        mChart.invalidate();
    }

    /**
     * 设置描述信息
     *
     * @param str
     */
    public void setDescription(String str) {
        // Replaces any earlier description with a new object holding only this text.
        Description description = new Description();
        description.setText(str);
        mChart.setDescription(description);
        mChart.invalidate();
    }

    public static BarData groupBars(BarData barData, List<Float> xValues, float groupSpace, float barSpace) {
        List<IBarDataSet> mdata = barData.getDataSets();
        // Grouping needs two or more data sets; a null list or a single set throws.
        if (mdata == null || mdata.size() <= 1){
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        }


        // The loop runs once per entry of the largest set; xValues must have at least that many
        // items, because it is read at each index.
        IBarDataSet max = barData.getMaxEntryCountSet();
        int maxEntryCount = max.getEntryCount();


        float barWidth = barData.getBarWidth();
        float groupSpaceWidthHalf = groupSpace / 2f;
        float barSpaceHalf = barSpace / 2f;
        float barWidthHalf = barWidth / 2f;

        float fromX = 0f;
        // interval is the width of one full group, used as one step along the x axis; positions
        // start at 0 whatever xValues[0] is.
        float interval = barData.getGroupWidth(groupSpace, barSpace);

        for (int i = 0; i < maxEntryCount; i++)
        {
            float start = fromX;

            fromX += groupSpaceWidthHalf;
            // x is the gap between this x value and the previous one, and 0 for the first group.
            float x = 0;
            if (i > 0)
                x = xValues.get(i) - xValues.get(i-1);

            // Rounded step count, e.g. a gap of 2.5 gives 3 and a gap of 1.4 gives 1.
            int y = Math.round(x);


            for (int k = 0; k < mdata.size(); k++)
            {
                IBarDataSet set = barData.getDataSets().get(k);
                fromX += barSpaceHalf;
                fromX += barWidthHalf;

                if (i < set.getEntryCount())
                {
                    BarEntry entry = set.getEntryForIndex(i);
                    if (entry != null) {
                        // 与上一组的x间隔大于1时，跳过中间空缺的组宽
                        if (k == 0 && x > 1.0f) {
                            // Only the first set's bar moves the position forward; every later bar
                            // in the group follows from the new fromX. Example: barWidth 0.4,
                            // barSpace 0, groupSpace 0.2 and two sets give an interval of 1.0; for
                            // xValues 1, 2, 4 the bar centres are 0.3/0.7, 1.3/1.7 and 3.3/3.7,
                            // leaving one empty group width.
                            fromX += (y - 1) * interval;
                        }

                        // The entry's x is changed in place, so the BarData passed in is itself
                        // changed and then returned.
                        entry.setX(fromX);
                    }
                }

                fromX += barWidthHalf;
                fromX += barSpaceHalf;
            }

            fromX += groupSpaceWidthHalf;

            float end = fromX;
            float innerInterval = end - start;

            if (y < 1)
                y = 1;

            // Corrects fromX so that each group takes y intervals. When the first set has no entry
            // here, the jump above did not happen and this difference adds it after the group;
            // otherwise it is 0 apart from float rounding.
            float _difference = y * interval - innerInterval;

            if (_difference > 0.0f || _difference < 0.0f)
                fromX += _difference;
        }
        return barData;
    }
}
