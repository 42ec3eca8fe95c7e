/*
 * Shows the details of one recipe: it takes the RecipeRecord passed in the launch intent, sends a
 * detail request for its id through the app message queue, and waits for a RecipeDetailResponse
 * delivered by EventBus on the main thread. The recipe in that response is kept as currentRecipe
 * and rendered as a header with a round image, an ingredient list parsed from a JSON string,
 * numbered steps parsed from another JSON string, and a pie chart of fat, protein and carbohydrate
 * energy. The EventBus registration made in onCreate comes before the request is sent and is
 * removed in onDestroy. Tapping an ingredient opens its material detail screen.
 */
package online.ho.View.record.recipe;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeProcedure;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class RecipeDetailActivity extends LoadStatusActivity implements View.OnClickListener,ItemClickCallback{

    private static final String TAG = RecipeDetailActivity.class.getSimpleName();
    /**
     * Intent extra key under which start stores the serialized RecipeRecord and onCreate reads it
     * back.
     */
    private static final String RECIPE = "RECIPE";

    private RecyclerView materialRv;
    private RecyclerView stepListRv;
    private TextView textTitle;
    private TextView textCal;
    private TextView textDesc;
    private TextView textUnit;

    private RecipeMaterialAdapter materialAdapter;
    private RecipeProcedureAdapter procedureAdapter;

    /**
     * Record received from the launching screen; it supplies the id for every detail request and
     * the energy figure shown in the header.
     */
    private RecipeRecord oldRecipe;
    /**
     * Record from the latest successful detail response; showRecipeMaterial and showProcedure read
     * their JSON from it, so it is assigned before loadData calls them.
     */
    private RecipeRecord currentRecipe;
    private LinearLayout descLayout;

    private PopImageView imgHead;

    private LinearLayout propertyLayout;//饼图占百分比

    private PieChart pieChart;
    private TextView textProteinCal;
    private TextView textCarbohydrateCal;
    private TextView textFatCal;

    /**
     * The record travels as a Serializable extra; onCreate shows the empty state when it is
     * absent.
     */
    public static void start(Activity activity, RecipeRecord recipeRecord){
        Intent startIntent = new Intent(activity, RecipeDetailActivity.class);
        startIntent.putExtra(RECIPE,recipeRecord);
        ActivityUtils.start(activity, startIntent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_recipe_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        // Registered before requestRecipeDetail runs below, so the response subscriber is already
        // in place when the answer arrives.
        EventBus.getDefault().register(this);
        setTitle("菜谱详情");

        materialRv = (RecyclerView)findViewById(R.id.material_list);
        stepListRv = (RecyclerView)findViewById(R.id.step_list);
        textTitle = (TextView)findViewById(R.id.text_title);
        textCal = (TextView)findViewById(R.id.text_cal);
        textDesc = (TextView)findViewById(R.id.text_desc);
        textUnit = (TextView)findViewById(R.id.text_unit);
        imgHead = (PopImageView)findViewById(R.id.img_head);
        descLayout =(LinearLayout)findViewById(R.id.desc_layout);

        propertyLayout =(LinearLayout)findViewById(R.id.property_layout);
        textProteinCal = (TextView)findViewById(R.id.text_protein_cal);
        textFatCal = (TextView)findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView)findViewById(R.id.text_carbohydrate_cal);
        pieChart = (PieChart)findViewById(R.id.chart_material_properties);
        PieChartHelper.initWithoutLengend(pieChart);

        LayoutManagerUtill.setVerticalLayout(this,materialRv);
        LayoutManagerUtill.setVerticalLayout(this,stepListRv);
        // The step list leaves scrolling to its parent instead of scrolling on its own.
        stepListRv.setNestedScrollingEnabled(false);

        imgHead.setOnClickListener(this);
        oldRecipe = (RecipeRecord)getIntent().getSerializableExtra(RECIPE);
        // Without a record there is no id to ask for, so the empty state is shown and no request
        // is sent.
        if(oldRecipe == null){
            showEmpty();
        }else{
            requestRecipeDetail();
        }
    }
    @Override
    protected void onReloadClicked(View v) {
        super.onReloadClicked(v);
        showLoading();
        requestRecipeDetail();
    }

    /**
     * Runs on the main thread because it updates views; status 0 is the only success value, and a
     * null event or any other status shows the error view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RecommendMsg.RecipeDetailResponse event) {
        if(event != null && event.status == 0){
            currentRecipe = event.recipe;
            loadData(event.recipe);
        }else{
            showError();
        }
    }

    /**
     * A null recipe shows the empty view; otherwise every section is filled first and showSuccess
     * is called last, so the content appears only once complete.
     */
    private void loadData(RecipeRecord recipeRecord){
        if(recipeRecord == null){
            showEmpty();
        }else{
            textTitle.setText(recipeRecord.getName());
            // The energy figure is read from oldRecipe, the record passed in, not from the
            // response; the unit label fixes it as per 100 g.
            textCal.setText(NumberUtill.formateFloat(oldRecipe.getEnergy(),1));
            textUnit.setText("Kcal / 100g");
            // The description block is hidden entirely when there is no text, rather than shown
            // empty.
            if(StringUtils.isEmpty(recipeRecord.getDesc())){
                descLayout.setVisibility(View.GONE);
            }else{
                descLayout.setVisibility(View.VISIBLE);
                textDesc.setText(recipeRecord.getDesc());
            }
            // The same URL is handed to imgHead and then loaded into it with a circular crop.
            imgHead.setPicUrl(recipeRecord.getIconUrl());
            Glide.with(this)
                    .load(recipeRecord.getIconUrl())
                    .apply(new RequestOptions().circleCrop()).into(imgHead);
            showRecipeMaterial();
            showProcedure();
            getFoodProperties(recipeRecord);
            showSuccess();
        }
    }

    /**
     * Parses currentRecipe's steps string as a JSON array of objects with "description" and "pic"
     * keys; each element gets a 1-based label, so the third becomes "步骤3. ". An empty string or
     * empty array leaves the list as it was, and malformed JSON is caught and only printed. The
     * first call creates the adapter; later calls replace its items.
     */
    private void showProcedure(){
        try {
            String procedure = currentRecipe.getSteps();
            if(!StringUtils.isEmpty(procedure)){
                JSONArray array = new JSONArray(procedure);
                if(array == null || array.length() == 0){
                }else{
                    List<RecipeProcedure> temp = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        RecipeProcedure recipeProcedure = new RecipeProcedure();
                        recipeProcedure.step = "步骤"+(i+1)+". ";
                        recipeProcedure.desc = array.optJSONObject(i).optString("description");
                        recipeProcedure.picUrl = array.optJSONObject(i).optString("pic");
                        temp.add(recipeProcedure);
                    }
                    if(!CollectionUtill.isEmptyList(temp)){
                        if(procedureAdapter == null) {
                            procedureAdapter = new RecipeProcedureAdapter(RecipeDetailActivity.this, temp);
                            stepListRv.setAdapter(procedureAdapter);
                        }else{
                            procedureAdapter.updateItems(temp);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty materials string leaves an empty list. The adapter is created once with this
     * activity as its click callback, so itemClick receives the tapped FoodMaterial; later calls
     * only replace the items.
     */
    private void showRecipeMaterial(){
        try {
            List<FoodMaterial> materialList = new ArrayList<>();
            String materials = currentRecipe.getMaterials();
            if(!StringUtils.isEmpty(materials)){
                materialList = analyzeMaterial(new JSONArray(materials));
            }
            if(materialAdapter == null) {
                materialAdapter = new RecipeMaterialAdapter(RecipeDetailActivity.this, materialList);
                materialAdapter.setItemClickedCallback(this);
                materialRv.setAdapter(materialAdapter);
            }else{
                materialAdapter.updateItems(materialList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each object's foodId, foodName and amount into a FoodMaterial in array order; for a
     * null or empty array it returns null, not an empty list.
     */
    private List<FoodMaterial> analyzeMaterial(JSONArray materialArray){
        List<FoodMaterial> materialList = null;
        if(materialArray == null || materialArray.length() == 0){
        }else{
            materialList = new ArrayList<>();
            for(int i=0;i<materialArray.length();i++){
                FoodMaterial temp = new FoodMaterial();
                temp.setMaterialId(materialArray.optJSONObject(i).optInt("foodId"));
                temp.setMaterialName(materialArray.optJSONObject(i).optString("foodName"));
                temp.setAmount(materialArray.optJSONObject(i).optString("amount"));
                materialList.add(temp);
            }
        }
        return materialList;
    }

    /**
     * Converts grams to kcal at 9 per gram of fat and 4 per gram of protein and carbohydrate,
     * shows the three values and draws their shares. Example: 10 g fat, 20 g protein, 30 g
     * carbohydrate give 90, 80 and 120 kcal, a total of 290, and labels of about 31.0%, 27.6% and
     * 41.4%.
     */
    private void getFoodProperties(RecipeRecord food) {
        propertyLayout.setVisibility(View.VISIBLE);
        float fatCal = food.getFat() * 9;
        float proteinCal = food.getProtein() * 4;
        float carbohydrateCal = food.getCarbohydrate() * 4;
        float cal = food.getWeight() / 100 * food.getEnergy();
        if (food.getWeight() == 0) {
            cal = food.getEnergy();
        }
        textProteinCal.setText(NumberUtill.formateFloat(proteinCal, 1));
        textFatCal.setText(NumberUtill.formateFloat(fatCal, 1));
        textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal, 1));
        float total = fatCal+proteinCal+carbohydrateCal;
        // With a zero total each percentage would be 0/0, which is NaN, so the chart is cleared
        // and no labels are built.
        if (total == 0) {
            pieChart.clear();
            return;
        }
        // Chart values come from PieChartHelper.dealPieData while the percentage labels are
        // computed here; values, labels and colours all follow the order fat, protein,
        // carbohydrate.
        List<Float> dealData = PieChartHelper.dealPieData(total, fatCal, proteinCal, carbohydrateCal);
        List<String> labels = new ArrayList<>();
        float correctTotal  = fatCal+proteinCal +carbohydrateCal;
        labels.add(NumberUtill.formateFloat((fatCal/correctTotal) *100,1) + "%");
        labels.add(NumberUtill.formateFloat((proteinCal/correctTotal) *100,1) + "%");
        labels.add(NumberUtill.formateFloat((carbohydrateCal/correctTotal) *100,1) + "%");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(0xff,0x95,0x7f));
        colors.add(Color.rgb(0x7f,0xaa,0xff));
        colors.add(Color.rgb(0xff,0xcc,0x7f));
        PieChartHelper.showPieChart(pieChart,dealData,labels,colors);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取菜谱详情
     */
    private void requestRecipeDetail() {
        // Builds a RecipeDetailRequest for oldRecipe's id, tags it with the recommend message
        // class and GET_RECIPE_DETAIL, and posts it on the app message queue; the answer comes
        // back as a RecipeDetailResponse to onEvent. oldRecipe must be non-null, which onCreate
        // checks before the first call.
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.RecipeDetailRequest content = new RecommendMsg.RecipeDetailRequest(oldRecipe.getRecipedId());
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.GET_RECIPE_DETAIL;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    @Override
    public void itemClick(Object itemData) {
        // The material adapter passes the tapped FoodMaterial as itemData, and that adapter is the
        // only one given this callback.
        FoodMaterial temp = (FoodMaterial) itemData;
        FoodMaterialDetailActivity.start(this,temp);
    }
}
