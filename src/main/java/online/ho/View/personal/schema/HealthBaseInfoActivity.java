/*
 * Shows the user's health targets: height, weight, a standard weight, BMI, labour level, and a pie
 * chart splitting a calorie figure into fat, protein and carbohydrate for the whole day or one
 * meal. The record is reloaded from BaseInfoOperator by AppGlobal.userId on every onResume. That
 * is how values changed in EditWeightHeightActivity or EditLaborLevelActivity, opened from the row
 * clicks, appear on return. The four meal tabs form one selection group whose state survives those
 * reloads, and a static entrance field set in start decides whether back also returns home.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.NumberUtill;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.start.MainActivity;

/**
 * 基本信息
 */
public class HealthBaseInfoActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = HealthBaseInfoActivity.class.getSimpleName();

    private ImageView imgUserHead;
    private TextView textStandardWeight;
    private TextView textHeight,textWeight,textBMI,textLaborLevel;
    private PieChart calChart;
    private LinearLayout propertyLayout,heightLayout,weightLayout,laborLayout;
    private TextView textTotalCal,textProteinCal,textFatCal,textCarbohydrateCal; // 需要补充的热量
    private TextView textOneday,textBreakfast,textLunch,textDinner; // 一天，早、中、晚

    private UserBaseInfo baseInfo;
    private BaseInfoOperator baseInfoOperator;

    private IUserInfoOperator operator;

    /**
     * Being static, it holds the caller of the most recent start call for every instance, not for
     * one launch.
     */
    private static String entrance; // 来源页面

    public static void start(Activity activity, UserBaseInfo baseInfo){
        Intent intent = new Intent(activity,HealthBaseInfoActivity.class);
        intent.putExtra(TAG,baseInfo);
        // Records the caller's simple class name before launching, so onBackPressed can tell
        // whether this screen was opened from MainActivity.
        entrance = activity.getClass().getSimpleName();
        ActivityUtils.start(activity,intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_personal_base_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的小目标");
        addButton("个人资料", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // baseInfo is the record loaded by initData in onResume, which runs before any tap
                // on this button.
                EditGenderActivity.start(HealthBaseInfoActivity.this,baseInfo);
            }
        });

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes every value each time the user comes back
        // from an editor.
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        textStandardWeight = (TextView) findViewById(R.id.text_standard_weight);
        textHeight = (TextView) findViewById(R.id.text_height);
        textWeight = (TextView) findViewById(R.id.text_weight);
        textBMI = (TextView) findViewById(R.id.text_BMI);
        textLaborLevel = (TextView) findViewById(R.id.text_labor_level);
        calChart = (PieChart) findViewById(R.id.chart_eating_properties); // 营养成分
        propertyLayout = (LinearLayout) findViewById(R.id.property_layout); // 营养成分布局
        textTotalCal = (TextView) findViewById(R.id.text_total_cal);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);
        textOneday = (TextView) findViewById(R.id.text_all);
        textBreakfast = (TextView) findViewById(R.id.text_brekfast);
        textLunch = (TextView) findViewById(R.id.text_lunch);
        textDinner = (TextView) findViewById(R.id.text_dinner);
        heightLayout = (LinearLayout) findViewById(R.id.height_layout); // 身高布局
        weightLayout = (LinearLayout) findViewById(R.id.weight_layout); // 体重布局
        laborLayout = (LinearLayout) findViewById(R.id.labor_layout); // 劳动量布局

        // 初始化饼图
        PieChartHelper.initWithoutLengend(calChart);

        textOneday.setOnClickListener(this);
        textBreakfast.setOnClickListener(this);
        textLunch.setOnClickListener(this);
        textDinner.setOnClickListener(this);
        // The whole-day tab starts selected, so the first load shows the daily split.
        textOneday.setSelected(true);

        heightLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        laborLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        if(AppGlobal.healthBaseConfig == null){
            UserBaseInfoHandle.getDieaseBaseConfig();
        }

        operator = new UserInfoOperator();
        baseInfoOperator = new BaseInfoOperator();

        // When no record is found, every view keeps its layout contents and the chart is not
        // drawn.
        baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
        if(baseInfo != null) {
            textHeight.setText(baseInfo.getHeight() + "");
            textWeight.setText(baseInfo.getWeight() + "");
            // Standard weight is (height − 100) × 0.9, e.g. a height of 170 gives 63.0 kg.
            float standardWeight = (baseInfo.getHeight() - 100) * 0.9f;
            textStandardWeight.setText(NumberUtill.formateFloat(standardWeight,1)+" kg");
            showLaborLevel();
            showBMIAndFat();
            // 显示当前选中标签的热量分配
            if (textBreakfast.isSelected()) {
                // Re-running onClick for the selected tab redraws that tab's split from the
                // freshly loaded record. The final branch uses the same values as the whole-day
                // case in onClick.
                onClick(textBreakfast);
            } else if (textLunch.isSelected()) {
                onClick(textLunch);
            } else if (textDinner.isSelected()) {
                onClick(textDinner);
            } else {
                showCalDistribution(baseInfo.getBaseCal(), 0.25f, 0.15f, 0.6f);
            }
        }
    }

    /**
     * 显示劳动量
     */
    private void showLaborLevel(){
        // Codes 1 to 4 have their own labels; any other value, including 0, shows the fallback
        // label.
        switch(baseInfo.getLabourLevel()){
            case 1:
                textLaborLevel.setText("极弱");
                break;
            case 2:
                textLaborLevel.setText("轻");
                break;
            case 3:
                textLaborLevel.setText("中");
                break;
            case 4:
                textLaborLevel.setText("重");
                break;
            default:
                textLaborLevel.setText("一般");
                break;
        }
    }

    /**
     * 显示BMI
     */
    private void showBMIAndFat(){
        // Height is divided by 100 and then used twice as a divisor, e.g. 65 kg at 170 gives 65 /
        // 1.7 / 1.7 ≈ 22.49, shown with one decimal.
        float height = baseInfo.getHeight()/(float) 100;
        float BMI = baseInfo.getWeight()/ height/height;
        textBMI.setText(NumberUtill.formateFloat(BMI,1));
    }

    /**
     * 显示热量分配方案
     * @param totalCal 热量
     * @param fatRate 脂肪比例
     * @param proteinRate 蛋白质比例
     * @param carbohydrateRate 碳水化合物比例
     */
    private void showCalDistribution(float totalCal,float fatRate,float proteinRate,float carbohydrateRate){
        // Argument order is fat, protein, carbohydrate. Each part is totalCal times its rate, and
        // every caller passes rates that sum to 1, so the parts add back to totalCal. For example,
        // 2000 with 0.25, 0.15 and 0.6 gives 500 fat, 300 protein and 1200 carbohydrate.
        calChart.setVisibility(View.VISIBLE);
        propertyLayout.setVisibility(View.VISIBLE);

        float fatCal = totalCal * fatRate;
        float proteinCal = totalCal * proteinRate;
        float carbohydrateCal = totalCal * carbohydrateRate;

        textTotalCal.setText(NumberUtill.formateFloat(totalCal,1));
        textProteinCal.setText(NumberUtill.formateFloat(proteinCal,1));
        textFatCal.setText(NumberUtill.formateFloat(fatCal,1));
        textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal,1));

        // The data values, labels and colours all follow the same fat, protein, carbohydrate
        // order, so the three lists must stay index-aligned when any of them is edited.
        float totalValue = fatCal + proteinCal + carbohydrateCal;
        List<Float> data = PieChartHelper.dealPieData(totalValue,fatCal,proteinCal,carbohydrateCal);
        List<String> labels = new ArrayList<>();
        // A total of 0 is taken as 1 as divisor, so every share reads 0%.
        float realTotal = fatCal + proteinCal + carbohydrateCal;
        if (realTotal == 0) realTotal = 1;
        // Each label is that part's share of the sum; with the 2000 example they read about 25, 15
        // and 60 percent.
        labels.add(NumberUtill.formateFloat(fatCal/realTotal*100,1)+"%");
        labels.add(NumberUtill.formateFloat(proteinCal/realTotal*100,1)+"%");
        labels.add(NumberUtill.formateFloat(carbohydrateCal/realTotal*100,1)+"%");

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(0xFF, 0x95, 0x7F));
        colors.add(Color.rgb(0x7F, 0xAA, 0xFF));
        colors.add(Color.rgb(0xFF, 0xCC, 0x7F));
        PieChartHelper.showPieChart(calChart,data,labels,colors);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so this screen is already finishing. When it was not started from
        // MainActivity, backToHome is then called with argument 3.
        super.onBackPressed();
        // 如果不是来自首页，则返回首页
        if (!MainActivity.class.getSimpleName().equals(entrance)) {
            MainActivity.backToHome(this, 3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.height_layout:
                // Height and weight rows open the same editor in independent mode, so confirming
                // there comes back here instead of moving on to the labour step.
                EditWeightHeightActivity.start(this,baseInfo,true);
                break;

            case R.id.weight_layout:
                EditWeightHeightActivity.start(this,baseInfo,true);
                break;

            case R.id.labor_layout:
                EditLaborLevelActivity.start(this,baseInfo,true);
                break;

            // Each tab case clears the other three selections so exactly one stays selected, then
            // shows its own calorie figure. The fat/protein/carbohydrate rates are 25/15/60 for
            // the whole day, 20/20/60 for breakfast, 25/25/50 for lunch and 25/20/55 for dinner.
            case R.id.text_all:
                textOneday.setSelected(true);
                textBreakfast.setSelected(false);
                textLunch.setSelected(false);
                textDinner.setSelected(false);
                showCalDistribution(baseInfo.getBaseCal(),0.25f,0.15f,0.6f);
                break;

            case R.id.text_brekfast:
                textOneday.setSelected(false);
                textBreakfast.setSelected(true);
                textLunch.setSelected(false);
                textDinner.setSelected(false);
                showCalDistribution(baseInfo.getBreakfastCal(),0.2f,0.2f,0.6f);
                break;

            case R.id.text_lunch:
                textOneday.setSelected(false);
                textBreakfast.setSelected(false);
                textLunch.setSelected(true);
                textDinner.setSelected(false);
                showCalDistribution(baseInfo.getLunchCal(),0.25f,0.25f,0.5f);
                break;

            case R.id.text_dinner:
                textOneday.setSelected(false);
                textBreakfast.setSelected(false);
                textLunch.setSelected(false);
                textDinner.setSelected(true);
                showCalDistribution(baseInfo.getDinnerCal(),0.25f,0.2f,0.55f);
                break;
        }
    }
}
