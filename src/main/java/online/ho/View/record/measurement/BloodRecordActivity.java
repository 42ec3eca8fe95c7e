/*
 * Screen for entering one blood-sugar reading for a chosen day and measurement period. The typed
 * text is parsed into the shared recordInfo, which also drives the colour and fill of the progress
 * ring. Picking a period, either automatically from the current hour or by the user, loads any
 * stored value for that day and period into the field. On save, a new record is built from
 * recordInfo and recordDate and written through BloodRecordOperator. If a connection exists, the
 * records returned by getUnReportRecords are sent through the app message queue, and the reply
 * comes back as an EventBus event. The three latest records are reloaded on a background thread on
 * each resume and after a successful report.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.KeyboardUtil;
import com.sn.library.util.NumberUtill;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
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
import online.ho.Utils.LayoutManagerUtill;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.GradientCircleProgress;
import online.ho.View.CustomView.keyboard.SoftKeyBoardListener;
import online.ho.View.personal.record.PersonalDataActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BloodRecordActivity extends TitleBarActivity implements View.OnClickListener, TextWatcher, MeasureTimeAdapter.IItemSelected, OnTimeSelectListener {
    private static final String TAG = BloodRecordActivity.class.getSimpleName();

    /**
     * Two-colour gradients for the progress ring, one pair per level code handled in
     * updateProgress.
     */
    public static final int[] NORMAL_BLOOD_COLORS = new int[]{Color.rgb(46, 229, 156), Color.rgb(66, 194, 182)};
    public static final int[] HIGH_BLOOD_COLORS = new int[]{Color.rgb(255, 203, 102), Color.rgb(255, 126, 61)};
    public static final int[] LOW_BLOOD_COLORS = new int[]{Color.rgb(102, 210, 255), Color.rgb(61, 148, 255)};
    public static final int[] DANGEROUS_BLOOD_COLORS = new int[]{Color.rgb(255, 152, 102), Color.rgb(255, 61, 61),};
    /**
     * Eight period labels. Positions 0 to 7 match the hour ranges in getCurrentDayZone and the
     * cases in onSelect.
     */
    public static final String[] MEASURE_TYPE = new String[]{
            "凌晨", "空腹"
            , "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前"};
    private GradientCircleProgress bloodProgress;
    private EditText editValue;
    private TextView textUnit, textHint;
    private RecyclerView bloodHistory, measureTypeRv;
    private LinearLayout saveLayout, lookMoreLayout;
    /**
     * Reassigned on an io thread in refreshCurrentRecord and read on the main thread in its
     * subscriber.
     */
    private List<BloodRecord> recordInfos;
    private BloodLogAdapter logAdapter;
    private MeasureTimeAdapter timeAdapter;
    /**
     * Working record for the screen. onTextChanged writes its sugar value and onSelect writes its
     * type code. saveAction copies both into a fresh record, so this one is never stored itself.
     */
    private BloodRecord recordInfo;
    private BloodRecordOperator recordOperator;
    private Disposable recordDisposable;
    private TimePickerView timePickerView;
    private TextView textCurrentTime;

    /**
     * Shared by both title-bar buttons, the date text and the drop-down icon, so either one opens
     * the date picker.
     */
    private View.OnClickListener mClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            timePickerView.show(v);
        }
    };
    /**
     * Day being recorded, in YMD_FORMAT. It starts as today, is changed by onTimeSelect, and is
     * combined with the period time in saveAction and refreshHistoryValue.
     */
    private String recordDate;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_blood_record;
    }

    public static void start(Activity context) {
        ActivityUtils.start(context, BloodRecordActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy. The registration is needed so that onEvent receives
        // report responses.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("记录血糖");

        recordDate = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT);
        // The date button is added first, so it is right button index 0, which initView reads back
        // as textCurrentTime.
        addButton(recordDate, mClickListner);
        addButton(R.mipmap.ic_drop_down, mClickListner);

        // The operator must exist before initData, because selecting a period queries records
        // through it.
        if (null == recordOperator) {
            recordOperator = new BloodRecordOperator();
        }
        initView();
        initData();
    }

    /**
     * Last saved sugar value as text, set in saveRecord.
     */
    private String result;

    private void initView() {
        bloodProgress = (GradientCircleProgress) findViewById(R.id.blood_progress);
        editValue = (EditText) findViewById(R.id.edit_blood_value);
        textUnit = (TextView) findViewById(R.id.text_measure_unit);
        textHint = (TextView) findViewById(R.id.text_hint);
        bloodHistory = (RecyclerView) findViewById(R.id.blood_history);
        measureTypeRv = (RecyclerView) findViewById(R.id.type_list);
        saveLayout = (LinearLayout) findViewById(R.id.write_blood_layout);
        lookMoreLayout = (LinearLayout) findViewById(R.id.blood_history_layout);

        LayoutManagerUtill.setHorizontalLayout(this, measureTypeRv);
        LayoutManagerUtill.setVerticalLayout(this, bloodHistory);
        saveLayout.setOnClickListener(this);
        lookMoreLayout.setOnClickListener(this);
        textHint.setOnClickListener(this);
        bloodProgress.setOnClickListener(this);
        editValue.addTextChangedListener(this);

        // A zero breakfastTime is taken to mean the global config has not been loaded yet.
        if (AppGlobal.breakfastTime == 0) {
            AppGlobal.initConfigValue();
        }
        textCurrentTime = (TextView) getRightButtonByIndex(0);
        initTimePicker();

        editValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView
                                                  v, int actionId, KeyEvent event) {
                boolean isConsume = false;
                // Both DONE and NEXT just close the keyboard and consume the action, so the field
                // never moves focus on to another view.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    KeyboardUtil.closeKeyboard(editValue, BloodRecordActivity.this);
                    isConsume = true;
                }
                return isConsume;
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                editValue.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
                // Moves focus off the field when the keyboard hides. If nothing was typed, the
                // hint replaces the empty field again.
                lookMoreLayout.setFocusable(true);
                lookMoreLayout.setFocusableInTouchMode(true);
                lookMoreLayout.requestFocus();
                if (StringUtils.isEmpty(editValue.getText())) {
                    editValue.setVisibility(View.GONE);
                    textHint.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the recent-record list also updates after returning from other
        // screens.
        refreshCurrentRecord();
    }

    private void initData() {
        // Only the first call builds the period list and a fresh recordInfo.
        if (null == timeAdapter) {
            recordInfo = new BloodRecord();
            List<String> type = new ArrayList<>();
            for (int i = 0, length = MEASURE_TYPE.length; i < length; i++) {
                type.add(MEASURE_TYPE[i]);
            }

            timeAdapter = new MeasureTimeAdapter(type);
            timeAdapter.setSelectedCallback(this);
            measureTypeRv.setAdapter(timeAdapter);
            getCurrentDayZone();
        }

    }

    private void refreshCurrentRecord() {
        if (recordInfos != null) {
            recordInfos.clear();
        }
        // Runs the database query on an io thread and hands control back to the main thread to
        // touch the adapter. The mapped empty string only carries the signal; the data travels
        // through recordInfos. The Disposable is disposed in onDestroy.
        recordDisposable = Observable.just(0)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        //查询出最新的3条记录
                        recordInfos = recordOperator.getRecentlyRecord(AppGlobal.userId, 1, 3);
                        return "";
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // An empty result leaves the history list showing whatever it showed
                        // before.
                        if (!CollectionUtill.isEmptyList(recordInfos)) {
                            loadRecorLog();
                        }
                    }
                });
    }

    private void loadRecorLog() {
        List<BloodRecord> temp = new ArrayList<>();
        // The adapter is created once. Later calls only replace its items.
        if (logAdapter == null) {
            logAdapter = new BloodLogAdapter(this, temp);
            bloodHistory.setAdapter(logAdapter);
        }
        for (BloodRecord record : recordInfos) {
            // Drops records whose type would fall outside BloodRecord.MEASURE_YPE, because
            // BloodLogAdapter indexes that array with the type.
            if (record.getRecordTimeType() >= 0 && record.getRecordTimeType() < BloodRecord.MEASURE_YPE.length) {
                temp.add(record);
            }
        }

        logAdapter.updateItems(temp);
    }

    private void updateProgress(BloodRecord record) {
        float bloodSuagr = record.getBloodSugar();
        // Sets the ring gradient, ring text and input text to one colour per level code. Any other
        // code keeps the current colours.
        switch (record.getLevel()) {
            case 1:
                bloodProgress.setGradientColors(NORMAL_BLOOD_COLORS);
                bloodProgress.setTextColor(Color.rgb(46, 194, 182));
                editValue.setTextColor(Color.rgb(46, 194, 182));
                break;
            case 2:
                bloodProgress.setGradientColors(LOW_BLOOD_COLORS);
                bloodProgress.setTextColor(Color.rgb(87, 174, 255));
                editValue.setTextColor(Color.rgb(87, 174, 255));
                break;
            case 3:
                bloodProgress.setGradientColors(HIGH_BLOOD_COLORS);
                bloodProgress.setTextColor(Color.rgb(255, 185, 87));
                editValue.setTextColor(Color.rgb(255, 185, 87));
                break;
            case 4:
                bloodProgress.setGradientColors(DANGEROUS_BLOOD_COLORS);
                bloodProgress.setTextColor(Color.RED);
                editValue.setTextColor(Color.RED);
                break;
            default:
                break;
        }

        // The ring is full at 24, the same ceiling onTextChanged enforces. For example, 6.0 gives
        // 0.25 and a setProgress value of 25, while any value of 24 or more gives 100.
        float progress = bloodSuagr / 24;

        if (progress > 1) {
            progress = 1.0f;
        }
        bloodProgress.setProgress(progress * 100);
    }

    /**
     * 获取当前时间段
     */
    private void getCurrentDayZone() {
        Date date = new Date();
        // Maps the current hour to a period position by upper-inclusive ranges. For example, hour
        // 7 falls in 5 to 8 and gives position 1, and hour 12 gives 3. Hour 0 matches no branch
        // and keeps the default position 0.
        int hour = date.getHours();
        int position = 0;
        if (hour > 0 && hour <= 5) { //凌晨
            position = 0;
        } else if (hour > 5 && hour <= 8) {//空腹
            position = 1;
        } else if (hour > 8 && hour <= 11) {//早餐后
            position = 2;
        } else if (hour > 11 && hour <= 13) {//午餐前
            position = 3;
        } else if (hour > 13 && hour <= 16) {//午餐后
            position = 4;
        } else if (hour > 16 && hour <= 18) {//晚餐前
            position = 5;
        } else if (hour > 18 && hour <= 21) { //晚餐后
            position = 6;
        } else if (hour > 21 && hour <= 24) {
            position = 7;
        }
        // Preselects the period and scrolls the horizontal list so the chosen item is visible.
        timeAdapter.selectItem(position);
        measureTypeRv.scrollToPosition(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blood_progress:
                showInputView();
                break;
            case R.id.text_hint:
                showInputView();
                break;
            case R.id.blood_history_layout:
                PersonalDataActivity.start(BloodRecordActivity.this, 1);
                break;
            case R.id.write_blood_layout:
                saveAction();
                break;

            default:
                break;
        }
    }

    /**
     * Swaps the hint for the input field, then focuses the field and opens the keyboard.
     */
    private void showInputView() {
        textHint.setVisibility(View.GONE);
        editValue.setVisibility(View.VISIBLE);
        editValue.requestFocus();
        KeyboardUtil.openKeyboard(editValue, BloodRecordActivity.this);
    }

    private void saveAction() {
        // A blank field is refused. The stored value comes from recordInfo, which
        // onTextChanged keeps in step with the text.
        if (StringUtils.isSpace(editValue.getText().toString())) {
            ToastUtils.showShortToast(this, "请输入您的测量结果");
        } else {
            // The record time is recordDate plus a fixed hour-and-minute taken from the type code.
            // For example, a day picked in the picker combined with the time for type 4 yields
            // that day at that clock time.
            BloodRecord temp = new BloodRecord();
            temp.setUserId(AppGlobal.userId);
            temp.setBloodSugar(recordInfo.getBloodSugar());
            temp.setRecordTimeType(recordInfo.getRecordTimeType());
            String time = BloodRecord.getHMByTimeType(recordInfo.getRecordTimeType());
            long recordTime = DateUtils.getTime(recordDate + " " + time);
            temp.setRecordTime(recordTime);
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            temp.setCreateTime(timeStamp);
            saveRecord(temp);
            // This lookup runs after saveRecord, so it sees the database after this write.
            List<BloodRecord> unReportRecords = recordOperator.getUnReportRecords(AppGlobal.userId);
            // When connected, the success toast and list refresh wait for the ReportBloodResponse
            // in onEvent. When offline, the record stays local and success is shown at once with
            // the tips screen.
            if (AppGlobal.isConnect) {
                reportBloodData(unReportRecords);
            } else {
                ToastUtils.showShortToast(this, "记录成功");
                BloodTipsActivity.start(this, temp);
            }
        }
    }

    private void saveRecord(BloodRecord record) {
        if (recordOperator == null) {
            recordOperator = new BloodRecordOperator();
        }
        result = String.valueOf(record.getBloodSugar());
        // Keeps the latest value in app config as text, besides writing the record through the
        // operator.
        AppConfig.saveUserBloodSugar(result);
        recordOperator.updateByRecordTimeType(record);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank or whitespace text counts as 0. This includes the single space that
        // refreshHistoryValue writes to clear the field.
        if (s == null || StringUtils.isSpace(s.toString())) {
            recordInfo.setBloodSugar(0.0f);
        } else {
            float value;
            try {
                // A comma is accepted as the decimal mark, so "5,6" becomes 5.6. Text that still
                // fails to parse is treated as 0.
                value = Float.parseFloat(s.toString().replace(',', '.'));
            } catch (NumberFormatException e) {
                value = 0.0f;
            }
            // Values above 24 show a toast and return before recordInfo is updated. The text
            // reverts to the previous value held in recordInfo.
            if (value > 24.00f) {
                ToastUtils.showShortToast(this, "超过血糖范围啦");
                // Because setText fires this watcher again, the restored older value then runs
                // through the normal path and redraws the ring.
                editValue.setText(NumberUtill.formateFloat(recordInfo.getBloodSugar(), 1));
                editValue.setSelection(editValue.length());
                return;
            }
            recordInfo.setBloodSugar(value);
        }

        updateProgress(recordInfo);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSelect(int postion) {
        // Turns the list position into the stored type code. The codes are not consecutive, so
        // position 2 stores 4 and position 7 stores 16. The switch must keep the same order as
        // MEASURE_TYPE.
        switch (postion) {
            case 0:
                recordInfo.setRecordTimeType(0);
                //凌晨
                break;
            case 1:
                // 空腹
                recordInfo.setRecordTimeType(1);
                break;
            case 2:
                //早餐后
                recordInfo.setRecordTimeType(4);
                break;
            case 3:
                //午餐前
                recordInfo.setRecordTimeType(6);
                break;
            case 4:
                //午餐后
                recordInfo.setRecordTimeType(9);
                break;
            case 5:
                //晚餐前
                recordInfo.setRecordTimeType(11);
                break;
            case 6:
                //晚餐后
                recordInfo.setRecordTimeType(14);
                break;
            case 7:
                //睡前
                recordInfo.setRecordTimeType(16);
                break;
            default:
                break;
        }
        refreshHistoryValue();
    }

    private void refreshHistoryValue() {
        // Looks up a stored value for the same user, period code and recordDate. Its text is put
        // into the field, and the watcher then copies it into recordInfo and the ring.
        List<BloodRecord> records = recordOperator.getSpecficRecord(AppGlobal.userId, recordInfo.getRecordTimeType(), recordDate);
        if (!CollectionUtill.isEmptyList(records)) {
            textHint.setVisibility(View.GONE);
            editValue.setVisibility(View.VISIBLE);
            editValue.setText(NumberUtill.formateFloat(records.get(0).getBloodSugar(), 1));
        } else {
            textHint.setVisibility(View.VISIBLE);
            editValue.setVisibility(View.GONE);
            // A single space instead of an empty string still fires onTextChanged, which resets
            // recordInfo to 0 and redraws the ring.
            editValue.setText(" ");
        }
    }

    /**
     * Static, so it can be called without this screen. A null or empty list, as judged by
     * CollectionUtill, sends nothing. Otherwise, the records and their count go into one request
     * tagged with the record message class and the blood-request id, and that request is queued on
     * the app message queue.
     */
    public static void reportBloodData(List<BloodRecord> reportRecords) {
        if (!CollectionUtill.isEmptyList(reportRecords)) {
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();
            RecordMsgBody.ReportBloodRequest requstMsg = new RecordMsgBody.ReportBloodRequest(reportRecords, reportRecords.size());
            requstMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requstMsg.msgId = RecordMsgId.RECORD_BLOOD_REQUEST;
            Message msg = pMsgQue.AllocMsg(requstMsg.msgClass, requstMsg.msgId, requstMsg);
            pMsgQue.SendMessage(msg);
        }
    }

    private void initTimePicker() {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2017, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2048, 11, 31);

        timePickerView = new TimePickerBuilder(BloodRecordActivity.this, this)

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        LogUtils.i("pvTime", "onTimeSelectChanged");
                    }
                })

                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setContentTextSize(22)
                .setDividerColor(Color.rgb(46, 194, 182))
                .setTextColorCenter(Color.rgb(46, 194, 182))
                .setLineSpacingMultiplier(2.0F)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(Color.rgb(46, 194, 182))
                .setCancelColor(Color.BLACK)
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {

            // Places the picker dialog content just below the title bar, full width. The window
            // then animates in from the top instead of the default position.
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
                dialogWindow.setGravity(Gravity.TOP);//改成顶部弹出
            }
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if (date != null) {
            // Updates only the day and the title-bar text. The field keeps its current value until
            // a period is selected again.
            recordDate = DateUtils.formateTimeStamp(date.getTime(), DateUtils.YMD_FORMAT);
            if (textCurrentTime != null) {
                textCurrentTime.setText(recordDate);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ReportBloodResponse event) {
        // Status 0 is the only success case. A null event is treated as a failure.
        if (event != null && event.status == 0) {
            ToastUtils.showShortToast(this, "记录成功");
            refreshCurrentRecord();
        } else {
            ToastUtils.showShortToast(this, "保存失败，请稍后再试");
        }
    }
}
