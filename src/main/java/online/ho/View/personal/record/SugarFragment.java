/*
 * Shows a user's blood sugar records as a date-by-measure-type table, which is the default view,
 * or as a line chart. On view creation it wires the two visible tabs and adds threshold lines to
 * the chart. It also queries records synchronously to build the table's row titles, 32 date
 * columns and matching cells, and onResume attaches the adapter once. Choosing the chart tab sets
 * mode 2 and queries records on an IO thread. On the main thread the results then fill the shared
 * lists xAxisValues, yAxisValues and times and are plotted. mData is shared: the table code reads
 * it first, then each chart load replaces it.
 */
package online.ho.View.personal.record;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusFragment;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.CustomView.excelpanel.ExcelPanel;
import online.ho.View.personal.record.chart.ChartTimeFormatter;
import online.ho.View.personal.record.chart.LineChartHelper;
import online.ho.View.personal.record.chart.MonthFormater;
import online.ho.View.personal.record.chart.WeekFormatter;
import online.ho.View.personal.record.chart.YValuesFormatter;
import online.ho.View.personal.record.excel.Cell;
import online.ho.View.personal.record.excel.ColTitle;
import online.ho.View.personal.record.excel.ExcelAdapter;
import online.ho.View.personal.record.excel.RowTitle;

/**
 * 血糖记录
 */
public class SugarFragment extends LoadStatusFragment implements View.OnClickListener {


    //提供数据的两个列表
    private List<Float> xAxisValues = new ArrayList<>();
    /**
     * Paired by index with xAxisValues; both are cleared in loadData and filled by a prepare
     * method, and showChart reads them only for the single-line case.
     */
    private List<Float> yAxisValues = new ArrayList<>();

    private TextView textDay;
    private TextView textWeek;
    private TextView textMonth;
    private TextView textUnit;
    private TextView textLineTag;
    private LineChart mChart;
    /**
     * Made visible only when the chart tab is chosen.
     */
    private LinearLayout hungryTagLayout;
    private LinearLayout chartLayout;
    //当前模式  1 :今天   2:本周  3 : 本月
    private int currentMode = 1;

    private BloodRecordOperator recordOperator;
    /**
     * Latest chart-load subscription, disposed in onDestroyView so its main-thread callback does
     * not run against destroyed views.
     */
    private Disposable bloodDisposable;
    //表格控件
    private ExcelPanel excelPanel;
    private ExcelAdapter excelAdapter;
    //行头
    private List<RowTitle> rowTitles;
    //列头
    private List<ColTitle> colTitles;
    //单元格
    private List<List<Cell>> cells;
    //每天在X轴上的刻度数
    private static final int scaleCount = 48;

    /**
     * X-axis label strings: in today mode an empty entry followed by one HH:mm string per record;
     * in month mode an empty entry followed by the 32 month-day strings from constructMonth.
     */
    private List<String> times;
    //表格列数
    private static final int COL_SIZE = 32;
    /**
     * Milliseconds in a day (24 * 60 * 60 * 1000).
     */
    private static final long ONE_DAY = 86400000L;

    /**
     * Pixel width of 1280dp, computed in initExcel and used once to scroll the table horizontally
     * after the adapter is set.
     */
    private int scrollX;
    /**
     * First filled synchronously by getShowMeasureType for the table, and later replaced on an IO
     * thread by loadData; genCellData and findRecord depend on the table version, so initExcel
     * must complete before any chart load.
     */
    private List<BloodRecord> mData;
    /**
     * Sorted measure-type indices, one per table row; genCellData walks it in the same order as
     * the row titles so row i and its cells refer to the same type.
     */
    private List<Integer> indexList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_blood_sugar;
    }

    /**
     * The week tab is hidden and the day and month tabs are relabelled as table and curve, so only
     * two tabs are usable; the day tab starts selected to match currentMode 1 and the visible
     * table.
     */
    private void initView(View view) {
        textDay = (TextView) view.findViewById(R.id.text_tab_day);
        textWeek = (TextView) view.findViewById(R.id.text_tab_week);
        textMonth = (TextView) view.findViewById(R.id.text_tab_month);
        textUnit = (TextView) view.findViewById(R.id.text_unit);
        textLineTag = (TextView) view.findViewById(R.id.text_line_tag);
        mChart = (LineChart) view.findViewById(R.id.line_chart);
        hungryTagLayout = (LinearLayout) view.findViewById(R.id.hungry_tag_layout);
        chartLayout = (LinearLayout) view.findViewById(R.id.blood_chart_layout);
        textWeek.setVisibility(View.GONE);
        textDay.setText("表格");
        textMonth.setText("曲线");
        //设置通用的属性等
        initChart();
        // Must exist before initExcel, because getShowMeasureType queries through it.
        recordOperator = new BloodRecordOperator();
        textDay.setOnClickListener(this);
        textMonth.setOnClickListener(this);
        textDay.setSelected(true);
        times = new ArrayList<>();
        initExcel(view);
    }

    /**
     * Adds limit lines at 11.1 (orange) and 7.0 (red) and fixes the left axis to 0–24 with 8
     * labels that are not forced to exact positions.
     */
    private void initChart() {
        LineChartHelper.initCommonProperties(getActivity(), mChart);
        YAxis leftAxis = mChart.getAxisLeft();
        LimitLine limitLine1 = new LimitLine(11.1f, "11.1");
        limitLine1.setLineWidth(0.3f);
        limitLine1.setLineColor(getResources().getColor(R.color.orange));
        limitLine1.setTextColor(getResources().getColor(R.color.orange));
        limitLine1.setTextSize(10);
        limitLine1.setEnabled(true);
        LimitLine limitLine2 = new LimitLine(7.0f, "7.0");
        limitLine2.setLineWidth(0.3f);
        limitLine2.setLineColor(Color.RED);
        limitLine2.setTextColor(Color.RED);
        limitLine2.setTextSize(10);
        limitLine2.setEnabled(true);
        leftAxis.addLimitLine(limitLine1);
        leftAxis.addLimitLine(limitLine2);
        leftAxis.setAxisMaximum(24f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(8, false);
    }

    /**
     * Clears the chart and refreshes the viewport with an identity-scale matrix so a zoom left
     * from an earlier display does not carry over, then empties the shared lists before new data
     * arrives.
     */
    private void loadData(int type) {
        mChart.clear();
        Matrix m = new Matrix();
        m.postScale(1f, 1f);
        mChart.getViewPortHandler().refresh(m, mChart, false);
        times.clear();
        xAxisValues.clear();
        yAxisValues.clear();
        // The map step runs on the IO thread and stores the query result in mData as a side
        // effect; the emitted empty string only signals completion to the consumer on the main
        // thread.
        bloodDisposable = Observable.just(type).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer type) throws Exception {
                mData = recordOperator.getRecentlyRecord(AppGlobal.userId, 2, type);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A null or empty result clears the chart and sets the no-data text instead of
                // plotting.
                if (CollectionUtill.isEmptyList(mData)) {
                    mChart.clear();
                    mChart.setNoDataText("您还没有数据记录哦");
                    return;
                } else {
                    // Picks the builder by currentMode: 1 today, 2 week, 3 month.
                    if (currentMode == 1) {
                        preapreTodayData();
                    } else if (currentMode == 2) {
                        prepareWeekData();
                    } else if (currentMode == 3) {
                        prepareMonthData();
                    }
                }
            }
        });
    }

    /**
     * 显示今天的血糖数据
     */
    private void preapreTodayData() {
        //为了让第一个点居中,需要在第一个位置填入空数据,所以列表从第二个位置开始
        xAxisValues.add(0f);
        yAxisValues.add(0f);
        times.add("");
        // Record i sits at x = i + 1 with its HH:mm label at times index i + 1; for 3 records x
        // runs 0..3 and the axis maximum is 4, leaving space after the last point.
        for (int i = 0; i < mData.size(); i++) {
            xAxisValues.add((i + 1f));
            yAxisValues.add(mData.get(i).getBloodSugar());
            long recordTime = mData.get(i).getRecordTime();
            String temp = DateUtils.formateTimeStamp(recordTime, DateUtils.HM_FORMAT);
            times.add(temp);
        }
        mChart.getXAxis().setValueFormatter(new ChartTimeFormatter(3, times));
        mChart.getXAxis().setAxisMaximum(mData.size() + 1);
        mChart.getXAxis().setGranularity(1f);//最小分割单位1
        showChart("今天血糖变化", true);
        mChart.invalidate();
    }

    /**
     * 显示一周的血糖数据
     */
    private void prepareWeekData() {
        // Each day is split into 48 slots along the x axis.
        WeekFormatter formatter = new WeekFormatter(scaleCount);
        // A single record gets a padding point at (0,0) in the plain series, which is the series
        // plotted when there is one record.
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
            String temp = DateUtils.formateTimeStamp(recordTime, DateUtils.YMD_HMS_FORMAT);
            // The week zone comes from the formatted timestamp string; a zone of 0 is remapped to
            // 7 before it indexes WEEK_TYPE.
            int weekZone = DateUtils.getWeekZone(temp);
            if (weekZone == 0) {
                weekZone = 7;
            }
            int count = DateUtils.getDayTimeIndex(recordTime, scaleCount);
            int index = formatter.getWeekIndex(WeekFormatter.WEEK_TYPE[weekZone]);
            // The x value is the day column times 48 plus the slot within the day; for example,
            // column 2 and slot 20 give 116. The axis maximum of 384 is 8 × 48.
            int xValue = index * scaleCount + count;
            xAxisValues.add((float) xValue);
            yAxisValues.add(record.getBloodSugar());
            int timeType = record.getRecordTimeType();
            // Time types 0, 1, 6, 11 and 16 go to the first series, labelled as fasting or
            // pre-meal; all other types go to the second, post-meal series.
            if (timeType == 0 || timeType == 1 || timeType == 6 || timeType == 11 || timeType == 16) {
                yData1.add(record.getBloodSugar());
                xData1.add((float) xValue);
            } else {
                yData2.add(record.getBloodSugar());
                xData2.add((float) xValue);
            }
        }
        xValueList.add(xData1);
        xValueList.add(xData2);
        yValueList.add(yData1);
        yValueList.add(yData2);
        mChart.getXAxis().setValueFormatter(formatter);
        mChart.getXAxis().setAxisMaximum(384f);
        mChart.getXAxis().setGranularity(48f);//最小分割单位48
        mChart.getXAxis().setLabelCount(getLableCount());
        // An empty list has already returned in loadData, so this branch means exactly one record,
        // drawn as a single line. Two or more records are drawn as two coloured series.
        if (mData.size() <= 1) {
            showChart("本周血糖变化", false);
        } else {
            List<String> labels = new ArrayList<>();
            labels.add("空腹血糖");
            labels.add("餐后血糖");
            List<Integer> colors = new ArrayList<>();
            colors.add(Color.RED);
            colors.add(Color.BLACK);
            LineChartHelper helper = new LineChartHelper(getActivity(), mChart);
            helper.showMultiLine(yValueList, xValueList, labels, colors);
        }
        mChart.invalidate();
    }

    /**
     * 准备这个月的血糖数据
     */
    private void prepareMonthData() {
        // constructMonth must fill times before MonthFormater is built, since getDayIndex locates
        // each record's month-day string among those entries.
        constructMonth();
        MonthFormater formater = new MonthFormater(scaleCount, times);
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
            String day = DateUtils.formateTimeStamp(recordTime, DateUtils.MD_FORMAT);
            int count = DateUtils.getDayTimeIndex(recordTime, scaleCount);
            int index = formater.getDayIndex(day);
            int xValue = index * scaleCount + count;
            xAxisValues.add((float) xValue);
            yAxisValues.add(record.getBloodSugar());
            int timeType = record.getRecordTimeType();
            if (timeType == 0 || timeType == 1 || timeType == 6 || timeType == 11 || timeType == 16) {
                yData1.add(record.getBloodSugar());
                xData1.add((float) xValue);
            } else {
                yData2.add(record.getBloodSugar());
                xData2.add((float) xValue);
            }
        }
        xValueList.add(xData1);
        xValueList.add(xData2);
        yValueList.add(yData1);
        yValueList.add(yData2);
        mChart.getXAxis().setValueFormatter(formater);
        // 1536 is 32 days × 48 slots; labels are rotated 75° because a month gives many labels.
        mChart.getXAxis().setAxisMaximum(1536f);
        mChart.getXAxis().setGranularity(48f);//最小分割单位48
        mChart.getXAxis().setLabelCount(getLableCount());
        mChart.getXAxis().setLabelRotationAngle(75f);
        if (mData.size() <= 1) {
            showChart("本月血糖变化", false);
        } else {
            List<String> labels = new ArrayList<>();
            labels.add("餐前血糖");
            labels.add("餐后血糖");
            List<Integer> colors = new ArrayList<>();
            colors.add(Color.RED);
            colors.add(Color.BLACK);
            LineChartHelper helper = new LineChartHelper(getActivity(), mChart);
            helper.showMultiLine(yValueList, xValueList, labels, colors);
        }
        mChart.invalidate();
    }

    /**
     * Puts an empty entry at index 0, then 32 month-day strings from 29 days before now through 2
     * days after now, oldest first. This is the same window genColData uses for the table columns.
     */
    private void constructMonth() {
        times.add("");
        long currentTime = DateUtils.getCurrentMillis() + 2 * ONE_DAY;
        for (int i = 31; i >= 0; i--) {
            long recordTime = currentTime - i * ONE_DAY;
            times.add(DateUtils.formateTimeStamp(recordTime, DateUtils.MD_FORMAT));
        }
    }

    /**
     * 显示图表
     *
     * @param yValueLabel
     */
    private void showChart(String yValueLabel, boolean isDrawValue) {
        // One YValuesFormatter is set on the left axis and also passed for point values; values
        // are drawn on points only when isDrawValue is true, which happens in today mode.
        LineChartHelper helper = new LineChartHelper(getActivity(), mChart);
        YValuesFormatter formatter = new YValuesFormatter("");
        mChart.getAxisLeft().setValueFormatter(formatter);
        helper.showLine(xAxisValues, yAxisValues, yValueLabel, Color.rgb(255, 102, 0), formatter, isDrawValue);
    }

    @Override
    public void onClick(View v) {
        // Each branch acts only when its mode is not already current. The table tab just swaps
        // visibility back, because the table is built once. The chart tab sets the legend dash,
        // switches to mode 2 and reloads.
        switch (v.getId()) {
            case R.id.text_tab_day:
                if (currentMode != 1) {
                    textDay.setSelected(true);
                    textWeek.setSelected(false);
                    textMonth.setSelected(false);
                    currentMode = 1;
                    chartLayout.setVisibility(View.GONE);
                    excelPanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_tab_month:
                if (currentMode != 2) {
                    excelPanel.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.VISIBLE);
                    textLineTag.setText("－");
                    hungryTagLayout.setVisibility(View.VISIBLE);
                    textDay.setSelected(false);
                    textMonth.setSelected(true);
                    currentMode = 2;
                    loadData(currentMode);
                }
                break;
        }
    }

    /**
     * Returns the larger of 9 and the record count plus one; 12 records give 13, and a null or
     * empty list gives 9.
     */
    private int getLableCount() {
        int count = 9;
        if (CollectionUtill.isEmptyList(mData)) {
            return count;
        } else {
            int size = mData.size() + 1;
            if (size > count) {
                return size;
            }
            return count;
        }
    }

    /**
     * 初始化表格数据信息
     */
    private void initExcel(View view) {
        // Order matters: getShowMeasureType fills mData and indexList, genRowData uses its names,
        // and genCellData reads both mData and indexList.
        excelPanel = (ExcelPanel) view.findViewById(R.id.blood_excel);
        List<String> showTypeList = getShowMeasureType();
        rowTitles = genRowData(showTypeList);
        colTitles = genColData();
        cells = genCellData();
        scrollX = PxDpUtils.dipToPx(getActivity(), 1280f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bloodDisposable != null) {
            bloodDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created only on the first resume; later resumes keep it. The scroll,
        // focus request and showSuccess run in a task posted with a 500 ms delay.
        if (excelAdapter == null) {
            excelAdapter = new ExcelAdapter(getActivity());
            excelPanel.setAdapter(excelAdapter);
            excelAdapter.setAllData(rowTitles, colTitles, cells);
            textDay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    excelPanel.scrollBy(scrollX);
                    excelPanel.requestFocusFromTouch();
                    showSuccess();
                }
            }, 500);
        }
    }

    /**
     * Each row stores its position i as the measure type and the display name at that position.
     */
    private List<RowTitle> genRowData(List<String> showTypeList) {
        List<RowTitle> rowTitles = new ArrayList<>();
        for (int i = 0; i < showTypeList.size(); i++) {
            RowTitle rowTitle = new RowTitle();
            rowTitle.setMeasureType(i);
            rowTitle.setMeasureTypeName(showTypeList.get(i));
            rowTitles.add(rowTitle);
        }
        return rowTitles;
    }

    /**
     * Queries with arguments 1 and 3. The eight default indices are always rows; with no records
     * they are returned directly, already in ascending order.
     */
    private List<String> getShowMeasureType() {
        List<String> showTypeList = new ArrayList<>();
        mData = recordOperator.getRecentlyRecord(AppGlobal.userId, 1, 3);
        indexList = new ArrayList<>();
        int[] indexArray = new int[]{0, 1, 4, 6, 9, 11, 14, 16};
        List<String> types = new ArrayList<>();
        if (CollectionUtill.isEmptyList(mData)) {
            for (int i = 0; i < indexArray.length; i++) {
                indexList.add(indexArray[i]);
                showTypeList.add(BloodRecord.MEASURE_YPE[indexArray[i]]);
            }
            return showTypeList;
        }
        // The string list types mirrors indexList so duplicates can be detected with contains.
        for (int i = 0; i < indexArray.length; i++) {
            types.add("" + indexArray[i]);
            indexList.add(indexArray[i]);
        }
        // Adds each new type found in the records, stopping once the list holds as many types as
        // MEASURE_YPE has names. For example, record types 4 and 2 add only 2, and sorting gives
        // 0, 1, 2, 4, 6, 9, 11, 14, 16.
        for (BloodRecord record : mData) {
            if (types.size() >= BloodRecord.MEASURE_YPE.length) {
                break;
            }
            int type = record.getRecordTimeType();
            if (!types.contains("" + type)) {
                types.add("" + type);
                indexList.add(type);
            }
        }
        Collections.sort(indexList);
        for (Integer index : indexList) {
            showTypeList.add(BloodRecord.MEASURE_YPE[index]);
        }
        return showTypeList;
    }

    /**
     * Builds 32 columns oldest first: i runs 31 down to 0, so the last column is 2 days after now.
     */
    private List<ColTitle> genColData() {
        List<ColTitle> colTitles = new ArrayList<>();
        long currentTime = DateUtils.getCurrentMillis() + 2 * ONE_DAY;
        for (int i = COL_SIZE - 1; i >= 0; i--) {
            long recordTime = currentTime - i * ONE_DAY;
            ColTitle colTitle = new ColTitle();
            colTitle.setRecordTime(recordTime);
            colTitle.setWeekName(DateUtils.getWeekOfTime(recordTime));
            colTitles.add(colTitle);
        }
        return colTitles;
    }

    /**
     * One row per indexList entry, each with 32 cells in the same date order as the columns; a
     * cell stays empty when findRecord returns null.
     */
    private List<List<Cell>> genCellData() {
        List<List<Cell>> cells = new ArrayList<>();
        long currentTime = DateUtils.getCurrentMillis() + 2 * ONE_DAY;
        for (int i = 0; i < indexList.size(); i++) {
            List<Cell> cellList = new ArrayList<>();
            for (int j = COL_SIZE - 1; j >= 0; j--) {
                Cell cell = new Cell();
                BloodRecord bloodRecord = findRecord(indexList.get(i), currentTime - j * ONE_DAY);
                if (bloodRecord != null) {
                    cell.setRecord(bloodRecord);
                    cell.setBloodValue(bloodRecord.getBloodSugar());
                }
                cellList.add(cell);
            }
            cells.add(cellList);
        }
        return cells;
    }

    /**
     * Returns the first record in mData order whose time type matches and whose month-day string
     * equals that of measureTime; returns null when none matches or mData is null or empty.
     */
    private BloodRecord findRecord(int measureType, long measureTime) {
        if(!CollectionUtill.isEmptyList(mData)){
            String day = DateUtils.formateTimeStamp(measureTime, DateUtils.MD_FORMAT);
            Iterator<BloodRecord> iterator = mData.iterator();
            while (iterator.hasNext()) {
                BloodRecord record = iterator.next();
                String tempDay = DateUtils.formateTimeStamp(record.getRecordTime(), DateUtils.MD_FORMAT);
                if (measureType == record.getRecordTimeType() && day.equals(tempDay)) {
                    return record;
                }
            }
        }
        return null;
    }
}
