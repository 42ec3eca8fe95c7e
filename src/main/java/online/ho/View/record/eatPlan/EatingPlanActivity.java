/*
 * Shows one day's diet menu and its calorie breakdown. The day comes from the start intent and can
 * be changed with a date picker. Each request goes through RecommendMsgHandle, and the answer
 * arrives as an EventBus event on the main thread. A non-empty food list fills the grouped recipe
 * adapter, the fat/protein/carbohydrate totals and the pie chart. An empty list either toasts or
 * shows an alert whose confirm opens RecommendListActivity to plan that day. A successful delete
 * response refreshes the totals from the adapter's remaining data. Registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package online.ho.View.record.eatPlan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.recommend.RecommendMsgHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.diet.DietMenuOperator;
import online.ho.Model.dbms.business.diet.IDietMenuOperator;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.pop.AlertPopWindow;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.personal.record.chart.PieChartHelper;
import online.ho.View.record.recipe.RecipeListActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements three callbacks: OnTimeSelectListener receives date picker submissions,
 * OnClickListener serves the look-up-recipe row, and ConfirmListener handles the "plan now" alert.
 */
public class EatingPlanActivity extends LoadStatusActivity implements
        OnTimeSelectListener, View.OnClickListener, AlertPopWindow.ConfirmListener {
    private static final String TAG = EatingPlanActivity.class.getSimpleName();
    private RecyclerView foodListRv;
    private AlertPopWindow alertPopWindow;
    private NestedScrollView nestedScrollView;
    private OneDayRecipeAdapter adapter;
    private LinearLayout textLookUpRecipe, propertyLayout;
    /**
     * dietMenuId 0 means no menu id is known yet; each non-empty food list response replaces it
     * with the server's id.
     */
    private int dayIndex, dietMenuId;
    private IDietMenuOperator dietMenuOperator;
    /**
     * currentDay is the selected date as a formatted string and is the key for requests, the local
     * cache and the adapter.
     */
    private String currentDay, today;
    private BaseInfoOperator baseInfoOperator;
    private UserBaseInfo baseInfo;
    private static final String DIET_MENU_ID = "diet_menu_id";
    private static final String DIET_MENU_DATE = "DIET_MENU_DATE";
    private TimePickerView timePickerView;
    private TextView textCurrentTime, textTotalCal, textProteinCal, textFatCal, textCarbohydrateCal;
    private PieChart pieChart;
    /**
     * Selected day in millis; it stays 0 until onCreate sees that the passed date is today or the
     * picker sets it.
     */
    private long currentTime;

    /**
     * Passes the menu id and date as extras. When the caller is RecommendListActivity, compared by
     * simple class name, its static backActivity is set to this TAG.
     */
    public static void start(Activity activity, int dietMenuId, String dietDate) {
        Intent intent = new Intent(activity, EatingPlanActivity.class);
        intent.putExtra(DIET_MENU_ID, dietMenuId);
        intent.putExtra(DIET_MENU_DATE, dietDate);
        if (RecommendListActivity.class.getSimpleName().equals(activity.getClass().getSimpleName())) {
            RecommendListActivity.backActivity = TAG;
        }
        ActivityUtils.start(activity, intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_eating_plan;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onResume sends the first request, so the response event is not missed.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("我的菜篮子");
        dietMenuOperator = new DietMenuOperator();
        baseInfoOperator = new BaseInfoOperator();
        // baseInfo may be null; ExpandRecipe then falls back to a fixed tip.
        baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);

        dietMenuId = getIntent().getIntExtra(DIET_MENU_ID, 0);
        currentDay = getIntent().getStringExtra(DIET_MENU_DATE);
        // currentTime is only set when the passed date is today. For any other date it stays 0, so
        // an empty response counts as a past day and toasts instead of showing the alert.
        if (DateUtils.formateCurrentTime("yyyy-MM-dd").equals(currentDay)) {
            currentTime = DateUtils.getCurrentMillis();
            addButton("今天", mClickListner);
        } else {
            addButton(currentDay, mClickListner);
        }
        // Keeps the current date. onTimeSelect compares against it to choose between the "今天" label
        // and the date text.
        today = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT);
        // Adds the second right button; index 0 is the date label that initView reads back, and
        // both buttons open the picker.
        addButton(R.mipmap.ic_drop_down, mClickListner);

        initView();
    }

    private void initView() {
        // Depends on the order of the addButton calls in onCreate.
        textCurrentTime = (TextView) getRightButtonByIndex(0);
        textLookUpRecipe = (LinearLayout) findViewById(R.id.look_up_recipe);
        textTotalCal = (TextView) findViewById(R.id.text_total);
        propertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        foodListRv = (RecyclerView) findViewById(R.id.food_list);
        pieChart = (PieChart) findViewById(R.id.chart_recipe_properties);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollview);

        PieChartHelper.initWithoutLengend(pieChart);
        LayoutManagerUtill.setVerticalLayout(this, foodListRv);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView, which the
        // adapter's scrollTo callback drives.
        foodListRv.setNestedScrollingEnabled(false);
        textLookUpRecipe.setOnClickListener(this);

        initTimePicker();
    }

    private View.OnClickListener mClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timePickerView.show(view);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Requests again on every resume, so the list refreshes after returning from the recipe or
        // recommendation screens; TAG marks this screen as the requester.
        RecommendMsgHandle.getDietMenuFoodList(0, currentDay, TAG);
    }

    /**
     * Does nothing on an empty list, because onEvent has already shown the empty state. The
     * adapter is created once, and later calls push the new data, menu id and date into it.
     */
    private void loadData(List<RecipeRecord> recipeRecords) {
        if (!CollectionUtill.isEmptyList(recipeRecords)) {
            if (adapter == null) {
                adapter = new OneDayRecipeAdapter(this, dietMenuId, currentDay);
                foodListRv.setAdapter(adapter);
                adapter.setOnScrollToListener(new OneDayRecipeAdapter.OnScrollToListener() {
                    @Override
                    public void scrollTo(int position) {
                        // scroll down by the height of the items above the given position
                        int scrollHeight = position * getResources().getDimensionPixelSize(R.dimen.item_recipe_one_day_height);
                        // smoothScrollBy is relative, so position 3 with a 100px item height moves
                        // the view 300px further down.
                        nestedScrollView.smoothScrollBy(0, scrollHeight);
                    }
                });
            }
            // Totals are computed from the flat records before they are grouped by meal.
            getFoodProperties(recipeRecords);
            adapter.setData(ExpandRecipe.convertDietMenuData(recipeRecords, baseInfo));
            adapter.setCurrentDietMenuId(dietMenuId);
            adapter.setDietMenuDate(currentDay);
            showSuccess();
        }
    }

    /**
     * Energy per nutrient is weight × (grams per 100) × 9 kcal for fat or 4 for protein and
     * carbohydrate; for example, weight 200 with fat 10 gives 200 × 0.1 × 9 = 180. The total uses
     * each record's own getCal, so it need not equal the sum of the three parts.
     */
    private void getFoodProperties(List<RecipeRecord> recipeRecords) {
        propertyLayout.setVisibility(View.VISIBLE);
        float totalCal = 0, proteinCal = 0, fatCal = 0, carbohydrateCal = 0;
        for (RecipeRecord itemData : recipeRecords) {
            fatCal += itemData.getWeight() * (itemData.getFat() / 100f) * 9;
            proteinCal += itemData.getWeight() * (itemData.getProtein() / 100f) * 4;
            carbohydrateCal += itemData.getWeight() * (itemData.getCarbohydrate() / 100f) * 4;
            totalCal += itemData.getCal();
        }
        textTotalCal.setText(NumberUtill.formateFloat(totalCal, 1));
        textProteinCal.setText(NumberUtill.formateFloat(proteinCal, 1));
        textFatCal.setText(NumberUtill.formateFloat(fatCal, 1));
        textCarbohydrateCal.setText(NumberUtill.formateFloat(carbohydrateCal, 1));

        // Slice order is fat, protein, carbohydrate and must match the labels and colors below.
        List<Float> data = new ArrayList<>();
        data.add(fatCal);
        data.add(proteinCal);
        data.add(carbohydrateCal);
        List<String> labels = new ArrayList<>();
        float realTotal = fatCal + proteinCal + carbohydrateCal;
        // Avoids dividing by zero; when all three are 0, every label reads 0 with a percent sign.
        if (realTotal <= 0) {
            realTotal = 1;
        }
        // For example, fat 180, protein 80 and carbohydrate 140 give a total of 400, so fat is
        // 45.0%.
        labels.add(NumberUtill.formateFloat((fatCal / realTotal) * 100, 1) + "%");
        labels.add(NumberUtill.formateFloat((proteinCal / realTotal) * 100, 1) + "%");
        labels.add(NumberUtill.formateFloat((carbohydrateCal / realTotal) * 100, 1) + "%");
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(255, 149, 127));
        colors.add(Color.rgb(127, 170, 255));
        colors.add(Color.rgb(255, 204, 127));
        PieChartHelper.showPieChart(pieChart, data, labels, colors);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
            }
        }
    }

    /**
     * pop window的选择时间类
     */
    private void initTimePicker() {
        //选中当前时间
        Calendar startDate;
        Calendar selectedDate = Calendar.getInstance();
        //设置开始时间
        startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month argument 1 is the second month.
        startDate.set(2017, 1, 23);
        //设置结束时间
        Calendar endDate = Calendar.getInstance();
        // 86400000 ms is one day, so the picker allows choosing up to six days after now.
        long max = DateUtils.getCurrentMillis() + 86400000L * 6;
        endDate.setTimeInMillis(max);

        // The activity is the select listener, so submitting calls onTimeSelect; the type array
        // shows only year, month and day columns.
        timePickerView = new TimePickerBuilder(this, this).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                //选择时间时监视changed
                LogUtils.i("pvTime", "onTimeSelectChanged");
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isCenterLabel(false).setContentTextSize(22).setDividerColor(Color.rgb(46, 194, 182)).setTextColorCenter(Color.rgb(46, 194, 182)).setLineSpacingMultiplier(2.0f).setTitleBgColor(0xFFFFFFFF).setBgColor(0xFFFFFFFF).setSubmitColor(Color.rgb(46, 194, 182)).setCancelColor(0xFF000000).isDialog(true)
                .setDate(selectedDate).setRangDate(startDate, endDate).build();

        // In dialog mode, the content is pinned to the top below the title bar and slides in with
        // the top animation.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.popupwindow_from_top);
                dialogWindow.setGravity(Gravity.TOP);
            }
        }
    }

    /**
     * A null date is ignored. Otherwise it dismisses any alert left from the previous empty day,
     * stores the new day and requests its list.
     */
    @Override
    public void onTimeSelect(Date date, View view) {//选中事件回调
        if (date != null) {
            if (alertPopWindow != null) {
                alertPopWindow.dismiss();
            }
            currentTime = date.getTime();
            currentDay = DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_FORMAT);
            // Whole days between the selection and DateUtils.getDayBreakTime(); the integer cast
            // truncates toward zero.
            dayIndex = (int) ((currentTime - DateUtils.getDayBreakTime()) / 86400000L);
            RecommendMsgHandle.getDietMenuFoodList(0, currentDay, EatingPlanActivity.class.getSimpleName());
            if (textCurrentTime != null) {
                // today is fixed in onCreate, so this check does not follow a date change while
                // the screen stays open.
                if (today.equals(currentDay)) {
                    textCurrentTime.setText("今天");
                } else {
                    textCurrentTime.setText(currentDay);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.look_up_recipe:
                RecipeListActivity.start(this, dietMenuId, currentDay);
                break;
        }
    }

    /**
     * Status 0 is success. An empty list toasts when currentTime is before
     * DateUtils.getDayBreakTime(), otherwise it shows the planning alert; both cases then show the
     * empty state. Any other status also shows the empty state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.FoodListResponse event) {
        if (event != null && event.status == 0) {
            if (CollectionUtill.isEmptyList(event.foodList)) {
                if (currentTime < DateUtils.getDayBreakTime()) {
                    ToastUtils.showShortToast(this, "暂未获取到餐单数据");
                } else {
                    showAlert();
                }
                showEmpty();
            } else {
                // Only the first menu id is written to the local table, and it must be written
                // before dietMenuId is overwritten.
                if (dietMenuId == 0) {
                    addToCache(event.dietMenuId);
                }
                dietMenuId = event.dietMenuId;
                loadData(event.foodList);
            }
        } else {
            showEmpty();
        }
    }

    /**
     * Acts only when the response's menu id matches the menu on screen. The adapter removes its
     * own pending item, and the totals are then rebuilt from what remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.DeleteFoodResponse event) {
        if (event != null && event.state == 0) {
            if (event.dietmenuId == dietMenuId) {
                adapter.deleteFood();
                getFoodProperties(adapter.getAllData());
            }
        } else {
            ToastUtils.showShortToast(this, "删除失败");
        }
    }

    /**
     * The alert is built lazily once and reused. It cannot be dismissed by touching outside and is
     * centred over the list.
     */
    private void showAlert() {
        if (alertPopWindow == null) {
            AlertPopWindow.AlertBuilder builder = new AlertPopWindow.AlertBuilder(this);
            builder.setContentViewId(R.layout.pop_alert).setAnimaResource(R.style.popupwindow_from_top).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(PxDpUtils.dipToPx(this, 320)).setCanOutsideTouchable(false).setTextContent("您还未规划该天的餐单，前去规划？").setConfirmListener(this);
            alertPopWindow = builder.build();
        }
        alertPopWindow.showAtLocation(foodListRv, Gravity.CENTER, 0, 0);
    }

    /**
     * Reuses the stored menu for this user and currentDay, or starts a new one, and writes it with
     * the server's id and the selected day and time.
     */
    private void addToCache(int dietmenuId) {
        DietMenu dietMenu = dietMenuOperator.getDietByDate(AppGlobal.userId, currentDay);
        if (dietMenu == null) {
            dietMenu = new DietMenu();
        }
        dietMenu.setDietId(dietmenuId);
        dietMenu.setUserId(AppGlobal.userId);
        dietMenu.setCreateTime(currentTime);
        dietMenu.setDate(currentDay);
        dietMenuOperator.update(dietMenu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void confirm(View view) {//规划餐单
        if (alertPopWindow != null) {
            alertPopWindow.dismiss();
        }
        // This local dayIndex shadows the field. It is the DateUtils.getDayOfTime difference
        // between the selected time and now, passed as the day offset to plan.
        int dayIndex = (DateUtils.getDayOfTime(currentTime) - DateUtils.getDayOfTime(DateUtils.getCurrentMillis()));
        RecommendListActivity.start(this, dayIndex);
    }

}
