/*
 * Shows a detail screen for one food or food material: a nutrition table, calorie-level arrows, GI
 * and GL values, tags, and a pie chart of fat, protein and carbohydrate energy. A caller launches
 * it through one of three start overloads, which put a material, an eating record or a list of
 * recognition results into the intent. requestData then picks a food or a material detail request
 * and sends it through the app message queue. Replies come back as EventBus events on the main
 * thread. Each reply is turned into a FoodMaterial, and loadData renders it. The event handlers
 * and click callbacks share currentMaterial, currentRecognize, currentFoodId and allNutritions, so
 * choosing a new recognition entry clears the nutrition cache before it asks for new data.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.PopUtils;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.flowlayout.FlowLayout;
import com.sn.library.view.flowlayout.TagAdapter;
import com.sn.library.view.flowlayout.TagFlowLayout;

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
import online.ho.View.CustomView.pop.DescriptionPopWindow;
import online.ho.View.CustomView.pop.RecognizeResultPopWindow;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.View.eating.recognize.RecognizeResultActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for its own views, the position callback of the recognition pop
 * window, and the look-more callback of NutritionAdapter.
 */
public class FoodMaterialDetailActivity extends LoadStatusActivity implements View.OnClickListener, ItemPositionCallback, NutritionAdapter.LookMoreClick {
    private static final String TAG = FoodMaterialDetailActivity.class.getSimpleName();
    /**
     * Intent extra names. The recognition list travels inside a Bundle stored under the TAG name,
     * not under RECOGNIZE_RESULT_KEY directly.
     */
    private static final String MATERIAL_DETAIL_KEY = "MATERIAL_DETAIL_KEY";
    private static final String FOOD_DETAIL_KEY = "FOOD_DETAIL_KEY";
    private static final String RECOGNIZE_TYPE = "RECOGNIZE_TYPE";
    private static final String RECOGNIZE_RESULT_KEY = "RECOGNIZE_RESULT_KEY";
    /**
     * Holds the simple class name of the launching activity; loadData compares it to decide whose
     * icon and name to show.
     */
    private static final String ENTRANCE = "ENTRANCE";

    /**
     * Opening with a material makes requestData request that material's detail by its material id.
     */
    public static void start(Activity activity, FoodMaterial materialDetail) {
        Intent intent = new Intent(activity, FoodMaterialDetailActivity.class);

        intent.putExtra(MATERIAL_DETAIL_KEY, materialDetail);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());
        ActivityUtils.start(activity, intent);
    }

    /**
     * Opening with an eating record hides the add and edit controls, and the record's foodType
     * chooses between a food and a material request.
     */
    public static void start(Activity activity, EatingRecord expenseDetailResponse) {
        Intent intent = new Intent(activity, FoodMaterialDetailActivity.class);

        intent.putExtra(FOOD_DETAIL_KEY, expenseDetailResponse);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());

        ActivityUtils.start(activity, intent);
    }

    /**
     * The list is cast to Serializable, so a list type that is not serializable at runtime fails
     * here with a ClassCastException. Its first entry becomes the initial selection, and
     * recognizeType is later forwarded to the food search.
     */
    public static void start(Activity activity, List<RecognizeResult> recognizeResult, int recognizeType) {
        Intent intent = new Intent(activity, FoodMaterialDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(RECOGNIZE_RESULT_KEY, (Serializable) recognizeResult);

        // requestData reads this Bundle back with getBundleExtra under the same TAG name.
        intent.putExtra(TAG, bundle);
        intent.putExtra(RECOGNIZE_TYPE, recognizeType);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());

        ActivityUtils.start(activity, intent);
    }

    private TagFlowLayout tagFlowLayout;
    private RecyclerView recognizeResultRv;
    private PopImageView imgHead;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;
    private ImageView imgHighCalArrow;
    private ImageView imgMediumCalArrow;
    private ImageView imgLowCalArrow;

    private RecyclerView foodPropertyList;
    private TextView textCal;
    private TextView textTitle;
    private TextView textGlyemicUp;
    private TextView textGlycemicLevel;
    private TextView textGlycemicBurden;
    private TextView textGlycemicBurdenLevel;
    private TextView textDesc;
    private TextView textOther;
    private TextView textEdit;
    private TextView textNutritionTitle;
    private TextView textProteinCal, textFatCal, textCarbohydrateCal;
    private LinearLayout addLayout;
    private LinearLayout descLayout;
    private PieChart pieChart;
    private LinearLayout propertyLayout, chartLayout, glycemicLayout, tagLayout;
    private LinearLayout glycemicUpLayout, glycemicBurdenLayout, lowCalLayout, mediumCalLayout, highCalLayout;

    private RecognizeResultPopWindow resultPopWindow;
    private DescriptionPopWindow descriptionPopWindow;

    private NutritionAdapter recycleAdapter;
    private RecognizeResultAdapter recognizeResultAdapter;

    private FoodMaterial currentMaterial;
    private RecognizeResult currentRecognize;
    private String foodIconUrl;
    private List<RecognizeResult> mRecognizeResult;
    /**
     * Index of the recognition entry chosen last, passed to the pop window. It starts at 0 to
     * match requestData, which selects the first entry.
     */
    private int lastClickPostion = 0;
    /**
     * Full nutrition list cached from FoodNutritionResponse. When it is null or empty, the next
     * look-more click sends a request instead of expanding the table.
     */
    private List<Nutrition> allNutritions;
    /**
     * Id used for nutrition requests; it comes from the record, the first recognition entry, or
     * the entry the user picked later.
     */
    private int currentFoodId;
    private EatingRecord preRecord;
    /**
     * Becomes -1 when the intent has no RECOGNIZE_TYPE extra, as happens for the material and
     * record overloads.
     */
    private int recognizeType;
    private String entrance;

    @Override
    public int getContentViewid() {
        return R.layout.activity_food_material_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before requestData, so replies posted after the request already have
        // this subscriber.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("食材详情");
        initView();
        requestData();
    }

    private void initView() {
        tagFlowLayout = findViewById(R.id.material_tag);
        recognizeResultRv = findViewById(R.id.recognize_result);
        imgHead = findViewById(R.id.img_head);
        imgStar1 = findViewById(R.id.img_star1);
        imgStar2 = findViewById(R.id.img_star2);
        imgStar3 = findViewById(R.id.img_star3);
        imgStar4 = findViewById(R.id.img_star4);
        imgStar5 = findViewById(R.id.img_star5);
        imgHighCalArrow = findViewById(R.id.high_cal_arrow);
        imgMediumCalArrow = findViewById(R.id.medium_cal_arrow);
        imgLowCalArrow = findViewById(R.id.low_cal_arrow);

        foodPropertyList = findViewById(R.id.material_property_list);
        textCal = findViewById(R.id.text_cal);
        textTitle = findViewById(R.id.text_title);
        textGlyemicUp = findViewById(R.id.text_glycemic_up);
        textGlycemicLevel = findViewById(R.id.text_glycemic_level);
        textGlycemicBurden = findViewById(R.id.text_glycemic_burden);
        textGlycemicBurdenLevel = findViewById(R.id.text_glycemic_burden_level);
        textDesc = findViewById(R.id.text_desc);

        textOther = findViewById(R.id.text_other);
        textNutritionTitle = findViewById(R.id.text_nutrition_title);
        addLayout = findViewById(R.id.add_eating_dairy_layout);
        descLayout = findViewById(R.id.desc_layout);
        textEdit = findViewById(R.id.text_edit);
        pieChart = findViewById(R.id.chart_material_properties);

        propertyLayout = findViewById(R.id.property_layout);
        chartLayout = findViewById(R.id.chart_layout);
        glycemicLayout = findViewById(R.id.glycemic_layout);
        tagLayout = findViewById(R.id.tag_layout);
        textProteinCal = findViewById(R.id.text_protein_cal);
        textFatCal = findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = findViewById(R.id.text_carbohydrate_cal);

        glycemicUpLayout = findViewById(R.id.glycemic_up_layout);
        glycemicBurdenLayout = findViewById(R.id.glycemic_burden_layout);
        lowCalLayout = findViewById(R.id.low_cal_layout);
        mediumCalLayout = findViewById(R.id.medium_cal_layout);
        highCalLayout = findViewById(R.id.high_cal_layout);

        PieChartHelper.initWithoutLengend(pieChart);
        addLayout.setOnClickListener(this);
        textOther.setOnClickListener(this);
        textEdit.setOnClickListener(this);
        imgHead.setOnClickListener(this);
        glycemicUpLayout.setOnClickListener(this);
        glycemicBurdenLayout.setOnClickListener(this);
        lowCalLayout.setOnClickListener(this);
        mediumCalLayout.setOnClickListener(this);
        highCalLayout.setOnClickListener(this);
        LayoutManagerUtill.setVerticalLayout(this, foodPropertyList);
        // Turns off nested scrolling so this list does not scroll on its own inside the page.
        foodPropertyList.setNestedScrollingEnabled(false);

        LayoutManagerUtill.setHorizontalLayout(this, recognizeResultRv);
    }

    /**
     * Checks the extras in order: material first, then record, then recognition list. Only the
     * first one present chooses the request, and with none of them no request is sent.
     */
    private void requestData() {
        recognizeType = getIntent().getIntExtra(RECOGNIZE_TYPE, -1);
        entrance = getIntent().getStringExtra(ENTRANCE);

        Bundle bundle = getIntent().getBundleExtra(TAG);
        if (bundle != null) {
            mRecognizeResult = (List<RecognizeResult>) bundle.getSerializable(RECOGNIZE_RESULT_KEY);
        }
        // With a record, currentFoodId is taken from it, so later look-more requests use the
        // record's detail id.
        preRecord = (EatingRecord) getIntent().getSerializableExtra(FOOD_DETAIL_KEY);
        if (preRecord != null) {
            addLayout.setVisibility(View.GONE);
            textEdit.setVisibility(View.GONE);
            currentFoodId = preRecord.getFoodDetailId();
        }
        currentMaterial = (FoodMaterial) getIntent().getSerializableExtra(MATERIAL_DETAIL_KEY);
        if (currentMaterial != null) {
            getMaterialDetail(currentMaterial.getMaterialId());
        } else if (preRecord != null) {
            // A foodType of 1 asks for a food detail; any other value treats the id as a material.
            if (preRecord.getFoodType() == 1) {
                getFoodDetail(preRecord.getFoodDetailId());
            } else {
                getMaterialDetail(preRecord.getFoodDetailId());
            }
        } else if (!CollectionUtill.isEmptyList(mRecognizeResult)) {
            // The first recognition result starts out as the current selection, which
            // addFoodToDiary later reads for weight and unit.
            currentRecognize = mRecognizeResult.get(0);
            currentFoodId = currentRecognize.detailId;
            // A detailId of zero switches the screen to the empty state.
            if (currentFoodId == 0) {
                showEmpty();
            }
            if (currentRecognize.type == 1) {
                getFoodDetail(currentFoodId);
            } else {
                getMaterialDetail(currentFoodId);
            }
        }

    }

    /**
     * Handles only replies tagged with this activity's TAG. Status 0 means success, and the
     * EatingRecord in the reply is rendered through showFoodDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ResponseFoodDetail event) {
        if (TAG.equals(event.tag)) {
            if (event == null || event.status != 0) {
                showEmpty();
            } else {
                showFoodDetail(event.foodDetail);
            }
        }
    }

    /**
     * A non-empty list is cached and shown expanded. An empty list leaves the table as it is and
     * shows a toast saying no more nutrition data is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.FoodNutritionResponse event) {
        if (event == null || !TAG.equals(event.tag)) {
            return;
        }

        if (!CollectionUtill.isEmptyList(event.nutritionList)) {
            allNutritions = event.nutritionList;
            showAllNutrition();
        } else {
            ToastUtils.showShortToast(this, "暂无更多营养元素信息");
        }
    }

    /**
     * Builds the expanded table: the same header row as constructPropertyData, every cached item,
     * then a trailing row whose second argument holds the collapse text, in place of the look-more
     * row of the short table.
     */
    private void showAllNutrition() {
        List<Nutrition> datas = new ArrayList();
        datas.add(new Nutrition("营养元素", "每100克", "备注"));
        datas.addAll(allNutritions);
        datas.add(new Nutrition("", "收起", ""));
        recycleAdapter.updateItems(datas);
    }

    /**
     * Copies the food record's fields into a FoodMaterial so that food and material replies both
     * render through loadData. The record's detail id becomes the material id, so addFoodToDiary
     * later records that id.
     */
    private void showFoodDetail(EatingRecord foodDetail) {
        if (foodDetail == null) {
            showEmpty();
        } else {
            FoodMaterial material = new FoodMaterial();
            material.setMaterialId(foodDetail.getFoodDetailId());
            material.setIconUrl(foodDetail.getIconUrl());
            material.setWeight(foodDetail.getWeight());
            material.setMaterialName(foodDetail.getFoodName());
            material.setDescription(foodDetail.getDescription());
            material.setEnergy(foodDetail.getEnergy());
            material.setEnergyLevel(foodDetail.getEnergyLevel());
            material.setProtein(foodDetail.getProtein());
            material.setFat(foodDetail.getFat());
            material.setCarbohydrate(foodDetail.getCarbohydrate());
            material.setNatrium(foodDetail.getNatrium());
            material.setGI(foodDetail.getGI());
            material.setGILevel(foodDetail.getGILevel());
            material.setGL(foodDetail.getGL());
            material.setGLLevel(foodDetail.getGLLevel());
            // Tags come as a JSON array string. A malformed string only prints the exception, so
            // no tags are set and loadData hides the tag row.
            if (!StringUtils.isEmpty(foodDetail.getTags())) {
                try {
                    material.setTags(new JSONArray(foodDetail.getTags()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            loadData(material);
        }
    }

    // 食材回包
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.MaterialDetailResponse materialDetailResponse) {
        // Unlike the other two handlers, this one does not filter by tag. The status field equal
        // to 0 means the material is present.
        if (materialDetailResponse == null) {
            return;
        }

        if (materialDetailResponse.stauts == 0) {
            FoodMaterial material = materialDetailResponse.material;
            loadData(material);
        } else {
            showEmpty();
        }
    }

    /**
     * showNutrition runs before currentMaterial is replaced. getFoodProperties reads
     * currentMaterial, so the assignment must come before that call, or the chart would show the
     * previous material.
     */
    private void loadData(FoodMaterial foodMaterial) {
        if (foodMaterial == null) {
            showEmpty();
        } else {
            showNutrition(foodMaterial);
            currentMaterial = foodMaterial;

            foodIconUrl = foodMaterial.getIconUrl();
            String displayName = foodMaterial.getMaterialName();
            // When a record was passed and the screen was opened from the recognition result or
            // food commit screen, the record's own icon and name replace the material's.
            if (preRecord != null && (RecognizeResultActivity.class.getSimpleName().equals(entrance) || FoodCommitActivity.class.getSimpleName().equals(entrance))) {
                foodIconUrl = preRecord.getIconUrl();
                displayName = preRecord.getFoodName();
            }
            // Loads the icon cropped to a circle; foodIconUrl keeps the URL that was actually
            // shown.
            Glide.with(this).load(foodIconUrl).apply(new RequestOptions().circleCrop()).into(imgHead);
            imgHead.setPicUrl(foodIconUrl);
            textTitle.setText(displayName);
            showCalLevel(foodMaterial.getEnergyLevel());

            String desc = foodMaterial.getDescription();
            if (StringUtils.isEmpty(desc)) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.VISIBLE);
                textDesc.setText(desc);
            }
            // The int cast truncates the energy, so 52.9 is shown as "52Kcal".
            textCal.setText((int) foodMaterial.getEnergy() + "Kcal");

            showGIGL(foodMaterial);

            // 设置标签信息
            JSONArray array = foodMaterial.getTags();
            // Each array element is read with optString, so missing entries become empty strings.
            // An empty list hides the whole tag section.
            List<String> tagList = new ArrayList();
            if (array != null && array.length() >= 0) {
                for (int i = 0; i < array.length(); i++) {
                    tagList.add(array.optString(i));
                }
            }
            if (CollectionUtill.isEmptyList(tagList)) {
                tagLayout.setVisibility(View.GONE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                updateMaterialTag(tagList);
            }

            // 显示饼图、蛋白、脂肪等
            getFoodProperties();

            // Switches out of the loading state only after every section has been filled.
            showSuccess();
        }
    }

    /**
     * A GI of zero or less hides the glycemic block. For both GI and GL, a level of 0 uses one
     * text color and any other level uses the other color.
     */
    private void showGIGL(FoodMaterial foodMaterial) {
        // 显示GI、GL
        String level = getLevel(foodMaterial.getGILevel());
        if (foodMaterial.getGI() <= 0) {
            glycemicLayout.setVisibility(View.GONE);
        } else {
            glycemicLayout.setVisibility(View.VISIBLE);
        }
        if (foodMaterial.getGILevel() == 0) {
            textGlyemicUp.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
        } else {
            textGlyemicUp.setTextColor(getResources().getColor(R.color.txt_color_ff7356));
        }
        // Concatenating with an empty string formats the number with Java's default string
        // conversion.
        textGlyemicUp.setText("" + foodMaterial.getGI());
        textGlycemicLevel.setText(level);

        level = getLevel(foodMaterial.getGLLevel());
        if (foodMaterial.getGLLevel() == 0) {
            textGlycemicBurden.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
        } else {
            textGlycemicBurden.setTextColor(getResources().getColor(R.color.txt_color_ff7356));
        }
        textGlycemicBurden.setText("" + foodMaterial.getGL());
        textGlycemicBurdenLevel.setText(level);
    }

    /**
     * Levels 0, 1 and 2 each leave exactly one arrow visible. INVISIBLE keeps the arrows' space in
     * the layout. Any other level leaves the arrows as they were.
     */
    private void showCalLevel(int level) {
        switch (level) {
            case 0:
                imgLowCalArrow.setVisibility(View.VISIBLE);
                imgMediumCalArrow.setVisibility(View.INVISIBLE);
                imgHighCalArrow.setVisibility(View.INVISIBLE);
                break;
            case 1:
                imgLowCalArrow.setVisibility(View.INVISIBLE);
                imgMediumCalArrow.setVisibility(View.VISIBLE);
                imgHighCalArrow.setVisibility(View.INVISIBLE);
                break;
            case 2:
                imgLowCalArrow.setVisibility(View.INVISIBLE);
                imgMediumCalArrow.setVisibility(View.INVISIBLE);
                imgHighCalArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Converts grams to kcal at 9 per gram of fat and 4 per gram of protein or carbohydrate. For
     * example, fat 2 g, protein 4.5 g and carbohydrate 6 g give 18, 18 and 24 kcal, so the labels
     * read 30%, 30% and 40%.
     */
    private void getFoodProperties() {
        // 获取 饼图等信息
        float fatCal = currentMaterial.getFat() * 9;
        float proteinCal = currentMaterial.getProtein() * 4;
        float carbohydrateCal = currentMaterial.getCarbohydrate() * 4;
        // totalCal only decides whether the chart is shown. A weight of 200 with energy 50 per 100
        // g gives 100. A weight of 0 falls back to the per-100 g energy.
        float totalCal = currentMaterial.getWeight() / 100 * currentMaterial.getEnergy();
        if (currentMaterial.getWeight() == 0) {
            totalCal = currentMaterial.getEnergy();
        }
        if (totalCal == 0) {
            chartLayout.setVisibility(View.GONE);
        } else {
            chartLayout.setVisibility(View.VISIBLE);
            propertyLayout.setVisibility(View.VISIBLE);
            textProteinCal.setText(NumberUtill.formateFloat(proteinCal, 1));
            textFatCal.setText(NumberUtill.formateFloat(fatCal, 1));
            textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal, 1));


            // The sum of the three energies goes to dealPieData together with each part to build
            // the slice values.
            float totalValue = fatCal + proteinCal + carbohydrateCal;

            List<Float> data = PieChartHelper.dealPieData(totalValue, fatCal, proteinCal, carbohydrateCal);
            List<String> labels = new ArrayList();
            float realTotal = fatCal + proteinCal + carbohydrateCal;
            // Replaces a zero sum with 1 to avoid dividing by zero when all three nutrients are
            // zero but totalCal is not; every label then reads 0%.
            if (realTotal == 0) {
                realTotal = 1;
            }
            labels.add(NumberUtill.formateFloat(fatCal / realTotal * 100, 1) + "%");
            labels.add(NumberUtill.formateFloat(proteinCal / realTotal * 100, 1) + "%");
            labels.add(NumberUtill.formateFloat(carbohydrateCal / realTotal * 100, 1) + "%");
            ArrayList<Integer> colors = new ArrayList();
            // Colors follow the same fat, protein, carbohydrate order as the labels.
            colors.add(Color.rgb(255, 149, 127));
            colors.add(Color.rgb(127, 170, 255));
            colors.add(Color.rgb(255, 204, 127));
            PieChartHelper.showPieChart(pieChart, data, labels, colors);
        }
    }

    // 显示营养列表
    private void showNutrition(FoodMaterial foodMaterial) {
        // A size of 2 means only the header and the look-more row remain, because every value was
        // zero or less, so the title and list are hidden.
        List<Nutrition> datas = constructPropertyData(foodMaterial);
        if (datas.size() == 2) {
            textNutritionTitle.setVisibility(View.GONE);
            foodPropertyList.setVisibility(View.GONE);
        } else {
            textNutritionTitle.setVisibility(View.VISIBLE);
            foodPropertyList.setVisibility(View.VISIBLE);
        }
        // The adapter is created once and updated afterwards, so collapsing the expanded table
        // reuses the same adapter.
        if (recycleAdapter == null) {
            recycleAdapter = new NutritionAdapter(this, datas);
            recycleAdapter.setLookMoreClick(this);
            foodPropertyList.setAdapter(recycleAdapter);
        } else {
            recycleAdapter.updateItems(datas);
        }
        showSuccess();
    }

    /**
     * Always a header, up to six value rows, and a trailing look-more row, so the list holds 2 to
     * 8 items.
     */
    private List<Nutrition> constructPropertyData(FoodMaterial foodMaterial) {
        List<Nutrition> datas = new ArrayList();
        datas.add(new Nutrition("营养元素", "每100克", "备注"));
        filterDetail(datas, "热量", foodMaterial.getEnergy(), "Kcal", "");//热量
        filterDetail(datas, "蛋白质", foodMaterial.getProtein(), "g", "");//蛋白质
        filterDetail(datas, "脂肪", foodMaterial.getFat(), "g", "");//脂肪
        filterDetail(datas, "碳水化合物", foodMaterial.getCarbohydrate(), "g", "");//碳水化合物
        filterDetail(datas, "GI值", foodMaterial.getGI(), "", "");//GI
        filterDetail(datas, "钠", foodMaterial.getNatrium(), "mg", "");//钠

        datas.add(new Nutrition("", "更多营养元素", ""));

        return datas;
    }

    /**
     * Skips values of zero or less. The value text joins the number, a space and the unit, for
     * example "12.5 g". Rows with an empty unit, such as GI, keep the trailing space.
     */
    private void filterDetail(List<Nutrition> datas, String name, float value, String unit, String tag) {
        if (value > 0) {
            Nutrition item = new Nutrition();
            item.setName(name);
            item.setValue(value + " " + unit);
            item.setTag(tag);
            datas.add(item);
        }
    }

    /**
     * Builds a new adapter on every load. Each tag is inflated from the tag item layout without
     * being attached; the click listener does nothing but return true.
     */
    private void updateMaterialTag(List<String> tags) {
        TagAdapter materialTagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String o) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_material_tag_layout,
                        tagFlowLayout, false);
                tv.setText(o);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(materialTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    private void showRecognizeResult() {

    }

    /**
     * Maps 0, 1 and 2 to low, medium and high; any other value also reads as low.
     */
    private String getLevel(int level) {
        String result = "低";
        switch (level) {
            case 0:
                result = "低";
                break;
            case 1:
                result = "中";
                break;
            case 2:
                result = "高";
                break;

        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the event bus stops delivering replies to
        // this activity once it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getFoodDetail(int detailId) {
        // Shows the loading state, then posts a food detail request tagged with TAG, which the
        // ResponseFoodDetail handler matches.
        showLoading();
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.FoodDetailRequest requestMsg = new RecordMsgBody.FoodDetailRequest(detailId, 0, TAG, 0, 0);
        requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        requestMsg.msgId = RecordMsgId.RECORD_MSG_QRY_FOOD_DETAILS_REQ;
        final Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Posts a material detail request without a tag and, unlike getFoodDetail, without switching
     * to the loading state; MaterialDetailResponse answers it.
     */
    private void getMaterialDetail(int detailId) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.GetMaterialDetailReq content = new RecordMsgBody.GetMaterialDetailReq(detailId, false);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.GET_FOOD_MATERIAL_DETAIL_REQ;
        final Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        // Offsets for the description pop window are given in dp and converted to pixels.
        switch (view.getId()) {
            case R.id.text_edit:
                showRecognizeWindow();
                break;
            case R.id.text_other:
                SearchFoodActivity.start(this, recognizeType, TAG);
                break;
            case R.id.add_eating_dairy_layout:
                addFoodToDiary();
                break;
            case R.id.high_cal_layout:
            case R.id.medium_cal_layout:
            case R.id.low_cal_layout:
                // All three calorie-level rows open the same text anchored at the low-calorie row,
                // whichever row was tapped.
                showDescriptionPopWindow(lowCalLayout, "高：100g食物的热量 >= 200Kcal\n中：100Kcal < 100g食物的热量 < 200Kcal\n低：100g食物的热量 <= 100Kcal", -PxDpUtils.dipToPx(this, 75), -PxDpUtils.dipToPx(this, 50));
                break;
            case R.id.glycemic_up_layout:
                showDescriptionPopWindow(glycemicUpLayout, "高：升糖指数 >= 70\n中：55 < 升糖指数 < 70\n低：升糖指数 <= 55", PxDpUtils.dipToPx(this, 35), -PxDpUtils.dipToPx(this, 15));
                break;
            case R.id.glycemic_burden_layout:
                showDescriptionPopWindow(glycemicBurdenLayout, "高：升糖负荷 >= 20\n中：10 < 升糖指数 < 20\n低：升糖指数 <= 10", -PxDpUtils.dipToPx(this, 25), -PxDpUtils.dipToPx(this, 15));
                break;
        }
    }

    /**
     * Relies on currentMaterial, set either from the intent or by loadData. The weight and unit
     * fields are copied only when a recognition entry is selected; otherwise they keep the
     * record's defaults.
     */
    private void addFoodToDiary() {
        EatingRecord record = new EatingRecord();
        record.setFoodDetailId(currentMaterial.getMaterialId());
        record.setFoodName(currentMaterial.getMaterialName());
        record.setIconUrl(currentMaterial.getIconUrl());
        record.setCal(currentMaterial.getCal());
        record.setEnergy(currentMaterial.getEnergy());
        record.setEnergyLevel(currentMaterial.getEnergyLevel());
        record.setFoodType(currentMaterial.getFoodType());
        record.setLoacalPicPath(currentMaterial.getLoacalPicPath());
        record.setProtein(currentMaterial.getProtein());
        record.setFat(currentMaterial.getFat());
        record.setCarbohydrate(currentMaterial.getCarbohydrate());

        if (currentRecognize != null) {
            record.setWeight(currentRecognize.estimateWeight);
            record.setUnit(currentRecognize.unit);
            record.setUnit2g(currentRecognize.unit2g);
            record.setUnitWeight(currentRecognize.unitNum);
        }

        FoodCommitActivity.start(this, record);
    }

    private void showRecognizeWindow() {
        // The window is built only once, so the "none of these" entry is appended to
        // mRecognizeResult only once. That keeps it as the last element, which itemClick relies
        // on.
        if (resultPopWindow == null) {
            resultPopWindow = new RecognizeResultPopWindow(this, TAG, this);
            RecognizeResult other = new RecognizeResult();
            other.displayName = "都没有？戳这儿吧";
            if (mRecognizeResult == null) {
                mRecognizeResult = new ArrayList<>();
            }
            mRecognizeResult.add(other);
        }
        // Refreshes the list and the last chosen index each time before showing the window
        // centered on screen.
        resultPopWindow.updateData(mRecognizeResult, lastClickPostion);
        resultPopWindow.showAtLocation(textEdit, Gravity.CENTER, 0, 0);
    }

    /**
     * Only the position-based callback acts on items.
     */
    @Override
    public void itemClick(Object itemData) {

    }

    // 识别结果中的其它
    @Override
    public void itemClick(int position, Object itemData) {
        // Items that are not RecognizeResult instances are ignored.
        if (RecognizeResult.class.isInstance(itemData)) {
            RecognizeResult recognizeResult = (RecognizeResult) itemData;
            // The last position is the appended "none of these" entry, which opens search with
            // the recognition type. Any other position becomes the current selection and is
            // reloaded through a food or material detail request, chosen by its type.
            if (position == mRecognizeResult.size() - 1) {
                SearchFoodActivity.start(this, recognizeType, TAG);
            } else {
                this.currentRecognize = recognizeResult;
                lastClickPostion = position;
                currentFoodId = recognizeResult.detailId;
                // Clearing the cache makes the next look-more click request nutrition for the new
                // id.
                allNutritions = null;
                if (recognizeResult.type == 1) {
                    getFoodDetail(recognizeResult.detailId);
                } else {
                    getMaterialDetail(recognizeResult.detailId);
                }
                // The window closes only after a real selection; choosing search leaves it open.
                resultPopWindow.dismiss();
            }
        }
    }

    // 营养列表中的 查看更多营养元素、收起
    @Override
    public void click(boolean isLookMore) {
        // Look-more with an empty cache requests nutrition for currentFoodId under TAG, and
        // FoodNutritionResponse answers it. With a cache, the expanded table is shown at once.
        // Collapse rebuilds the short table from currentMaterial.
        if (isLookMore) {
            if (CollectionUtill.isEmptyList(allNutritions)) {
                FoodDetailActivity.getFoodNutrition(currentFoodId, TAG);
            } else {
                showAllNutrition();
            }
        } else {
            showNutrition(currentMaterial);
        }
    }

    /**
     * One description window is created lazily and reused; its text is replaced before each
     * showing.
     */
    private void showDescriptionPopWindow(View parent, String content, int xOffest, int yOffest) {
        if (descriptionPopWindow == null) {
            descriptionPopWindow = new DescriptionPopWindow(this);
        }
        descriptionPopWindow.updateDescription(content);
        PopUtils.showUp(descriptionPopWindow, parent, xOffest, yOffest);
    }
}
