/*
 * Record tab showing today's blood-sugar line chart and a pie chart that splits today's food
 * calories into fat, protein and carbohydrate, with shortcuts to the entry and history screens.
 * onResume starts two RxJava loads that query the operators on the io scheduler, park their
 * results in the mData and eatingRecords fields, and render them on the main thread; onPause
 * disposes both loads. The blood chart places each record on a half-hour slot axis built by
 * constructTimes. That axis starts at slot 8 unless a record falls within the first six hours
 * after day-break.
 */
package online.ho.View.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.sn.library.app.BaseFragment;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.recognize.RecognizeFoodActivity;
import online.ho.View.personal.history.EatingHistoryActivity;
import online.ho.View.personal.record.PersonalDataActivity;
import online.ho.View.personal.record.chart.DayFormater;
import online.ho.View.personal.record.chart.LineChartHelper;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.personal.record.chart.YValuesFormatter;
import online.ho.View.record.measurement.BloodRecordActivity;
import online.ho.View.record.sport.SportRecordActivity;
import online.ho.View.start.MainActivity;

public class RecordFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout addBloodLayout;
    private LinearLayout bloodHistoryLayout;
    private LinearLayout addFoodLayout;
    private LinearLayout eatingHistoryLayout;
    private LinearLayout sportLayout;
    private LinearLayout braceletLayout;
    private TextView textSetAlarm;
    //Chart
    private LineChart bloodChart;
    private PieChart eatingChart;
    //x轴和Y轴的数据集合
    private List<Float> xAxisValues = new ArrayList<>();
    /**
     * Reused on every render and cleared in showBloodChart; they feed only the single-series path,
     * where one record is drawn as a plain line.
     */
    private List<Float> yAxisValues = new ArrayList<>();

    /**
     * Written by the io-thread map step and read on the main thread by the subscriber,
     * showBloodChart and hasBreakTimeData.
     */
    private List<BloodRecord> mData;
    private BloodRecordOperator recordOperator;
    /**
     * Replaced on each onResume; onPause disposes it so a query finishing after pause does not
     * redraw the chart.
     */
    private Disposable bloodDisposable;
    private Disposable eatingDisposable;

//饮食数据
    //碳水蛋白质脂肪
    private TextView  textTotalCal, textProteinCal, textFatCal, textCarbohydrateCal;
    private LinearLayout propertyLayout;
    private EatingRecordOperator eatingRecordOperator;
    private List<EatingRecord> eatingRecords;
    private List<String> times;
    /**
     * Number of half-hour slots in a day (48 × 30 min = 24 h), shared by constructTimes and the
     * DayFormater.
     */
    private static final int scaleCount = 48;

    public static Fragment newInstance() {

        RecordFragment fragment = new RecordFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_record, container, false);
        initView(view);
        return view;
    }

    /**
     * Every clickable view routes to this fragment's onClick. initChart must run last because it
     * configures the charts found here.
     */
    private void initView(View view) {
        addBloodLayout = (LinearLayout)view.findViewById(R.id.write_blood_layout);
        bloodHistoryLayout = (LinearLayout)view.findViewById(R.id.blood_history_layout);
        addFoodLayout = (LinearLayout)view.findViewById(R.id.write_eating_layout);
        eatingHistoryLayout = (LinearLayout)view.findViewById(R.id.eating_history_layout);
        sportLayout = (LinearLayout)view.findViewById(R.id.sport_layout);
        braceletLayout = (LinearLayout)view.findViewById(R.id.bracelet_layout);
        textSetAlarm = (TextView)view.findViewById(R.id.text_set_alarm);
        bloodChart = (LineChart) view.findViewById(R.id.today_blood);

        //份额元素
        eatingChart=(PieChart)view.findViewById(R.id.chart_eating_properties);
        propertyLayout = (LinearLayout)view.findViewById(R.id.property_layout);
        textTotalCal = (TextView)view.findViewById(R.id.text_total_cal);
        textProteinCal = (TextView)view.findViewById(R.id.text_protein_cal);
        textFatCal = (TextView)view.findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView)view.findViewById(R.id.text_carbohydrate_cal);

        addBloodLayout.setOnClickListener(this);
        bloodHistoryLayout.setOnClickListener(this);
        addFoodLayout.setOnClickListener(this);
        eatingHistoryLayout.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        braceletLayout.setOnClickListener(this);
        textSetAlarm.setOnClickListener(this);

        initChart();
    }

    /**
     * The operators are created here, so the loads started in onResume rely on onCreateView having
     * already run. The left axis is fixed to a 0–20 range whatever values are shown.
     */
    private void initChart() {
        recordOperator = new BloodRecordOperator();
        eatingRecordOperator = new EatingRecordOperator();

        //饼状图
        PieChartHelper.initWithoutLengend(eatingChart);

        //曲线图
        LineChartHelper.initCommonProperties(getActivity(), bloodChart);

        //图例
        Legend legend = bloodChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setEnabled(true);
        legend.setDrawInside(true);

        XAxis xAxis = bloodChart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(Color.rgb(234, 234, 234));

        YAxis leftAxis = bloodChart.getAxisLeft();//获取左侧Y轴
        leftAxis.setAxisMaximum(20);//设置最大值
        leftAxis.setAxisMinimum(0);//设置最小值
        leftAxis.setDrawGridLines(true);//设置绘制此轴上的网格线。
        leftAxis.setLabelCount(4, false);
        leftAxis.setGridColor(Color.rgb(234, 234, 234)); // 网格线颜色
        // Grid lines are drawn as 20-pixel dashes with 10-pixel gaps.
        leftAxis.setGridDashedLine(new DashPathEffect(new float[]{20, 10}, 0f));
        leftAxis.setGridLineWidth(1f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument is passed through unchanged as the last parameter of
        // BloodRecordOperator.getRecentlyRecord.
        loadBloodData(1);
        // Today's date, formatted with YMD_FORMAT, is the key for the eating-record query.
        loadEatingRecord(DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bloodDisposable != null) {
            bloodDisposable.dispose();
        }
        if (eatingDisposable != null) {
            eatingDisposable.dispose();
        }
    }

    private void loadBloodData(final int type) {
        // Refreshing the viewport with an identity matrix resets any earlier pinch-zoom before new
        // data is drawn.
        Matrix m = new Matrix();
        m.postScale(1f, 1f);
        bloodChart.getViewPortHandler().refresh(m, bloodChart, false);

        // The map step returns a placeholder string because the real result goes into mData.
        // subscribeOn runs the database query on io, and observeOn brings the drawing back to the
        // main thread.
        bloodDisposable = Observable.just(type).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer s) throws Exception {

                mData=recordOperator.getRecentlyRecord(AppGlobal.userId, 2, s);


                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Covers both a null and an empty result; the chart is cleared so stale lines from
                // an earlier resume do not remain.
                if (CollectionUtill.isEmptyList(mData)) {
                    bloodChart.clear();
                    bloodChart.setNoDataText("您还没有数据记录哦");
                } else {
                    showBloodChart();
                }
            }
        });
    }

    /**
     * 加载饮食数据
     *
     */
    private void loadEatingRecord(String date) {
        // Uses the same pattern as loadBloodData: the query result is stored in eatingRecords and
        // the emitted string is ignored.
        eatingDisposable = Observable.just(date).map(new Function<String, String>() {
            @Override
            public String apply(String date) throws Exception {
                eatingRecords = eatingRecordOperator.getRecordByDate(AppGlobal.userId, date);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                if (CollectionUtill.isEmptyList(eatingRecords)) {
                    // The calorie text block is hidden along with clearing the pie, so no figures
                    // from an earlier load stay visible.
                    propertyLayout.setVisibility(View.GONE);
                    eatingChart.clear();
                    eatingChart.setNoDataText("您还没有数据记录哦");
                } else {
                    getFoodProperties(eatingRecords);
                }
            }
        });
    }

    /**
     * Only reached when mData has at least one record. Records are split into two series by record
     * time type, and when there is a single record a plain line is drawn instead of the two cubic
     * series.
     */
    private void showBloodChart() {
        constructTimes();

        DayFormater formatter = new DayFormater(scaleCount, 8, times);
        xAxisValues.clear();
        yAxisValues.clear();
        // With one record the plain line gets an extra origin point first. For example, a record
        // at slot 20 with value 7.5 becomes the points (0, 0) and (20, 7.5).
        if (mData.size() == 1) {
            xAxisValues.add(0f);
            yAxisValues.add(0f);
        }
        List<List<Float>> xValueList = new ArrayList<>();
        List<List<Float>> yValueList = new ArrayList<>();
        List<Float> yData1 = new ArrayList<>();
        List<Float> yData2 = new ArrayList<>();
        List<Float> xData1 = new ArrayList<>();
        List<Float> xData2 = new ArrayList<>();

        for (int i = 0; i < mData.size(); i++) {
            BloodRecord record = mData.get(i);
            long recordTime = record.getRecordTime();
            String time = DateUtils.formateTimeStamp(recordTime, DateUtils.HM_FORMAT);
            // The x position comes from formatter.getDayIndex applied to the record's HH:mm
            // string, not from the raw timestamp.
            int index = formatter.getDayIndex(time);

            xAxisValues.add((float) index);
            yAxisValues.add(record.getBloodSugar());

            //将数据放入集合
            int timeType = record.getRecordTimeType();
            // Record time types 0, 1, 6, 11 and 16 go to the first series, labelled pre-meal blood
            // sugar; every other type goes to the second, post-meal series.
            if (timeType == 0 || timeType == 1 || timeType == 6 || timeType == 11 || timeType == 16) {
                yData1.add(record.getBloodSugar());
                xData1.add((float) index);
            } else {
                yData2.add(record.getBloodSugar());
                xData2.add((float) index);
            }
        }
        xValueList.add(xData1);
        xValueList.add(xData2);
        yValueList.add(yData1);
        yValueList.add(yData2);

        bloodChart.getXAxis().setValueFormatter(formatter);
        // The maximum of 50 is two beyond the 48 half-hour slots; the 48 labels at granularity 1
        // give each slot its own rotated label.
        bloodChart.getXAxis().setAxisMaximum(50);
        bloodChart.getXAxis().setGranularity(1f);
        bloodChart.getXAxis().setLabelCount(48);
        bloodChart.getXAxis().setLabelRotationAngle(75);

        LineChartHelper helper = new LineChartHelper(getActivity(), bloodChart);

        // Since the subscriber never calls this with an empty list, this branch in practice
        // handles exactly one record.
        if (mData.size() <= 1) {
            YValuesFormatter yFormatter = new YValuesFormatter("");
            bloodChart.getAxisLeft().setValueFormatter(yFormatter);
            helper.showLine(xAxisValues, yAxisValues, "", Color.rgb(255, 102, 0), yFormatter, false);
        } else {
            List<String> labels = new ArrayList<>();
            labels.add("餐前血糖");
            labels.add("餐后血糖");
            List<Integer> colors = new ArrayList<>();
            colors.add(Color.rgb(255, 0, 0));
            colors.add(Color.rgb(66, 194, 182));
            helper.showCubicMultiLine(yValueList, xValueList, labels, colors, 1);
        }

        bloodChart.invalidate();
    }

    /**
     * Builds the HH:mm labels from the current slot start to the end of the day, plus a trailing
     * empty label. Without early-morning data it starts at slot 8, four hours after day-break,
     * giving 40 labels plus the empty one; with early data it gives 48 plus the empty one.
     */
    private void constructTimes() {
        if (times == null) {
            times = new ArrayList<>();
        }
        times.clear();
        long currentTime = DateUtils.getDayBreakTime();

        int index = 8;
        if (hasBreakTimeData()) {
            index = 0;
        }
        // Uses int arithmetic, and 8 × 30 × 60 × 1000 = 14,400,000 fits comfortably in an int.
        currentTime += index * 30 * 60 * 1000;
        for (int i = index; i < scaleCount; i++) {
            times.add(DateUtils.formateTimeStamp(currentTime, DateUtils.HM_FORMAT));
            currentTime += 30 * 60 * 1000;
        }
        times.add("");
    }

    /**
     * 当天食物属性数据
     */
    private void getFoodProperties(List<EatingRecord> recipeRecords) {
        float fatCal = 0;
        float proteinCal = 0;
        float carbohydrateCal = 0;
        float totalCal = 0;

        eatingChart.setVisibility(View.VISIBLE);
        propertyLayout.setVisibility(View.VISIBLE);

        for (EatingRecord record : recipeRecords) {
            //单种食物的每类物质的量
            float weight = record.getWeight();
            float fat = (weight * (record.getFat() / 100f) * 9);
            float protein = (weight * (record.getProtein() / 100f) * 4);
            float carbohydrate = (weight * (record.getCarbohydrate() / 100f) * 4);

            fatCal += fat;
            proteinCal += protein;
            carbohydrateCal += carbohydrate;
            totalCal += record.getCal();
        }

        textTotalCal.setText(NumberUtill.formateFloat(totalCal, 1));
        textProteinCal.setText(NumberUtill.formateFloat(proteinCal, 1));
        textFatCal.setText(NumberUtill.formateFloat(fatCal, 1));
        textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal, 1));

        float totalValue=fatCal+proteinCal+carbohydrateCal;
        // The values are passed in the order fat, protein, carbohydrate, which must match the
        // order of the labels and colors built below.
        List<Float> data = PieChartHelper.dealPieData(totalValue,fatCal,proteinCal,carbohydrateCal);

        List<String> labels = new ArrayList<>();
        float realTotal = fatCal + proteinCal + carbohydrateCal;
        // When all three are 0, the divisor is taken as 1 so every share reads 0%.
        if (realTotal == 0) realTotal = 1;
        labels.add(NumberUtill.formateFloat((fatCal / realTotal) * 100, 1) + "%");
        labels.add(NumberUtill.formateFloat((proteinCal / realTotal) * 100, 1) + "%");
        labels.add(NumberUtill.formateFloat((carbohydrateCal / realTotal) * 100, 1) + "%");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(255, 149, 127));
        colors.add(Color.rgb(127, 170, 255));
        colors.add(Color.rgb(255, 204, 127));

        PieChartHelper.showPieChart(eatingChart, data, labels, colors);
    }

    /**
     * 凌晨6点前是否有血糖数据
     */
    private boolean hasBreakTimeData() {
        boolean result = false;
        if (!CollectionUtill.isEmptyList(mData)) {
            long breakTime = DateUtils.getDayBreakTime();
            long morningTime = breakTime + 6 * 60 * 60 * 1000;

            for (BloodRecord record : mData) {
                if (record.getRecordTime() > breakTime && record.getRecordTime() < morningTime) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.write_blood_layout:
                BloodRecordActivity.start(getActivity());
                break;
            case R.id.blood_history_layout:
                // The 1 is passed unchanged to PersonalDataActivity.start.
                PersonalDataActivity.start(getActivity(),1);
                break;
            case R.id.write_eating_layout:
                // MainActivity's simple name is passed as the origin marker for
                // RecognizeFoodActivity.
                RecognizeFoodActivity.start(getActivity(), MainActivity.class.getSimpleName());
                break;
            case R.id.eating_history_layout:
                startActivity(new Intent(getActivity(), EatingHistoryActivity.class));
                break;
            case R.id.sport_layout:
                SportRecordActivity.start(getActivity());
                break;
            case R.id.bracelet_layout:
                break;
        }
    }
}
