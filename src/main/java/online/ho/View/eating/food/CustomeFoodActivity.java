/*
 * Lets the user define a food by name, description and a list of material names, starting from a
 * recognized food passed in the intent. When the name field loses focus, the name is sent to the
 * backend for a lookup. The reply is filtered by TAG and, if it has a match, the match fills the
 * description, the energy pie chart and, for foods with materials, the material rows. Committing
 * either returns the existing match or sends a custom-food request and builds the result from the
 * reply. On exit, a screen opened with a positive request code hands matchFood back to its caller.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.PieChart;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.KeyboardUtil;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.flowlayout.FlowLayout;
import com.sn.library.view.flowlayout.TagAdapter;
import com.sn.library.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingMessageHandle;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义美食页
 */
public class CustomeFoodActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Intent extras: the food being customized (a serialized RecognizeResult whose picture is
     * shown and reused) and the request code that decides whether a result is returned on exit.
     */
    public static final String KEY_OF_CURRENT_FOOD = "CURRENT_FOOD";
    public static final String KEY_OF_REQUEST_CODE = "REQUEST_CODE";
    public final static String TAG = CustomeFoodActivity.class.getSimpleName();

    private EditText editName, editDesc;
    private TagFlowLayout tagFlowLayout;
    private LinearLayout addMaterialLayout, propertyLayout, chartLayout;
    private ImageView imgFood, imgAdd;
    private TextView textFinish, textProteinCal, textFatCal, textCarbohydrateCal;

    private int foodType;
    private PieChart pieChart;

    /**
     * One entry per material input row, in the same order as the rows inside addMaterialLayout;
     * showMaterialList and removeEditText rely on that order. Created lazily by addEditText.
     */
    private List<EditText> materialEditList;
    /**
     * Non-empty texts of the material rows, rebuilt by getMaterialNames on each commit; whether it
     * is empty decides the type of a locally built result.
     */
    private List<String> materialNameList;
    private LinearLayout materialListLayout;

    /**
     * currentFood comes from the launching intent; matchFood is the backend match or locally built
     * food that is handed back, and while it is non-null a commit skips the network request.
     */
    private RecognizeResult currentFood, matchFood;
    /**
     * Zero when launched through start, which passes no code; only a positive value makes
     * onBackPressed set a result.
     */
    private int requestCode;
    public static final int SUPPLY_MATERIAL_REQUEST_CODE = 1011;

    public static final int CUSTOME_FOOD_RESULT_COED = 81;
    public static final String CUSTOME_FOOD_RESULT_KEY = "CUSTOME_FOOD_RESULT_KEY";

    @Override
    protected int getContentViewID() {
        return R.layout.activity_food_custome;
    }

    public static void start(Activity activity, RecognizeResult foodInfo) {
        Intent intent = new Intent(activity, CustomeFoodActivity.class);
        intent.putExtra(CustomeFoodActivity.KEY_OF_CURRENT_FOOD, foodInfo);
        ActivityUtils.start(activity, intent);
    }

    /**
     * The code is both stored as an extra and passed to startActivityForResult, so the screen
     * knows to return CUSTOME_FOOD_RESULT_KEY when it closes.
     */
    public static void startForResult(Activity activity, RecognizeResult foodInfo, int requestCode) {
        Intent intent = new Intent(activity, CustomeFoodActivity.class);
        intent.putExtra(CustomeFoodActivity.KEY_OF_CURRENT_FOOD, foodInfo);
        intent.putExtra(CustomeFoodActivity.KEY_OF_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; the onEvent handlers receive backend replies only
        // while registered.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加美食");
        initView();
        initData();
    }

    private void initView() {
        editName = (EditText) findViewById(R.id.edit_name);
        editDesc = (EditText) findViewById(R.id.edit_desc);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.material_list);
        addMaterialLayout = (LinearLayout) findViewById(R.id.add_material_layout);
        imgFood = (ImageView) findViewById(R.id.ic_food);
        textFinish = (TextView) findViewById(R.id.text_commit);

        propertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        chartLayout = (LinearLayout) findViewById(R.id.chart_layout);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);
        pieChart = (PieChart) findViewById(R.id.chart_material_properties);
        imgAdd = (ImageView) findViewById(R.id.img_add);

        // Two empty material rows are shown from the start, each with an example hint.
        addEditText("如：西红柿");
        addEditText("如：鸡蛋");

        PieChartHelper.initWithoutLengend(pieChart);

        textFinish.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        // Leaving the name field starts a name lookup; see nameFocusListener.
        editName.setOnFocusChangeListener(nameFocusListener);

        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean isSelf = false;
                // Next on the keyboard moves focus to the description, which makes the name field
                // lose focus and so triggers the lookup; other actions return false and keep their
                // default handling.
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    editDesc.requestFocus();
                    isSelf = true;
                }
                return isSelf;
            }
        });
    }

    private void initData() {
        currentFood = (RecognizeResult) getIntent().getSerializableExtra(KEY_OF_CURRENT_FOOD);
        requestCode = getIntent().getIntExtra(KEY_OF_REQUEST_CODE, 0);
        // Only the image load depends on this check; refreshMatchFood and the commit reply also
        // read currentFood.picUrl, so they expect the screen to be started with a food.
        if (currentFood != null) {
            Glide.with(this).load(currentFood.picUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(PxDpUtils.dp2px(this, 5))))
                    .into(imgFood);
        }
    }

    /**
     * 展示后台返回的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ReplaceFoodInfoResponse event) {
        // Replies are matched by TAG so lookups sent by other screens are ignored. Only the first
        // candidate is used; with none, the chart is hidden and the material rows stay open for
        // manual entry.
        if (event != null && TAG.equals(event.tag)) {
            List<RecognizeResult> replaceList = event.replaceList;
            if (!CollectionUtill.isEmptyList(replaceList)) {
                refreshMatchFood(replaceList.get(0));
            } else {
                chartLayout.setVisibility(View.GONE);
                addMaterialLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示后台返回的材料信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.FoodMaterialListResponse event) {
        // Status 0 marks success; other statuses leave the material rows untouched.
        if (event != null && TAG.equals(event.tag) && event.stauts == 0) {
            showMaterialList(event.materialList);
        }
    }

    // 提交自定义美食
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.CustomeFoodResponse event) {
        // Any successful reply is accepted without a tag check. If no lookup match exists, the
        // result is built from the typed name, the description and the intent's picture, with type
        // 1 when at least one material name was entered and 0 otherwise. The returned foodId is
        // then stored and onBackPressed hands the food back.
        if (event != null && event.status == 0) {
            // 后台没有返回匹配的美食数据
            if (matchFood == null) {
                matchFood = new RecognizeResult();
                matchFood.displayName = editName.getText().toString();
                matchFood.picUrl = currentFood.picUrl;
                matchFood.description = editDesc.getText().toString();
                if (CollectionUtill.isEmptyList(materialNameList)) {
                    matchFood.type = 0;
                } else {
                    matchFood.type = 1;
                }
            }
            matchFood.detailId = event.foodId;
            onBackPressed();
        }
    }

    // 刷新匹配的美食信息
    private void refreshMatchFood(RecognizeResult recognizeResult) {
        // The typed name and the intent's picture replace the backend's own, so the result keeps
        // what the user entered while taking the description and nutrient values from the match.
        recognizeResult.displayName = editName.getText().toString();
        recognizeResult.picUrl = currentFood.picUrl;
        matchFood = recognizeResult;
        editDesc.setText(matchFood.description);

        // A nonzero type means the food has materials, so they are requested and later shown
        // through the FoodMaterialListResponse handler.
        if (recognizeResult.type != 0) {
            getFoodMaterialInfo(recognizeResult.detailId);
            addMaterialLayout.setVisibility(View.VISIBLE);
        }
        getFoodProperties(matchFood);
    }

    // 添加食材列表
    private void showMaterialList(List<FoodMaterial> materialList) {
        // Rows are resized to the material count before filling. Example: 2 rows and 4 materials
        // add 2 rows; 5 rows and 3 materials remove the last 2.
        int diffValue = materialList.size() - materialEditList.size();
        if (diffValue > 0) {
            for (int i = 0; i < diffValue; i++) {
                addEditText("西红柿");
            }
        } else if (diffValue < 0) {
            removeEditText(Math.abs(diffValue));
        }

        for (int i = 0; i < materialList.size(); i++) {
            materialEditList.get(i).setText(materialList.get(i).getMaterialName());
        }
    }

    // 获取食物营养信息
    private void getFoodProperties(RecognizeResult recognizeResult) {
        chartLayout.setVisibility(View.VISIBLE);
        propertyLayout.setVisibility(View.VISIBLE);

        // Grams become kilocalories at 9 kcal per gram of fat and 4 per gram of protein and
        // carbohydrate.
        float fat = recognizeResult.fat * 9;
        float protein = recognizeResult.protein * 4;
        float carbohydrate = recognizeResult.carbohydrate * 4;

        // With all three at zero the chart is hidden, which also keeps the percentage division
        // below from dividing by zero.
        if (fat == 0.0f && protein == 0.0f && carbohydrate == 0.0f) {
            chartLayout.setVisibility(View.GONE);
        } else {
            float totalEnergy = (recognizeResult.estimateWeight / 100.0f) * recognizeResult.energy;
            float totalValue = recognizeResult.estimateWeight == 0 ? recognizeResult.energy : totalEnergy;
            textProteinCal.setText(NumberUtill.formateFloat(protein, 1));
            textFatCal.setText(NumberUtill.formateFloat(fat, 1));
            textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrate, 1));

            // The chart is driven by the sum of the three energy parts, not by the food's stated
            // energy.
            totalValue = fat + protein + carbohydrate;
            List<Float> dataList = PieChartHelper.dealPieData(totalValue, fat, protein, carbohydrate);

            List<String> yDataList = new ArrayList<>();
            // Worked example: fat 10 g, protein 5 g and carbohydrate 20 g give 90, 20 and 80 kcal,
            // a total of 190, labelled 47.4%, 10.5% and 42.1%.
            float yTotalValue = fat + protein + carbohydrate;
            yDataList.add(NumberUtill.formateFloat((fat / yTotalValue) * 100, 1) + "%");
            yDataList.add(NumberUtill.formateFloat((protein / yTotalValue) * 100, 1) + "%");
            yDataList.add(NumberUtill.formateFloat((carbohydrate / yTotalValue) * 100, 1) + "%");

            // Colors follow the same order as the data and labels: fat, protein, carbohydrate.
            ArrayList<Integer> colors = new ArrayList<Integer>();
            colors.add(Color.rgb(255, 149, 127));
            colors.add(Color.rgb(127, 170, 255));
            colors.add(Color.rgb(255, 204, 127));

            PieChartHelper.showPieChart(pieChart, dataList, yDataList, colors);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_commit:
                commitAction();
                break;
            case R.id.img_add:
                addEditText("西红柿");
                break;
            default:
                break;
        }
    }

    // 添加新的材料
    private void addEditText(String input) {
        View tempView = LayoutInflater.from(this).inflate(R.layout.item_material_edit, null);
        EditText editName = (EditText) tempView.findViewById(R.id.edit_name);
        editName.setHintTextColor(getResources().getColor(R.color.txt_color_AAAAAA));
        editName.setHint(input);
        editName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ((EditText) view).setHint("请输入食材名称");
                }
            }
        });
        // Inserted before the layout's last child, so that child always stays at the end, after
        // the material rows.
        addMaterialLayout.addView(tempView, addMaterialLayout.getChildCount() - 1);

        if (materialEditList == null) {
            materialEditList = new ArrayList<>();
        }
        materialEditList.add(editName);
    }

    // 删除指定数量的材料列
    private void removeEditText(int size) {
        List<EditText> removeList = new ArrayList<>();
        // Removes rows from the end. The view at childCount - 2 is the last material row just
        // before the trailing child, and i counts back through materialEditList in step, so views
        // and list entries stay aligned.
        for (int i = 1; i <= size; i++) {
            removeList.add(materialEditList.get(materialEditList.size() - i));
            addMaterialLayout.removeViewAt(addMaterialLayout.getChildCount() - 2);
        }
        materialEditList.removeAll(removeList);
    }

    /**
     * Asks the backend for the materials of food foodId; the TAG lets the FoodMaterialListResponse
     * handler pick out its reply.
     */
    private void getFoodMaterialInfo(int foodId) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        RecordMsgBody.GetFoodDetailReq content = new RecordMsgBody.GetFoodDetailReq(foodId);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        content.msgId = RecordMsgId.RECORD_MSG_GET_FOOD_MATERIAL_REQ;
        content.tag = TAG;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    // 根据输入框的name匹配美食信息
    private void matchFoodRequest() {
        String foodName = editName.getText().toString();
        if (StringUtils.isEmpty(foodName)) {
            ToastUtils.showShortToast(this, "请输入食物名字");
        } else {
            // Cleared before the new lookup so that commitAction does not return a match for an
            // earlier name while this lookup is pending.
            matchFood = null;
            // 关闭键盘
            KeyboardUtil.closeKeyboard(editName, this);
            List<String> foodNames = new ArrayList<>();
            foodNames.add(foodName);
            // One name is looked up; the reply arrives in the ReplaceFoodInfoResponse handler.
            EatingMessageHandle.getFoodInfoByName(foodNames, TAG, false);
        }
    }

    private void commitAction() {
        // 用户已经进行查询过 不在进行请求
        if (matchFood != null) {
            onBackPressed();
            return;
        }

        String foodName = editName.getText().toString();
        String desc = editDesc.getText().toString();

        if (StringUtils.isEmpty(foodName)) {
            ToastUtils.showShortToast(this, "请输入食物名称");
        } else {
            // Collected first because both the request and the later reply handler read
            // materialNameList.
            getMaterialNames();

            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();

            RecordMsgBody.CustomeFoodRequest requestMsg = new RecordMsgBody.CustomeFoodRequest();
            requestMsg.tag = TAG;
            requestMsg.foodName = foodName;
            requestMsg.fileContent = "";
            requestMsg.desc = desc;
            requestMsg.materialNames = materialNameList;
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.REPORT_CUSTOM_FOOD_REQ;
            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
            pMsgQue.SendMessage(msg);
        }
    }

    // 获取食材列表
    private void getMaterialNames() {
        if (materialNameList == null) {
            materialNameList = new ArrayList<>();
        }
        materialNameList.clear();

        for (EditText temp : materialEditList) {
            String materialName = temp.getText().toString();
            if (!StringUtils.isEmpty(materialName)) {
                materialNameList.add(materialName);
            }
        }
    }

    // 设置食材信息
    private void updateMaterialTag(List<String> materialTags) {
        // Shows one inflated TextView per string in the tag flow; tag clicks are consumed and do
        // nothing else.
        TagAdapter<String> materialTagAdapter = new TagAdapter<String>(materialTags) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_food_material_tag_layout, tagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagFlowLayout.setAdapter(materialTagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only a screen opened with a positive request code returns a result; matchFood is still
        // null if the user leaves before any match or successful commit.
        if (requestCode > 0) {
            Intent intent = new Intent();
            intent.putExtra(CUSTOME_FOOD_RESULT_KEY, matchFood);
            setResult(CUSTOME_FOOD_RESULT_COED, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private View.OnFocusChangeListener nameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Gaining focus only changes the hint; losing it starts the name lookup.
            if (b) {
                editName.setHint("请输入食物名称");
            } else {
                matchFoodRequest();
            }
        }
    };
}
