/*
 * Shows one day's eating records for the current user as a grouped, expandable list. It also shows
 * energy totals and a pie chart of the fat, protein and carbohydrate shares. onCreate starts at
 * the current day, adds the two title-bar buttons that open a date picker, then builds the views
 * and loads data. Picking a date in onTimeSelect replaces currentDay and runs loadData again.
 * loadData reads records through EatingRecordOperator, groups them with ExpandEatingHistory for
 * EatingHistoryAdapter, and passes the raw list to getFoodProperties for the totals. The ENTRANCE
 * extra records which screen opened this one: when it is FoodCommitActivity, the bottom bar is
 * hidden and back goes to the home screen.
 */
package online.ho.View.personal.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.eating.recognize.RecognizeFoodActivity;
import online.ho.View.personal.record.PersonalDataActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.start.MainActivity;

public class EatingHistoryActivity extends LoadStatusActivity implements View.OnClickListener , OnTimeSelectListener{

    private static final String TAG = EatingHistoryActivity.class.getSimpleName();
    private static final String ENTRANCE = "ENTRANCE";
    private RecyclerView mHistoryList;
    private LinearLayout addLayout,lookChartLayout,bottomLayout,propertyLayout;
    private EatingHistoryAdapter historyAdapter;
    private EatingRecordOperator operator;
    private String entrance;

    private TextView textCurrentTime;
    private TimePickerView timePickerView;
    private String currentDay;
    private long currentTime;
    private PieChart pieChart;
    private TextView textTotalCal,textProteinCal,textFatCal,textCarbohydrateCal;
    private EatingDiaryAdapter mAdapter;
    private String today;

    /**
     * Stores the caller's simple class name under ENTRANCE. initView and onBackPressed compare
     * that name with FoodCommitActivity.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, EatingHistoryActivity.class);
        intent.putExtra(ENTRANCE,activity.getClass().getSimpleName());
        ActivityUtils.start(activity,intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示返回按钮
        showBack();
        // 设置标题
        setTitle("今日饮食清单");
        // When currentDay is empty, as on a new instance, this branch takes the current time and
        // formats it as the year-month-day key used for queries. It then labels the first button
        // as today.
        if (StringUtils.isEmpty(currentDay)){
            currentTime = DateUtils.getCurrentMillis();
            currentDay = DateUtils.formateTimeStamp(currentTime,DateUtils.YMD_FORMAT);

            addButton("今天",mClickListner);
        }else{
            addButton(currentDay,mClickListner);
        }
        // today keeps the starting day so that onTimeSelect can show the today label again when
        // that day is picked back.
        today = currentDay;
        // Button order matters: the day label is added first, so initView fetches it as index 0
        // into textCurrentTime. Both buttons share mClickListner.
        addButton(R.mipmap.ic_drop_down,mClickListner);
        // initView must run after the buttons are added and before loadData. It creates the picker
        // and finds the list, the total text views and the chart that loadData fills.
        initView();
        loadData();
    }


    /**
     * Anchors the picker on whichever title button was tapped. timePickerView exists only after
     * initView has run.
     */
    private View.OnClickListener mClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 弹出日期选择器
            timePickerView.show(view);
        }
    };

    @Override
    public int getContentViewid() {
        return R.layout.activity_history_record;
    }

    private void initView() {
        // 初始化时间选择器
        initTimePicker();

        textCurrentTime = (TextView) getRightButtonByIndex(0);
        mHistoryList = (RecyclerView) findViewById(R.id.history_list);
        addLayout = (LinearLayout) findViewById(R.id.write_eating_layout);
        lookChartLayout = (LinearLayout) findViewById(R.id.look_chart_layout);

        propertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        textTotalCal = (TextView) findViewById(R.id.text_total);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        pieChart = (PieChart) findViewById(R.id.chart_history_properties);
        PieChartHelper.initWithoutLengend(pieChart);
        entrance = getIntent().getStringExtra(ENTRANCE);
        if (FoodCommitActivity.class.getSimpleName().equals(entrance)){
            bottomLayout.setVisibility(View.GONE);
        }
        LayoutManagerUtill.setVerticalLayout(this,mHistoryList);
        mHistoryList.setNestedScrollingEnabled(false);
        addLayout.setOnClickListener(this);
        lookChartLayout.setOnClickListener(this);
    }


    /**
     * The operator is created on first use and then reused for every later date change.
     */
    private void loadData() {
        if (operator == null){
            operator = new EatingRecordOperator();
        }
        // 获取饮食记录
        List<EatingRecord> eatingRecords = operator.getRecordByDate(AppGlobal.userId,currentDay);
        // For an empty day only the empty state is shown. The adapter, the totals and the chart
        // are not touched in this branch.
        if (CollectionUtill.isEmptyList(eatingRecords)){
            showEmpty();
        }else{
            List<ExpandEatingHistory> convertData = ExpandEatingHistory.convertEatingHistory(eatingRecords);

            // The adapter is created and attached only once. Later loads only call setData, which
            // rebuilds its node list.
            if (historyAdapter == null){
                historyAdapter = new EatingHistoryAdapter(this);
                mHistoryList.setAdapter(historyAdapter);
            }
            historyAdapter.setData(convertData);

            getFoodProperties(eatingRecords);
            showSuccess();
        }
    }



    private void getFoodProperties(List<EatingRecord> records) {
        propertyLayout.setVisibility(View.VISIBLE);
        float totalFat = 0.0f ,totalProtein = 0.0f,totalCarb = 0.0f,totalCal = 0.0f;
        for (EatingRecord record : records){
            // The energy for each nutrient is grams eaten times the nutrient per 100 g, times 9
            // kcal for fat and 4 for protein and carbohydrate. Example: 200 g of food with 10 fat,
            // 5 protein and 20 carbohydrate per 100 g gives 180, 40 and 160. realTotal is then
            // 380, so the fat share is 47.4%.
            totalFat += (record.getWeight() * (record.getFat()/100) * 9);
            totalProtein += (record.getWeight() * (record.getProtein() / 100) * 4);
            totalCarb += (record.getWeight() * (record.getCarbohydrate() / 100) * 4);

            // totalCal sums each record's stored calories, so it can differ from the sum of the
            // three macronutrient energies computed above.
            totalCal += record.getCal();
        }
        textTotalCal.setText(NumberUtill.formateFloat(totalCal,1));
        textProteinCal.setText(NumberUtill.formateFloat(totalProtein,1));
        textFatCal.setText(NumberUtill.formateFloat(totalFat,1));
        textCarbohydrateCal.setText(NumberUtill.formateFloat(totalCarb,1));

        // The data, labels and colors lists are matched by index in the order fat, protein,
        // carbohydrate. Keep all three lists in the same order.
        List<Float> data = new ArrayList<>();
        data.add(totalFat);
        data.add(totalProtein);
        data.add(totalCarb);

        List<String> labels = new ArrayList<>();
        // Percentages are shares of the three macronutrient energies, not of totalCal. If all
        // three are 0, the divisor is taken as 1 so every share reads 0%.
        float realTotal = totalFat + totalProtein + totalCarb;
        if (realTotal == 0) realTotal = 1;
        labels.add(NumberUtill .formateFloat (totalFat/realTotal * 100,1) + "%");
        labels.add(NumberUtill .formateFloat (totalProtein/realTotal * 100,1) + "%");
        labels.add(NumberUtill .formateFloat (totalCarb/realTotal * 100,1) + "%");

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(255, 149, 127));
        colors.add(Color.rgb(127, 170, 255));
        colors.add(Color.rgb(255, 204, 127));

        PieChartHelper.showPieChart(pieChart,data,labels,colors);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.write_eating_layout:
                // Passes MainActivity's name, not this activity's, as the entrance for the
                // recognise screen.
                RecognizeFoodActivity.start(this, MainActivity.class.getSimpleName());
                break;
            case R.id.look_chart_layout:
                PersonalDataActivity.start(this);
                break;
        }
    }

    /**
     * 初始化通用日期选择框
     */
    private void initTimePicker() {
        // selectedDate opens the picker wheels on the date at the moment the picker is built.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2017, 1, 23);
        Calendar endDate = Calendar.getInstance();

        // The end of the range is six days after now: 86400 × 1000 × 6 = 518,400,000 ms. This
        // still fits in int arithmetic before it is added to the long.
        long max = DateUtils.getCurrentMillis() + 86400 * 1000 * 6;

        endDate.setTimeInMillis(max);

        // In the type array only year, month and day are true, so the hour, minute and second
        // wheels are hidden. isDialog(true) makes the picker a dialog, which the block below
        // adjusts. The range limits the wheels to dates between startDate and endDate.
        timePickerView = new TimePickerBuilder(this, this).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                LogUtils.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false).setContentTextSize(22)
                .setDividerColor(Color.rgb(46, 194, 182))
                .setTextColorCenter(Color.rgb(46, 194, 182))
                .setLineSpacingMultiplier(2.0F)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(Color.rgb(46, 194, 182))
                .setCancelColor(Color.BLACK).isDialog(true).setDate(selectedDate).setRangDate(startDate, endDate)
                .build();

        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            // The content container is pinned to the top edge at full width and offset by the
            // title bar height. The picker therefore drops down beneath the title bar instead of
            // covering it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);

            params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.leftMargin = 0;
            params.rightMargin = 0;

            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                // The top gravity and the from-top animation match the container placement set
                // above.
                dialogWindow.setWindowAnimations(R.style.popupwindow_from_top);//修改动画样式
                dialogWindow.setGravity(Gravity.TOP);
            }
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // A null date is ignored, which leaves the current day and the list as they are.
        if (date != null) {
            currentTime = date.getTime();
            currentDay = DateUtils.formateTimeStamp(currentTime,DateUtils.YMD_FORMAT);
            // The loading state is shown first. loadData then replaces it with either the empty
            // state or the success state.
            showLoading();
            loadData();
            if (textCurrentTime != null){
                // Compares against the day the screen opened on, not against a fresh current date.
                if (today.equals(currentDay)){
                    textCurrentTime.setText("今天");
                }else{
                    textCurrentTime.setText(currentDay);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from FoodCommitActivity, back goes through
        // MainActivity.backToHome instead of returning to the commit screen.
        if (FoodCommitActivity.class.getSimpleName().equals(entrance)){
            MainActivity.backToHome(this,0);
        }else{
            super.onBackPressed();
        }
    }
}
