/*
 * Shows the detail of one food: its icon, name, energy, description, macronutrient pie chart,
 * nutrition table and ingredient list. Either start method packs an intent, onCreate reads it, and
 * requestDetail posts a food-detail request on the app message queue tagged with TAG. Replies
 * arrive later as EventBus events on the main thread, and each handler ignores events whose tag
 * differs. The detail reply replaces currentRecord and drives loadData, which then asks for the
 * ingredients, while the full nutrition list is fetched only on demand. In the recognition path a
 * popup lets the user switch between candidate results, and each switch requests the detail again.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.Nutrition;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RecognizeResultPopWindow;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.View.eating.recognize.RecognizeResultActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 食物详情
 */
public class FoodDetailActivity extends LoadStatusActivity implements View.OnClickListener, ItemPositionCallback,
        NutritionAdapter.LookMoreClick {
    private static final String TAG = FoodDetailActivity.class.getSimpleName();

    /**
     * Intent extra keys. TAG is used as a further key for the bundle holding the recognition list,
     * and also as the tag that routes replies back here.
     */
    private static final String FOOD_DETAIL_KEY = "FOOD_DETAIL_KEY";
    private static final String PRECISE_WEIGHT_KEY = "PRECISE_WEIGHT_KEY";
    private static final String RECOGNIZE_RESULT_KEY = "RECOGNIZE_RESULT_KEY";
    private static final String RECOGNIZE_TYPE = "RECOGNIZE_TYPE";
    private static final String ENTRANCE = "ENTRANCE";
    private PopImageView imgHead;
    private TextView textName;
    private TextView textCal;
    private TextView textDesc;
    private TextView textOther;
    private LinearLayout addLayout;
    private LinearLayout recognizeResultLayout;
    private RecyclerView recognizeResultRv;
    private RecognizeResultAdapter recognizeResultAdapter;
    private RecognizeResultPopWindow resultPopWindow;
    private List<RecognizeResult> mRecognizeResult;
    private NutritionAdapter nutritionAdapter;
    private RecyclerView nutritionList;

    private int recognizeType;//数据来自于拍图还是手动添加
    /**
     * Index of the candidate last picked in the popup, handed back to updateData so that choice is
     * marked when the popup reopens; it starts at 0, the candidate requestDetail loads first.
     */
    private int lastClickPostion = 0;

    private TextView textEdit;
    private EatingRecord currentRecord;
    private TextView textNutritionTitle;
    private PieChart pieChart;
    private LinearLayout propertyLayout;
    private LinearLayout chartLayout;
    private TextView textProteinCal;
    private TextView textFatCal;
    private RecyclerView materialRv;
    private FoodMterialAdapter mterialAdapter;
    private TextView textCarbohydrateCal;
    private LinearLayout materialTitleLayout;
    private TextView textTotalCal;
    private LinearLayout descLayout;
    /**
     * Static, so one value is shared by every instance of this activity; holds the candidate whose
     * estimated weight and unit are copied onto the next detail reply, and is null in the record
     * path.
     */
    private static RecognizeResult currentRecognize;//跳转到食物详情的识图结果
    /**
     * Keeps the record from the intent because currentRecord is overwritten by each detail reply;
     * loadData reads its icon and name.
     */
    private EatingRecord preRecord;//跳转到食物详情的原始record
    /**
     * Cache of the full nutrition list: null until fetched, and reset on every detail reply so
     * another food never shows a stale list.
     */
    private List<Nutrition> allNutritions;
    /**
     * Zero when the extra is absent; only values above zero override the weight of the reply.
     */
    private int preciseWieght;//精确克重
    private String foodIconUrl;
    private String entrance;

    /**
     * Record path: a record in the intent makes onCreate hide the add and edit controls, and the
     * caller's class name is stored as the entrance.
     */
    public static void start(Activity activity, EatingRecord record) {
        Intent intent = new Intent(activity, FoodDetailActivity.class);
        intent.putExtra(FOOD_DETAIL_KEY, record);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());
        ActivityUtils.start(activity, intent);
    }

    /**
     * 跳转识图结果详情
     *
     * @param activity
     * @param recognizeResult
     * @param preciseWeight
     * @param recognizeType
     */
    public static void start(Activity activity, List<RecognizeResult> recognizeResult, int preciseWeight, int recognizeType) {
        // The list is cast to Serializable, so a List type that is not serializable fails here
        // with a ClassCastException; it travels in a Bundle stored under TAG, which requestDetail
        // reads back.
        Intent intent = new Intent(activity, FoodDetailActivity.class);
        intent.putExtra(PRECISE_WEIGHT_KEY, preciseWeight);
        Bundle bundle = new Bundle();
        bundle.putSerializable(RECOGNIZE_RESULT_KEY, (Serializable) recognizeResult);
        intent.putExtra(TAG, bundle);
        intent.putExtra(RECOGNIZE_TYPE, recognizeType);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());
        ActivityUtils.start(activity, intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_food_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before requestDetail means the handlers are subscribed before any request
        // leaves.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("食物详情");
        // Views are bound before any request goes out because every reply handler writes to them.
        initView();
        // Must be read before requestDetail, which falls back to this record when there is no
        // recognition list.
        currentRecord = (EatingRecord) getIntent().getSerializableExtra(FOOD_DETAIL_KEY);
        preRecord = currentRecord;
        preciseWieght = getIntent().getIntExtra(PRECISE_WEIGHT_KEY, 0);
        requestDetail();
        // A record from the intent means an existing entry is being viewed, so the add and edit
        // controls are hidden; otherwise the add layout is shown.
        if (currentRecord != null) {
            addLayout.setVisibility(View.GONE);
            textEdit.setVisibility(View.GONE);
        } else {
            addLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        imgHead = (PopImageView) findViewById(R.id.img_head);
        recognizeResultRv = (RecyclerView) findViewById(R.id.recognize_result);
        nutritionList = (RecyclerView) findViewById(R.id.nutrition_list);
        materialRv = (RecyclerView) findViewById(R.id.material_list);
        textName = (TextView) findViewById(R.id.text_title);
        textCal = (TextView) findViewById(R.id.text_cal);
        textDesc = (TextView) findViewById(R.id.text_desc);
        textOther = (TextView) findViewById(R.id.text_other);
        textNutritionTitle = (TextView) findViewById(R.id.text_nutrition_title);
        addLayout = (LinearLayout) findViewById(R.id.add_eating_dairy_layout);
        recognizeResultLayout = (LinearLayout) findViewById(R.id.recognize_result_layout);
        descLayout = (LinearLayout) findViewById(R.id.desc_layout);
        textEdit = (TextView) findViewById(R.id.text_edit);
        pieChart = (PieChart) findViewById(R.id.chart_material_properties);
        propertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);
        materialTitleLayout = (LinearLayout) findViewById(R.id.material_title_layout);
        PieChartHelper.initWithoutLengend(pieChart);

        addLayout.setOnClickListener(this);
        textOther.setOnClickListener(this);
        textEdit.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        LayoutManagerUtill.setVerticalLayout(this, nutritionList);
        nutritionList.setNestedScrollingEnabled(false);
        LayoutManagerUtill.setVerticalLayout(this, materialRv);
        LayoutManagerUtill.setHorizontalLayout(this, recognizeResultRv);
    }

    private void requestDetail() {
        // Stays -1 when started through the record path.
        recognizeType = getIntent().getIntExtra(RECOGNIZE_TYPE, -1);
        entrance = getIntent().getStringExtra(ENTRANCE);
        Bundle bundle = getIntent().getBundleExtra(TAG);
        if (bundle != null) {
            mRecognizeResult = (List<RecognizeResult>) bundle.getSerializable(RECOGNIZE_RESULT_KEY);
        }

        // The recognition list wins over the record, and its first candidate is loaded by default.
        if (!CollectionUtill.isEmptyList(mRecognizeResult)) {
            currentRecognize = mRecognizeResult.get(0);
            requestFoodDetail(currentRecognize);
        } else if (currentRecord != null) {
            // Clearing the shared static stops a candidate left by an earlier screen from being
            // applied; the temporary result carries only detailId, so its other request fields
            // keep their defaults.
            currentRecognize = null;
            RecognizeResult temp = new RecognizeResult();
            temp.detailId = currentRecord.getFoodDetailId();
            requestFoodDetail(temp);

        }
    }

    /**
     * Example: a precise weight of 250 with energy 120 per 100 g gives weight 250 and cal 250 /
     * 100 * 120 = 300. A reply without foodDetail still calls loadData, which shows the empty
     * state if no record was ever loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RecordMsgBody.ResponseFoodDetail event) {
        if (event != null && TAG.equals(event.tag)) {
            if (event.foodDetail != null) {
                if (preciseWieght > 0) {
                    event.foodDetail.setWeight(preciseWieght);
                    event.foodDetail.setCal(preciseWieght / 100f * event.foodDetail.getEnergy());
                }
                currentRecord = event.foodDetail;
                // Dropping the cache makes the next look-more click fetch the list for this food.
                allNutritions = null;
                // Runs after the precise-weight step and is skipped when a precise weight was
                // measured, so the recognition estimate only applies without one.
                if (currentRecognize != null && preciseWieght <= 0) {
                    currentRecord.setWeight(currentRecognize.estimateWeight);
                    currentRecord.setUnit(currentRecognize.unit);
                    currentRecord.setUnit2g(currentRecognize.unit2g);
                    currentRecord.setUnitWeight(currentRecognize.unitNum);
                }
            }
            loadData();

        }
    }

    private void loadData() {
        if (currentRecord == null) {
            showEmpty();
        } else {
            // The ingredient list is requested on every load; its reply is handled by the
            // FoodMaterialListResponse handler.
            getFoodMaterialInfo(currentRecord.getFoodDetailId());
            foodIconUrl = currentRecord.getIconUrl();
            String displayName = currentRecord.getFoodName();
            // When opened from RecognizeResultActivity with a record, the original record's icon
            // and name are shown instead of those in the reply.
            if (RecognizeResultActivity.class.getSimpleName().equals(entrance) && preRecord != null) {
                foodIconUrl = preRecord.getIconUrl();
                displayName = preRecord.getFoodName();
            }
            Glide.with(this).load(foodIconUrl).apply(new RequestOptions().circleCrop()).into(imgHead);
            imgHead.setPicUrl(foodIconUrl);
            textName.setText(displayName);
            // The int cast truncates, so an energy of 52.9 shows as "52 Kcal".
            textCal.setText((int) currentRecord.getEnergy() + " Kcal");
            if (StringUtils.isEmpty(currentRecord.getDescription())) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.VISIBLE);
                textDesc.setText(currentRecord.getDescription());
            }
            getFoodProperties();
            showNutrition(currentRecord);
            showSuccess();
        }
    }

    /**
     * 获取蛋白质热量，脂肪热量和碳水化合物热量
     */
    private void getFoodProperties() {

        // Converts grams to kilocalories at 9 kcal per gram of fat and 4 per gram of protein or
        // carbohydrate.
        float fatCal = currentRecord.getFat() * 9;
        float proteinCal = currentRecord.getProtein() * 4;
        float carbohydrateCal = currentRecord.getCarbohydrate() * 4;
        float totalCal = currentRecord.getWeight() / 100f * currentRecord.getEnergy();
        if (currentRecord.getWeight() == 0) {
            totalCal = currentRecord.getEnergy();
        }

        // A zero sum hides the chart, which also keeps the percentage labels below from dividing
        // by zero.
        if (fatCal + proteinCal + carbohydrateCal == 0) {
            chartLayout.setVisibility(View.GONE);
        } else {
            chartLayout.setVisibility(View.VISIBLE);
            propertyLayout.setVisibility(View.VISIBLE);
            textProteinCal.setText(NumberUtill.formateFloat(proteinCal, 1));
            textFatCal.setText(NumberUtill.formateFloat(fatCal, 1));
            textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal, 1));
            float totalValue = fatCal + proteinCal + carbohydrateCal;
            List<Float> data = PieChartHelper.dealPieData(totalValue, fatCal, proteinCal, carbohydrateCal);
            List<String> labels = new ArrayList<>();
            float realTotal = fatCal + proteinCal + carbohydrateCal;
            // Example: 10 g fat, 5 g protein and 20 g carbohydrate give 90, 20 and 80 kcal, a
            // total of 190, and labels 47.4%, 10.5% and 42.1%; the order fat, protein,
            // carbohydrate must match the data and the colors.
            labels.add(NumberUtill.formateFloat(fatCal / realTotal * 100f, 1) + "%");
            labels.add(NumberUtill.formateFloat(proteinCal / realTotal * 100f, 1) + "%");
            labels.add(NumberUtill.formateFloat(carbohydrateCal / realTotal * 100f, 1) + "%");

            ArrayList<Integer> colors = new ArrayList<>();
            // One color per slice, in the same fat, protein, carbohydrate order as the data and
            // labels.
            colors.add(Color.rgb(255, 149, 127));
            colors.add(Color.rgb(127, 170, 255));
            colors.add(Color.rgb(255, 204, 127));
            PieChartHelper.showPieChart(pieChart, data, labels, colors);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.FoodMaterialListResponse event) {
        if (event != null && TAG.equals(event.tag)) {
            // Status 0 means success; any other value switches the screen to its error state.
            if (event.stauts == 0) {
                showMaterialList(event.materialList);
            } else {
                showError();
            }
        }
    }

    private void showMaterialList(List<FoodMaterial> materialList) {
        // Both views are made visible first and hidden again only for an empty list; the adapter
        // is created once and then refilled.
        materialTitleLayout.setVisibility(View.VISIBLE);
        materialRv.setVisibility(View.VISIBLE);
        if (CollectionUtill.isEmptyList(materialList)) {
            materialTitleLayout.setVisibility(View.GONE);
            materialRv.setVisibility(View.GONE);
        } else if (mterialAdapter == null) {
            mterialAdapter = new FoodMterialAdapter(this, materialList);
            mterialAdapter.setItemClickCallback(this);
            materialRv.setAdapter(mterialAdapter);
        } else {
            mterialAdapter.updateItems(materialList);
        }
    }

    /**
     * 获取营养成分
     *
     * @param eatingRecord
     */
    private void showNutrition(EatingRecord eatingRecord) {
        List<Nutrition> datas = constructPropertyData(eatingRecord);
        // The list always holds the header row and the closing row, so a size of 2 means no
        // nutrient had a positive value and the title is hidden.
        if (datas.size() == 2) {
            textNutritionTitle.setVisibility(View.GONE);
        } else {
            textNutritionTitle.setVisibility(View.VISIBLE);
        }

        // The adapter is created on the first call and refilled afterwards, which also restores
        // the short table after the full list was shown.
        if (nutritionAdapter == null) {
            nutritionAdapter = new NutritionAdapter(this, datas);
            nutritionAdapter.setLookMoreClick(this);
            nutritionList.setAdapter(nutritionAdapter);
        } else {
            nutritionAdapter.updateItems(datas);
        }
        showSuccess();
    }

    /**
     * 构造展示数据，因为返回的数据有可能只有蛋白质，脂肪等等
     *
     * @param eatingRecord
     * @return
     */
    private List<Nutrition> constructPropertyData(EatingRecord eatingRecord) {
        List<Nutrition> datas = new ArrayList<>();
        // The first row is the column header and the last row is the entry for more nutrients.
        datas.add(new Nutrition("营养元素", "每100克", "备注"));
        filterNutrition(datas, "热量", eatingRecord.getEnergy(), "Kcal", "");
        filterNutrition(datas, "蛋白质", eatingRecord.getProtein(), "g", "");
        filterNutrition(datas, "脂肪", eatingRecord.getFat(), "g", "");
        filterNutrition(datas, "碳水化合物", eatingRecord.getCarbohydrate(), "g", "");
        filterNutrition(datas, "GI值", eatingRecord.getGI(), "", "");
        filterNutrition(datas, "钠", eatingRecord.getNatrium(), "mg", "");
        datas.add(new Nutrition("", "更多营养元素", ""));
        return datas;
    }

    private void filterNutrition(List<Nutrition> datas, String name, float value, String unit, String tag) {
        // Values of zero or below are skipped. Float concatenation always prints a decimal, so
        // 12.5 with "g" gives "12.5 g" and 52 with "Kcal" gives "52.0 Kcal".
        if (value > 0) {
            Nutrition item = new Nutrition();
            item.setName(name);
            item.setValue(value + " " + unit);
            item.setTag(tag);
            datas.add(item);
        }
    }

    private void showRecognizeResult() {
        if (CollectionUtill.isEmptyList(mRecognizeResult)) {
            recognizeResultLayout.setVisibility(View.GONE);
        } else {
            recognizeResultLayout.setVisibility(View.VISIBLE);
            if (recognizeResultAdapter == null) {
                recognizeResultAdapter = new RecognizeResultAdapter(this, mRecognizeResult);
                recognizeResultRv.setAdapter(recognizeResultAdapter);
                recognizeResultAdapter.setPositionCallback(this);
            } else {
                recognizeResultAdapter.updateItems(mRecognizeResult);
            }
            recognizeResultAdapter.selectPostion(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_edit:
                showRecognizeWindow();
                break;
            case R.id.text_other:
                // The search screen receives the recognition type and TAG.
                SearchFoodActivity.start(this, recognizeType, TAG);
                break;
            case R.id.add_eating_dairy_layout:
                // Passes the record from the latest reply, with the precise or estimated weight
                // already applied.
                FoodCommitActivity.start(this, currentRecord);
                break;
            default:
                break;
        }
    }

    private void showRecognizeWindow() {
        // The catch-all entry is appended only when the popup is first created, so repeated
        // opening adds no duplicates; it is always the last item, which the position callback
        // relies on.
        if (resultPopWindow == null) {
            resultPopWindow = new RecognizeResultPopWindow(this, TAG, this);
            RecognizeResult other = new RecognizeResult();
            other.displayName = "都没有？戳这儿吧";
            mRecognizeResult.add(other);
        }
        resultPopWindow.updateData(mRecognizeResult, lastClickPostion);
        resultPopWindow.showAtLocation(textEdit, Gravity.CENTER, 0, 0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.FoodNutritionResponse event) {
        if (event != null && TAG.equals(event.tag)) {
            // An empty reply only shows a toast and leaves the cache as it was, so the next
            // look-more click asks again.
            if (!CollectionUtill.isEmptyList(event.nutritionList)) {
                allNutritions = event.nutritionList;
                showAllNutrition();
            } else {
                ToastUtils.showShortToast(this, "暂无更多营养元素信息");
            }
        }
    }

    private void showAllNutrition() {
        // Builds the header row, the full list and a collapse row; the adapter already exists
        // because the look-more row comes from showNutrition.
        List<Nutrition> datas = new ArrayList<>();
        datas.add(new Nutrition("营养元素", "每100克", "备注"));
        datas.addAll(allNutritions);
        datas.add(new Nutrition("", "收起", ""));
        nutritionAdapter.updateItems(datas);
    }

    @Override
    protected void onReloadClicked(View v) {
        // A reload asks again using only the detail id, so the recognition fields of the first
        // request are not sent.
        if (currentRecord != null) {
            showLoading();
            RecognizeResult temp = new RecognizeResult();
            temp.detailId = currentRecord.getFoodDetailId();
            requestFoodDetail(temp);
        }
    }

    @Override
    public void itemClick(Object itemData) {
        if (FoodMaterial.class.isInstance(itemData)) {
            FoodMaterial material = (FoodMaterial) itemData;
            FoodMaterialDetailActivity.start(this, material);
        }
    }

    @Override
    public void itemClick(int position, Object itemData) {
        if (RecognizeResult.class.isInstance(itemData)) {
            RecognizeResult recognizeResult = (RecognizeResult) itemData;
            // The last index is the catch-all entry appended by showRecognizeWindow, which leads
            // to the search screen.
            if (position == mRecognizeResult.size() - 1) {
                SearchFoodActivity.start(this, recognizeType, TAG);
            } else {
                // The position and candidate are kept so the popup marks this choice next time and
                // the reply takes this candidate's estimated weight and unit.
                lastClickPostion = position;
                currentRecognize = recognizeResult;
                requestFoodDetail(recognizeResult);
                resultPopWindow.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static and always tagged with TAG, so the reply reaches the handler of any registered
     * instance; a null result sends nothing.
     */
    public static void requestFoodDetail(RecognizeResult recognizeResult) {
        if (recognizeResult != null) {
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();

            RecordMsgBody.FoodDetailRequest requestMsg = new RecordMsgBody.FoodDetailRequest(recognizeResult.detailId, recognizeResult.taskId,
                    TAG, recognizeResult.objArea, recognizeResult.type);
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.RECORD_MSG_QRY_FOOD_DETAILS_REQ;
            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
            pMsgQue.SendMessage(msg);
        }
    }

    private void getFoodMaterialInfo(int foodDetailId) {
        // Posts an ingredient request tagged with TAG; the reply returns as a
        // FoodMaterialListResponse.
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        RecordMsgBody.GetFoodDetailReq content = new
                RecordMsgBody.GetFoodDetailReq(foodDetailId);

        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_GET_FOOD_MATERIAL_REQ;
        content.tag = TAG;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Tagged with the caller's tag, so the FoodNutritionResponse reaches whichever subscriber
     * checks for that tag.
     */
    public static void getFoodNutrition(int foodId, String tag) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        RecordMsgBody.FoodNutritionRequest content = new
                RecordMsgBody.FoodNutritionRequest(foodId);
        content.tag = tag;
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.QRY_FOOD_NUTRITION_DETAIL_REQ;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    @Override
    public void click(boolean isLookMore) {
        // The first look-more click fetches the full list and later clicks reuse the cache; a
        // collapse click restores the short table.
        if (isLookMore) {
            if (CollectionUtill.isEmptyList(allNutritions)) {
                getFoodNutrition(currentRecord.getFoodDetailId(), TAG);
            } else {
                showAllNutrition();
            }
        } else {
            showNutrition(currentRecord);
        }
    }
}
