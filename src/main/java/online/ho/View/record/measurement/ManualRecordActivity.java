/*
 * Lets the user enter one blood glucose reading by scrolling a ruler, choose the measurement
 * period and the day, and save the reading. onCreate registers for EventBus events and binds views
 * in initView. initData then shows today's date, builds the date picker and, after a short delay,
 * checks the period button that matches the current hour. The period buttons and the post-meal
 * hour buttons together set bloodTimeType, which onEndResult uses for the preview ring and
 * saveAction stores with the record. Saving writes the row locally, then either sends every
 * unreported row over the app message queue, with onEvent handling the reply, or confirms at once
 * when offline.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;
import com.sn.library.view.progress.DonutProgress;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.RulerView;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the listener for the ruler, the period radio group, the save and date clicks, and the
 * date picker's selection.
 */
public class ManualRecordActivity extends TitleBarActivity implements RulerView.OnChooseResulterListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnTimeSelectListener {

    /**
     * Launches this screen through ActivityUtils with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ManualRecordActivity.class);
        ActivityUtils.start(activity, intent);
    }

    private static final String TAG = ManualRecordActivity.class.getSimpleName();

    /**
     * These are keys into the AppGlobal.targetBlood JSON object. Each names an array whose entries
     * 0 and 1 loadTargetBlood shows as the low and high bounds of the target range.
     */
    private static final String TARGET_BLOOD_BREAKTIME = "weeHours";
    private static final String TARGET_BLOOD_EMPTY = "emptyStomach";
    private static final String TARGET_BLOOD_BEFORE_EAT = "beforeEat";
    private static final String TARGET_BLOOD_AFTER_EAT2 = "afterEat2";
    private static final String TARGET_BLOOD_BEFORE_SLEEP = "beforeSleep";
    private static final String TARGET_BLOOD_RANDOM = "random";


    private HorizontalScrollView scrollView;
    private RadioGroup typeRadioGroup;
    private RadioGroup hourRadioGroup;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;
    private RadioButton radioBtn3;
    private RadioButton radioBtn4;
    private RadioButton radioBtn5;
    private RadioButton radioBtn6;
    private RadioButton radioBtn7;
    private RadioButton radioBtn8;
    private RadioButton radioBtn10;
    private RadioButton radioBtn11;
    private RadioButton radioBtn12;
    private RadioButton radioHour3;
    private TextView textTargetBlood;
    private TextView textSave;
    private TextView textRecordTime;

    private LinearLayout bloodTypeLayout;
    /**
     * Held in DateUtils.YMD_FORMAT; saveAction joins it with the period's hour-minute text to
     * build the record time.
     */
    private String recordDate;//记录日期
    private String recordTime;

    private BloodRecord recordInfo;
    private BloodRecordOperator recordOperator;

    private DonutProgress bloodProgress;
    private RulerView rulerView;
    /**
     * Raw ruler text from onEndResult. It stays null until the ruler first settles, which
     * saveAction checks before parsing it.
     */
    private String result;
    /**
     * Period code stored with the record: 0, 1, 6, 11 and 16 come from direct period buttons, and
     * 2 to 5, 7 to 10 or 12 to 15 come from a post-meal button combined with an hour choice.
     */
    private int bloodTimeType;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_record_by_hands;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onEvent receives report responses only while
        // this screen exists.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("血糖测量");
        initView();
        initData();
    }


    private void initView() {
        // Empty placeholder until the ruler or a save replaces it.
        recordInfo = new BloodRecord();
        textTargetBlood = (TextView) findViewById(R.id.blood_target_value);
        textRecordTime = (TextView) findViewById(R.id.text_record_time);
        rulerView = (RulerView) findViewById(R.id.rulerView);
        bloodTypeLayout = (LinearLayout) findViewById(R.id.blood_type_layout);
        typeRadioGroup = (RadioGroup) findViewById(R.id.blood_radio_group);
        hourRadioGroup = (RadioGroup) findViewById(R.id.hour_radio_group);
        radioBtn1 = (RadioButton) findViewById(R.id.radio_btn1);
        radioBtn2 = (RadioButton) findViewById(R.id.radio_btn2);
        radioBtn3 = (RadioButton) findViewById(R.id.radio_btn3);
        radioBtn4 = (RadioButton) findViewById(R.id.radio_btn4);
        radioBtn5 = (RadioButton) findViewById(R.id.radio_btn5);
        radioBtn6 = (RadioButton) findViewById(R.id.radio_btn6);
        radioBtn7 = (RadioButton) findViewById(R.id.radio_btn7);
        radioBtn8 = (RadioButton) findViewById(R.id.radio_btn8);
        radioHour3 = (RadioButton) findViewById(R.id.radio_hour3);
        textSave = (TextView) findViewById(R.id.text_save);
        bloodProgress = (DonutProgress) findViewById(R.id.blood_progress);
        scrollView = (HorizontalScrollView) findViewById(R.id.blood_type_scrollview);
        // The period group is handled by this activity, but the hour group has its own listener,
        // mCheckedListener.
        typeRadioGroup.setOnCheckedChangeListener(this);
        hourRadioGroup.setOnCheckedChangeListener(mCheckedListener);
        rulerView.setOnChooseResulterListener(this);
        textSave.setOnClickListener(this);
        textRecordTime.setOnClickListener(this);
    }

    private void initData() {
        // initConfigValue fills targetBlood while it is still null, so loadTargetBlood has ranges
        // to show once a period is checked.
        if (AppGlobal.targetBlood == null) {
            AppGlobal.initConfigValue();
        }

        bloodProgress.setProgress(0f);
        bloodProgress.setText("0.0");
        recordDate = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT);
        textRecordTime.setText(recordDate);
        // Runs 300 ms later through the group's message queue. Checking a button there fires
        // onCheckedChanged, which sets bloodTimeType and the target range.
        typeRadioGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentDayZone();
            }
        },300);
        // showTimePicker does nothing until this has built timePickerView.
        initTimePicker();
    }

    /**
     * 加载目标血糖值
     */
    private void loadTargetBlood(String typeKey) {
        // Formats the pair for typeKey as "low ~ high mmol/L"; the label stays unchanged when
        // targetBlood is null.
        if (AppGlobal.targetBlood != null) {
            JSONArray temp = AppGlobal.targetBlood.optJSONArray(typeKey);
            textTargetBlood.setText(temp.optDouble(0) + " ~ " + temp.optDouble(1) + " mmol/L");
        }
    }



    @Override
    public void onEndResult(String result) {
        this.result = result;
        // A fresh preview: after a save recordInfo is the stored row, which must not change.
        recordInfo = new BloodRecord();
        // The time type is set before updateProgress, so the preview record carries the current
        // period when its level is read.
        recordInfo.setBloodSugar(Float.parseFloat(result));
        recordInfo.setRecordTimeType(bloodTimeType);
        updateProgress(recordInfo);
    }

    /**
     * Intermediate ruler values are ignored; only onEndResult updates the reading.
     */
    @Override
    public void onScrollResult(String result) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both switches read the id from the group rather than checkedId. This first switch sets
        // the code and range for direct periods, while post-meal buttons only record the meal
        // marker (101, 102 or 103) for mCheckedListener.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_btn1:
                bloodTimeType = 0;
                loadTargetBlood(TARGET_BLOOD_BREAKTIME);
                break;
            case R.id.radio_btn2:
                bloodTimeType = 1;
                loadTargetBlood(TARGET_BLOOD_EMPTY);
                break;
            case R.id.radio_btn3:
                eatingType = 101;
                break;
            case R.id.radio_btn4:
                bloodTimeType = 6;
                loadTargetBlood(TARGET_BLOOD_BEFORE_EAT);
                break;
            case R.id.radio_btn5:
                eatingType = 102;
                break;
            case R.id.radio_btn6:
                bloodTimeType = 11;
                loadTargetBlood(TARGET_BLOOD_BEFORE_EAT);
                break;
            case R.id.radio_btn7:
                eatingType = 103;
                break;
            case R.id.radio_btn8:
                bloodTimeType = 16;
                loadTargetBlood(TARGET_BLOOD_BEFORE_SLEEP);
                break;
        }

        // Runs after eatingType is set. Clearing the hour group and then checking radioHour3 makes
        // mCheckedListener fire with the new meal even when that hour was already checked; the
        // clear itself reports id -1, which matches no case there.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_btn1:
            case R.id.radio_btn2:
            case R.id.radio_btn4:
            case R.id.radio_btn6:
            case R.id.radio_btn8:
                hourRadioGroup.setVisibility(View.GONE);
                break;
            case R.id.radio_btn3:
            case R.id.radio_btn5:
            case R.id.radio_btn7:
                // Example: radio_btn5 sets eatingType 102, and checking radio_hour3 then gives
                // bloodTimeType 9.
                loadTargetBlood(TARGET_BLOOD_AFTER_EAT2);
                hourRadioGroup.clearCheck();
                radioHour3.setChecked(true);
                hourRadioGroup.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts at 0, which matches no branch in mCheckedListener, so an hour choice before any
     * post-meal button leaves bloodTimeType unchanged.
     */
    private int eatingType;

    /**
     * Maps meal and hour to a code. Each meal has a base of 2, 7 or 12, and radio_hour1 to
     * radio_hour4 add 0 to 3; for example, eatingType 103 with radio_hour4 gives 15.
     */
    private RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getCheckedRadioButtonId()) {
                case R.id.radio_hour1:
                    if (eatingType == 101) {
                        bloodTimeType = 2;
                    }else if(eatingType == 102){
                        bloodTimeType = 7;
                    }else if(eatingType == 103){
                        bloodTimeType = 12;
                    }

                    break;
                case R.id.radio_hour2:
                    if (eatingType == 101) {
                        bloodTimeType = 3;
                    }else if(eatingType == 102){
                        bloodTimeType = 8;
                    }else if(eatingType == 103){
                        bloodTimeType = 13;
                    }
                    break;
                case R.id.radio_hour3:
                    if (eatingType == 101) {
                        bloodTimeType = 4;
                    }else if(eatingType == 102){
                        bloodTimeType = 9;
                    }else if(eatingType == 103){
                        bloodTimeType = 14;
                    }
                    break;
                case R.id.radio_hour4:
                    if (eatingType == 101) {
                        bloodTimeType = 5;
                    }else if(eatingType == 102){
                        bloodTimeType = 10;
                    }else if(eatingType == 103){
                        bloodTimeType = 15;
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ReportBloodResponse event) {
        // Status 0 counts as success; a null event or any other status shows the failure toast.
        // recordInfo here is the row built by saveAction, unless the ruler has settled again
        // since.
        if (event != null && event.status == 0) {
            ToastUtils.showShortToast(this, "记录成功");
            BloodTipsActivity.start(this, recordInfo);
        } else {
            ToastUtils.showShortToast(this, "保存失败，请稍后再试");
        }
    }

    /**
     * Builds a fresh record instead of reusing the preview, so the stored row has the user id,
     * record time and create time.
     */
    private void saveAction() {
        if (StringUtils.isEmpty(result)) {
            ToastUtils.showShortToast(this,"请滑动输入您的测量结果");
        } else {
            recordInfo = new BloodRecord();
            recordInfo.setUserId(AppGlobal.userId);
            recordInfo.setBloodSugar(Float.parseFloat(result));
            recordInfo.setRecordTimeType(bloodTimeType);
            // The picked day comes from recordDate and the time of day from the period's
            // hour-minute text; DateUtils.getTime parses the joined string into the record time.
            String time = BloodRecord.getHMByTimeType(bloodTimeType);
            long recordTime = DateUtils.getTime(recordDate + " " + time);
            recordInfo.setRecordTime(recordTime);
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            recordInfo.setCreateTime(timeStamp);
            // saveRecord must run first: it creates recordOperator, which the next line reads, and
            // it writes the row before the unreported rows are queried.
            saveRecord(recordInfo);
            List<BloodRecord> unReportRecords = recordOperator.getUnReportRecords(AppGlobal.userId);
            // When online, the toast and BloodTipsActivity wait for onEvent; when offline they
            // follow at once with the locally saved record.
            if (AppGlobal.isConnect) {
                reportBloodData(unReportRecords);
            } else {
                ToastUtils.showShortToast(this, "记录成功");
                BloodTipsActivity.start(this, recordInfo);
            }
        }
    }

    /**
     * Creates recordOperator on first use, stores the raw ruler text through
     * AppConfig.saveUserBloodSugar, and writes the row with updateByRecordTimeType.
     */
    private void saveRecord(BloodRecord record) {
        if (recordOperator == null) {
            recordOperator = new BloodRecordOperator();
        }
        AppConfig.saveUserBloodSugar(result);
        recordOperator.updateByRecordTimeType(record);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_save:
                saveAction();
                break;
            case R.id.text_record_time:
                showTimePicker(view);
                break;
        }
    }

    /**
     * Does nothing until initTimePicker has run; the picker opens as a dialog.
     */
    private void showTimePicker(View view) {
        if (timePickerView != null) {
            timePickerView.show(view);
        }
    }

    private TimePickerView timePickerView;

    /**
     * Builds a dialog date picker with this activity as its OnTimeSelectListener, starting at
     * today and limited to a fixed range. The type array enables only the year, month and day
     * columns, so the selection carries no time of day.
     */
    private void initTimePicker() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2017, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2048, Calendar.DECEMBER, 31);

        timePickerView = new TimePickerBuilder(this, this)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        LogUtils.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setContentTextSize(22)
                .setDividerColor(getResources().getColor(R.color.theme_color))
                .setTextColorCenter(getResources().getColor(R.color.theme_color))
                .setLineSpacingMultiplier(1.6f)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(getResources().getColor(R.color.theme_color))
                .setCancelColor(Color.BLACK)
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        // In dialog mode the content container is stretched to full width at the bottom, and the
        // window gets the slide animation and bottom gravity. The null checks skip this when there
        // is no dialog or window.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成底部弹出
            }
        }
    }

    /**
     * 根据记录数值显示用户图表进度样式
     *
     * @param record 记录值
     */
    private void updateProgress(BloodRecord record) {
        // Levels 1 to 4 from getLevel choose the ring and text colours; any other level keeps the
        // previous colours.
        final float bloodSuagr = record.getBloodSugar();
        switch (record.getLevel()) {
            case 1:
                bloodProgress.setFinishedStrokeColor(Color.rgb(69, 242, 94));
                bloodProgress.setTextColor(Color.rgb(69, 242, 94));
                break;
            case 2:
                bloodProgress.setFinishedStrokeColor(Color.BLUE);
                bloodProgress.setTextColor(Color.BLUE);
                break;
            case 3:
                bloodProgress.setFinishedStrokeColor(Color.rgb(255, 144, 0));
                bloodProgress.setTextColor(Color.rgb(255, 144, 0));
                break;
            case 4:
                bloodProgress.setFinishedStrokeColor(Color.RED);
                bloodProgress.setTextColor(Color.RED);
                break;
        }
        // The ring treats 24 as full scale; for example, 6.0 gives 0.25, which is shown as
        // progress 25.
        final float progress = bloodSuagr / 24f;
        bloodProgress.setText("" + NumberUtill.formateFloat(bloodSuagr, 1));
        // Progress is reset to 0, and the final value is set 150 ms later on the view's queue.
        bloodProgress.setProgress(0);
        bloodProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                bloodProgress.setProgress(progress * 100);
            }
        }, 150);
    }

    /**
     * 根据当前时段选中对应的测量类型
     */
    private void getCurrentDayZone() {
        // Maps the local hour (0 to 23) to a button: 0-5 btn1, 6-8 btn2, 9-11 btn3, 12-13 btn4,
        // 14-16 btn5, 17-18 btn6, 19-21 btn7, 22-23 btn8. From btn4 onward the strip is also
        // scrolled to between 200 and 400 dp, in 50 dp steps. Each check fires onCheckedChanged.
        Date date = new Date();
        int hour = date.getHours();
        if (hour >= 0 && hour <= 5) {
            radioBtn1.setChecked(true);
        }else if(hour>5 && hour<=8){
            radioBtn2.setChecked(true);
        }else if(hour>8 && hour<=11){
            radioBtn3.setChecked(true);
        }else if(hour>11 && hour<=13){
            scrollView.smoothScrollTo(PxDpUtils.dipToPx(this, 200),0);
            radioBtn4.setChecked(true);
        }else if(hour>13 && hour<=16){
            scrollView.smoothScrollTo(PxDpUtils.dipToPx(this, 250),0);
            radioBtn5.setChecked(true);
        }else if(hour>16 && hour<=18){
            scrollView.smoothScrollTo(PxDpUtils.dipToPx(this, 300),0);
            radioBtn6.setChecked(true);
        }else if(hour>18 && hour<=21){
            scrollView.smoothScrollTo(PxDpUtils.dipToPx(this, 350),0);
            radioBtn7.setChecked(true);
        }else if(hour>21 && hour<=24){
            scrollView.smoothScrollTo(PxDpUtils.dipToPx(this, 400),0);
            radioBtn8.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the list and its size in a ReportBloodRequest, tags it with the record class and the
     * blood request id, allocates a Message on the app queue and sends it. Nothing is sent when
     * isEmptyList reports the list as empty.
     */
    public static void reportBloodData(List<BloodRecord> records) {
        if (!CollectionUtill.isEmptyList(records)) {
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();
            RecordMsgBody.ReportBloodRequest requestMsg = new RecordMsgBody.ReportBloodRequest(records, records.size());
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.RECORD_BLOOD_REQUEST;
            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
            pMsgQue.SendMessage(msg);
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (date != null && textRecordTime != null) {
            recordDate = DateUtils.formateTimeStamp(date.getTime(), DateUtils.YMD_FORMAT);
            textRecordTime.setText(DateUtils.formateTimeStamp(date.getTime(), DateUtils.YMD_FORMAT));
        }
    }
}
