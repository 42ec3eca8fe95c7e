/*
 * Home eating dashboard that fills a calorie summary, a step counter and a latest blood sugar card
 * for AppGlobal.userId. On each resume it runs three RxJava loads; each reads the database on an
 * IO thread and applies the result on the main thread. The shared fields eatingCal, sportCal and
 * baseInfo are filled by different loads, and both the food and the step paths call
 * calculateTheRestCal, so the summary shows whatever values have arrived so far. EventBus events
 * trigger reloads, clicks open the matching activities, and on first run a chain of five guide
 * overlays walks through the entrances. onCreateView registers with EventBus and onDestroyView
 * unregisters it and drops the pending subscriptions.
 */
package online.ho.View.eating;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.app.BaseFragment;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.view.guideview.Guide;
import com.sn.library.view.guideview.GuideBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import online.ho.R;
import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.HealthStandard;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.health.HealthMsgBody;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.diet.DietMenuOperator;
import online.ho.Model.dbms.business.diet.IDietMenuOperator;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.CustomView.GradientCircleProgress;
import online.ho.View.eating.encyclopedia.ArticleAdapter;
import online.ho.View.eating.encyclopedia.ArticleDetailActivity;
import online.ho.View.eating.encyclopedia.DietArticle;
import online.ho.View.eating.food.FoodRecordChangedEvent;
import online.ho.View.eating.food.SearchFoodActivity;
import online.ho.View.eating.recognize.RecognizeFoodActivity;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.personal.history.EatingHistoryActivity;
import online.ho.View.personal.schema.EditGenderActivity;
import online.ho.View.personal.schema.HealthBaseInfoActivity;
import online.ho.View.record.measurement.BloodRecordActivity;
import online.ho.View.record.recipe.RecipeListActivity;
import online.ho.View.record.sport.SportRecordActivity;
import online.ho.View.record.sport.StepCountChangedEvent;
import online.ho.View.start.SyncDataEvent;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EatingFragment extends BaseFragment implements android.view.View.OnClickListener, ItemClickCallback {

    /**
     * Gradient colour pairs for the calorie ring. initDetectStateView picks one pair by comparing
     * the intake with the user's calorie standard.
     */
    public final static int[] NORMAL_CAL_COLORS = new int[] { Color.rgb(46, 229, 156), Color.rgb(66, 194,
            182) };
    public static final int[] HIGH_CAL_COLORS = new int[]{Color.rgb(255, 152, 102), Color.rgb(255, 61, 61)};  //全红
    public static final int[] LOW_CAL_COLORS = new int[]{Color.rgb(255, 203, 102), Color.rgb(255, 126, 61)};//全橘色

    private TextView textSearch;
    private TextView textScan;
    private LinearLayout stepLayout;
    private LinearLayout bloodLayout;
    private LinearLayout calEatingLayout;
    private LinearLayout calTargetLayout;
    private LinearLayout calSportLayout;
    private TextView textStep;
    private ImageView bloodState;
    private TextView textBlood;
    private TextView textCal;
    private TextView textSportCal;
    private TextView textFoodCal;
    private TextView textBloodTime;
    private TextView textBaseCal;
    private TextView textResultCal;
    private TextView textResultTips;
    private LinearLayout eatingDiaryLayout;
    private LinearLayout eatingPlanLayout;
    private RecyclerView recommendList;

    private GradientCircleProgress calProgress;
    private ImageView imgPlanHistory;
    private ImageView bloodChange;
    private ImageView imgPlanEating;


    private ArticleAdapter articleAdapter;
    private IDietMenuOperator dietMenuOperator;
    private StepRecordOperator stepOperator;
    private BloodRecordOperator bloodOperator;
    private EatingRecordOperator eatingRecordOperator;
    private SportRecordOperator sportOperator;
    private BaseInfoOperator baseInfoOperator;
    private UserInfo userInfo;

    /**
     * Today's intake and burn in whole calories. They are kept as fields so that whichever async
     * load finishes last can still recompute the remaining calories from both.
     */
    private int eatingCal;
    private int sportCal;
    /**
     * Written inside the IO-thread map of refreshBloodSugar and read on the main thread by
     * dealBloodSuagr once that map has returned.
     */
    private List<BloodRecord> recordInfos;
    private IUserInfoOperator operator;
    /**
     * Loaded in the background by getEatingCal, or synchronously by the jump helpers when still
     * null. hasSupplyBaseInfo may replace it with an empty instance that holds only the user id.
     */
    private UserBaseInfo baseInfo;
    /**
     * Set by getStep's background step and read later by showStepCount, including when a
     * StepCountChangedEvent arrives.
     */
    private List<SportRecord> sportRecords;
    /**
     * Holds every load subscription so onDestroyView can cancel callbacks that would otherwise
     * touch released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment newInstance() {
        EatingFragment fragment = new EatingFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_eating, container, false);
        // Registration happens each time the view is created and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        dietMenuOperator = new DietMenuOperator();
        operator = new UserInfoOperator();
        bloodOperator = new BloodRecordOperator();
        eatingRecordOperator = new EatingRecordOperator();
        sportOperator = new SportRecordOperator();
        stepOperator = new StepRecordOperator();
        baseInfoOperator = new BaseInfoOperator();
        initView(view);
        // The user row is read synchronously on the main thread.
        userInfo = operator.getUserById(AppGlobal.userId);
        return view;
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        textSearch = view.findViewById(R.id.text_search);
        textScan = view.findViewById(R.id.text_scan);
        textStep = view.findViewById(R.id.text_step);
        bloodState = view.findViewById(R.id.img_blood_state);
        textBlood = view.findViewById(R.id.text_blood);
        textBloodTime = view.findViewById(R.id.text_blood_time);
        textBaseCal = view.findViewById(R.id.text_base_cal);
        textFoodCal = view.findViewById(R.id.text_food_cal);
        textSportCal = view.findViewById(R.id.text_sport_cal);
        textResultCal = view.findViewById(R.id.text_result_cal);
        textResultTips = view.findViewById(R.id.text_result_tips);
        stepLayout = view.findViewById(R.id.main_step_layout);
        bloodLayout = view.findViewById(R.id.main_blood_layout);
        eatingPlanLayout = view.findViewById(R.id.eating_plan_layout);
        eatingDiaryLayout = view.findViewById(R.id.eating_diary_layout);
        recommendList = view.findViewById(R.id.main_recommend_list);
        calTargetLayout = view.findViewById(R.id.cal_target_layout);
        calEatingLayout = view.findViewById(R.id.cal_eating_layout);
        calSportLayout = view.findViewById(R.id.cal_sport_layout);

        textSearch.setOnClickListener(this);
        textScan.setOnClickListener(this);
        stepLayout.setOnClickListener(this);
        bloodLayout.setOnClickListener(this);
        eatingDiaryLayout.setOnClickListener(this);
        eatingPlanLayout.setOnClickListener(this);
        calTargetLayout.setOnClickListener(this);
        calEatingLayout.setOnClickListener(this);
        calSportLayout.setOnClickListener(this);

        // The article list sits inside a scrolling parent. Nested scrolling and touch focus are
        // turned off so the list does not take scroll or focus from that parent.
        LayoutManagerUtill.setVerticalLayout(getActivity(),recommendList);
        recommendList.setNestedScrollingEnabled(false);
        recommendList.clearFocus();
        recommendList.setFocusableInTouchMode(false);

        // The guide chain runs once. The flag is set only after the delayed runnable has shown the
        // first overlay, 200 ms after the view is built.
        if(!AppConfig.getMainGuideShow() ){
            textScan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showScanGuideLayout();
                    AppConfig.setMainGuideShow(true);
                }
            },200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume. The step records not yet reported are read
        // synchronously here; reportStepData returns at once when that list is null or empty.
        loadData();
        reportStepData(stepOperator.getUnReportRecords(AppGlobal.userId));
    }

    private void loadData() {
        getEatingCal();
        getStep();
        refreshBloodSugar();
    }

    /**
     * 加载血糖值数据
     */
    private void refreshBloodSugar() {
        // The old list is cleared and the text reset to "0.0" before loading. If no usable record
        // comes back, the text stays "0.0", while the icon and time label keep their earlier
        // values.
        if (recordInfos != null) {
            recordInfos.clear();
        }
        textBlood.setText("0.0");
        // just(0) only moves the work onto the IO scheduler. The records are stored in the field,
        // so the emitted empty string is never read.
        disposables.add(Observable.just(0).map(new Function<Integer, String>() {
            @Override
            public String apply(@NonNull Integer type) throws Exception {
                recordInfos = bloodOperator.getRecentlyRecord(AppGlobal.userId, 1, 3);
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        dealBloodSuagr();
                    }
                }));
    }

    /**
     * 为血糖赋值
     */
    private void dealBloodSuagr() {
        // Only the first record returned is shown. A reading of exactly 0 is skipped entirely.
        if (!CollectionUtill.isEmptyList(recordInfos)) {
            BloodRecord temp = recordInfos.get(0);
            if (temp.getBloodSugar() != 0) {
                // Level 1 shows the normal icon, levels 2 and 3 the warning icon and level 4 the
                // danger icon. Any other level leaves the icon as it was.
                switch (temp.getLevel()) {
                    case 1:
                        //正常
                        bloodState.setImageResource(R.mipmap.ic_blood_normal);
                        break;
                    case 2:
                        bloodState.setImageResource(R.mipmap.ic_blood_warning);
                        break;
                    case 3:
                        bloodState.setImageResource(R.mipmap.ic_blood_warning);
                        break;
                    case 4:
                        //危险
                        bloodState.setImageResource(R.mipmap.ic_blood_dangerous);
                        break;
                }
                // The value is shown with one decimal place.
                textBlood.setText("" + NumberUtill.formateFloat(temp.getBloodSugar(),1));
                String recordDate = DateUtils.formateTimeStamp(temp.getRecordTime(), DateUtils.YMD_FORMAT);
                String time = "";
                // The range check keeps the array lookup in bounds. An out-of-range type shows the
                // date followed by a single trailing space.
                if(temp.getRecordTimeType() >= 0 && temp.getRecordTimeType() < BloodRecord.MEASURE_YPE.length){
                    time = BloodRecord.MEASURE_YPE[temp.getRecordTimeType()];
                }
                textBloodTime.setText(recordDate + " " + time);
            }
        }
    }

    /**
     * 获取用户饮食摄入
     */
    public void getEatingCal(){
        disposables.add(Observable.just(0).map(new Function<Integer, Float>() {
            @Override
            public Float apply(@NonNull Integer integer) throws Exception {
                // Sums getCal over the records that query returns, and a null or empty list gives
                // 0. baseInfo is also loaded here so that calculateTheRestCal has the base
                // calories when this result lands.
                List<EatingRecord> records = eatingRecordOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
                baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
                float eatEnergyTotal = 0f;
                if (!CollectionUtill.isEmptyList(records)) {
                    for(EatingRecord temp : records) {
                        eatEnergyTotal += temp.getCal();
                    }
                }
                return eatEnergyTotal;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Float>() {
            @Override
            public void accept(Float result) throws Exception {
                // Any total, including zero, updates eatingCal and the summary.
                if (result >= 0) {
                    // The float total is truncated, not rounded: 1234.9 becomes 1234.
                    eatingCal = (int) result.floatValue();
                    calculateTheRestCal();
                }
            }
        }));
    }

    /**
     * 加载运动数据
     */
    public void getStep() {
        // The text is reset to "0" before the load, so it reads 0 until the result is delivered.
        textStep.setText("0");
        disposables.add(Observable.just(0).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(@NonNull Integer integer) throws Exception {
                List<StepRecord> records = stepOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
                sportRecords = sportOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
                int step = 0;
                if (!CollectionUtill.isEmptyList(records)) {
                    // Only the first returned record's step count is used, cast to int. With no
                    // records the count is 0.
                    step = (int) records.get(0).getStepCount();
                }
                return step;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer count) throws Exception {
                showStepCount(count);
            }
        }));
    }

    /**
     * 初始化饮食摄入和目标摄入
     */
    public void initDetectStateView(float value){
        // Stores the value in HealthStandard, then places it in one of three bands relative to the
        // standard S. Example with S = 2000: a value of 1500 (below 1800) gives 0.75, which is
        // capped to 0.6, with normal colours; a value of 1000 gives 0.5, which is kept; 2500 gives
        // 0.75 with orange colours; 3200 gives 0.9 with red colours. A value of exactly 0.9·S
        // passes neither strict test, so it falls into the red branch.
        float progress;
        HealthStandard.setmCurrentHeat(value);
        int calStandard = HealthStandard.getCalStandard(AppGlobal.userId);
        if(value < calStandard * 0.9){
            progress = value / calStandard;
            if(progress > 0.5) progress = 0.6f;
            calProgress.setGradientColors(NORMAL_CAL_COLORS);
        }else if(value > calStandard * 0.9 && value < (calStandard * 1.5)){
            progress = 0.75f;
            calProgress.setGradientColors(LOW_CAL_COLORS);
        }else{
            progress = 0.9f;
            calProgress.setGradientColors(HIGH_CAL_COLORS);
        }
        textCal.setText("" + (int)value);
        // Progress is a 0–1 fraction, so it is scaled to a 0–100 percentage here.
        calProgress.setProgress(100 * progress);
    }

    /**
     * 显示步数和运动数据
     */
    private void showStepCount(int count) {
        // Steps are converted at 0.03 calories each and rounded, then the expended calories of
        // every sport record are added. Example: 5000 steps give 150, plus a 200-calorie record
        // makes 350.
        sportCal = Math.round(count * 0.03f);

        if(!CollectionUtill.isEmptyList(sportRecords)) {
            for(SportRecord temp : sportRecords){
                sportCal += temp.getExpendCalorie();
            }
        }
        sportCal = Math.round(sportCal);

        // A negative count returns before the text and summary update, although sportCal has
        // already been changed. Otherwise the colour is the red-orange RGB for 0–3000 steps,
        // txt_color_ffaa57 for 3001–5999 and txt_color_2ec2b6 for 6000 or more.
        if (count < 0) return;
        else if (count <= 3000) textStep.setTextColor(Color.rgb(255, 115, 86));
        else if (3000 < count && count < 6000)
            textStep.setTextColor(getResources().getColor(R.color.txt_color_ffaa57));
        else textStep.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
        textStep.setText("" + count);
        calculateTheRestCal();
    }

    /**
     * 剩余卡路里
     */
    private void calculateTheRestCal() {
        // A missing base info or a non-positive base value falls back to 2300. Remaining = base −
        // intake + burn. Example: 2300 − 1800 + 150 = 650, shown in the teal colour with the
        // remaining tip; an intake of 2600 gives −150, shown in red with the over-intake tip.
        int baseCal = baseInfo == null ? 0 : baseInfo.getBaseCal();
        if (baseCal <= 0) baseCal = 2300;
        textBaseCal.setText("" + baseCal);
        textFoodCal.setText("" + eatingCal);
        textSportCal.setText("" + sportCal);
        int result = baseCal - eatingCal + sportCal;
        if (result < 0) {
            textResultCal.setTextColor(Color.RED);
            textResultTips.setTextColor(Color.RED);
            textResultTips.setText("摄入过量");
        } else {
            textResultCal.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
            textResultTips.setTextColor(getResources().getColor(R.color.txt_color_2ec2b6));
            textResultTips.setText("剩余");
        }
        textResultCal.setText("" + result);
    }

    /**
     * 显示相关文章
     */
    private void showArticle() {
        // The adapter over the static ArticleAdapter.articles list is created only once. Later
        // calls do nothing, and this fragment receives its item clicks.
        if (articleAdapter == null) {
            articleAdapter = new ArticleAdapter(getActivity(), ArticleAdapter.articles);
            articleAdapter.setItemClickCallback(this);
            recommendList.setAdapter(articleAdapter);
        }
    }

    /**
     * Delivered on the main thread. Only status 0 reloads the intake; every other status is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodRecordChangedEvent event) {
        if(event == null)
            return;
        if(event.status == 0)
            getEatingCal();
    }

    /**
     * Updates the steps straight from the event without a database read. The sport calories reuse
     * the sportRecords left by the last getStep.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepCountChangedEvent event) {
        if(event == null)
            return;
        showStepCount((int) event.stepCount);
    }

    /**
     * A sync event reloads intake, steps and blood sugar, the same as a resume does, but does not
     * report steps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncDataEvent event) {
        if(event == null)
            return;
        loadData();
    }

    /**
     * Only events tagged "HOME" trigger a reload, so target changes aimed at other screens do not
     * refresh this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UserTargetCal event) {
        if(event == null)
            return;
        if("HOME".equals(event.tag))
            loadData();
    }

    /**
     * Entrance tag passed to the scan and search activities to mark this screen as the caller.
     */
    public static final String MAIN_SCAN_ENTRANCE = "MAIN_SCAN_ENTRANCE";

    @Override
    public void onClick(View view) {
        // Several views share a destination: the scan text and the diary card both open
        // recognition, and the sport calorie cell and the step card both open the sport record
        // list.
        switch (view.getId()) {
            case R.id.text_scan:
            case R.id.eating_diary_layout:
                RecognizeFoodActivity.start(getActivity(), MAIN_SCAN_ENTRANCE);
                break;
            case R.id.text_search:
                SearchFoodActivity.start(getActivity(),0,MAIN_SCAN_ENTRANCE);
                break;
            case R.id.cal_target_layout:
               jumpIntoSmallTarget();
                break;
            case R.id.cal_eating_layout:
                EatingHistoryActivity.start(getActivity());
                break;
            case R.id.cal_sport_layout:
            case R.id.main_step_layout:
                //跳到运动记录页
                SportRecordActivity.start(getActivity());
                break;
            case R.id.main_blood_layout:
                BloodRecordActivity.start(getActivity());
                break;
            case R.id.eating_plan_layout:
                jumpIntoEatingPlan();
                break;
            default:
                break;
        }
    }

    /**
     * 跳到小目标页
     */
    private void jumpIntoSmallTarget(){
        // If the background load has not filled baseInfo yet, it is read synchronously here. The
        // target page opens only once a weight is on file.
        if (baseInfo == null)
            baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
        if(hasSupplyBaseInfo())
            //跳到小目标页
            HealthBaseInfoActivity.start(getActivity(), baseInfo);
    }

    /**
     * 跳转到饮食计划推荐页面
     */
    private void jumpIntoEatingPlan(){
        if(baseInfo == null)
            baseInfo = baseInfoOperator.getInfoByUserId(AppGlobal.userId);
        if(hasSupplyBaseInfo()){
            // If today already has a diet menu, today's recipe list opens, dated yyyy-MM-dd;
            // otherwise the recommendation list opens.
            if(hasTodayPlan())
                RecipeListActivity.start(getActivity(), 0, DateUtils.formateCurrentTime("yyyy-MM-dd"));
            else
                RecommendListActivity.start(getActivity(),0);
        }
    }

    /**
     * 查询当日是否已有饮食计划
     */
    private boolean hasTodayPlan() {
        // Today's date is formatted with YMD_FORMAT and used as the key for the diet menu lookup.
        // Any non-null result counts as a plan.
        String today = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT);
        DietMenu temp = dietMenuOperator.getDietByDate(AppGlobal.userId, today);
        return temp != null;
    }

    /**
     * 判断有没有体重
     */
    private boolean hasSupplyBaseInfo(){
        // A missing info row or a weight of exactly 0 counts as incomplete. The field is then
        // given the user id, with a new instance created if it was null, the gender editor is
        // opened, and false is returned so the caller does not navigate.
        if(baseInfo == null || baseInfo.getWeight() == 0f){
            if(baseInfo == null) {
                baseInfo = new UserBaseInfo();
            }
            baseInfo.setUserId(AppGlobal.userId);
            EditGenderActivity.start(getActivity(), baseInfo);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() disposes the pending loads but, unlike dispose(), keeps the container usable for
        // the loads of a recreated view.
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it can be called without a fragment instance. It wraps the records and their
     * count in a ReportStepRequest, tags it with the record message class and the walk-step report
     * id, allocates a message for it on the app queue and sends it.
     */
    public static void reportStepData(List<StepRecord> unReportRecords){
        if (CollectionUtill.isEmptyList(unReportRecords))
            return;
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecordMsgBody.ReportStepRequest requestMsg = new RecordMsgBody.ReportStepRequest(unReportRecords, unReportRecords.size());
        requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
        requestMsg.msgId = RecordMsgId.REPORT_WALK_STEP_REQUEST;
        Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
        pMsgQue.SendMessage(msg);
    }

    @Override
    public void itemClick(Object itemData) {
        // Only DietArticle items open the detail page; clicks on any other item type are ignored.
        if(DietArticle.class.isInstance(itemData))
            ArticleDetailActivity.start(getActivity(),(DietArticle)itemData);
    }

    /**
     * 扫码识别入口指引
     */
    private void showScanGuideLayout() {
        // First overlay, on the scan entrance. Each overlay's onDismiss opens the next, in the
        // order scan, sport, blood, food diary, then diet plan, which ends the chain. None of them
        // can be dismissed by an outside touch.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(textScan)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showSportGuideLayout();
            }
        });
        builder.addComponent(new SimpleTextComponent(4, 32, -35, -5,
               "拍一拍美食", R.mipmap.ic_guide_arrow_button_left));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * 运动记录入口指引
     */
    private void showSportGuideLayout() {
        // Second overlay, on the step card. Dismissing it moves on to the blood sugar overlay.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(stepLayout)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showBloodGuideLayout();
            }
        });
        builder.addComponent(new SimpleTextComponent(4, 32, 50, 0,
               "添加运动记录", R.mipmap.ic_guide_arrow_button_left ));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * 血糖入口指引
     */
    private void showBloodGuideLayout() {
        // Third overlay, on the blood sugar card. Dismissing it moves on to the food diary
        // overlay.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(bloodLayout)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showDietRecordLayout();
            }
        });
        builder.addComponent(new SimpleTextComponent(4, 32, -50, 0,
                "添加血糖记录", R.mipmap.ic_guide_arrow_button_left));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * 饮食计划入口指引
     */
    private void showDietPlanLayout() {
        // Last overlay, on the diet plan entrance. Its empty onDismiss ends the chain.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(eatingPlanLayout)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {

            }
        });
        builder.addComponent(new SimpleTextComponent(2, 32, -50, 0,
                "这里可以定制您的饮食计划", R.mipmap.ic_guide_arrow_top_right));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }

    /**
     * Fourth overlay, on the food diary card. Dismissing it shows the diet plan overlay.
     */
    private void showDietRecordLayout() {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(eatingDiaryLayout)
                .setAlpha(150)
                .setHighTargetCorner(5)
                .setHighTargetPadding(5)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                showDietPlanLayout();
            }
        });
        builder.addComponent(new SimpleTextComponent(2, 32, 50, 0,
              "拍照记录您的美食", R.mipmap.ic_guide_arrow_top_right));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(getActivity());
    }
}
