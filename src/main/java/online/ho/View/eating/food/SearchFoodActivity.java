/*
 * Lets the user find foods by typing, by voice or by tapping a past search, and shows the matches
 * in one of three modes picked from the simple class name of the screen that launched it. Each
 * search goes out through a message handler, and the answer comes back as an EventBus event on the
 * main thread. Most of those events are accepted only when their tag equals TAG. In recipe and
 * recognize modes, the foods the user adds are gathered in needAddFood and handed back to the
 * caller through setResult when the user leaves with back. A keyboard-attached popup with a
 * microphone starts voice input, and a connected electronic scale shows a live weight that is
 * passed on to the food detail screen.
 */
package online.ho.View.eating.food;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sn.library.app.BaseActivity;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.KeyboardUtil;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.flowlayout.FlowLayout;
import com.sn.library.view.flowlayout.TagAdapter;
import com.sn.library.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.recommend.RecommendMsgHandle;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.ElectronicScaleManager;
import online.ho.Model.app.record.search.SearchMessageHandle;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.R;
import online.ho.Utils.ClickUtills;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.Utils.PermissionHelper;
import online.ho.Utils.PermissionInterface;
import online.ho.View.CustomView.keyboard.KeyBoardPopWindow;
import online.ho.View.CustomView.keyboard.SoftKeyBoardListener;
import online.ho.View.CustomView.pop.AudioRecognizePopWindow;
import online.ho.View.eating.recognize.AudioMatchAdapter;
import online.ho.View.eating.recognize.AudioRecognizeHelper;
import online.ho.View.eating.recognize.RecognizeResult;
import online.ho.View.eating.recognize.RecognizeResultActivity;
import online.ho.View.eating.recommend.RecipeAdapter;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.record.eatPlan.EatingPlanActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every callback it registers, so clicks, permission results, popup dismissal, list
 * item taps, voice results, microphone state, add-food taps and keyboard actions all arrive at
 * this same instance.
 */
public class SearchFoodActivity extends BaseActivity implements View.OnClickListener, PermissionInterface,
        PopupWindow.OnDismissListener, ItemClickCallback, AudioRecognizeHelper.RecognizeFinishedCallback,
        KeyBoardPopWindow.AudioStateListener, RecipeAdapter.IAddFoodListener, TextView.OnEditorActionListener {

    private static final String TAG = SearchFoodActivity.class.getSimpleName();
    /**
     * These are the values of searchType. initData picks RECIPE for the RecommendListActivity and
     * EatingPlanActivity entrances and RECOGNIZE for RecognizeResultActivity and
     * CustomeFoodActivity; any other entrance leaves the field at its default 0, which is COMMON.
     */
    public static final int SEARCH_TYPE_COMMON = 0;//普通的搜索

    public static final int SEARCH_TYPE_RECIPE = 1;//食谱需要的搜索

    public static final int SEARCH_TYPE_RECOGNIZE = 2;//食物识别需要的搜索

    /**
     * Intent extra keys read in onCreate. When an int extra is absent it reads as 0, and when a
     * string extra is absent it reads as null.
     */
    private static final String RECOGNIZE_TASKID = "RECOGNIZE_TASKID";
    private static final String ENTRANCE = "ENTRANCE";
    private static final String DIET_MENU_ID = "diet_menu_id";
    private static final String RECIPE_DATE = "RECIPE_DATE";
    /**
     * Static, so its value is shared across instances and kept between launches. Only the
     * four-argument startForResult writes it. It is sent as the recommend type in
     * requestRecommendData and stamped onto each RecipeRecord the user adds.
     */
    private static int RECOMMENT_TYPE = 0;

    private RecyclerView matchResultRv;
    private RecyclerView recipeRv;
    private EditText textFoodName;
    private TextView textSerach;
    private ImageView imgBack;
    private AudioRecognizePopWindow popWindow;
    private AudioRecognizeHelper recognizeHelper;
    private AudioMatchAdapter adapter;
    private SearchFoodAdapter foodAdapter;
    private ImageView imgMicrophone;
    private PermissionHelper mPermissionHelper;
    /**
     * Starts true, so the microphone can be used before the permission callback arrives. It turns
     * false only when requestPermissionsFail is called.
     */
    private boolean hasPermission = true;
    /**
     * Read from RECOGNIZE_TASKID and 0 when that extra is missing. It is copied onto each tapped
     * RecognizeResult and passed on to the detail screens.
     */
    private int currentTaskId;
    private KeyBoardPopWindow keyBoardPopWindow;
    private TextView textTips;
    private LinearLayout weightTipsLayout;
    private ElectronicScaleManager elecScaleManager;
    /**
     * Written by the scale listener on whichever thread delivers the reading, and read in
     * jumpToFoodDetail. It stays 0 until the first reading arrives.
     */
    private int currentWeight;
    private RecipeAdapter recipeAdapter;
    private int searchType;//进入此界面类型,0一般的搜索,1食谱查询,2小卡片补充
    private String entrance;
    /**
     * -1 means no add is pending. addFood sets it, and AddFoodResponse acts on it only when it is
     * 0 or greater.
     */
    private int waitAddPostion = -1;
    private int dietMenuId;
    private String recipeDate;
    private LinearLayout historyLayout;
    private TagFlowLayout historyTag;
    /**
     * Result codes given to setResult: 800 when leaving recipe mode, 801 when leaving recognize
     * mode.
     */
    private static final int EDIT_DIET_RESULTCODE = 800;
    private static final int SUPPLY_RECOGNIZE_RESULTCODE = 801;
    public static final String SUPPLY_RECOGNIZE_FOOD_LIST = "AFTER_EDTI_FOOD_LIST";
    public static final String AFTER_EDTI_FOOD_LIST = "AFTER_EDTI_FOOD_LIST";
    /**
     * Created on the first add. It stays null if nothing was added, in which case backToEatingPlan
     * puts a null extra.
     */
    private List<RecipeRecord> needAddFood;

    /**
     * Carries the recognition task id and a caller-supplied entrance string. The mode is RECIPE or
     * RECOGNIZE only when that string equals one of the class names tested in initData.
     */
    public static void start(Activity context, int taskId, String entrance) {
        Intent intent = new Intent(context, SearchFoodActivity.class);
        intent.putExtra(RECOGNIZE_TASKID, taskId);
        intent.putExtra(ENTRANCE, entrance);
        ActivityUtils.start(context, intent);
    }

    /**
     * Stores requestCode in the static RECOMMENT_TYPE before launching, so the request code also
     * serves as the recommend type. The entrance is the caller's simple class name, which initData
     * compares against known screens.
     */
    public static void startForResult(Activity activity, int dietMenuId, String recipeDate, int requestCode) {
        RECOMMENT_TYPE = requestCode;
        Intent intent = new Intent(activity, SearchFoodActivity.class);
        intent.putExtra(DIET_MENU_ID, dietMenuId);
        intent.putExtra(RECIPE_DATE, recipeDate);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no menu id or date, so the activity reads them as 0 and null.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchFoodActivity.class);
        intent.putExtra(ENTRANCE, activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_food);
        // Registration happens before initData sends any request, so a fast reply is not lost.
        // Permissions are requested again on every creation.
        EventBus.getDefault().register(this);
        currentTaskId = getIntent().getIntExtra(RECOGNIZE_TASKID, 0);
        entrance = getIntent().getStringExtra(ENTRANCE);
        dietMenuId = getIntent().getIntExtra(DIET_MENU_ID, 0);
        recipeDate = getIntent().getStringExtra(RECIPE_DATE);
        mPermissionHelper = new PermissionHelper(this, this);
        mPermissionHelper.requestPermissions();
        // initview must run before initData, because initData uses textFoodName and
        // weightTipsLayout.
        initview();
        initData();
    }

    private void initview() {
        textFoodName = (EditText) findViewById(R.id.edit_search);
        imgBack = (ImageView) findViewById(R.id.img_back);
        matchResultRv = (RecyclerView) findViewById(R.id.match_result_rv);
        recipeRv = (RecyclerView) findViewById(R.id.recommend_recipe_rv);
        textSerach = (TextView) findViewById(R.id.text_search);
        textTips = (TextView) findViewById(R.id.text_weight_tips);
        weightTipsLayout = (LinearLayout) findViewById(R.id.weight_tips_layout);
        historyLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        historyTag = (TagFlowLayout) findViewById(R.id.serach_history_tag);
        LayoutManagerUtill.setVerticalLayout(this, matchResultRv);
        LayoutManagerUtill.setVerticalLayout(this, recipeRv);
        imgBack.setOnClickListener(this);
        textSerach.setOnClickListener(this);
        textFoodName.setOnEditorActionListener(this);
        // The keyboard popup is created once. This activity becomes its audio listener, so its
        // microphone button leads to onAudioStateChanged.
        if (null == keyBoardPopWindow) {
            keyBoardPopWindow = new KeyBoardPopWindow(this);
            keyBoardPopWindow.setAudioStateListener(this);
        }
        // Ties the keyboard popup to the soft keyboard: it is shown above the keyboard when the
        // keyboard appears and dismissed when it hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int keyboardHeight) {
                showKeyBoardWindow(keyboardHeight);
            }

            @Override
            public void keyBoardHide(int keyboardHeight) {
                if (null != keyBoardPopWindow) {
                    keyBoardPopWindow.dismiss();
                }
            }
        });
    }

    private void initData() {
        initElecScaleEngine();
        // The mode depends only on an exact match between entrance and a class simple name. A null
        // entrance matches nothing and leaves COMMON mode.
        if (RecommendListActivity.class.getSimpleName().equals(entrance)
                || EatingPlanActivity.class.getSimpleName().equals(entrance)) {
            searchType = SEARCH_TYPE_RECIPE;
            // Recipe mode loads the recommendation list at once; the reply arrives in the
            // RecommendResponse handler.
            RecommendMsgHandle.requestRecommendData(this, recipeDate, RECOMMENT_TYPE, dietMenuId);
        } else {
            if (RecognizeResultActivity.class.getSimpleName().equals(entrance)
                    || CustomeFoodActivity.class.getSimpleName().equals(entrance)) {
                searchType = SEARCH_TYPE_RECOGNIZE;
            }
            //请求历史搜索记录
            SearchMessageHandle.getSearchHistory();
        }
        // Opens the keyboard through a runnable posted with a 500 ms delay on the edit box. The
        // keyboard opening in turn triggers keyBoardShow, which shows the popup.
        textFoodName.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.openKeyboard(textFoodName,SearchFoodActivity.this);
            }
        },500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again on every resume, and the finish listener is pointed back at this activity.
        // A voice popup that already exists is given the current engine.
        initRecognizeEgine();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initRecognizeEgine() {
        recognizeHelper = AudioRecognizeHelper.getInstance(this);
        recognizeHelper.setRecognizeFinishedListener(this);
        if (null != popWindow) {
            popWindow.updateRecognizeEngine(recognizeHelper);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for the IME search action, which consumes it. Any other action is left
        // to default handling.
        boolean isAction = false;
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            searchAction();
            isAction = true;
        }
        return isAction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.text_search:
                // Only the search button has the double-click guard; the IME search action calls
                // searchAction directly.
                if (!ClickUtills.isDoubleClick()) {
                    searchAction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty input shows a toast and sends nothing. Recipe and recognize modes search
     * recommendations, answered by RecommendResponse. Common mode calls AISearch tagged with TAG,
     * answered by RecordRecognizeObjRsp.
     */
    private void searchAction() {
        String foodName = textFoodName.getText().toString();
        if (StringUtils.isEmpty(foodName)) {
            ToastUtils.showShortToast(SearchFoodActivity.this, "请输入食物名称");
            return;
        }
        if (searchType == SEARCH_TYPE_RECIPE || searchType == SEARCH_TYPE_RECOGNIZE) {
            RecommendMsgHandle.searchRecommendFood(this, foodName);
        } else {
            SearchMessageHandle.AISearch(foodName, TAG);
        }
    }

    /**
     * With Gravity.BOTTOM the y offset is measured up from the bottom of the window. For example,
     * an 800 px keyboard puts the popup's bottom edge 800 px up, right on top of the keyboard.
     */
    @SuppressLint("WrongConstant")
    private void showKeyBoardWindow(int keyboardHeight) {
        keyBoardPopWindow.showAtLocation(matchResultRv, Gravity.BOTTOM, 0, keyboardHeight);
    }

    /**
     * Without permission it asks again and stops there. Otherwise it creates the popup once,
     * clears the previous text, shows it near the top, dims the background to 0.5 and starts
     * listening. The result comes back through recognizeFinish.
     */
    private void showMicroPhoneWindow() {
        if (!hasPermission) {
            ToastUtils.showShortToast(this, "语音识别需要您授予部分权限额");
            mPermissionHelper.requestPermissions();
        } else {
            if (popWindow == null) {
                popWindow = new AudioRecognizePopWindow(this, recognizeHelper);
                popWindow.setOnDismissListener(this);
            }
            popWindow.clearContentText();
            popWindow.showAtLocation(matchResultRv, Gravity.TOP, 0, 240);
            popWindow.backgroundAlpha(0.5f);
            recognizeHelper.startRecognize();
        }
    }

    /**
     * This code lets onRequestPermissionsResult tell the helper's request apart from others.
     */
    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 20001;
    }

    @Override
    public String[] getPermissions() {
        //设置该界面所需的全部权限
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        return permissions;
    }

    @Override
    public void requestPermissionsSuccess() {
        hasPermission = true;
    }

    @Override
    public void requestPermissionsFail() {
        hasPermission = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper returns true when it handled the result; anything it did not handle goes to
        // the superclass.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles only replies to this class's own AISearch, identified by TAG. The keyboard and its
     * popup are closed first so the result list can be seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.RecordRecognizeObjRsp event) {
        if (event != null && TAG.equals(event.tag)) {
            if (null != keyBoardPopWindow && keyBoardPopWindow.isShowing()) {
                KeyboardUtil.closeKeyboard(textFoodName, this);
                keyBoardPopWindow.dismiss();
            }
            updateMatchResult(event.objInfoList);
        }
    }

    /**
     * Not filtered by tag; any history response that is not null fills the tags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.SearchHistoryResponse event) {
        if (event != null) {
            showSearchHistory(event.historyList);
        }
    }

    /**
     * A null or empty recommendation list leaves the screen unchanged and shows no toast. In
     * common mode a list is received but nothing is displayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.RecommendResponse event) {
        if (event != null && TAG.equals(event.tag)) {
            if (null != keyBoardPopWindow && keyBoardPopWindow.isShowing()) {
                KeyboardUtil.closeKeyboard(textFoodName, this);
                keyBoardPopWindow.dismiss();
            }
            if (!CollectionUtill.isEmptyList(event.recommendInfo)) {
                if (searchType == SEARCH_TYPE_RECIPE) {
                    showRecipe(event.recommendInfo);
                } else if (searchType == SEARCH_TYPE_RECOGNIZE) {
                    showRecognizeFood(event.recommendInfo);
                }
            }
        }
    }

    /**
     * State 0 means the server accepted the add. The item still at waitAddPostion is marked
     * selected, given RECOMMENT_TYPE, kept for the result and removed from the list. Any other
     * state shows a failure toast and leaves the list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.AddFoodResponse event) {
        if (event != null && TAG.equals(event.tag)) {
            if (event.state == 0 && waitAddPostion >= 0) {
                if (null == needAddFood) {
                    needAddFood = new ArrayList<>();
                }
                RecipeRecord temp = recipeAdapter.getItem(waitAddPostion);
                temp.setSelect(true);
                temp.setType(RECOMMENT_TYPE);
                needAddFood.add(temp);
                recipeAdapter.removeItem(waitAddPostion);
                ToastUtils.showShortToast(this, "已成功添加到您的餐单");
            } else {
                ToastUtils.showShortToast(this, "添加失败");
            }
        }
    }

    /**
     * Uses matchResultRv, the same list the voice matches use, but with a SearchFoodAdapter. The
     * adapter is created once with this activity as its add and click listener; later results
     * replace its items.
     */
    private void showRecognizeFood(List<RecipeRecord> recipeList) {
        historyLayout.setVisibility(View.GONE);
        matchResultRv.setVisibility(View.VISIBLE);
        recipeRv.setVisibility(View.GONE);
        if (null == foodAdapter) {
            foodAdapter = new SearchFoodAdapter(this, recipeList);
            foodAdapter.setAddFoodListener(this);
            foodAdapter.setItemClickCallback(this);
            matchResultRv.setAdapter(foodAdapter);
        } else {
            foodAdapter.updateItems(recipeList);
        }
    }

    /**
     * Shows recommendations in recipeRv and hides the other two areas. The adapter is created on
     * the first call only; later calls replace its items.
     */
    private void showRecipe(List<RecipeRecord> recipeList) {
        historyLayout.setVisibility(View.GONE);
        matchResultRv.setVisibility(View.GONE);
        recipeRv.setVisibility(View.VISIBLE);
        if (null == recipeAdapter) {
            recipeAdapter = new RecipeAdapter(this, recipeList, 1);
            recipeAdapter.setAddFoodListener(this);
            recipeAdapter.setItemClickCallback(this);
            recipeRv.setAdapter(recipeAdapter);
        } else {
            recipeAdapter.updateItems(recipeList);
        }
    }


    /**
     * No matches shows a "no results" toast. In recipe mode the matches are ignored, because
     * recipeRv is used there instead.
     */
    private void updateMatchResult(List<RecognizeResult> matchList) {
        if (CollectionUtill.isEmptyList(matchList)) {
            ToastUtils.showShortToast(this, "暂未找到相关结果");
        } else {
            if (searchType != SEARCH_TYPE_RECIPE) {
                historyLayout.setVisibility(View.GONE);
                matchResultRv.setVisibility(View.VISIBLE);
                recipeRv.setVisibility(View.GONE);
                if (null == adapter) {
                    adapter = new AudioMatchAdapter(matchList);
                    matchResultRv.setAdapter(adapter);
                    adapter.setItemClickedCallback(this);
                } else {
                    adapter.updateItems(matchList);
                }
            }
        }
    }

    @Override
    public void onDismiss() {
        // Restores full opacity after showMicroPhoneWindow dimmed the background.
        popWindow.backgroundAlpha(1f);
    }

    @Override
    public void itemClick(Object itemData) {
        // Handles two item types. A RecipeRecord comes from the recommendation adapters and is
        // turned into an EatingRecord. A RecognizeResult comes from AudioMatchAdapter and is
        // stamped with the current task id.
        if (null != itemData) {
            if (RecipeRecord.class.isInstance(itemData)) {
                RecipeRecord record = (RecipeRecord) itemData;
                EatingRecord eatingRecord = new EatingRecord();
                eatingRecord.setFoodDetailId(record.getRecipedId());
                eatingRecord.setFoodName(record.getName());
                eatingRecord.setFoodType(record.getType());
                eatingRecord.setIconUrl(record.getIconUrl());
                // Type 1 opens FoodDetailActivity; every other type opens
                // FoodMaterialDetailActivity.
                if (record.getType() == 1) {
                    FoodDetailActivity.start(this, eatingRecord);
                } else {
                    FoodMaterialDetailActivity.start(this, eatingRecord);
                }
            } else if (RecognizeResult.class.isInstance(itemData)) {
                RecognizeResult recognizeResult = (RecognizeResult) itemData;
                recognizeResult.taskId = currentTaskId;
                jumpToFoodDetail(recognizeResult);
            }
        }
    }

    /**
     * Wraps the single result in a one-item list. Only the type 1 screen also receives the current
     * scale weight.
     */
    private void jumpToFoodDetail(RecognizeResult recognizeResult) {
        List<RecognizeResult> temp = new ArrayList<>();
        temp.add(recognizeResult);
        if (recognizeResult.type == 1) {
            FoodDetailActivity.start(this, temp, currentWeight, currentTaskId);
        } else {
            FoodMaterialDetailActivity.start(this, temp, currentTaskId);
        }
    }

    @Override
    public void recognizeFinish(String recognizeResult) {
        // Both popups are reset whether or not any text was recognized. Non-empty text is written
        // into the edit box and searched with the same mode branching as searchAction, but without
        // the double-click guard.
        if (null != popWindow) {
            popWindow.dismiss();
        }
        if (null != keyBoardPopWindow) {
            keyBoardPopWindow.finishAudioRecord();
        }
        if (!StringUtils.isEmpty(recognizeResult)) {
            textFoodName.setText(recognizeResult);
            if (searchType == SEARCH_TYPE_RECIPE || searchType == SEARCH_TYPE_RECOGNIZE) {
                RecommendMsgHandle.searchRecommendFood(this, recognizeResult);
            } else {
                SearchMessageHandle.AISearch(recognizeResult, TAG);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes the scale listener so neither calls back into this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        elecScaleManager.setChangeListener(null);
        popWindow = null;
    }

    @Override
    public void onBackPressed() {
        // Recipe and recognize modes set a result before finishing. In every mode the recognizer
        // is released after super.onBackPressed.
        if (searchType == SEARCH_TYPE_RECIPE) {
            backToEatingPlan();
        } else if (searchType == SEARCH_TYPE_RECOGNIZE) {
            backToRecognizeList();
        } else {
            super.onBackPressed();
            recognizeHelper.release();
        }
    }

    private void backToEatingPlan() {
        Intent intent = new Intent();
        // ArrayList is Serializable, so the cast holds when foods were added. When nothing was
        // added, the extra is null.
        intent.putExtra(AFTER_EDTI_FOOD_LIST, (Serializable) needAddFood);
        setResult(EDIT_DIET_RESULTCODE, intent);
        super.onBackPressed();
        recognizeHelper.release();
    }

    private void backToRecognizeList() {
        // Always returns a list, which is empty when nothing was added. Each added RecipeRecord
        // becomes a selected RecognizeResult with itemViewType 1 and the same name, icon, id and
        // nutrition values; for example, two added foods give a list of two.
        List<RecognizeResult> supplyFoodList = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(needAddFood)) {
            for (RecipeRecord record : needAddFood) {
                RecognizeResult temp = new RecognizeResult();
                temp.itemViewType = 1;
                temp.isSlected = true;
                temp.picUrl = record.getIconUrl();
                temp.detailId = record.getRecipedId();
                temp.displayName = record.getName();
                temp.energy = record.getEnergy();
                temp.carbohydrate = record.getCarbohydrate();
                temp.protein = record.getProtein();
                temp.fat = record.getFat();
                supplyFoodList.add(temp);
            }
        }
        Intent intent = new Intent();
        intent.putExtra(SUPPLY_RECOGNIZE_FOOD_LIST, (Serializable) supplyFoodList);
        setResult(SUPPLY_RECOGNIZE_RESULTCODE, intent);
        super.onBackPressed();
        recognizeHelper.release();
    }

    private void initElecScaleEngine() {
        elecScaleManager = ElectronicScaleManager.GetInstance();
        // The weight row is shown only if the scale is already connected at this point; nothing
        // here shows it again after a later connection.
        if (elecScaleManager.getConnectStauts()) {
            weightTipsLayout.setVisibility(View.VISIBLE);
        }
        elecScaleManager.setChangeListener(new ElectronicScaleManager.WeightChangeListener() {
            @Override
            public void onWeightChanged(final int weight) {
                // The reading may arrive off the UI thread, so the field is set directly and the
                // label is updated through runOnUiThread. For example, 150 is shown as "150 g".
                LogUtils.e(TAG, "elec-scale current-thread" + Thread.currentThread().getName());
                currentWeight = weight;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textTips.setText(String.valueOf(weight) + " g");
                    }
                });
            }

            @Override
            public void onDisConnected() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weightTipsLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onAudioStateChanged(int audioState) {
        // State 1 starts voice input. Any other value closes the voice popup if it has been
        // created.
        if (audioState == 1) {
            //开始语音识别，显示语音识别等待页
            showMicroPhoneWindow();
        } else if (null != popWindow) {
            popWindow.dismiss();
        }
    }

    private void showSearchHistory(final List<String> serachHistory) {
        // A null or empty history leaves the tag view without an adapter.
        if (!CollectionUtill.isEmptyList(serachHistory)) {
            TagAdapter<String> recognizeResultAdapter = new TagAdapter<String>(serachHistory) {

                @Override
                public View getView(FlowLayout parent, int position, String history) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_recognize_result_tag_layout, historyTag, false);
                    tv.setText(history);
                    return tv;
                }
            };
            historyTag.setAdapter(recognizeResultAdapter);
            historyTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Recognize mode searches recommendations; any other mode uses AISearch.
                    // Returning false does not consume the click.
                    if (searchType == SEARCH_TYPE_RECOGNIZE) {
                        RecommendMsgHandle.searchRecommendFood(SearchFoodActivity.this, serachHistory.get(position));
                    } else {
                        SearchMessageHandle.AISearch(serachHistory.get(position), TAG);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void addFood(RecipeRecord food, int position) {
        // The position is stored first so that AddFoodResponse can find the item later.
        waitAddPostion = position;
        // From the eating plan, the food goes to the server and leaves the list only after a
        // successful reply. From the recommend list, it is kept locally and removed at once. From
        // the recognize and custom screens, one add also leaves the screen through onBackPressed,
        // so only that one food is returned. Any other entrance only stores the position.
        if (EatingPlanActivity.class.getSimpleName().equals(entrance)) {
            List<RecipeRecord> waitAddList = new ArrayList<>();
            food.setType(RECOMMENT_TYPE);
            waitAddList.add(food);
            addToDietMenu(dietMenuId, waitAddList, recipeDate);
        } else if (RecommendListActivity.class.getSimpleName().equals(entrance)) {
            if (null == needAddFood) {
                needAddFood = new ArrayList<>();
            }
            food.setSelect(true);
            needAddFood.add(food);
            recipeAdapter.removeItem(position);
            ToastUtils.showShortToast(this, "已添加到您的餐单");
        } else if (RecognizeResultActivity.class.getSimpleName().equals(entrance)) {
            if (null == needAddFood) {
                needAddFood = new ArrayList<>();
            }
            food.setSelect(true);
            needAddFood.add(food);
            onBackPressed();
        } else if (CustomeFoodActivity.class.getSimpleName().equals(entrance)) {
            if (null == needAddFood) {
                needAddFood = new ArrayList<>();
            }
            food.setSelect(true);
            needAddFood.add(food);
            onBackPressed();
        }
    }

    /**
     * Posts the request on the app message queue with the recommend class and add-food id so it is
     * routed to the right handler. The TAG lets AddFoodResponse recognize the reply.
     */
    private void addToDietMenu(int dietmenuId, List<RecipeRecord> addList, String date) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.AddFoodRequest content = new RecommendMsg.AddFoodRequest(dietmenuId, date, addList);
        content.tag = TAG;
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.ADD_FOOD_TO_DIET_MENU;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }


}
