/*
 * Shows today's calorie balance for the logged-in user: calories eaten, the allowance left or
 * exceeded after sport burn, a macronutrient pie chart and a list of sport records. onCreate
 * builds the record operators and binds the views, then loadData starts two independent background
 * loads on the io scheduler. One load reads steps and sport records; the other reads eating
 * records and base info. Both deliver on the main thread and write shared fields (eatingCal,
 * sportCal, baseInfo, the record lists) that showCalData reads, so whichever load finishes redraws
 * the balance, and the other redraws it again. Both subscriptions sit in one CompositeDisposable
 * that onDestroy clears.
 */
package online.ho.View.personal.report;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.record.sport.SportRecordAdapter;

/**
 * 健康记录
 */
public class HealthReportActivity extends LoadStatusActivity {


    private TextView textEatingCal;
    private TextView textOtherCal;
    private TextView textOtherUnit;
    private TextView textOtherTips;
    private PieChart eatingChart;
    private LinearLayout propertyLayout;
    private TextView textProteinCal;
    private TextView textFatCal;
    private TextView textCarbohydrateCal;
    private RecyclerView sportRv;
    private LinearLayout chartLayout;




    private EatingRecordOperator eatingRecordOperator;

    private StepRecordOperator stepOperator;


    private BaseInfoOperator baseInfoOperator;

    private SportRecordAdapter recordAdapter;


    private List<SportRecord> sportRecordList;

    private List<EatingRecord> eatingRecords;

    /**
     * Assigned on the io thread in getEatingCal; until then it is null, which showCalData treats
     * as a base of 0 and then replaces with 2300.
     */
    private UserBaseInfo baseInfo;

    /**
     * Whole calories eaten today, truncated from the float sum; only the eating load sets it.
     */
    private int eatingCal;

    /**
     * Calories burned: the step count times 0.03 plus each sport record's expended calories, both
     * added after the step load finishes.
     */
    private float sportCal;

    private SportRecordOperator sportOperator;

    /**
     * Holds both loading subscriptions so that onDestroy can dispose of them together.
     */
    private final CompositeDisposable disposables=new CompositeDisposable();


    /**
     * Launches this screen from the given activity through ActivityUtils; the intent carries no
     * extras.
     */
    public static void start(Activity activity){
        Intent intent=new Intent(activity,HealthReportActivity.class);
        ActivityUtils.start(activity,intent);
    }


    @Override
    public int getContentViewid() {
        return R.layout.activity_personal_health_report;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("专家分析");

        eatingRecordOperator=new EatingRecordOperator();
        stepOperator=new StepRecordOperator();
        baseInfoOperator=new BaseInfoOperator();
        sportOperator=new SportRecordOperator();

        // initView must run before loadData because the load consumers write into these views and
        // into the chart that is set up there.
        initView();
        loadData();


    }




    @Override
    protected void onDestroy() {
        // Disposing pending loads keeps their consumers from touching views after the activity is
        // gone.
        disposables.clear();
        super.onDestroy();
    }

    private void initView(){

        textEatingCal=findViewById(R.id.text_eating_cal);
        textOtherCal=findViewById(R.id.text_other_cal);
        textOtherUnit=findViewById(R.id.text_other_unit);
        textOtherTips=findViewById(R.id.text_other_tips);
        eatingChart=findViewById(R.id.chart_material_properties);
        propertyLayout=findViewById(R.id.property_layout);
        textProteinCal=findViewById(R.id.text_protein_cal);
        textFatCal=findViewById(R.id.text_fat_cal);
        textCarbohydrateCal=findViewById(R.id.text_carbohydrate_cal);
        sportRv=findViewById(R.id.sports_list);
        chartLayout=findViewById(R.id.chart_layout);

        // The chart is configured once, without a legend; later calls only feed it data.
        PieChartHelper.initWithoutLengend(eatingChart);
        LayoutManagerUtill.setVerticalLayout(this,sportRv);

    }

    private void loadData(){

        // The two loads run in parallel, and showSuccess runs straight away without waiting for
        // either result.
        getStep();
        getEatingCal();
        showSuccess();


    }


    /**
     * Sums the calories of today's eating records off the main thread and fetches base info at the
     * same time. On the main thread it then stores the truncated total, redraws the balance and
     * builds the nutrient chart from the same records.
     */
    public void getEatingCal(){
        disposables.add(Observable.just(0)
                .map(new Function<Integer, Float>() {
                    @Override
                    public Float apply(Integer integer) throws Exception {
                        // type 1: today's records
                        eatingRecords=eatingRecordOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
                        // Fetched in the same load so that showCalData has the user's base
                        // calories once this load finishes.
                        baseInfo=baseInfoOperator.getInfoByUserId(AppGlobal.userId);
                        float eatEnergyTotal=0;
                        if(!CollectionUtill.isEmptyList(eatingRecords)){
                            for(EatingRecord temp:eatingRecords){
                                eatEnergyTotal+=temp.getCal();
                            }
                        }
                        return eatEnergyTotal;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float result) throws Exception {
                        // Truncated toward zero, so 1234.9 becomes 1234.
                        eatingCal=(int)result.floatValue();
                        showCalData();
                        // Uses the list that map assigned on the io thread before this consumer
                        // ran.
                        getFoodProperties(eatingRecords);
                    }
                }));


    }



    /**
     * Reads today's step records and sport records off the main thread; only the first step
     * record's count is used, and the count is zero when the list is empty.
     */
    public void getStep(){

        disposables.add(Observable.just(0)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) throws Exception {
                        List<StepRecord> records=stepOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
                        sportRecordList=sportOperator.getRecordWithTypeAndTime(AppGlobal.userId,1);
                        int stepCount=0;
                        if(!CollectionUtill.isEmptyList(records)){
                            stepCount=(int)records.get(0).getStepCount();
                        }
                        return stepCount;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // Each step counts as 0.03 calories, so 5000 steps add 150.
                        sportCal+=count*0.03f;
                        showSportRecord();
                        // The eating load may have finished first; show the balance with the sport added.
                        showCalData();
                    }
                }));

    }




    /**
     * Adds every sport record's expended calories to sportCal, then creates the adapter on the
     * first call or hands the existing one the new list; an empty or null list changes nothing.
     */
    private void showSportRecord(){
        if(!CollectionUtill.isEmptyList(sportRecordList)){
            for(SportRecord record:sportRecordList){
                sportCal+=record.getExpendCalorie();
            }

            if(recordAdapter==null){
                recordAdapter=new SportRecordAdapter(this,sportRecordList);
                sportRv.setAdapter(recordAdapter);
            }else{
                recordAdapter.updateItems(sportRecordList);
            }
        }
    }






    /**
     * Balance = base calories - eaten + burned. A base of zero or below, including when baseInfo
     * is still null, falls back to 2300. Example: a base of 2300, 2500 eaten and 150 burned give
     * -50, shown as 50 in orange with the over-intake tip; a balance of exactly zero also takes
     * the orange branch.
     */
    private void showCalData(){
        int baseCal=0;
        if(baseInfo==null){
            baseCal=0;
        }else{
            baseCal=baseInfo.getBaseCal();
        }

        if(baseCal<=0){
            baseCal=2300;
        }
        textEatingCal.setText(eatingCal+"");
        int result=baseCal-eatingCal+(int)sportCal;
        // The sign is carried by the color and the tip text, so only the magnitude is printed.
        textOtherCal.setText(Math.abs(result)+"");
        if(result>0){
            textOtherTips.setText("还可摄入卡路里");
            textOtherCal.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
            textOtherTips.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
            textOtherUnit.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));

        }else{
            textOtherTips.setText("超量摄入卡路里");
            textOtherCal.setTextColor(getResources().getColor(R.color.orange_ff6633));
            textOtherTips.setTextColor(getResources().getColor(R.color.orange_ff6633));
            textOtherUnit.setTextColor(getResources().getColor(R.color.orange_ff6633));
        }
    }

    /**
     * Works out calories per macronutrient from each record's weight and its content per 100 of
     * weight, at 9 per gram of fat and 4 per gram of protein and carbohydrate, then fills the text
     * fields and the pie chart.
     */
    private void getFoodProperties(List<EatingRecord> recipeRecords){

        eatingChart.setVisibility(View.VISIBLE);
        propertyLayout.setVisibility(View.VISIBLE);
        float fatCal=0,proteinCal=0,carbohydrateCal=0;
        float totalCal=0;
        for(EatingRecord record:recipeRecords){
            // Example: a weight of 200 with 5 fat per 100 gives 200*0.05*9 = 90.
            fatCal+=record.getWeight()*(record.getFat()/100f)*9;
            proteinCal+=record.getWeight()*(record.getProtein()/100f)*4;
            carbohydrateCal+=record.getWeight()*(record.getCarbohydrate()/100f)*4;
            totalCal+=record.getCal();
        }

        // With all three sums at zero, which includes an empty list, there is nothing to chart, so
        // the whole chart block is hidden.
        if(fatCal+proteinCal+carbohydrateCal==0){
            chartLayout.setVisibility(View.GONE);
        }else{

            textProteinCal.setText(NumberUtill.formateFloat(proteinCal,1));
            textFatCal.setText(NumberUtill.formateFloat(fatCal,1));
            textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal,1));


            float totalValue=fatCal+proteinCal+carbohydrateCal;
            List<Float> data= PieChartHelper.dealPieData(totalValue,fatCal,proteinCal,carbohydrateCal);
            List<String> labels=new ArrayList<>();
            float realTotal=fatCal+proteinCal+carbohydrateCal;
            // Percentages are taken of the same sum: fat 90, protein 40 and carbohydrate 70 over
            // 200 give 45.0%, 20.0% and 35.0%. Labels and colors follow the same order: fat,
            // protein, carbohydrate.
            labels.add(NumberUtill.formateFloat(fatCal/realTotal*100,1)+"%");
            labels.add(NumberUtill.formateFloat(proteinCal/realTotal*100,1)+"%");
            labels.add(NumberUtill.formateFloat(carbohydrateCal/realTotal*100,1)+"%");
            ArrayList<Integer> colors=new ArrayList<>();
            colors.add(Color.rgb(255,149,127));
            colors.add(Color.rgb(127,170,255));
            colors.add(Color.rgb(255,204,127));

            PieChartHelper.showPieChart(eatingChart,data,labels,colors);

        }



    }
}
