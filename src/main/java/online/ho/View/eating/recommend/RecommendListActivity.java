/*
 * Shows a strip of today plus the next six days and, for the chosen day, a recipe list that merges
 * the user's earlier selections with server recommendations, grouped under floating category
 * headers. Loading is a two-step chain over the app message queue and EventBus: requestData sends
 * a select-food request, its response stores the selections and sheet id and asks for
 * recommendations, and that response builds the list. User actions such as refresh, manual add and
 * save report the current selection with a type code, and the ReportSelectFoodResponse handler
 * picks the next step from that type. Every request carries TAG and every handler drops responses
 * with another tag. currentSheetId and listSelectFood are shared between these steps and are
 * overwritten by each response.
 */
package online.ho.View.eating.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.recommend.RecommendMsgHandle;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.diet.DietMenuOperator;
import online.ho.Model.dbms.business.diet.IDietMenuOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.eating.ICalChangeListener;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.eating.food.SearchFoodActivity;
import online.ho.View.record.eatPlan.EatingPlanActivity;
import online.ho.View.record.eatPlan.ExpandRecipe;
import online.ho.View.record.recipe.RecipeListActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐列表页面
 */

public class RecommendListActivity extends LoadStatusActivity implements View.OnClickListener, ICalChangeListener, ItemClickCallback {
    /**
     * TAG is used three ways: as the intent extra key for the day offset, as the tag stamped on
     * outgoing requests, and as the tag that responses are matched against.
     */
    private static final String TAG = RecommendListActivity.class.getSimpleName();
    /**
     * Day-of-week labels indexed by DateUtils.getWeekZone, with Sunday's label first.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Request code that onActivityResult checks for results carrying an edited food list.
     */
    private static final int REQUEST_CODE_EDIT_RECOMMEND = 0;
    /**
     * Category order for prepareHeadData: groups are laid out in this order with -1 last, and a
     * category with no items gets no header.
     */
    private static final int[] FOOD_CATEGORY = new int[]{101, 102, 103, -1};
    private Animation animation;
    /**
     * requestData resets this to 0 and each select-food response increments it. constructData
     * shows the empty-list toast only when it equals 1.
     */
    private int requestTimes;
    private TextView textWeek1;
    private TextView textWeek2;
    private TextView textWeek3;
    private TextView textWeek4;
    private TextView textWeek5;
    private TextView textWeek6;
    private TextView textWeek7;
    private TextView textDay1;
    private TextView textDay2;
    private TextView textDay3;
    private TextView textDay4;
    private TextView textDay5;
    private TextView textDay6;
    private TextView textDay7;
    private LinearLayout layoutDay1;
    private LinearLayout layoutDay2;
    private LinearLayout layoutDay3;
    private LinearLayout layoutDay4;
    private LinearLayout layoutDay5;
    private LinearLayout layoutDay6;
    private LinearLayout layoutDay7;
    private TextView textAddRecipe;
    private View indicatorBreakfast;
    private View indicatorLunch;
    private View indicatorDinner;
    private View indicatorAdd;
    private LinearLayout layoutMatchDiet;
    private LinearLayout layoutSave;
    private LinearLayout layoutLookUp;
    private RecipeAdapter recAdapter;
    private RecipeWithTypeAdapter recWithTypeAdapter;
    /**
     * Maps the adapter position of each group's first item to that group's header text. It is
     * rebuilt on every prepareHeadData call.
     */
    private LinkedHashMap<Integer, String> mHeaderList;
    /**
     * Kept so the previous decoration can be removed before a new one is added. Without the
     * removal, headers from every past load would be drawn together.
     */
    private FloatingBarItemDecoration headerItemDecoration;
    private ImageView imgRefresh;
    /**
     * Offset in days from today, 0 to 6, matching the seven day tabs. Every date string sent to
     * the server is derived from it.
     */
    private int dayIndex;
    private RecyclerView recommendRv;
    /**
     * Holds the selections from the last select-food response, or those read from the adapter just
     * before a report. constructData places these ahead of the recommendations.
     */
    private List<RecipeRecord> listSelectFood;
    private int refreshSize;
    private IDietMenuOperator dietMenuOperator;
    /**
     * Diet menu sheet id returned by the server. A value of 0 means there is no sheet yet, and
     * addFoodBySearch uses this to decide whether to report selections first.
     */
    private int currentSheetId;
    private int reportType;
    /**
     * onResume checks and clears this. When it holds EatingPlanActivity's simple name, the list is
     * reloaded.
     */
    public static String backActivity;

    /**
     * Passes the day offset under the TAG key. onCreate reads it back with 0 as the default, so
     * omitting it opens today.
     */
    public static void start(Activity activity, int dayIndex) {
        Intent intent = new Intent(activity, RecommendListActivity.class);
        intent.putExtra(TAG, dayIndex);
        ActivityUtils.start(activity, intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_recommend_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before initView, because initView ends in changePlanTime, which
        // sends the first request whose answer comes back through EventBus.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("挑选今日食材");
        // The header button reaches addFoodBySearch through addListenter.
        addButtonWithIcon("手动添加", getDrawable(R.mipmap.ic_add_green), null, null, null, addListenter);
        dayIndex = getIntent().getIntExtra(TAG, 0);
        dietMenuOperator = new DietMenuOperator();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is cleared before requestData so that a later resume from any other screen
        // does not reload again.
        if (EatingPlanActivity.class.getSimpleName().equals(backActivity)) {
            backActivity = null;
            LogUtils.e(TAG, "back from: " + backActivity);
            requestData();
        }
    }

    private void initView() {
        indicatorBreakfast = findViewById(R.id.indicator_breakfast);
        indicatorLunch = findViewById(R.id.indicator_lunch);
        indicatorDinner = findViewById(R.id.indicator_dinner);
        indicatorAdd = findViewById(R.id.indicator_add);
        layoutMatchDiet = (LinearLayout) findViewById(R.id.diet_match_layout);
        recommendRv = (RecyclerView) findViewById(R.id.recomend_list);
        imgRefresh = (ImageView) findViewById(R.id.img_refresh);
        initWeekAndDay();
        layoutMatchDiet.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        LayoutManagerUtill.setVerticalLayout(this, recommendRv);
    }

    private void initWeekAndDay() {
        textWeek1 = (TextView) findViewById(R.id.text_week1);
        textWeek2 = (TextView) findViewById(R.id.text_week2);
        textWeek3 = (TextView) findViewById(R.id.text_week3);
        textWeek4 = (TextView) findViewById(R.id.text_week4);
        textWeek5 = (TextView) findViewById(R.id.text_week5);
        textWeek6 = (TextView) findViewById(R.id.text_week6);
        textWeek7 = (TextView) findViewById(R.id.text_week7);
        textDay1 = (TextView) findViewById(R.id.text_day1);
        textDay2 = (TextView) findViewById(R.id.text_day2);
        textDay3 = (TextView) findViewById(R.id.text_day3);
        textDay4 = (TextView) findViewById(R.id.text_day4);
        textDay5 = (TextView) findViewById(R.id.text_day5);
        textDay6 = (TextView) findViewById(R.id.text_day6);
        textDay7 = (TextView) findViewById(R.id.text_day7);
        layoutDay1 = (LinearLayout) findViewById(R.id.day1_layout);
        layoutDay2 = (LinearLayout) findViewById(R.id.day2_layout);
        layoutDay3 = (LinearLayout) findViewById(R.id.day3_layout);
        layoutDay4 = (LinearLayout) findViewById(R.id.day4_layout);
        layoutDay5 = (LinearLayout) findViewById(R.id.day5_layout);
        layoutDay6 = (LinearLayout) findViewById(R.id.day6_layout);
        layoutDay7 = (LinearLayout) findViewById(R.id.day7_layout);
        // The tabs are filled with offsets 0 to 6 from now, and setTime gives index 0 a fixed
        // label instead of a day number.
        setTime(textDay1, textWeek1, 0);
        setTime(textDay2, textWeek2, 1);
        setTime(textDay3, textWeek3, 2);
        setTime(textDay4, textWeek4, 3);
        setTime(textDay5, textWeek5, 4);
        setTime(textDay6, textWeek6, 5);
        setTime(textDay7, textWeek7, 6);
        layoutDay1.setOnClickListener(this);
        layoutDay2.setOnClickListener(this);
        layoutDay3.setOnClickListener(this);
        layoutDay4.setOnClickListener(this);
        layoutDay5.setOnClickListener(this);
        layoutDay6.setOnClickListener(this);
        layoutDay7.setOnClickListener(this);
        // Highlights the starting tab and triggers the first data load.
        changePlanTime(dayIndex);
    }

    private void setTime(TextView textDay, TextView textWeek, int index) {
        long currentTime = DateUtils.getCurrentMillis();
        // The offset is computed in int arithmetic. Index 6 gives 518,400,000 ms, which is well
        // inside the int range.
        currentTime += index * 24 * 60 * 60 * 1000;
        textDay.setText(DateUtils.getDayOfTime(currentTime) + "");
        if (index == 0) {
            // Replaces the day number set just above, for today only.
            textDay.setText("今");
        }
        // Formats the shifted time and looks up its weekday. The result must be in 0 to 6 to index
        // WEEK.
        int weekZone = DateUtils.getWeekZone(DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_HMS_FORMAT));
        textWeek.setText(WEEK[weekZone]);
    }

    private void requestData() {
        // Resetting the counter here lets constructData tell the first answer for a day from later
        // ones.
        requestTimes = 0;
        // Starts the chain with sheet id 0 and TAG. The answer arrives in
        // onEvent(SelectFoodResponse).
        requestSelectFood(0, getSelectDay(dayIndex), TAG);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.SelectFoodResponse event) {
        // Responses with another tag belong to other users of the bus and are ignored.
        if (event == null || !TAG.equals(event.tag)) {
            return;
        }
        // Second step of the chain: keep the selections and sheet id, then ask for recommendations
        // for the same day. The reply arrives in onEvent(RecommendResponse).
        listSelectFood = event.selectList;
        currentSheetId = event.sheetId;
        requestTimes++;
        RecommendMsgHandle.requestRecommendData(this, getSelectDay(dayIndex), 0, currentSheetId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.RecommendResponse event) {
        if (event == null || !TAG.equals(event.tag)) {
            return;
        }
        constructData(event.recommendInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.ReportSelectFoodResponse event) {
        if (event == null || !TAG.equals(event.tag)) {
            return;
        }
        // Only state 0 is acted on. Any other state, and type 5 (sent on back press), has no
        // branch here, so nothing happens for them.
        if (event.state == 0) {
            // Type 3 comes from diet_match_layout. The server's diet menu id is cached locally for
            // the day before the recipe list opens.
            if (event.type == 3) {//保存食谱
                currentSheetId = event.dietmenuId;
                addToCache(currentSheetId);
                RecipeListActivity.start(this, 0, getSelectDay(dayIndex));
            } else if (event.type == 4) {//不是食谱
                addToCache(0);
                RecipeListActivity.start(this, 0, getSelectDay(dayIndex));
            } else {
                // Type 1 comes from the refresh button and reloads recommendations under the sheet
                // id the server returned.
                if (event.type == 1) {//换一组
                    currentSheetId = event.dietmenuId;
                    RecommendMsgHandle.requestRecommendData(this, getSelectDay(dayIndex), 0, currentSheetId);
                } else if (event.type == 2) {//手动添加
                    currentSheetId = event.dietmenuId;
                    SearchFoodActivity.startForResult(this, currentSheetId, getSelectDay(dayIndex), 0);
                }
            }
        }
    }

    /**
     * Builds the shown list with the selections first, marked selected, followed by
     * recommendations not already present, marked unselected. Each recipe id is kept only once.
     * Example: selections with ids 5, 5, 7 and recommendations 7, 9 give 5 (selected), 7
     * (selected), 9 (unselected).
     */
    private void constructData(List<RecipeRecord> listRecommend) {
        // An empty recommendation list leaves the adapter's current contents unchanged, even when
        // selections exist.
        if (CollectionUtill.isEmptyList(listRecommend)) {
            showSuccess();
            // The toast appears only while requestTimes is exactly 1, that is, after a single
            // select-food response since the last requestData.
            if (requestTimes == 1) {
                ToastUtils.showShortToast(this, "暂无推荐菜谱");
            }
        } else {
            List<Integer> types = new ArrayList<>();
            List<RecipeRecord> listAddToAll = new ArrayList<>();
            if (!CollectionUtill.isEmptyList(listSelectFood)) {
                for (RecipeRecord rec : listSelectFood) {
                    if (!types.contains(rec.getRecipedId())) {
                        types.add(rec.getRecipedId());
                        // The flag is set on the received records themselves, so the adapter's
                        // getSelectedRecord later reports them as chosen.
                        rec.setSelect(true);
                        listAddToAll.add(rec);
                    }
                }
            }
            refreshSize = listRecommend.size();
            for (RecipeRecord rec : listRecommend) {
                if (!types.contains(rec.getRecipedId())) {
                    types.add(rec.getRecipedId());
                    rec.setSelect(false);
                    listAddToAll.add(rec);
                }
            }
            loadData(listAddToAll);
        }
    }

    /**
     * Groups the records by category, flattens the groups in FOOD_CATEGORY order, and then either
     * creates the adapter once or swaps its items. The adapter's calorie and item-click callbacks
     * point back to this activity.
     */
    private void loadData(List<RecipeRecord> listRecommend) {
        List<ExpandRecipe> itempList = ExpandRecipe.convertRecommendData(listRecommend);
        List<RecipeRecord> listAll = prepareHeadData(itempList);
        if (recAdapter == null) {
            recAdapter = new RecipeAdapter(this, listAll, 0);
            recommendRv.setAdapter(recAdapter);
            recAdapter.setCalChangeListener(this);
            recAdapter.setItemClickCallback(this);
        } else {
            recAdapter.updateItems(listAll);
        }
        showSuccess();
    }

    private void loadRecipeWithType(List<RecipeRecord> listRecipe) {
        if (recWithTypeAdapter == null) {
            recWithTypeAdapter = new RecipeWithTypeAdapter(this, currentSheetId, getSelectDay(dayIndex));
            recommendRv.setAdapter(recWithTypeAdapter);
        }
        List<ExpandRecipe> listRecommend = ExpandRecipe.convertRecommendData(listRecipe);
        prepareHeadData(listRecommend);
        recWithTypeAdapter.setData(listRecommend);
        recWithTypeAdapter.setCurrentSheetId(currentSheetId);
        recWithTypeAdapter.setDietMenuDate(getSelectDay(dayIndex));
        showSuccess();
    }

    /**
     * Flattens the groups in FOOD_CATEGORY order and records where each header starts. Example:
     * 101 with count 3, 102 absent, 103 with count 2 and -1 with count 1 give headers at positions
     * 0, 3 and 5. Only these four types are looked up, so groups of any other type are left out.
     */
    private List<RecipeRecord> prepareHeadData(List<ExpandRecipe> itempList) {
        List<RecipeRecord> listAll = new ArrayList<>();
        mHeaderList = new LinkedHashMap<>();
        int index = 0;
        ExpandRecipe lastPro = null;
        for (int i = 0; i < FOOD_CATEGORY.length; i++) {
            ExpandRecipe pro = ExpandRecipe.getExpandRecipeByType(FOOD_CATEGORY[i], itempList);
            if (pro != null) {
                // The first group starts at 0. Each later group starts after the previous group's
                // count.
                if (listAll.size() > 0) {
                    index += lastPro.count;
                }
                lastPro = pro;
                mHeaderList.put(index, pro.itemName);
                listAll.addAll(pro.contentList);
            }
        }
        if (headerItemDecoration != null) {
            recommendRv.removeItemDecoration(headerItemDecoration);
        }
        headerItemDecoration = new FloatingBarItemDecoration(this, mHeaderList);
        recommendRv.addItemDecoration(headerItemDecoration);
        return listAll;
    }

    @Override
    public void onClick(View v) {
        // Day tabs switch the day. The two save areas report selections with type 4 or type 3, and
        // refresh reports with type 1.
        switch (v.getId()) {
            case R.id.day1_layout:
                changePlanTime(0);
                break;
            case R.id.day2_layout:
                changePlanTime(1);
                break;
            case R.id.day3_layout:
                changePlanTime(2);
                break;
            case R.id.day4_layout:
                changePlanTime(3);
                break;
            case R.id.day5_layout:
                changePlanTime(4);
                break;
            case R.id.day6_layout:
                changePlanTime(5);
                break;
            case R.id.day7_layout:
                changePlanTime(6);
                break;
            case R.id.save_layout:
                saveAction(4);
                break;
            case R.id.diet_match_layout:
                saveAction(3);
                break;
            case R.id.img_refresh:
                reportType = 1;
                reportSelectRecipeData(reportType);
                break;
            default:
                break;
        }
    }

    private void startAnima() {
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        imgRefresh.startAnimation(animation);
    }

    private View.OnClickListener addListenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addFoodBySearch();
        }
    };

    /**
     * If there is no sheet yet and something is selected, the selections are reported with type 2,
     * and the search screen then opens from the response with the new sheet id. Otherwise the
     * search screen opens at once with the current id.
     */
    private void addFoodBySearch() {
        // Without an adapter nothing has loaded yet, so the button does nothing.
        if (recAdapter == null) {
            return;
        }
        listSelectFood = recAdapter.getSelectedRecord();
        if (currentSheetId == 0) {
            if (CollectionUtill.isEmptyList(listSelectFood)) {
                SearchFoodActivity.startForResult(this, currentSheetId, getSelectDay(dayIndex), 0);
            } else {
                reportType = 2;
                reportSelectRecipeData(reportType);
            }
        } else {
            SearchFoodActivity.startForResult(this, currentSheetId, getSelectDay(dayIndex), 0);
        }
    }

    /**
     * Shared by both save areas. It requires a loaded list and at least one selected item, and
     * each failing case only shows a toast.
     */
    private void saveAction(int type) {
        if (recAdapter == null) {
            ToastUtils.showShortToast(this, "暂无食物可选择");
            return;
        }
        listSelectFood = recAdapter.getSelectedRecord();
        if (CollectionUtill.isEmptyList(listSelectFood)) {
            ToastUtils.showShortToast(this, "请选择食物");
            return;
        }

        reportSelectRecipeData(type);
    }

    /**
     * Creates or updates the local diet menu row for the user and the selected day. It applies the
     * same day offset as getSelectDay, so the row's date matches the date sent to the server.
     */
    private void addToCache(int dietmenuId) {
        long currentTime = DateUtils.getCurrentMillis();
        currentTime += dayIndex * 24 * 60 * 60 * 1000;
        String date = DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_FORMAT);
        DietMenu dietMenu = dietMenuOperator.getDietByDate(AppGlobal.userId, date);
        if (dietMenu == null) {
            dietMenu = new DietMenu();
        }
        dietMenu.setDietId(dietmenuId);
        dietMenu.setUserId(AppGlobal.userId);
        dietMenu.setCreateTime(currentTime);
        dietMenu.setDate(date);
        dietMenuOperator.update(dietMenu);
    }

    private void lookUpAddFood() {
        if (CollectionUtill.isEmptyList(listSelectFood)) {
            ToastUtils.showShortToast(this, "请先保存需要添加的食物");
            return;
        }
        EatingPlanActivity.start(this, currentSheetId, getSelectDay(dayIndex));
    }

    /**
     * Sends the request for the new day first and then updates the tab highlight. An index outside
     * 0 to 6 still loads data but leaves no tab highlighted.
     */
    private void changePlanTime(int index) {
        dayIndex = index;
        requestData();
        // All tabs are cleared first so that only one stays highlighted.
        textDay1.setSelected(false);
        textDay2.setSelected(false);
        textDay3.setSelected(false);
        textDay4.setSelected(false);
        textDay5.setSelected(false);
        textDay6.setSelected(false);
        textDay7.setSelected(false);
        switch (index) {
            case 0:// 今天
                textDay1.setSelected(true);
                break;
            case 1:
                textDay2.setSelected(true);
                break;
            case 2:
                textDay3.setSelected(true);
                break;
            case 3:
                textDay4.setSelected(true);
                break;
            case 4:
                textDay5.setSelected(true);
                break;
            case 5:
                textDay6.setSelected(true);
                break;
            case 6:
                textDay7.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the type 5 report is sent while the activity is already finishing.
        super.onBackPressed();
        if (recAdapter != null) {
            reportSelectRecipeData(5);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the date string for today plus dayIndex days, in DateUtils.YMD_FORMAT. For example,
     * dayIndex 2 adds 172,800,000 ms. The int product stays in range for offsets up to 24 days.
     */
    private String getSelectDay(int dayIndex) {
        long currentTime = DateUtils.getCurrentMillis();
        currentTime += dayIndex * 24 * 60 * 60 * 1000;
        return DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_FORMAT);
    }

    @Override
    public void getCal(float cal) {

    }

    /**
     * Opens the food detail screen for a tapped record, passing its recipe id as the food detail
     * id. Items of other types are ignored.
     */
    @Override
    public void itemClick(Object itemData) {
        if (RecipeRecord.class.isInstance(itemData)) {
            RecipeRecord temp = RecipeRecord.class.cast(itemData);
            EatingRecord eatingRecord = new EatingRecord();
            eatingRecord.setFoodDetailId(temp.getRecipedId());
            FoodMaterialDetailActivity.start(this, eatingRecord);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data carries no list, so it is ignored.
        if (data == null) return;
        List<RecipeRecord> listRecord;
        switch (requestCode) {
            case REQUEST_CODE_EDIT_RECOMMEND://手动添加
                listRecord = (List<RecipeRecord>) data.getSerializableExtra("AFTER_EDTI_FOOD_LIST");
                if (!CollectionUtill.isEmptyList(listRecord)) {
                    // Appends the returned records to everything the adapter holds, then rebuilds
                    // the groups and headers through loadData.
                    List<RecipeRecord> listAll = recAdapter.getAll();
                    listAll.addAll(listRecord);
                    loadData(listAll);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the selection report that onEvent(ReportSelectFoodResponse) answers according to its
     * type. It requires a network connection, and without a loaded list only refresh (type 1) may
     * continue.
     */
    private void reportSelectRecipeData(int type) {
        if (!AppGlobal.isConnect) {
            ToastUtils.showShortToast(this, "网络开小差去了，请检查您的网络");
            return;
        }
        if (recAdapter == null && type != 1) {
            ToastUtils.showShortToast(this, "暂无食物可选择");
            return;
        }
        // a refresh may arrive before the list has been loaded
        listSelectFood = recAdapter != null ? recAdapter.getSelectedRecord() : null;
        // A refresh with nothing selected skips the report and asks for recommendations directly
        // under the current sheet id.
        if (CollectionUtill.isEmptyList(listSelectFood) && type == 1) {
            RecommendMsgHandle.requestRecommendData(this, getSelectDay(dayIndex), 0, currentSheetId);
        } else {
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();
            // The request carries the day, the selections, the type and the current sheet id. TAG
            // lets this screen's handler accept the response.
            RecommendMsg.ReportSelectFoodRequest content = new RecommendMsg.ReportSelectFoodRequest(getSelectDay(dayIndex), listSelectFood);
            content.type = type;
            content.sheetId = currentSheetId;
            content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
            content.msgId = RecommendMsgId.REPORT_SELECT_FOOD;
            content.tag = TAG;
            Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
            pMsgQue.SendMessage(msg);
        }
    }

    /**
     * Posts a select-food request for a sheet and date onto the app message queue. The handlers in
     * this class accept only responses whose tag equals TAG, and requestData passes TAG here.
     */
    public static void requestSelectFood(int sheetId, String date, String tag) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.RequestSelectFoodMsg pRequestSelectFoodMsg = new RecommendMsg.RequestSelectFoodMsg(sheetId, date);
        pRequestSelectFoodMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        pRequestSelectFoodMsg.msgId = RecommendMsgId.REQUEST_SELECT_FOOD;
        pRequestSelectFoodMsg.tag = tag;
        Message msg = pMsgQue.AllocMsg(pRequestSelectFoodMsg.msgClass, pRequestSelectFoodMsg.msgId, pRequestSelectFoodMsg);
        pMsgQue.SendMessage(msg);
    }
}
