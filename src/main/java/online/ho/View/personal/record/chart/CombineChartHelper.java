/*
 * Builds and shows a CombinedChart that lays one bar series under one dashed, filled line series.
 * Callers turn paired x/y lists into data with getbarData and getLineData, then pass both to
 * showCombinedChart, which styles the chart, wraps the two in CombinedData and redraws. The axes
 * are kept at construction and setYAxis sets the range on both. Styling runs on every
 * showCombinedChart call and sets the left axis minimum back to zero, so setYAxis must be called
 * after it for a nonzero minimum to last.
 */
package online.ho.View.personal.record.chart;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.support.annotation.NonNull;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import online.ho.R;
import online.ho.View.CustomView.ChartMarkerView;

/**
 * 组合图表的辅助类
 */

public class CombineChartHelper {

    private CombinedChart mChart;
    private Context mContext;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    public CombineChartHelper(Context context, CombinedChart combinedChart) {

        mChart = combinedChart;
        mContext = context;
        leftAxis = mChart.getAxisLeft();
        rightAxis = mChart.getAxisRight();
        xAxis = mChart.getXAxis();
    }

    /**
     * Differs from the bar helper's styling: scaling stays enabled, x labels are not centred and
     * the x axis is animated as well.
     */
    private void initCombinedChart() {
        //下边的描述是否显示
        mChart.getDescription().setEnabled(false);
        //设置x，y轴的缩放
        mChart.setPinchZoom(false);

        //设置是否显示表格颜色
        mChart.setDrawGridBackground(false);
        //是否显示阴影
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);
        //是否显示边界
        mChart.setDrawBorders(false);
        //设置动画效果
        mChart.animateY(1000, Easing.EasingOption.Linear);
        // Both axes animate over 1000 ms, so bars grow upward and the series are revealed from
        // left to right.
        mChart.animateX(1000, Easing.EasingOption.Linear);


        ChartMarkerView mv = new ChartMarkerView(mContext,R.layout.custom_marker_view);// Set the marker to the chart
        mv.setChartView(mChart);
        mChart.setMarker(mv);

        Legend legend = mChart.getLegend();
        //设置显示的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(true);
        legend.setYOffset(0f);
        legend.setXOffset(10f);
        legend.setYEntrySpace(0f);
        legend.setTextSize(10f);


        // These calls use the axes kept by the constructor, so they style the same chart that
        // setYAxis changes.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //x轴线的宽度
        xAxis.setAxisLineWidth(1f);
        //是否绘制平行于x轴的线
        xAxis.setDrawGridLines(false);
        //x轴上刻度之间的距离
        xAxis.setGranularity(1f);
        //防止首尾的值被裁减掉
        xAxis.setAvoidFirstLastClipping(true);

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
     * 展示组合图表
     */
    public void showCombinedChart(BarData barData, LineData lineData) {

        // Runs every time, so any left axis minimum set before this call is reset to zero.
        initCombinedChart();
        CombinedData data = new CombinedData();
        // CombinedData holds one data object of each chart type; the line data and the bar data
        // are drawn together on the same axes.
        data.setData(lineData);
        data.setData(barData);

        //=============================setData================================
        mChart.setData(data);
        //====================================================================
        mChart.invalidate();
    }



    /**
     * Pairs the two lists by index, as in the bar helper; yAxisValues must be at least as long as
     * xAxisValues. The legend form is smaller here, at 10.
     */
    public BarData getbarData(@NonNull List<Float> xAxisValues, @NonNull List<Float> yAxisValues, String label, int color, IValueFormatter formatter) {

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            //value  分别为x,y的值
            entries.add(new BarEntry(xAxisValues.get(i), yAxisValues.get(i)));
        }
        BarDataSet barDataSet = new BarDataSet(entries, label);
        barDataSet.setColor(color);
        // text size of values
        barDataSet.setValueTextSize(9f);
        //设置传说中标签的宽度
        barDataSet.setFormLineWidth(1f);
        //标签字体大小
        barDataSet.setFormSize(10.f);


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet); // add the datasets

        // create a data object with the datasets
        BarData data = new BarData(dataSets);
        //==============================设置Value显示格式===========================
        data.setValueFormatter(formatter);
        // Half-unit bars keep a gap between bars at consecutive integer x values.
        data.setBarWidth(0.5F);
        return data;

    }

    /**
     * Pairs the lists by index into line entries; yAxisValues must be at least as long as
     * xAxisValues.
     */
    public LineData getLineData(@NonNull List<Float> xAxisValues, @NonNull List<Float> yAxisValues, String label, int color, IValueFormatter formatter) {

        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xAxisValues.size(); i++) {
            //value  分别为x,y的值
            entries.add(new Entry(xAxisValues.get(i), yAxisValues.get(i)));
        }
        LineDataSet lds1 = new LineDataSet(entries, label);
        lds1.setDrawIcons(false);
        // draw dashed line
        lds1.enableDashedLine(10f, 5f, 0f);

        // dashed highlight line
        lds1.enableDashedHighlightLine(10f, 5f, 0f);

        // draw points as solid circles
        lds1.setColor(color);
        lds1.setCircleColor(color);
        lds1.setLineWidth(1f);
        lds1.setCircleRadius(3f);
        lds1.setDrawCircleHole(false);
        lds1.setValueTextSize(9f);
        // The area under the line is filled in the series colour.
        lds1.setDrawFilled(true);
        lds1.setFormLineWidth(1f);
        // The legend sample uses the same 10-on, 5-off dash as the line itself.
        lds1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lds1.setFormSize(15.f);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lds1); // add the datasets

        LineData data = new LineData(dataSets);
        //==============================设置Value显示格式===========================
        data.setValueFormatter(formatter);
        return data;


    }


    public void setYAxis(float yMax, float yMin, int yLabelCount) {
        // A reversed range is ignored. Call this after showCombinedChart, whose styling resets the
        // left minimum to zero.
        if (yMax < yMin) {
            return;
        }
        leftAxis.setAxisMaximum(yMax);
        leftAxis.setAxisMinimum(yMin);
        leftAxis.setLabelCount(yLabelCount, false);

        rightAxis.setAxisMaximum(yMax);
        rightAxis.setAxisMinimum(yMin);
        rightAxis.setLabelCount(yLabelCount, false);

        mChart.invalidate();
    }


}
