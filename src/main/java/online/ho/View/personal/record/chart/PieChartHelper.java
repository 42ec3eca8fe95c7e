/*
 * Sets up and fills MPAndroidChart pie charts in two styles. The static path, initWithoutLengend
 * then showPieChart(PieChart, ...), gives a non-rotating ring with a hole of half the radius,
 * white labels on the slices, and no legend or values. The instance showPieChart applies the same
 * base settings itself and adds a right-side legend, center text and percentage values.
 * dealPieData turns fat, protein and carbohydrate amounts into percentages in that order.
 */
package online.ho.View.personal.record.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图的辅助类
 */

public class PieChartHelper {

    private PieChart mChart;
    private Context mContext;

    public PieChartHelper(Context context, PieChart pieChart) {
        mChart = pieChart;
        mContext = context;
    }

    /**
     * 不显示图例的饼状图的统一属性
     */
    public static void initWithoutLengend(PieChart pieChart) {
        initCommonProperties(pieChart);
        pieChart.getLegend().setEnabled(false);
    }

    private static void initCommonProperties(PieChart pieChart) {
        //下边的描述是否显示
        pieChart.getDescription().setEnabled(false);
        //中间空心
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(50f);
        pieChart.setRotationEnabled(false);
        //扇区上显示标签
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        //设置动画效果
        pieChart.animateY(1000, Easing.EasingOption.Linear);
    }

    /**
     * 脂肪、蛋白质、碳水化合物各占总量的百分比，顺序不变；总量不大于0时都为0
     */
    public static List<Float> dealPieData(float total, float fat, float protein, float carbohydrate) {
        List<Float> data = new ArrayList<>();
        float[] values = {fat, protein, carbohydrate};
        for (float value : values) {
            // Example: total 200 with fat 50, protein 30 and carbohydrate 120 gives 25, 15 and 60.
            if (total > 0) {
                data.add(value / total * 100f);
            } else {
                data.add(0f);
            }
        }
        return data;
    }

    /**
     * 展示饼状图，data、labels、colors 一一对应，标签显示在扇区上
     */
    public static void showPieChart(PieChart pieChart, List<Float> data, List<String> labels, ArrayList<Integer> colors) {
        PieDataSet dataSet = getPieDataSet(data, labels, colors);
        //扇区上只显示标签，不显示数值
        dataSet.setDrawValues(false);
        pieChart.setData(new PieData(dataSet));
        // highlightValues(null) clears any highlight left over from earlier data before the
        // redraw.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * 展示带图例的饼状图，centerText 显示在中间
     */
    public void showPieChart(List<Float> data, List<String> labels, ArrayList<Integer> colors, String centerText) {
        // The base settings are applied on each call, so this overload needs no separate init;
        // slice labels are then hidden and the legend names the slices instead.
        initCommonProperties(mChart);
        // With percent values on, the chart hands the formatter each slice's share of the sum, so
        // data may be raw amounts.
        mChart.setUsePercentValues(true);
        mChart.setDrawEntryLabels(false);
        mChart.setCenterText(centerText);

        Legend legend = mChart.getLegend();
        legend.setEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setTextSize(10f);

        PieDataSet dataSet = getPieDataSet(data, labels, colors);
        dataSet.setValueTextSize(11f);
        dataSet.setValueTextColor(Color.WHITE);
        PieData pieData = new PieData(dataSet);
        //扇区上显示所占百分比
        pieData.setValueFormatter(new YValuesFormatter("%"));
        mChart.setData(pieData);
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    private static PieDataSet getPieDataSet(List<Float> data, List<String> labels, List<Integer> colors) {
        List<PieEntry> entries = new ArrayList<>();
        // labels is read by the data index, so it needs an entry for each value; colors are used
        // in order and reused from the start when there are fewer colors than slices.
        for (int i = 0; i < data.size(); i++) {
            entries.add(new PieEntry(data.get(i), labels.get(i)));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        //扇区之间的间隔
        dataSet.setSliceSpace(2f);
        dataSet.setColors(colors);
        return dataSet;
    }
}
