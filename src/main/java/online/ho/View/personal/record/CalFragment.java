/*
 * Shows calorie intake against calorie use in three switchable views. Each tab click sets the mode
 * and calls loadData. loadData resets the shared lists and totals, reads eating records for that
 * mode, then hands off to the day, week or month builder. Day and week modes fill three parallel
 * lists (x position, intake, use), which showBarChart turns into grouped bars. Day mode also feeds
 * its running totals to a pie chart. Month mode plots daily intake only, as a line. Use is
 * estimated as basal metabolism spread over the elapsed hours, plus 0.04 calories per recorded
 * step.
 */
package online.ho.View.personal.record;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.sn.library.app.BaseFragment;
import com.sn.library.util.CollectionUtill;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.HealthStandard;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.personal.record.chart.BarChartHelper;
import online.ho.View.personal.record.chart.DayZoneFormatter;
import online.ho.View.personal.record.chart.LineChartHelper;
import online.ho.View.personal.record.chart.MonthFormater;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.personal.record.chart.WeekFormatter;
import online.ho.View.personal.record.chart.YValuesFormatter;

public class CalFragment extends BaseFragment implements View.OnClickListener, OnChartValueSelectedListener {
    /**
     * These values are also passed as the type argument of the operators'
     * getRecordWithTypeAndTime, so changing them changes which records are queried, not just which
     * view is built.
     */
    private static final int DAY_MODE = 1;
    private static final int WEEK_MODE = 2;
    private static final int MONTH_MODE = 3;
    private TextView textDay;
    private TextView textWeek;
    private TextView textMonth;
    private TextView textUnit;
    private BarChart barChart;
    private LineChart lineChart;
    private PieChart pieChart;
    private LinearLayout pieChartLayout;
    private LinearLayout legendLayout;
    /**
     * xValues, eatEnergy and consumeEnergy are parallel lists: index i of each describes the same
     * bar group. showBarChart reads xValues at every index of the other two, so they must grow
     * together.
     */
    private List<Float> xValues;
    private List<Float> eatEnergy;
    private List<Float> consumeEnergy;
    /**
     * Month-axis labels built by constructMonth: an empty entry at index 0, then 30 month-day
     * strings from oldest to today at indices 1 to 30.
     */
    private List<String> times;
    private int currentMode = DAY_MODE;
    private float initialEnergy;
    /**
     * Running sums used by the pie chart in day mode. loadData zeroes both before every load,
     * because the day builders add into them rather than assign.
     */
    private float eatEnergyTotal;
    private float consumeEnergyTotal;
    private IRecordOperator operator;
    private List<EatingRecord> eatingRecordList;
    private StepRecordOperator stepOperator;
    /**
     * Holds the latest step query result. loadData clears it, and day or week mode replaces it
     * with a fresh query.
     */
    private List<StepRecord> stepRecords;
    private UserInfo userInfo;
    /**
     * Passed unchanged to every axis formatter this class creates.
     */
    private static final int scaleCount = 1;
    /**
     * Daily basal calories. They drive a limit line and the hourly use estimate in day and week
     * modes.
     */
    private int basicMetaBolism;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView also performs the first load, so the day view is drawn as soon as the view is
        // created.
        View view = inflater.inflate(R.layout.fragment_calorie, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        textDay = (TextView) view.findViewById(R.id.text_tab_day);
        textWeek = (TextView) view.findViewById(R.id.text_tab_week);
        textMonth = (TextView) view.findViewById(R.id.text_tab_month);
        textUnit = (TextView) view.findViewById(R.id.text_unit);
        barChart = (BarChart) view.findViewById(R.id.bar_chart);
        pieChart = (PieChart) view.findViewById(R.id.pie_chart);
        pieChartLayout = (LinearLayout) view.findViewById(R.id.pie_chart_layout);
        legendLayout = (LinearLayout) view.findViewById(R.id.legend_layout);
        lineChart = (LineChart) view.findViewById(R.id.line_chart);
        textDay.setOnClickListener(this);
        textWeek.setOnClickListener(this);
        textMonth.setOnClickListener(this);
        // Matches the initial currentMode of DAY_MODE. After this, onClick keeps the tab selection
        // and the mode in step.
        textDay.setSelected(true);
        initialEnergy = 200;
        basicMetaBolism = UserInfo.getBasicMetaBolism(AppGlobal.userId);
        // A stored value of zero or less would make every basal estimate zero, so 1600 is used
        // instead.
        if (basicMetaBolism <= 0) {
            basicMetaBolism = 1600;
        }
        LineChartHelper.initCommonProperties(getActivity(), lineChart);
        BarChartHelper.initCommonProperties(getActivity(), barChart);
        // Both bar modes share a fixed 0 to 3000 calorie range on the left axis.
        barChart.getAxisLeft().setAxisMaximum(3000);
        barChart.getAxisLeft().setAxisMinimum(0);
        // The chart's own legend is off; legendLayout is shown or hidden by onClick instead.
        barChart.getLegend().setEnabled(false);
        // The red limit line marks the user's calorie standard. The second line marks basal
        // metabolism in the same light blue as the use bars, so daily use can be read against it.
        int standard = HealthStandard.getCalStandard(AppGlobal.userId);
        LimitLine lineOne = new LimitLine(standard, "" + standard);
        lineOne.setLineWidth(0.3f);
        lineOne.setLineColor(getResources().getColor(R.color.red));
        lineOne.setTextColor(getResources().getColor(R.color.red));
        lineOne.setTextSize(10f);
        lineOne.setEnabled(true);
        LimitLine lineTwo = new LimitLine(basicMetaBolism, "" + basicMetaBolism);
        lineTwo.setLineWidth(0.5f);
        lineTwo.setLineColor(Color.rgb(164, 228, 251));
        lineTwo.setTextColor(Color.rgb(164, 228, 251));
        lineTwo.setTextSize(10f);
        lineTwo.setEnabled(true);
        barChart.getAxisLeft().addLimitLine(lineOne);
        barChart.getAxisLeft().addLimitLine(lineTwo);
        // currentMode is still DAY_MODE here, so the first load builds the day view.
        loadData(currentMode);

    }

    /**
     * 初始化各类数据变量
     */
    private void loadData(int type) {
        // All three lists are created together, so checking one of them is enough.
        if (eatEnergy == null) {
            eatEnergy = new ArrayList<>();
            consumeEnergy = new ArrayList<>();
            xValues = new ArrayList<>();
        }

        // Both charts are cleared first because week mode draws nothing when there are no eating
        // records. Without this, the previous mode's bars would stay on screen.
        barChart.clear();
        pieChart.clear();
        // A fresh Matrix post-scaled by 1 is the identity. Refreshing the viewport with it drops
        // any zoom or pan left over from the previous mode.
        Matrix m = new Matrix();
        m.postScale(1f, 1f);
        barChart.getViewPortHandler().refresh(m, barChart, false);
        if (operator == null) {
            operator = new EatingRecordOperator();
        }
        if (stepOperator == null) {
            stepOperator = new StepRecordOperator();
        }
        // Both callers pass currentMode, so the record type queried here matches the builder
        // chosen below.
        eatingRecordList = operator.getRecordWithTypeAndTime(AppGlobal.userId, type);
        if (!CollectionUtill.isEmptyList(stepRecords)) {
            stepRecords.clear();
        }
        textUnit.setVisibility(View.VISIBLE);
        eatEnergy.clear();
        consumeEnergy.clear();
        xValues.clear();
        eatEnergyTotal = 0;
        consumeEnergyTotal = 0;

        // The dispatch reads the field currentMode, not the type parameter, so callers must set
        // the field before calling.
        if (currentMode == WEEK_MODE) {
            prepareWeekData();
        } else if (currentMode == MONTH_MODE) {
            prepareMonthData();
        } else if (currentMode == DAY_MODE) {
            prepareDayData();
        }
    }

    /**
     * 查看今日数据
     */
    private void prepareDayData() {
        //获取今天每一分区段的摄入的食物热量
        List<Float> todayEatingData = constructTodayEatingData();

        //获取今天每一分区段的运动消耗的热量
        List<Float> todayStepCal = constructTodayStepCal();

        //当前时间所处时间分区段
        int currentDayZone = DateUtils.getDayZone(DateUtils.getNowTimeText());

        //统计一天中已经过去的时间
        int totalTime = 0;

        //每小时基础代谢的消耗
        float perHourCal = basicMetaBolism / 24;
        // Walks the seven day zones in order but adds only zones that have started, that is, index
        // below the current zone number. Later zones get no bar at all: with currentDayZone 3,
        // only zones 1 to 3 appear.
        for (int i = 0; i < 7; i++) {
            if (i < currentDayZone) {
                xValues.add((float)(i+1));
                eatEnergy.add(todayEatingData.get(i));
                float cal=0;
                int hourCount=0;
                // Zone lengths in hours are 6, 3, 2, 3, 3, 3 and 4, summing to 24, so the running
                // totalTime is each zone's start hour: 0, 6, 9, 11, 14, 17, 20. perHourCal comes
                // from integer division, so the default 1600 gives 66 per hour and a 3-hour zone
                // gives 198.
                switch (i) {
                    case 0:
                        cal=perHourCal * 6;
                        hourCount=6;
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        cal=perHourCal * 3;
                        hourCount=3;
                        break;
                    case 2:
                        cal=perHourCal * 2;
                        hourCount=2;
                        break;
                    case 6:
                        cal=perHourCal * 4;
                        hourCount=4;
                        break;
                }
                // For the zone in progress, only its elapsed whole hours count. With i = 2,
                // totalTime is 9, so at hour 10 cal becomes (10 - 9) * 66 = 66. If the difference
                // is 0 or less, the full-zone value is kept.
                if((i+1)==currentDayZone){
                    int nowH=new Date().getHours();
                    if(nowH-totalTime>0) {
                        cal = (nowH - totalTime) * perHourCal;
                    }
                }
                // totalTime is advanced only after the check above, so at that check it still
                // holds the current zone's start hour.
                totalTime+=hourCount;
                // Step calories for the same zone are added to the basal estimate, and the sum
                // also feeds the pie chart's use total.
                cal+=todayStepCal.get(i);
                consumeEnergy.add(cal);
                consumeEnergyTotal+=cal;
            }
        }
        // The x axis spans 0 to 7 so that zones plotted at 1 to 7 all fit. Only this mode goes on
        // to draw the pie chart.
        barChart.getXAxis().setValueFormatter(new DayZoneFormatter(scaleCount));
        barChart.getXAxis().setAxisMinimum(0);
        barChart.getXAxis().setAxisMaximum(7);
        barChart.getXAxis().setLabelCount(7);
        showBarChart();
        initPieChart();
    }

    /**
     * 获取今天每一分区段的摄入的食物热量
     */
    private List<Float> constructTodayEatingData() {
        // The buckets hold zones 1 to 7 in the returned list's order; dayZone0 collects zone 1.
        float dayZone2 = 0;
        float dayZone4 = 0;
        float dayZone6 = 0;
        float dayZone0 = 0;
        float dayZone3 = 0;
        float dayZone5 = 0;
        float dayZone7 = 0;
        List<Float> temp = new ArrayList<>();
        // With no records every bucket stays 0, so the list still has seven entries and
        // prepareDayData's get(i) stays in range.
        if (!CollectionUtill.isEmptyList(eatingRecordList)) {
            for (EatingRecord eatingRecord : eatingRecordList) {
                String time = DateUtils.formateTimeStamp(eatingRecord.getCreateTime(), DateUtils.YMD_HMS_FORMAT);
                float cal = eatingRecord.getCal();
                int dayZone = DateUtils.getDayZone(time);
                // Every record's calories reach the day total, even one whose zone falls outside 1
                // to 7 and so lands in no bucket.
                eatEnergyTotal += cal;
                switch (dayZone) {
                    case 1:
                        dayZone0 += cal;
                        break;
                    case 2:
                        dayZone2 += cal;
                        break;
                    case 3:
                        dayZone3 += cal;
                        break;
                    case 4:
                        dayZone4 += cal;
                        break;
                    case 5:
                        dayZone5 += cal;
                        break;
                    case 6:
                        dayZone6 += cal;
                        break;
                    case 7:
                        dayZone7 += cal;
                        break;

                }
            }
        }
        // The fixed order puts zone i+1 at index i, which prepareDayData relies on when it pairs
        // entries with zones.
        temp.add(dayZone0);
        temp.add(dayZone2);
        temp.add(dayZone3);
        temp.add(dayZone4);
        temp.add(dayZone5);
        temp.add(dayZone6);
        temp.add(dayZone7);

        return temp;
    }

    /**
     * 获取今天每一分区段的运动消耗的热量
     */
    private List<Float> constructTodayStepCal() {
        float dayZone2 = 0;
        float dayZone4 = 0;
        float dayZone6 = 0;
        float dayZone0 = 0;
        float dayZone3 = 0;
        float dayZone5 = 0;
        float dayZone7 = 0;

        List<Float> temp = new ArrayList<>();
        // Today's hourly step records replace the field and are kept until the next loadData
        // clears them.
        stepRecords = stepOperator.getTodayHourRecords(AppGlobal.userId);
        if (!CollectionUtill.isEmptyList(stepRecords)) {
            for (StepRecord stepRecord : stepRecords) {
                // Each step counts as 0.04 calories, so 5,000 steps give 200.
                float cal = stepRecord.getStepCount() * 0.04f;
                // The zone here comes from recordTime, while week mode groups step records by
                // createTime.
                int dayZone = DateUtils.getDayZone(stepRecord.getRecordTime());
                switch (dayZone) {
                    case 1:
                        dayZone0 += cal;
                        break;
                    case 2:
                        dayZone2 += cal;
                        break;
                    case 3:
                        dayZone3 += cal;
                        break;
                    case 4:
                        dayZone4 += cal;
                        break;
                    case 5:
                        dayZone5 += cal;
                        break;
                    case 6:
                        dayZone6 += cal;
                        break;
                    case 7:
                        dayZone7 += cal;
                        break;

                }

            }
        }
        // Same zone 1 to zone 7 order as the eating list, so index i of both lists refers to the
        // same zone.
        temp.add(dayZone0);
        temp.add(dayZone2);
        temp.add(dayZone3);
        temp.add(dayZone4);
        temp.add(dayZone5);
        temp.add(dayZone6);
        temp.add(dayZone7);
        return temp;
    }

    /**
     * 查看本周数据
     */
    private void prepareWeekData() {
        // The literal 2 equals WEEK_MODE, the type loadData used for the eating query, so both
        // queries cover the same span.
        stepRecords = stepOperator.getRecordWithTypeAndTime(AppGlobal.userId, 2);
        // Nothing is drawn when there are no eating records, even if steps exist; loadData has
        // already cleared the bar chart.
        if (!CollectionUtill.isEmptyList(eatingRecordList)) {
            Map<String, Float> temp = new HashMap<>();
            for (EatingRecord eatingRecord : eatingRecordList) {
                float cal = eatingRecord.getCal();
                long timeStamp = eatingRecord.getCreateTime();
                // Calories are summed per calendar day, keyed by year-month-day text, so several
                // meals on one day merge into one value.
                String key = DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_FORMAT);
                if (temp.containsKey(key)) {
                    float value = temp.get(key) + cal;
                    temp.put(key, value);
                } else {
                    temp.put(key, cal);
                }
            }

            // Step calories per day use the same 0.04 rate and the same key format, so the lookups
            // below match by date string.
            Map<String, Float> stepMap = new HashMap<>();
            for (StepRecord stepRecord : stepRecords) {
                float cal = stepRecord.getStepCount() * 0.04f;
                long timeStamp = stepRecord.getCreateTime();
                String key = DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_FORMAT);
                if (stepMap.containsKey(key)) {
                    float value = stepMap.get(key) + cal;
                    stepMap.put(key, value);
                } else {
                    stepMap.put(key, cal);
                }
            }

            WeekFormatter formatter = new WeekFormatter(scaleCount);
            // Runs from six days ago (i = 6) to today (i = 0), so the seven groups are built
            // oldest first.
            for (int i = 6; i >= 0; i--) {
                // The 1000L literal makes the product a long. i * 24 * 60 * 60 reaches only
                // 518,400 before that, which fits in an int.
                long timeStamp = DateUtils.getCurrentMillis() - i * 24 * 60 * 60 * 1000L;
                String key = DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_FORMAT);

                String time = DateUtils.formateTimeStamp(timeStamp, DateUtils.YMD_HMS_FORMAT);
                int weekZone = DateUtils.getWeekZone(time);
                // A week zone of 0 is mapped to 7 before indexing WEEK_TYPE. The x position
                // therefore comes from the weekday through the formatter, not from i.
                if (weekZone == 0) {
                    weekZone = 7;
                }
                xValues.add((float) formatter.getWeekIndex(WeekFormatter.WEEK_TYPE[weekZone]));

                //摄入量
                if (temp.containsKey(key)) {
                    eatEnergy.add(temp.get(key));
                } else {
                    eatEnergy.add(0f);
                }

                //消耗量
                float consumeCal = 0;
                if (stepMap.containsKey(key)) {
                    consumeCal = stepMap.get(key);
                }
                // Past days get the full basal value, but today counts only hours begun so far.
                // basicMetaBolism / 24 is integer division done before the multiply, so at 15:00
                // with 1600 it gives 66 * 15 = 990.
                if (i == 0) {
                    int hour = new Date().getHours();
                    consumeCal += basicMetaBolism / 24 * hour;
                    consumeEnergy.add(consumeCal);
                } else {
                    consumeCal += basicMetaBolism;
                    consumeEnergy.add(consumeCal);
                }
            }
            barChart.getXAxis().setValueFormatter(formatter);
            barChart.getXAxis().setAxisMinimum(0);
            // The axis runs to 8, one past the seven labels, leaving space around the outer
            // groups.
            barChart.getXAxis().setAxisMaximum(8);
            barChart.getXAxis().setLabelCount(7);
            showBarChart();
        }

    }

    /**
     * 展示柱状图
     */
    private void showBarChart() {

        // Intake entries come from eatEnergy and use entries from consumeEnergy, each placed at
        // the xValues entry with the same index. xValues must be at least as long as either list.
        ArrayList<BarEntry> entries1 = new ArrayList<>();

        for (int i = 0; i < eatEnergy.size(); i++) {
            entries1.add(new BarEntry(xValues.get(i), eatEnergy.get(i)));
        }

        ArrayList<BarEntry> entries2 = new ArrayList<>();

        for (int i = 0; i < consumeEnergy.size(); i++) {
            entries2.add(new BarEntry(xValues.get(i), consumeEnergy.get(i)));
        }

        BarDataSet set1 = new BarDataSet(entries1, "摄入");
        set1.setColor(Color.rgb(104, 241, 175));
        set1.setValueTextSize(12f);
        BarDataSet set2 = new BarDataSet(entries2, "消耗");
        set2.setColor(Color.rgb(164, 228, 251));
        set2.setValueTextSize(12f);
        // Bar width, bar spacing and group spacing are handed to BarChartHelper.groupBars together
        // with xValues, and its result becomes the chart data.
        float groupSpace = 0.3f;
        float barSpace = 0.02f;
        float barWidth = 0.34f;

        BarData data = new BarData(set1, set2);
        // The same value formatter labels both data sets.
        data.setValueFormatter(new YValuesFormatter("", false));
        data.setBarWidth(barWidth);
        barChart.setData(BarChartHelper.groupBars(data, xValues, groupSpace, barSpace));
        barChart.getXAxis().setGranularity(1f);
        barChart.setFitBars(true);
        barChart.invalidate();
    }

    /**
     * 查看本月数据
     */
    private void prepareMonthData() {
        // Only intake is plotted. With no eating records this method draws nothing.
        if (!CollectionUtill.isEmptyList(eatingRecordList)) {
            // times must be rebuilt before the formatter is created, because MonthFormater
            // receives that list.
            constructMonth();
            MonthFormater formater = new MonthFormater(scaleCount, times);
            // LinkedHashMap keeps days in the order their first record appears, and that order
            // becomes the order of the line's points.
            Map<String, Float> temp = new LinkedHashMap<>();
            for (EatingRecord eatingRecord : eatingRecordList) {
                float cal = eatingRecord.getCal();
                long timeStamp = eatingRecord.getCreateTime();
                // Keys use month-day text, the same format as the times labels, so getDayIndex can
                // match each key to a label.
                String key = DateUtils.formateTimeStamp(timeStamp, DateUtils.MD_FORMAT);
                if (temp.containsKey(key)) {
                    float value = temp.get(key) + cal;
                    temp.put(key, value);
                } else {
                    temp.put(key, cal);
                }
            }

            List<Float> xAxisValues = new ArrayList<>();
            List<Float> yAxisValues = new ArrayList<>();
            // With data for only one day, a (0, 0) point is placed first so the series has two
            // points.
            if (temp.size() == 1) {
                xAxisValues.add(0f);
                yAxisValues.add(0f);
            }
            for (String key : temp.keySet()) {
                int index = formater.getDayIndex(key);
                xAxisValues.add((float) index);
                yAxisValues.add(temp.get(key));
            }
            lineChart.getXAxis().setLabelRotationAngle(75f);
            lineChart.getXAxis().setValueFormatter(formater);
            // x runs to 32, past index 30 for today, with labels rotated 75 degrees to fit
            // month-day text.
            lineChart.getXAxis().setAxisMaximum(32);
            lineChart.getXAxis().setGranularity(0.1f);
            lineChart.getXAxis().setLabelCount(7);
            LineChartHelper helper = new LineChartHelper(getActivity(), lineChart);
            YValuesFormatter formatter = new YValuesFormatter("", false);
            lineChart.getAxisLeft().setValueFormatter(formatter);
            helper.showLine(xAxisValues, yAxisValues, "本月热量摄入变化", Color.rgb(255, 102, 0), formatter, false);
            helper.setYAxis(3600f, 0, 12);
            lineChart.invalidate();
        }
    }

    /**
     * 构建近一个月的日期数据
     */
    private void constructMonth() {
        if (times == null) {
            times = new ArrayList<>();
        }
        times.clear();
        // The empty label at index 0 puts the 30 dates at indices 1 to 30, with today last.
        times.add("");
        long curentTime = DateUtils.getCurrentMillis();
        // i from 29 down to 0 yields the 30 days ending today.
        for (int i = 29; i >= 0; i--) {
            long temp = curentTime - i * 24 * 60 * 60 * 1000L;
            String time = DateUtils.formateTimeStamp(temp, DateUtils.MD_FORMAT);
            times.add(time);
        }

    }

    /**
     * 初始化摄入摄出饼状图
     */
    private void initPieChart() {
        pieChart.setOnChartValueSelectedListener(this);

        String text = "状况良好";
        // The field itself is increased. It does not pile up across reloads only because loadData
        // zeroes it before each day load.
        consumeEnergyTotal += HealthStandard.getStepCal();
        // For example, 1800 eaten against 1200 used gives 1.5, below 2.0, so the first message is
        // chosen. If both totals are 0 the rate is NaN, no branch matches, and the default text
        // stays.
        float rate = eatEnergyTotal / consumeEnergyTotal;
        if (rate < 2.0f) {
            text = " 非常不错 继续保持额";
        } else if (rate >= 2.0 && rate < 3.0f) {
            text = "状况良好";
        } else if (rate >= 3.0f) {
            text = "应该多遛遛啦";
        }

        PieChartHelper helper = new PieChartHelper(getActivity(), pieChart);
        List<Float> data = new ArrayList<>();
        data.add(eatEnergyTotal);
        data.add(consumeEnergyTotal);
        List<String> labels = new ArrayList<>();
        labels.add("摄入");
        labels.add("消耗");
        ArrayList<Integer> colors = new ArrayList<>();
        // Material colors are passed in template order, so the intake and use slices take the
        // first two.
        for (int c : ColorTemplate.MATERIAL_COLORS) {
            colors.add(c);
        }
        helper.showPieChart(data, labels, colors, text);
    }

    @Override
    public void onClick(View view) {
        // Each tab acts only when its mode differs from the current one, so tapping the active tab
        // does not reload. Day mode shows bars, legend and pie chart; week mode shows bars and
        // legend; month mode shows only the line chart.
        switch (view.getId()) {
            case R.id.text_tab_day:
                if (currentMode != DAY_MODE) {
                    barChart.setVisibility(View.VISIBLE);
                    legendLayout.setVisibility(View.VISIBLE);
                    pieChartLayout.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.GONE);
                    textDay.setSelected(true);
                    textWeek.setSelected(false);
                    textMonth.setSelected(false);
                    // currentMode is set before loadData because loadData dispatches on the field,
                    // not on its argument.
                    currentMode = DAY_MODE;
                    loadData(currentMode);

                }
                break;
            case R.id.text_tab_week:
                if (currentMode != WEEK_MODE) {
                    barChart.setVisibility(View.VISIBLE);
                    legendLayout.setVisibility(View.VISIBLE);
                    pieChartLayout.setVisibility(View.GONE);
                    lineChart.setVisibility(View.GONE);
                    textDay.setSelected(false);
                    textWeek.setSelected(true);
                    textMonth.setSelected(false);
                    currentMode = WEEK_MODE;
                    loadData(currentMode);
                }
                break;
            case R.id.text_tab_month:
                if (currentMode != MONTH_MODE) {
                    barChart.setVisibility(View.GONE);
                    pieChartLayout.setVisibility(View.GONE);
                    legendLayout.setVisibility(View.GONE);
                    lineChart.setVisibility(View.VISIBLE);
                    textDay.setSelected(false);
                    textWeek.setSelected(false);
                    textMonth.setSelected(true);
                    currentMode = MONTH_MODE;
                    loadData(currentMode);
                }
                break;
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {


    }

    @Override
    public void onNothingSelected() {


    }

}
