/*
 * Shows today's step count, the calories from those steps, today's sport records and an arc that
 * sums all calories. On each resume a background query loads step and sport records into fields,
 * then the main thread displays them. Live step changes arrive as StepCountChangedEvent and update
 * the count and the arc. stepValue and sportRecordList are shared state read by updateProgress, so
 * either path recomputes the total from both. On a device without a step counter sensor no
 * operators are created and nothing is loaded.
 */
package online.ho.View.record.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.progress.ArcProgress;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.R;
import online.ho.Utils.LayoutManagerUtill;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SportRecordActivity extends TitleBarActivity implements View.OnClickListener {

    private RecyclerView recordRv;
    private LinearLayout bottomLayout;
    private TextView textStep, textStepCal;
    private ArcProgress arcProgress;

    private SportRecordOperator sportOperator;
    private Disposable stepDisposable;
    private StepRecordOperator stepOperator;

    /**
     * Written on the io thread inside getStepCountOfDay and read on the main thread afterwards.
     */
    private List<SportRecord> sportRecordList;
    private SportRecordAdapter recordAdapter;

    /**
     * Null when no step record is found; the display then shows 0.
     */
    private StepRecord currentRecord;
    private long stepValue;
    /**
     * Set once in initData; false skips every reload in onResume.
     */
    private boolean isSupportStepCount = true;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SportRecordActivity.class);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_sport_record;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("运动");
        initView();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Disposing stops a pending query from delivering its result to a destroyed view.
        if (stepDisposable != null) {
            stepDisposable.dispose();
        }
    }

    private void initView() {
        recordRv = (RecyclerView) findViewById(R.id.sport_record_list);
        textStep = (TextView) findViewById(R.id.text_step_value);
        textStepCal = (TextView) findViewById(R.id.text_step_cal);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        arcProgress = (ArcProgress) findViewById(R.id.total_cal_progress);
        LayoutManagerUtill.setVerticalLayout(this, recordRv);
        bottomLayout.setOnClickListener(this);
    }

    private void initData() {
        if (!StepCountHelper.isSupportStepRecord()) {
            isSupportStepCount = false;
            ToastUtils.showShortToast(this, "当前设备不支持运动记录");
        } else {
            stepOperator = new StepRecordOperator();
            sportOperator = new SportRecordOperator();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取当天的步数
        if (isSupportStepCount) {
            // Runs on every resume, so records added in AddSportsActivity show on return.
            getStepCountOfDay();
        }
    }

    /**
     * 获取当天的步数
     */
    private void getStepCountOfDay() {
        // Observable.just(0) only starts the chain: the map runs both database reads on an io
        // thread and the subscriber shows the results on the main thread.
        stepDisposable = Observable.just(0)
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(Integer integer) throws Exception {
                        //获取保存的步数
                        List<StepRecord> stepRecordList = stepOperator.
                                getRecordWithTypeAndTime(AppGlobal.userId, 1);
                        sportRecordList = sportOperator.
                                getRecordWithTypeAndTime(AppGlobal.userId, 1);
                        long stepValue = 0;
                        currentRecord = null;
                        // The first record in the list is taken as today's entry; an empty list
                        // leaves the count at 0.
                        if (!CollectionUtill.isEmptyList(stepRecordList)) {
                            stepValue = stepRecordList.get(0).getStepCount();
                            currentRecord = stepRecordList.get(0);
                        }
                        return stepValue;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        // showStepCount runs before showSportRecord, and its updateProgress
                        // already sees the sportRecordList set on the io thread.
                        if (currentRecord == null) {
                            showStepCount(0);
                        } else {
                            showStepCount(currentRecord.getStepCount());
                        }
                        showSportRecord();
                    }
                });
    }

    /**
     * 有新的步数出现，更新当天的步数
     *
     * @param event 步数变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepCountChangedEvent event) {
        if (event != null) {
            // Only the count is used; the event's time fields are not read here.
            showStepCount(event.stepCount);
        }
    }

    private void showStepCount(long stepCount) {
        stepValue = stepCount;
        textStep.setText("" + stepCount);
        // Each step counts as 0.03 Kcal, rounded: 1234 steps give 37.02, shown as 37Kcal.
        textStepCal.setText(Math.round(stepCount * 0.03f) + "Kcal");
        updateProgress();
    }

    private void showSportRecord() {
        // The adapter is built on the first non-empty list and fed new lists after; an empty list
        // empties an existing adapter and skips updateProgress here, since showStepCount has
        // already run it.
        if (!CollectionUtill.isEmptyList(sportRecordList)) {
            if (recordAdapter == null) {
                recordAdapter = new SportRecordAdapter(this, sportRecordList);
                recordRv.setAdapter(recordAdapter);
            } else {
                recordAdapter.updateItems(sportRecordList);
            }
            updateProgress();
        } else if (recordAdapter != null) {
            recordAdapter.updateItems(new ArrayList<SportRecord>());
        }
    }

    /**
     * 更新进度条的进度和显示的信息
     */
    private void updateProgress() {
        // The total is the rounded step calories plus every record's expended calorie: 10000 steps
        // give 300, and records of 450 and 200 bring it to 950.
        float totoalCal = Math.round(stepValue * 0.03f);
        if (!CollectionUtill.isEmptyList(sportRecordList)) {
            for (SportRecord record : sportRecordList) {
                totoalCal = totoalCal + record.getExpendCalorie();
            }
        }
        // The arc scales 1000 Kcal to 100: above 650 up to 1000 it turns orange (950 gives 95),
        // above 1000 it stays at 99 in red, and lower totals only set the progress (500 gives 50).
        if (totoalCal > 650f && totoalCal < 1000f) {
            arcProgress.setProgress(totoalCal / 10);
            arcProgress.setFinishedStrokeColor(getResources().getColor(R.color.txt_color_ffaa57));
            arcProgress.setTextColor(getResources().getColor(R.color.txt_color_ffaa57));
        } else if (totoalCal > 1000) {
            arcProgress.setProgress(99);
            arcProgress.setFinishedStrokeColor(getResources().getColor(R.color.txt_color_ff7356));
            arcProgress.setTextColor(getResources().getColor(R.color.txt_color_ff7356));
        } else {
            arcProgress.setProgress(totoalCal / 1000 * 100);
        }
        // The center text shows the rounded total in every band.
        arcProgress.setContentText("" + Math.round(totoalCal));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_layout:
                AddSportsActivity.start(this);
                break;
        }
    }
}
