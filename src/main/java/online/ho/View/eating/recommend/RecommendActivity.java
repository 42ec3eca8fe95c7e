/*
 * Shows recommended recipes by meal and lets the user tick recipes, day by day, for a seven-day
 * window that starts today. A running calorie total and a fat/protein/carbohydrate breakdown with
 * a pie chart follow the ticks. Requests go out through the app message queue from HoManager, and
 * replies come back as EventBus events on the main thread. Each meal's list is cached in a field,
 * so switching between meal tabs needs no new request. Saving reports the ticked recipes for the
 * chosen day and, once the reply says it succeeded, opens the eating plan screen for that date.
 */
package online.ho.View.eating.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.ICalChangeListener;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.record.eatPlan.EatingPlanActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from its own views, calorie changes and item clicks from RecipeAdapter, and
 * recommendation and report replies through EventBus.
 */
public class RecommendActivity extends LoadStatusActivity implements View.OnClickListener, ICalChangeListener,ItemClickCallback{

    private static final String TAG = RecommendActivity.class.getSimpleName();

    private TextView textBreakfast;
    private TextView textLunch;
    private TextView textDinner;
    private TextView textAddMeal;
    private TextView textFatCal;
    private TextView textProteinCal;
    private TextView textCarbohydrateCal;

    private View indicatorBreakfast;
    private View indicatorLunch;
    private View indicatorDinner;
    private View indicatorAdd;

    private RecyclerView recommendRv;
    private RecipeAdapter recipeAdapter;

    private LinearLayout layoutRefresh;
    private LinearLayout layoutSave;
    private LinearLayout layoutLookUp;

    private TextView textTotalCal;
    /**
     * Calorie total of the ticked items as reported by the adapter; getFoodProperties scales each
     * nutrient's share by this value.
     */
    private float selectCal;
    private LinearLayout propertyLayout;
    private PieChart pieChart;

    // 0,1,2,3 分别表示 加餐，早中晚
    private int currentType; // 当前需要展示的类型

    /**
     * Per-meal caches filled from type-0 responses or by loadData; meal tabs reload from them, and
     * saving reads the select flags of their records.
     */
    private List<RecipeRecord> breakfast;
    private List<RecipeRecord> lunch;
    private List<RecipeRecord> dinner;

    private LinearLayout layoutDay1;
    private LinearLayout layoutDay2;
    private LinearLayout layoutDay3;
    private LinearLayout layoutDay4;
    private LinearLayout layoutDay5;
    private LinearLayout layoutDay6;
    private LinearLayout layoutDay7;

    private TextView textDay1;
    private TextView textDay2;
    private TextView textDay3;
    private TextView textDay4;
    private TextView textDay5;
    private TextView textDay6;
    private TextView textDay7;

    private TextView textWeek1;
    private TextView textWeek2;
    private TextView textWeek3;
    private TextView textWeek4;
    private TextView textWeek5;
    private TextView textWeek6;
    private TextView textWeek7;

    /**
     * Set only by changePlanTime to index - 1, so it stays within 0 to 6, and is multiplied by one
     * day in milliseconds when building the save and look-up dates.
     */
    private int dayIndex; // 0,1,2,3 分别表示第几天，从今天开始
    /**
     * Assigned only in saveAction, so lookUpAddFood refuses to open the plan until a save has
     * collected at least one ticked recipe.
     */
    private List<RecipeRecord> selectedRecipe; // 选择的食材原料
    /**
     * Indexed directly by the result of DateUtils.getWeekZone, which therefore has to be in the
     * range 0 to 6.
     */
    private static final String WEEK[] = new String[]{"日","一","二","三","四","五","六"};
    /**
     * Incremented by every requestRecommendData call; constructData treats an empty reply as the
     * first one only while this equals 1.
     */
    private int requestTimes;

    /**
     * Launches this screen through ActivityUtils with a plain explicit intent and no extras.
     */
    public static void start(Activity context){
        Intent intent=new Intent(context,RecommendActivity .class);
        ActivityUtils.start(context,intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_recommend;
    }

    /**
     * Registers with EventBus before initData sends the first request, so the reply has a
     * subscriber when it is posted.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("推荐");
        initView();
        initData();
    }

    /**
     * Binds all views, builds the day strip and wires every tab, day cell and action layout to the
     * single onClick handler.
     */
    private void initView() {
        textBreakfast=(TextView)findViewById(R.id.text_brekfast);
        textLunch=(TextView) findViewById(R.id.text_lunch);
        textDinner=(TextView)findViewById(R.id.text_dinner);
        textAddMeal=(TextView)findViewById(R.id.text_add_meal);
        textFatCal=(TextView)findViewById(R.id.text_fat_cal);
        textProteinCal=(TextView)findViewById(R.id.text_protein_cal);
        textCarbohydrateCal=(TextView)findViewById(R.id.text_carbohydrate_cal);

        indicatorBreakfast=findViewById(R.id.indicator_breakfast);
        indicatorLunch=findViewById(R.id.indicator_lunch);
        indicatorDinner=findViewById(R.id.indicator_dinner);
        indicatorAdd=findViewById(R.id.indicator_add);

        layoutRefresh = (LinearLayout)findViewById(R.id.refresh_layout);
        layoutSave = (LinearLayout)findViewById(R.id.save_layout);

        recommendRv=(RecyclerView)findViewById(R.id.recomend_list);

        textTotalCal=(TextView)findViewById(R.id.total_cal);
        layoutLookUp = (LinearLayout) findViewById(R.id.look_up_layout);

        propertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        pieChart = (PieChart) findViewById(R.id.chart_eating_properties);

        initWeekAndDay();

         // Sets up the pie chart with no legend; colours are matched to nutrients by list order in
         // getFoodProperties instead.
         PieChartHelper.initWithoutLengend(pieChart);

        textBreakfast.setOnClickListener(this);
        textLunch.setOnClickListener(this);
        textDinner.setOnClickListener(this);
        textAddMeal.setOnClickListener(this);
        layoutRefresh.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        layoutLookUp.setOnClickListener(this);

        LayoutManagerUtill.setVerticalLayout(this,recommendRv);
    }

    /**
     * Fills seven day cells for today and the next six days and marks the first cell selected,
     * which matches the default dayIndex of 0.
     */
    private void initWeekAndDay(){
        textWeek1 = (TextView)findViewById(R.id.text_week1);
        textWeek2 = (TextView)findViewById(R.id.text_week2);
        textWeek3 = (TextView)findViewById(R.id.text_week3);
        textWeek4 = (TextView)findViewById(R.id.text_week4);
        textWeek5 = (TextView)findViewById(R.id.text_week5);
        textWeek6 = (TextView)findViewById(R.id.text_week6);
        textWeek7 = (TextView)findViewById(R.id.text_week7);

        textDay1 = (TextView)findViewById(R.id.text_day1);
        textDay2 = (TextView)findViewById(R.id.text_day2);
        textDay3 = (TextView)findViewById(R.id.text_day3);
        textDay4 = (TextView)findViewById(R.id.text_day4);
        textDay5 = (TextView)findViewById(R.id.text_day5);
        textDay6 = (TextView)findViewById(R.id.text_day6);
        textDay7 = (TextView)findViewById(R.id.text_day7);

        layoutDay1 = (LinearLayout)findViewById(R.id.day1_layout);
        layoutDay2 = (LinearLayout)findViewById(R.id.day2_layout);
        layoutDay3 = (LinearLayout)findViewById(R.id.day3_layout);
        layoutDay4 = (LinearLayout)findViewById(R.id.day4_layout);
        layoutDay5 = (LinearLayout)findViewById(R.id.day5_layout);
        layoutDay6 = (LinearLayout)findViewById(R.id.day6_layout);
        layoutDay7 = (LinearLayout)findViewById(R.id.day7_layout);

        setTime(textDay1,textWeek1,0);
        setTime(textDay2,textWeek2,1);
        setTime(textDay3,textWeek3,2);
        setTime(textDay4,textWeek4,3);
        setTime(textDay5,textWeek5,4);
        setTime(textDay6,textWeek6,5);
        setTime(textDay7,textWeek7,6);

        layoutDay1.setOnClickListener(this);
        layoutDay2.setOnClickListener(this);
        layoutDay3.setOnClickListener(this);
        layoutDay4.setOnClickListener(this);
        layoutDay5.setOnClickListener(this);
        layoutDay6.setOnClickListener(this);
        layoutDay7.setOnClickListener(this);

        textDay1.setSelected(true);
    }

    /**
     * Adds index whole days to the current time in milliseconds, e.g. index 3 adds 3*86,400,000 =
     * 259,200,000 ms. The largest offset, 6 days, is 518,400,000, so the int product does not
     * overflow.
     */
    private void setTime(TextView textDay,TextView textWeek,int index){
        long currentTime = DateUtils.getCurrentMillis();
        currentTime += index*24*60*60*1000;
        textDay.setText(""+DateUtils.getDayOfTime(currentTime));
        // The timestamp is formatted to text and handed to getWeekZone, which returns the index
        // used for the WEEK label.
        int weekZone = DateUtils.getWeekZone(DateUtils.formateTimeStamp(currentTime,DateUtils.YMD_HMS_FORMAT));
        textWeek.setText(WEEK[weekZone]);
    }

    /**
     * Maps the meal index from DateUtils, 0, 1 or 2, to tab type 1, 2 or 3 and highlights that
     * tab. Any other value leaves currentType at its default 0 and highlights no tab.
     */
    private void initData() {
        int index = DateUtils.getMealType();
        if (index == 0){
            currentType = 1;
            textBreakfast.setSelected(true);
            indicatorBreakfast.setSelected(true);
        }
        else if(index == 1) {
            currentType = 2;
            textLunch.setSelected(true);
            indicatorLunch.setSelected(true);
        }
        else if(index == 2) {
            currentType = 3;
            textDinner.setSelected(true);
            indicatorDinner.setSelected(true);
        }

        // The first request always uses type 0, whose reply constructData splits into the three
        // meal caches.
        requestRecommendData(0);
    }


    /**
     * Runs on the main thread, so constructData can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.RecommendResponse event){
        if(event!=null){
            constructData(event.recommendInfo,event.type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.ReportSelectFoodResponse event){
        if(event!=null && event.state == 0){
            ToastUtils.showShortToast(this,"餐单已同步");
            lookUpAddFood();
        }
    }


    /**
     * Called when a RecommendResponse event arrives. An empty list only shows a toast and hides
     * the nutrient panel when it answers the first request; later empty replies leave the shown
     * list unchanged. For a type-0 reply the three caches are rebuilt unless the extra-meal tab
     * (currentType 0) is active and caches already exist. That way a type-0 request from the
     * extra-meal tab keeps the meal caches and shows the full list. A non-zero type, sent by
     * refresh, replaces only the current meal's list.
     */
    private void constructData(List<RecipeRecord> recommendList,int type){
        if(CollectionUtill.isEmptyList(recommendList)){
            showSuccess();
            if(requestTimes==1){
                //第一次请求
                ToastUtils.showShortToast(this,"暂无推荐菜谱");
                propertyLayout.setVisibility(View.GONE);
            }
        }else {
            if (type == 0) {
                if (currentType != 0 || (breakfast == null && lunch == null && dinner == null)) {
                    breakfast = RecipeRecord.getSpecifiedTypeRecipe(recommendList, 1);
                    lunch = RecipeRecord.getSpecifiedTypeRecipe(recommendList, 2);
                    dinner = RecipeRecord.getSpecifiedTypeRecipe(recommendList, 3);
                }

                switch (currentType) {
                    case 1:
                        loadData(breakfast);
                        break;
                    case 2:
                        loadData(lunch);
                        break;
                    case 3:
                        loadData(dinner);
                        break;
                    default:
                        loadData(recommendList);
                        break;
                }
            } else {
                loadData(recommendList);
            }
        }
    }

    /**
     * Stores the list in the cache slot of the current meal type (nothing is stored for type 0).
     * It then creates the adapter on first use or updates its items. The total and breakdown are
     * refreshed last, because they read the adapter's selection.
     */
    private void loadData(List<RecipeRecord> showRecipe){

        switch (currentType){
            case 1:
                breakfast = showRecipe;
                break;
            case 2:
                lunch = showRecipe;
                break;
            case 3:
                dinner = showRecipe;
                break;
        }

        if(recipeAdapter == null){
            recipeAdapter = new RecipeAdapter(this,showRecipe);
            recommendRv.setAdapter(recipeAdapter);
            recipeAdapter.setCalChangeListener(this);
            recipeAdapter.setItemClickCallback(this);
        }else {
            recipeAdapter.updateItems(showRecipe);
        }

        // Read after the items are set so the total matches the list now shown.
        selectCal=recipeAdapter.getSlectedCal();
        textTotalCal.setText(NumberUtill.formateFloat(selectCal,1));
        getFoodProperties();
        showSuccess();
    }

    /**
     * Meal tabs switch to the cached list without a request. The extra-meal tab sends a type-0
     * request. Refresh re-requests the current type. Day cells pass 1 to 7 to changePlanTime.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.text_brekfast:
                currentType = 1;
                chanageRecommendType();
                // The tab type must be set before loadData, because loadData writes the list back
                // into the slot chosen by currentType.
                loadData(breakfast);
                break;

            case R.id.text_lunch:
                currentType = 2;
                chanageRecommendType();
                loadData(lunch);
                break;
            case R.id.text_dinner:
                currentType = 3;
                chanageRecommendType();
                loadData(dinner);
                break;

            case R.id.day1_layout:
                changePlanTime(1);
                break;
            case R.id.day2_layout:
                changePlanTime(2);
                break;
            case R.id.day3_layout:
                changePlanTime(3);
                break;
            case R.id.day4_layout:
                changePlanTime(4);
                break;
            case R.id.day5_layout:
                changePlanTime(5);
                break;
            case R.id.day6_layout:
                changePlanTime(6);
                break;
            case R.id.day7_layout:
                changePlanTime(7);
                break;

            case R.id.text_add_meal:
                currentType = 0;
                chanageRecommendType();
                requestRecommendData(0);
                break;

            case R.id.refresh_layout:
                requestRecommendData(currentType);
                break;

            case R.id.save_layout:
                saveAction();
                break;

            case R.id.look_up_layout:
                lookUpAddFood();
                break;
        }
    }

    /**
     * 保存
     */
    private void saveAction(){
        // Keeps the collected list in selectedRecipe so a later look-up can check that something
        // was saved.
        selectedRecipe = getReportRecipeList();
        if(CollectionUtill.isEmptyList(selectedRecipe)){
            ToastUtils.showShortToast(this,"请选择食物");
        }
        else{
            reportSelectRecipeData(selectedRecipe);
        }
    }

    /**
     * 获得需要保存的食物
     */
    private List<RecipeRecord> getReportRecipeList(){
        // Scans the breakfast, lunch and dinner caches in that order and keeps records whose
        // select flag is set, so ticks on every meal tab are saved together. Null or empty caches
        // are skipped, and with nothing ticked the result is an empty list.
        List<RecipeRecord> reportData = new ArrayList<>();
        if(!CollectionUtill.isEmptyList(breakfast)){
            for(RecipeRecord record:breakfast){
                if(record.isSelect()){
                    reportData.add(record);
                }
            }
        }

        if(!CollectionUtill.isEmptyList(lunch)){
            for(RecipeRecord record:lunch){
                if(record.isSelect()){
                    reportData.add(record);
                }
            }
        }

        if(!CollectionUtill.isEmptyList(dinner)){
            for(RecipeRecord record:dinner){
                if(record.isSelect()){
                    reportData.add(record);
                }
            }
        }
        return reportData;
    }

    /**
     * 查看
     */
    private void lookUpAddFood(){
        // Builds the plan date the same way reportSelectRecipeData does, today plus dayIndex days,
        // but formats it as yyyy-MM-dd.
        if(CollectionUtill.isEmptyList(selectedRecipe)){
            ToastUtils.showShortToast(this,"请先保存需要添加的食物");
        }else {
            EatingPlanActivity.start(this, 0, DateUtils.formateTimeStamp(
                    DateUtils.getCurrentMillis() + dayIndex*24*60*60*1000, "yyyy-MM-dd"));
        }
    }

    /**
     * Clears all four tab and indicator states, then highlights the pair for currentType, so
     * callers must set currentType first.
     */
    private void chanageRecommendType(){

        textBreakfast.setSelected(false);
        textLunch.setSelected(false);
        textDinner.setSelected(false);
        textAddMeal.setSelected(false);

        indicatorBreakfast.setSelected(false);
        indicatorLunch.setSelected(false);
        indicatorDinner.setSelected(false);
        indicatorAdd.setSelected(false);

        switch (currentType){
            case 0:
                textAddMeal.setSelected(true);
                indicatorAdd.setSelected(true);
                break;

            case 1:
                textBreakfast.setSelected(true);
                indicatorBreakfast.setSelected(true);
                break;

            case 2:
                textLunch.setSelected(true);
                indicatorLunch.setSelected(true);
                break;

            case 3:
                textDinner.setSelected(true);
                indicatorDinner.setSelected(true);
                break;
        }
    }



   /**
    * Changes only the highlighted day and dayIndex; the recipe list is not re-requested, and the
    * day is used only when saving or opening the plan.
    */
   private void changePlanTime(int index){
       dayIndex = index - 1;

       textDay1.setSelected(false);
       textDay2.setSelected(false);
       textDay3.setSelected(false);
       textDay4.setSelected(false);
       textDay5.setSelected(false);
       textDay6.setSelected(false);
       textDay7.setSelected(false);
       switch (index){
           case 1:
               textDay1.setSelected(true);
               break;
           case 2:
               textDay2.setSelected(true);
               break;
           case 3:
               textDay3.setSelected(true);
               break;
           case 4:
               textDay4.setSelected(true);
               break;
           case 5:
               textDay5.setSelected(true);
               break;
           case 6:
               textDay6.setSelected(true);
               break;
           case 7:
               textDay7.setSelected(true);
               break;
       }
   }


    /**
     * Unregisters from EventBus, matching the register in onCreate, so no events reach this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts the request before sending it. Builds a recommend request carrying requestType and
     * this screen's TAG, tags it with the recommend message class and diet-recommend id, and posts
     * it on the app queue. Results are consumed in onEvent for RecommendResponse.
     */
    private void requestRecommendData(int requestType){
        requestTimes++;
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();


        RecommendMsg.RequestRecommendMsg content =
                new RecommendMsg.RequestRecommendMsg(requestType,0, TAG);

        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.RECOMMEND_DIET_RECOMMEND_REQ;

        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Sends the ticked recipes with a date string of today plus dayIndex days in YMD_FORMAT. The
     * result is consumed in onEvent for ReportSelectFoodResponse.
     */
    private void reportSelectRecipeData(List<RecipeRecord> reportData){
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        long currentTime = DateUtils.getCurrentMillis();
        currentTime += dayIndex*24*60*60*1000;
        RecommendMsg.ReportSelectFoodRequest
                content = new RecommendMsg.ReportSelectFoodRequest(DateUtils.formateTimeStamp(currentTime,
                DateUtils.YMD_FORMAT),reportData);

        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.REPORT_RECIPE_REQ;

        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Adapter callback when the ticked items change; it stores the new total first, because
     * getFoodProperties scales by selectCal.
     */
    @Override
    public void getCal(float energy) {
        selectCal=energy;
        textTotalCal.setText(NumberUtill.formateFloat(energy,1));
        getFoodProperties();
    }

    /**
       * 获取当前膳食的各个成分热量
       */
    private void getFoodProperties(){


        // Relies on recipeAdapter existing; it is called only from loadData after the adapter is
        // set, and from getCal, which the adapter calls. Nutrient grams are summed and weighted 9,
        // 4 and 4, and each part gets its share of selectCal. Example: fat 10, protein 20 and
        // carbohydrate 50 give 90 + 80 + 200 = 370. With selectCal 740 the parts are 90/370*740 =
        // 180, 160 and 400.
        List<RecipeRecord> currentSelected = recipeAdapter.getSelectedRecord();
        if(CollectionUtill.isEmptyList(currentSelected)){
            pieChart.clear();
            pieChart.setNoDataText("请挑选满意的食物额");
            propertyLayout.setVisibility(View.GONE);
        }else {

            propertyLayout.setVisibility(View.VISIBLE);
            float fatWeight = 0;
            float proteinWeight = 0;
            float carbohydrateWeight = 0;

            for(RecipeRecord record:currentSelected) {

                fatWeight += record.getFat();
                proteinWeight += record.getProtein();
                carbohydrateWeight += record.getCarbohydrate();
            }

            float totalCal = fatWeight*9+proteinWeight*4+carbohydrateWeight*4;
            // If every selected record has zero fat, protein and carbohydrate, totalCal is taken as
            // 1, so each part reads 0.
            if (totalCal == 0) totalCal = 1;
            float propertyCal = fatWeight*9/totalCal*selectCal;
            textFatCal.setText(NumberUtill.formateFloat(propertyCal, 1));

            propertyCal = proteinWeight*4/totalCal*selectCal;
            textProteinCal.setText(NumberUtill.formateFloat(propertyCal, 1));

            propertyCal = carbohydrateWeight*4/totalCal*selectCal;
            textCarbohydrateCal.setText(NumberUtill.formateFloat(propertyCal, 1));

            // The pie uses the raw gram sums, not the calorie-weighted parts shown as text, so its
            // slices can differ from the numbers beside it.
            List<Float> data = new ArrayList<>();
            data.add(fatWeight);
            data.add(proteinWeight);
            data.add(carbohydrateWeight);
            List<String> labels = new ArrayList<>();
            labels.add("");
            labels.add("");
            labels.add("");
            // Colours line up by position with the data list: fat, then protein, then
            // carbohydrate.
            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(Color.rgb(255, 149, 127));
            colors.add(Color.rgb(127, 170, 255));
            colors.add(Color.rgb(255, 204, 127));

            PieChartHelper.showPieChart(pieChart, data, labels, colors);
        }
    }

    /**
     * Ignores anything that is not a RecipeRecord. Otherwise it wraps the recipe id as the food
     * detail id of a new EatingRecord and opens the food material detail screen with it.
     */
    @Override
    public void itemClick(Object itemData) {
        if(RecipeRecord.class.isInstance(itemData)){
            RecipeRecord temp = (RecipeRecord) itemData;
            EatingRecord eatingRecord = new EatingRecord();
            eatingRecord.setFoodDetailId(temp.getRecipedId());
            FoodMaterialDetailActivity.start(this,eatingRecord);
        }
    }
}
