/*
 * Shows a strip of seven days starting today and, for the chosen day, a list of recipes the user
 * can tick, refresh, extend with searched food and save. Picking a day calls requestData, which
 * asks for the food already selected; the SelectFoodResponse stores that selection and the sheet
 * id and then requests recommendations; the RecommendResponse merges both lists into the adapter
 * under category headers. Buttons send a ReportSelectFoodRequest through the app message queue,
 * and the matching ReportSelectFoodResponse continues with a refresh, the food search or the day
 * plan, depending on its type. currentSheetId and selectedRecipe are shared by all these handlers
 * and are overwritten by each response.
 */
package online.ho.View.basket;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.app.BaseFragment;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusFragment;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.recommend.RecommendMsgHandle;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.ICalChangeListener;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.eating.food.SearchFoodActivity;
import online.ho.View.eating.recommend.FloatingBarItemDecoration;
import online.ho.View.eating.recommend.RecipeAdapter;
import online.ho.View.eating.recommend.RecipeWithTypeAdapter;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.record.eatPlan.EatingPlanActivity;
import online.ho.View.record.eatPlan.ExpandRecipe;
import online.ho.View.start.MainActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 编辑推荐食谱
 */
public class BasketFragment extends LoadStatusFragment implements View.OnClickListener, ICalChangeListener, ItemClickCallback {
    /**
     * Serves both as the argument key for the day index and as the tag that routes responses back
     * to this fragment.
     */
    private static final String TAG = BasketFragment.class.getSimpleName();

    private LinearLayout layoutMatch;
    private ImageView imgRefresh;
    private TextView textAddRecipe;
    private LinearLayout layoutSave;
    private RecyclerView recommendRv;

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

    /**
     * Indexed by DateUtils.getWeekZone in setTime, so that call must return a value from 0 to 6.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Order in which recipe groups are laid out and headed; prepareHeadData looks up every entry
     * in turn.
     */
    private static final int[] FOOD_CATEGORY = {101, 102, 103, -1};
    private static final int REQUEST_CODE_EDIT_RECOMMEND = 0;
    public static String backActivity;
    private FloatingBarItemDecoration itemDecoration;
    private RecipeAdapter recipeAdapter;
    private RecipeWithTypeAdapter typeAdapter;
    /**
     * Offset in days from today, 0 to 6; it picks the highlighted strip item and, through
     * getSelectDay, the date sent with every request.
     */
    private int dayIndex;
    private List<RecipeRecord> selectedRecipe;
    /**
     * Diet menu id for the chosen day, taken from each response; the add-recipe button treats 0 as
     * no menu having been created yet.
     */
    private int currentSheetId;

    /**
     * The day index is stored under TAG and read back in onViewCreated, which falls back to 0
     * (today) when it is absent.
     */
    public static BaseFragment newInstance(int backDayIndex){
        BasketFragment fragment=new BasketFragment();
        Bundle bundle=new Bundle();
        bundle.putInt(TAG,backDayIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_main_basket;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration must come before initView, because initView ends in changePlanTime, which
        // already sends a request whose answer arrives through EventBus.
        EventBus.getDefault().register(this);
        dayIndex=getArguments().getInt(TAG,0);
        initView(view);
    }

    /**
     * Reset to 0 by requestData and raised by each SelectFoodResponse; constructData shows the
     * no-recipes toast only while it equals 1.
     */
    private int requestTimes;
    private void initView(View view) {
        layoutMatch= (LinearLayout) view.findViewById(R.id.diet_match_layout);
        layoutSave= (LinearLayout) view.findViewById(R.id.save_layout);
        recommendRv= (RecyclerView) view.findViewById(R.id.recomend_list);
        imgRefresh= (ImageView) view.findViewById(R.id.img_refresh);
        textAddRecipe= (TextView) view.findViewById(R.id.text_add_recipe);
        initWeekAndDay(view);

        textAddRecipe.setOnClickListener(this);
        layoutMatch.setOnClickListener(this);
        layoutSave.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);

        LayoutManagerUtill.setVerticalLayout(getActivity(),recommendRv);
    }

    private void initWeekAndDay(View view) {
        textWeek1= (TextView) view.findViewById(R.id.text_week1);
        textWeek2= (TextView) view.findViewById(R.id.text_week2);
        textWeek3= (TextView) view.findViewById(R.id.text_week3);
        textWeek4= (TextView) view.findViewById(R.id.text_week4);
        textWeek5= (TextView) view.findViewById(R.id.text_week5);
        textWeek6= (TextView) view.findViewById(R.id.text_week6);
        textWeek7= (TextView) view.findViewById(R.id.text_week7);

        textDay1= (TextView) view.findViewById(R.id.text_day1);
        textDay2= (TextView) view.findViewById(R.id.text_day2);
        textDay3= (TextView) view.findViewById(R.id.text_day3);
        textDay4= (TextView) view.findViewById(R.id.text_day4);
        textDay5= (TextView) view.findViewById(R.id.text_day5);
        textDay6= (TextView) view.findViewById(R.id.text_day6);
        textDay7= (TextView) view.findViewById(R.id.text_day7);

        layoutDay1= (LinearLayout) view.findViewById(R.id.day1_layout);
        layoutDay2= (LinearLayout) view.findViewById(R.id.day2_layout);
        layoutDay3= (LinearLayout) view.findViewById(R.id.day3_layout);
        layoutDay4= (LinearLayout) view.findViewById(R.id.day4_layout);
        layoutDay5= (LinearLayout) view.findViewById(R.id.day5_layout);
        layoutDay6= (LinearLayout) view.findViewById(R.id.day6_layout);
        layoutDay7= (LinearLayout) view.findViewById(R.id.day7_layout);

        // Item i of the strip stands for today plus i days, the same offset getSelectDay uses for
        // requests.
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

        changePlanTime(dayIndex);
    }

    /**
     * Fills one strip item: the day of month for today plus index days, and the weekday label.
     * Example: index 3 adds 3*86,400,000 = 259,200,000 ms to the current time.
     */
    private void setTime(TextView textDay, TextView textWeek,int index) {
        long currentTime=DateUtils.getCurrentMillis();
        currentTime+=index*24*60*60*1000;

        textDay.setText(""+DateUtils.getDayOfTime(currentTime));

        // Today's item replaces the day number with a fixed label.
        if(index==0){
            textDay.setText("今");
        }

        // The weekday is found by formatting the shifted timestamp as a date-time string and
        // passing it to getWeekZone.
        int weekZone=DateUtils.getWeekZone(DateUtils.formateTimeStamp(currentTime,DateUtils.YMD_HMS_FORMAT));
        textWeek.setText(WEEK[weekZone]);
    }

    /**
     * 获取用户选中食物
     */
    private void requestData() {
        requestTimes=0;
        // Asks for food already selected on offset 0 of the chosen day's date; TAG lets the
        // SelectFoodResponse handler pick out this reply.
        RecommendListActivity.requestSelectFood(0,getSelectDay(dayIndex),TAG);
    }

    /**
     * 获取当前用户选中食谱信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.SelectFoodResponse event) {
        // Replies for other tags are ignored. The stored selection is later shown ahead of the
        // recommendations.
        if(event!=null&&TAG.equals(event.tag)){
            selectedRecipe=event.selectList;
            currentSheetId=event.sheetId;
            requestTimes++;
            // Recommendations are requested with the sheet id just received, so both lists refer
            // to the same menu.
            RecommendMsgHandle.requestRecommendData(getActivity(),getSelectDay(dayIndex),0,currentSheetId);
        }
    }

    /**
     * 获取推荐食物信息  并构造显示数据
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.RecommendResponse event) {
        // Recommendation replies are matched by MainActivity's simple name, not by TAG.
        if(event!=null&&MainActivity.class.getSimpleName().equals(event.tag)){
            constructData(event.recommendInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecommendMsg.ReportSelectFoodResponse event) {
        // Only successful replies (state 0) for this fragment are handled; each branch first
        // adopts the returned dietmenuId so later requests use the server's menu. Type 5, sent
        // from onStop, matches no branch.
        if(event!=null&&TAG.equals(event.tag)&&event.state==0){
            if(event.type==3){//保存
                currentSheetId=event.dietmenuId;
                lookUpAddFood();
            }else if(event.type==1){//刷新
                currentSheetId=event.dietmenuId;
                RecommendMsgHandle.requestRecommendData(getActivity(),getSelectDay(dayIndex),0,currentSheetId);
            }else if(event.type==2){//添加食物
                currentSheetId=event.dietmenuId;
                SearchFoodActivity.startForResult(getActivity(),currentSheetId,getSelectDay(dayIndex),REQUEST_CODE_EDIT_RECOMMEND);
            }
        }
    }

    private int refreshSize;
    /**
     * 根据两个接口数据,构造显示数据
     * @param recommendList
     */
    private void constructData(List<RecipeRecord> recommendList) {
        // With no recommendations the current list is left as it is and only the loading state is
        // cleared.
        if(CollectionUtill.isEmptyList(recommendList)){
            showSuccess();
            if(requestTimes==1){
                ToastUtils.showShortToast(getActivity(),"暂无推荐菜谱");
            }
        }else {
            // Selected recipes come first, marked selected, followed by the recommendations marked
            // unselected; e.g. 2 selected and 5 recommended give 7 items, the first 2 ticked.
            List<RecipeRecord> refreshList=new ArrayList<>();
            if(!CollectionUtill.isEmptyList(selectedRecipe)){
                for (RecipeRecord record:selectedRecipe) {
                    record.setSelect(true);
                    refreshList.add(record);
                }
            }
            refreshSize=recommendList.size();
            for (RecipeRecord record:recommendList) {
                record.setSelect(false);
                refreshList.add(record);
            }
            loadData(refreshList);
        }
    }

    /**
     * 将推荐数据填充到界面
     * @param showRecipe
     */
    private void loadData(List<RecipeRecord> showRecipe) {
        // Groups the records by category, then flattens them in FOOD_CATEGORY order while
        // rebuilding the header decoration.
        List<ExpandRecipe> convertData = ExpandRecipe.convertRecommendData(showRecipe);
        List<RecipeRecord> list = prepareHeadData(convertData);
        // The adapter is built once and then only refreshed; setAdapter is repeated if another
        // adapter has taken the list's place.
        if(recipeAdapter==null){
            recipeAdapter=new RecipeAdapter(getActivity(), list,0);
            recommendRv.setAdapter(recipeAdapter);
            recipeAdapter.setCalChangeListener(this);
            recipeAdapter.setItemClickCallback(this);
        }else{
            recipeAdapter.updateItems(list);
            if(recommendRv.getAdapter()!=recipeAdapter) recommendRv.setAdapter(recipeAdapter);
        }
        showSuccess();
    }

    /**
     * 将编辑食谱数据填充到界面
     * @param recommendList
     */
    private void loadRecipeWithType(List<RecipeRecord> recommendList) {
        // typeAdapter is built once and then refreshed with the current sheet id and date on each
        // call.
        if(typeAdapter==null){
            typeAdapter=new RecipeWithTypeAdapter(getActivity(),currentSheetId,getSelectDay(dayIndex));
            recommendRv.setAdapter(typeAdapter);
        }
        List<ExpandRecipe> convertData = ExpandRecipe.convertRecommendData(recommendList);
        // The flattened list is not used here; the call is made for the header decoration it
        // installs.
        prepareHeadData(convertData);
        typeAdapter.setData(convertData);
        typeAdapter.setCurrentSheetId(currentSheetId);
        typeAdapter.setDietMenuDate(getSelectDay(dayIndex));
        showSuccess();
    }

    // 用来存放装饰的集合
    private LinkedHashMap<Integer, String> mHeaderList;
    /**
     * Returns the records of each category present, in FOOD_CATEGORY order, and maps the list
     * position of each group's first record to the group's name for the floating headers.
     */
    private List<RecipeRecord> prepareHeadData(List<ExpandRecipe> convertData) {
        List<RecipeRecord> recommendList=new ArrayList<>();
        mHeaderList=new LinkedHashMap<>();
        int index=0;
        ExpandRecipe lastCategory=null;
        // Every category in FOOD_CATEGORY is looked up; absent groups are skipped.
        for(int i=0;i<FOOD_CATEGORY.length;i++){
            ExpandRecipe temp=ExpandRecipe.getExpandRecipeByType(FOOD_CATEGORY[i],convertData);
            if(temp!=null){
                // The first group found gets position 0; each later group starts after the
                // previous group's count. Example: 3 items under 101, none under 102, 2 under 103
                // give headers at 0 and 3.
                if(recommendList.size()>0){
                    index+=lastCategory.count;
                }
                lastCategory=temp;
                mHeaderList.put(index,temp.itemName);
                recommendList.addAll(temp.contentList);
            }
        }
        // The previous decoration is removed first so headers are not drawn twice after a reload.
        if(itemDecoration!=null) recommendRv.removeItemDecoration(itemDecoration);
        itemDecoration = new FloatingBarItemDecoration(getActivity(), mHeaderList);
        recommendRv.addItemDecoration(itemDecoration);
        return recommendList;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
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
                saveAction();
                break;
            case R.id.img_refresh:
                // Refresh is reported as type 1; its reply triggers a new recommendation request.
                reportType=1;
                reportSelectRecipeData(reportType);
                break;
            case R.id.text_add_recipe:
                // Reads the current ticks so the report below carries them.
                selectedRecipe = recipeAdapter == null ? null : recipeAdapter.getSelectedRecord();
                // With no menu yet but something ticked, the selection is reported first (type 2);
                // the reply stores the new dietmenuId and then opens the search with it. Otherwise
                // the search opens straight away.
                if(currentSheetId==0){
                    if(CollectionUtill.isEmptyList(selectedRecipe)){
                        SearchFoodActivity.startForResult(getActivity(),currentSheetId,getSelectDay(dayIndex),REQUEST_CODE_EDIT_RECOMMEND);
                    }else {
                        reportType=2;
                        reportSelectRecipeData(reportType);
                    }
                }else {
                    SearchFoodActivity.startForResult(getActivity(),currentSheetId,getSelectDay(dayIndex),REQUEST_CODE_EDIT_RECOMMEND);
                }
                break;
        }
    }

    /**
     * 保存已选食物
     */
    private void saveAction() {
        // Save needs a list and at least one tick; it reports type 3, whose reply calls
        // lookUpAddFood.
        if(recipeAdapter==null){
            ToastUtils.showShortToast(getActivity(),"暂无食物可选择");
            return ;
        }
        selectedRecipe=recipeAdapter.getSelectedRecord();
        if(CollectionUtill.isEmptyList(selectedRecipe)){
            ToastUtils.showShortToast(getActivity(),"请选择食物");
            return ;
        }
        reportSelectRecipeData(3);
    }

    /**
     * 跳转到一日计划进行添加
     */
    private void lookUpAddFood() {
        // Opens the day plan for the current menu only when selectedRecipe, taken from the adapter
        // during the report, is not empty.
        if(CollectionUtill.isEmptyList(selectedRecipe)){
            ToastUtils.showShortToast(getActivity(),"请先保存需要添加的食物");
            return ;
        }
        EatingPlanActivity.start(getActivity(),currentSheetId,getSelectDay(dayIndex));
    }

    /**
     * Reloads data for the new day and highlights its strip item; an index outside 0 to 6 leaves
     * no item highlighted.
     */
    private void changePlanTime(int index) {
        dayIndex=index;
        requestData();

        textDay1.setSelected(false);
        textDay2.setSelected(false);
        textDay3.setSelected(false);
        textDay4.setSelected(false);
        textDay5.setSelected(false);
        textDay6.setSelected(false);
        textDay7.setSelected(false);

        switch (index){
            case 0:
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
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops with a list loaded, the current ticks are reported as type 5.
        if(recipeAdapter!=null){
            reportSelectRecipeData(5);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so no events reach a destroyed view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Converts a day offset into the date string sent with requests. Example: offset 2 adds
     * 172,800,000 ms to now, then formats the result with YMD_FORMAT.
     */
    private String getSelectDay(int updateDayIndex) {
        long currentTime=DateUtils.getCurrentMillis();
        currentTime+=updateDayIndex*24*60*60*1000;
        return DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_FORMAT);
    }

    private int reportType;
    @Override
    public void getCal(float energy) {

    }

    @Override
    public void itemClick(Object itemData) {
        // Non-RecipeRecord items are ignored; the recipe id is passed as the food detail id of a
        // new EatingRecord for the detail screen.
        if(RecipeRecord.class.isInstance(itemData)){
            RecipeRecord temp= (RecipeRecord) itemData;
            EatingRecord eatingRecord=new EatingRecord();
            eatingRecord.setFoodDetailId(temp.getRecipedId());
            FoodMaterialDetailActivity.start(getActivity(),eatingRecord);
        }
    }

    /**
     * 点击完成动作  上报当前选中的食物
     * type 1 点击刷新,2 编辑推荐，选中项大于等于1项时，3 点击完成，5上传数据
     */
    private void reportSelectRecipeData(int type){
        // No report is sent while offline or before any list has loaded; a toast explains why.
        if(!AppGlobal.isConnect){
            ToastUtils.showShortToast(getActivity(),"网络开小差去了，请检查您的网络");
            return ;
        }
        if(recipeAdapter==null){
            ToastUtils.showShortToast(getActivity(),"暂无食物可选择");
            return ;
        }
        selectedRecipe = recipeAdapter.getSelectedRecord();
        // A refresh with nothing ticked skips the report and asks for recommendations directly
        // with the current sheet id.
        if(CollectionUtill.isEmptyList(selectedRecipe)&&type==1){
            RecommendMsgHandle.requestRecommendData(getActivity(),getSelectDay(dayIndex),0,currentSheetId);
            return;
        }

        // The request travels through the app message queue; its outcome comes back as a
        // ReportSelectFoodResponse tagged with TAG.
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.ReportSelectFoodRequest content=new RecommendMsg.ReportSelectFoodRequest(getSelectDay(dayIndex),selectedRecipe);
        content.type=type;
        content.sheetId=currentSheetId;
        content.msgClass=HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId=RecommendMsgId.REPORT_SELECT_FOOD;
        content.tag=TAG;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }


}
