/*
 * Shows the diet menu recipes for one date and lets the user refresh or save them. onCreate reads
 * the menu id, the date and the launching screen's name from the intent, and puts a date label and
 * a drop-down icon in the title bar; both open a date picker limited to the range from now to six
 * days ahead. Each request goes through the app message queue, and its answer returns as an
 * EventBus event handled on the main thread: the list answer fills RecipeListAdapter or, for menu
 * status 3, opens the recommendation screen; the save answer goes back to the home screen; the
 * delete answer removes a food from the adapter. currentMenuId and currentDate are the shared
 * state every list and save request reads, and picking a date replaces currentDate before a new
 * request.
 */
package online.ho.View.record.recipe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.pop.AlertPopWindow;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.record.eatPlan.ExpandRecipe;
import online.ho.View.start.MainActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeListActivity extends LoadStatusActivity implements View.OnClickListener, AlertPopWindow.ConfirmListener, AlertPopWindow.CancelListener, OnTimeSelectListener {


    private static final String TAG = RecipeListActivity.class.getSimpleName();
    private static final String DIET_MENU_ID = "dietMenuId";
    private static final String DIET_MENU_DATE = "DIET_MENU_DATE";
    /**
     * Extra key for the simple class name of the launching activity, which onCreate reads into
     * entrance.
     */
    private static final String ENTRANCE = "ENTRANCE";

    private RecyclerView recipeListRv;

    private int currentMenuId;
    private UserBaseInfo baseInfo;
    private BaseInfoOperator baseInfoOperator;
    private RecipeListAdapter recipeListAdapter;

    private LinearLayout bottomLayout;
    private TextView textRefresh;
    private TextView textSave;

    private TimePickerView timePickerView;
    private AlertPopWindow alertPopWindow;

    private String currentDate;//yyyy-MM-dd格式
    private TextView textCurrentTime;
    private String today;
    private String entrance;//启动该界面的Activity类名
    /**
     * Whole days between DateUtils.getDayBreakTime() and the date last picked; it stays 0 until a
     * date is chosen and is passed on when a list answer has menu status 3.
     */
    private int dayIndex;

    public static void start(Activity activity, int dietMenuId,String dietMenuDate){
        Intent startIntent = new Intent(activity, RecipeListActivity.class);
        startIntent.putExtra(DIET_MENU_ID,dietMenuId);
        startIntent.putExtra(DIET_MENU_DATE,dietMenuDate);
        // The caller's own class name is recorded automatically, so callers supply only the menu
        // id and date.
        startIntent.putExtra(ENTRANCE,activity.getClass().getSimpleName());
        ActivityUtils.start(activity, startIntent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_recipe_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("今日菜谱");
        entrance = getIntent().getStringExtra(ENTRANCE);
        currentDate = getIntent().getStringExtra(DIET_MENU_DATE);
        today = DateUtils.formateCurrentTime("yyyy-MM-dd");
        // The first title button reads "今天" when the passed date matches today's yyyy-MM-dd string
        // and shows the date itself otherwise. Both buttons share mClickListner, so either one
        // opens the picker.
        if(today.equals(currentDate)){
            addButton("今天",mClickListner);
        }else{
            addButton(currentDate,mClickListner);
        }
        addButton(R.mipmap.ic_drop_down,mClickListner);
        initView();
        initData();
    }

    private void initView(){
        // Taken as the date label, the first button added in onCreate, so onTimeSelect can rewrite
        // its text.
        textCurrentTime = (TextView)getRightButtonByIndex(0);
        recipeListRv = (RecyclerView)findViewById(R.id.recipe_list_rv);
        bottomLayout =(LinearLayout)findViewById(R.id.bottom_layout);
        textRefresh =(TextView)findViewById(R.id.text_refresh);
        textSave =(TextView)findViewById(R.id.text_save);
        bottomLayout.setVisibility(View.VISIBLE);
        LayoutManagerUtill.setVerticalLayout(this,recipeListRv);
        textRefresh.setOnClickListener(this);
        textSave.setOnClickListener(this);
        initTimePicker();
    }

    private void initData(){
        // Falls back to 0 when the extra is missing; a date that StringUtils reports as empty is
        // replaced with "", so requests always carry a non-null string.
        currentMenuId = getIntent().getIntExtra(DIET_MENU_ID,0);
        if(StringUtils.isEmpty(currentDate)){
            currentDate = "";
        }
        baseInfoOperator = new BaseInfoOperator();
        // Profile of the logged-in user, passed to ExpandRecipe.convertDietMenuData along with
        // each loaded list.
        baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
        requestRecipeList();
    }

    /**
     * The popup is built once and reused; confirm sends the user to the recommendation list, and
     * cancel asks for an automatically generated list.
     */
    private void showAlert(){
        if(alertPopWindow == null) {
            AlertPopWindow.AlertBuilder builder = new AlertPopWindow.AlertBuilder(this);
            builder.setContentViewId(R.layout.pop_alert)
                    .setAnimaResource(R.style.popupwindow_from_top)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(PxDpUtils.dipToPx(this, 320))
                    .setCanOutsideTouchable(false)
                    .setTextContent("您还未挑选要吃的菜，去菜篮子挑选？选择取消，将随机为你搭配菜谱")
            .setTextConfirm("去菜篮子")
            .setTextCancel("自动生成")
            .setConfirmListener(this)
            .setCancelListener(this);
            alertPopWindow = builder.build();
        }
        alertPopWindow.showAtLocation(recipeListRv, Gravity.CENTER, 0, 0);
    }

    /**
     * Status 0 is the only success value. Menu status 1 hides the refresh and save bar; status 3
     * opens RecommendListActivity for dayIndex and returns without touching the list or the load
     * state; any other status shows the bar. Then the records are loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.GetRecipeListResponse event) {
        if(event != null && event.status == 0){
            //菜单状态为1时，底部菜谱刷新和保存菜谱不显示
            if(event.menuStatus == 1){
                bottomLayout.setVisibility(View.GONE);
            }else if(event.menuStatus == 3){
                RecommendListActivity.start(this,dayIndex);
                return;
            }
            else{
                bottomLayout.setVisibility(View.VISIBLE);
            }
            loadData(event.foodList);
        }else{
            showError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.SaveRecipeListResponse event){
        if(event != null && event.status == 0){
            ToastUtils.showShortToast(this,"食谱保存成功");
            MainActivity.backToHome(this,0);//回到首页
        }else{
            ToastUtils.showShortToast(this,"食谱保存失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.DeleteRecipeFoodResponse event){
        if(event != null && event.status == 0){
            if(recipeListAdapter != null){
                recipeListAdapter.deleteFood();
            }
        }else{
            ToastUtils.showShortToast(this,"删除失败");
        }
    }

    /**
     * A null or empty list shows the empty view. The adapter is created once with the currentDate
     * of that moment, and later dates reach it only through setData. The scroll listener lets the
     * adapter move the RecyclerView to a position, and records are expanded with baseInfo before
     * they reach the adapter.
     */
    private void loadData(List<RecipeRecord> recipeRecords){
        if(CollectionUtill.isEmptyList(recipeRecords)){
            showEmpty();
        }else{
            if(recipeListAdapter == null) {
                recipeListAdapter = new RecipeListAdapter(this,currentDate);
                recipeListRv.setAdapter(recipeListAdapter);
                //列表滚动到指定位置
                recipeListAdapter.setOnScrollToListener(new RecipeListAdapter.OnScrollToListener() {
                    @Override
                    public void scrollTo(int position) {
                        recipeListRv.scrollToPosition(position);
                    }
                });
            }
            recipeListAdapter.setData(ExpandRecipe.convertDietMenuData(recipeRecords,baseInfo));
            showSuccess();
        }
    }


    @Override
    protected void onReloadClicked(View v) {
        super.onReloadClicked(v);
        showLoading();
        requestRecipeList();
    }

    /**
     * A field initializer, so it already exists when onCreate passes it to addButton; both
     * title-bar buttons use it to show the picker anchored to the tapped view.
     */
    private View.OnClickListener mClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timePickerView.show(view);
        }
    };
    /**
     * 初始化时间选择器
     */
    private void initTimePicker(){
        // In this picker library the flags stand for year, month, day, hour, minute, second, so
        // only the date columns are shown.
        final boolean[] type = new boolean[]{true , true, true, false, false,false};


        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        //最多可选到六天后
        long after = DateUtils.getCurrentMillis()+ 518400000L;
        endDate.setTimeInMillis(after);
        timePickerView = new TimePickerBuilder(this, this)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        LogUtils.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(type)
                .isCenterLabel(false)
                .setContentTextSize(22)
                .setDividerColor(Color.rgb(0x2e,0xc2,0xb6))
                .setTextColorCenter(Color.rgb(0x2e,0xc2,0xb6))
                .setLineSpacingMultiplier(2.0f)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(Color.rgb(0x2e,0xc2,0xb6))
                .setCancelColor(Color.BLACK)
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .build();

        // In dialog mode the picker container is pinned to the top at full width, below a margin
        // equal to the title bar height, and uses the same top-slide animation as the alert popup.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP);

            params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.popupwindow_from_top);//修改动画样式
                dialogWindow.setGravity(Gravity.TOP);
            }
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (date != null) {
            if(alertPopWindow != null){
                // Any open alert is closed because a fresh list is about to be requested.
                alertPopWindow.dismiss();
            }
            dayIndex = (int)((date.getTime() - DateUtils.getDayBreakTime())/86400000L);
            currentDate = DateUtils.formateTimeStamp(date.getTime(), DateUtils.YMD_FORMAT);
            requestRecipeList();
            if(textCurrentTime != null){
                if(today.equals(currentDate)){
                    textCurrentTime.setText("今天");
                }else{
                    textCurrentTime.setText(currentDate);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_save:
                saveCurrentRecipe();
                break;
            // Refresh re-requests the same menu and date; the server answer decides what appears.
            case R.id.text_refresh:
                requestRecipeList();
                break;
        }
    }

    @Override
    public void confirm(View view) {
        // The recommendation list is opened for day index 0, not for dayIndex.
        alertPopWindow.dismiss();
        RecommendListActivity.start(this,0);
    }

    @Override
    public void cancel(View view) {
        // The auto-generate choice re-requests the list for the current menu and date.
        requestRecipeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取全部菜谱
     */
    private void requestRecipeList() {
        // The request carries currentMenuId, the logged-in user id and currentDate, and is tagged
        // with TAG; the answer arrives as GetRecipeListResponse.
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.GetRecipeListRequest content = new RecommendMsg.GetRecipeListRequest(currentMenuId, AppGlobal.userId,currentDate);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.GET_DIET_MENU_FOOD_LIST;
        content.tag = TAG;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * 保存当前菜谱
     */
    private void saveCurrentRecipe(){
        // Nothing is sent before a list has created the adapter or when it holds no records;
        // otherwise every record is sent with currentDate, and the answer arrives as
        // SaveRecipeListResponse.
        if(recipeListAdapter != null){
            List<RecipeRecord> needSaveData = recipeListAdapter.getAllData();
            if(!CollectionUtill.isEmptyList(needSaveData)){
                HoManager manager = HoManager.GetInstance();
                HoMsgQue pMsgQue = manager.GetAppMsgQue();
                RecommendMsg.SaveRecipeListRequest content = new RecommendMsg.SaveRecipeListRequest(currentDate,needSaveData);
                content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
                content.msgId = RecommendMsgId.SAVE_RECIPE_LIST;
                content.tag = TAG;
                Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
                pMsgQue.SendMessage(msg);
            }
        }
    }

}
