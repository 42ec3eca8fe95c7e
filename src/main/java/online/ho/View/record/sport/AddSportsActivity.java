/*
 * Collects one sport entry (a type picked from a popup list, a typed duration and a time chosen in
 * a picker), stores it locally and, when connected, reports it to the server. Sport types are
 * requested on start and arrive later through an EventBus event into typeList, so the type popup
 * cannot open before then. Saving builds a SportRecord from currentSportType, the duration and
 * currentTime and adds it through SportRecordOperator. It then closes at once when offline, or
 * after a successful report response when online. The activity stays registered on EventBus from
 * onCreate to onDestroy so both response handlers can reach it.
 */
package online.ho.View.record.sport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.record.movement.SportMessageHandle;
import online.ho.Model.app.record.movement.SportMsgBody;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.SportType;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.pop.RecycleViewPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSportsActivity extends TitleBarActivity
        implements View.OnClickListener, OnTimeSelectListener, ItemClickCallback {

    private LinearLayout typeLayout, durationLayout, timeLayout, bottomLayout;
    private TextView textSportName, textSportTime, textSave;
    private EditText editSportDuration;
    /**
     * Starts at the moment initData runs and is replaced by each picker confirmation; saving uses
     * it for both the formatted record time and createTime.
     */
    private long currentTime;//当前时间，用来存放用户选择的时间

    private TimePickerView timePickerView;

    private RecycleViewPopWindow recycleViewPopWindow;
    private SportTypeAdapter typeAdapter;
    private List<SportType> typeList;
    /**
     * Null until a type is tapped in the popup; saving stops with a toast while it is null.
     */
    private SportType currentSportType;

    private SportRecordOperator sportOperator;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddSportsActivity.class);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_add_sports;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData sends the type request, so the response event has a receiver.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加运动");
        initView();
        initData();
    }

    private void initView() {
        textSportName = (TextView) findViewById(R.id.text_sport_name);
        editSportDuration = (EditText) findViewById(R.id.text_sport_duration);
        textSportTime = (TextView) findViewById(R.id.text_sport_time);
        textSave = (TextView) findViewById(R.id.text_save);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);
        durationLayout = (LinearLayout) findViewById(R.id.duration_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        bottomLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        initTimePicker();
    }

    private void initData() {
        sportOperator = new SportRecordOperator();
        // The form shows the current time until the user picks another one.
        currentTime = DateUtils.getCurrentMillis();
        textSportTime.setText(DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_HM_FORMAT));
        // The answer comes back as a SportTypeResponse event, handled by the first onEvent below.
        SportMessageHandle.getSportType();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SportMsgBody.SportTypeResponse event) {
        // A null or failed response leaves typeList as it was, so the type popup stays unavailable
        // if no list has arrived yet.
        if (event != null && event.status == 0) {
            typeList = event.typeList;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SportMsgBody.ReportSportRecordResponse event) {
        // Only a successful report closes the screen. A null or failed response keeps the form
        // open with a toast, and saving is allowed again.
        if (event != null && event.status == 0) {
            onBackPressed();
        } else {
            bottomLayout.setEnabled(true);
            ToastUtils.showShortToast(this, "添加运动记录失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.type_layout:
                showTypeWindow();
                break;
            case R.id.time_layout:
                timePickerView.show(view);
                break;
            case R.id.bottom_layout:
                saveSportRecord();
                break;
        }
    }

    /**
     * 保存运动记录到本地，如果在线，上报服务器
     */
    private void saveSportRecord() {
        // Checks run in order: type chosen, duration entered, duration positive; the first that
        // fails shows a toast and nothing is saved.
        if (currentSportType == null) {
            ToastUtils.showShortToast(this, "请选择运动类型");
        } else {
            String durationStr = editSportDuration.getText().toString();
            if (StringUtils.isEmpty(durationStr)) {
                ToastUtils.showShortToast(this, "请输入运动时长");
            } else {
                int sportDuration = Integer.parseInt(durationStr);
                if (sportDuration <= 0) {
                    ToastUtils.showShortToast(this, "运动时长须大于0");
                } else {
                    SportRecord record = new SportRecord();
                    record.setSportId(currentSportType.getId());
                    record.setUserId(AppGlobal.userId);
                    record.setSportName(currentSportType.getName());
                    record.setDescription(currentSportType.getDescription());
                    record.setIconUrl(currentSportType.getIconUrl());
                    // The type's cal is per half hour (it is also stored as halfHourCal), so it is
                    // scaled per minute: cal 300 for 45 minutes gives 300 / 30 * 45 = 450.
                    record.setExpendCalorie(currentSportType.getCal() / 30f * sportDuration);
                    record.setHalfHourCal(currentSportType.getCal());
                    record.setCategory(currentSportType.getCategory());
                    record.setSportDuration(sportDuration);
                    // The same moment is kept twice: as text with seconds in recordTime and as
                    // milliseconds in createTime.
                    record.setRecordTime(DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_HMS_FORMAT));
                    record.setCreateTime(currentTime);
                    // The record is stored locally before any network step, so it is kept whether
                    // or not a report follows.
                    sportOperator.addRecord(record);

                    //上报服务器
                    if (AppGlobal.isConnect) {
                        // Reports every unreported record of the user, not only this one. The
                        // screen closes later, on a successful ReportSportRecordResponse; until
                        // then further taps are ignored.
                        bottomLayout.setEnabled(false);
                        SportMessageHandle.reportSportRecord(sportOperator.getUnReportRecords(AppGlobal.userId));
                    } else {
                        // Offline, the screen closes right after the local save.
                        onBackPressed();
                    }
                }
            }
        }
    }

    private void showTypeWindow() {
        // Window and adapter are built once, on the first open after typeList has arrived, and
        // reused after. A window already showing is not shown again.
        if (recycleViewPopWindow == null || !recycleViewPopWindow.isShowing()) {
            if (recycleViewPopWindow == null) {
                if (typeList == null) {
                    // With no type list yet the tap does nothing and no window is created, so a
                    // later tap can try again.
                    return;
                }
                typeAdapter = new SportTypeAdapter(this, typeList);
                typeAdapter.setItemClickCallback(this);
                recycleViewPopWindow = new RecycleViewPopWindow(this, typeAdapter);
            }
            // Shown in the window of the name field, at the bottom edge.
            recycleViewPopWindow.showAtLocation(textSportName, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initTimePicker() {
        // The picker opens on the current time, and its range ends at the moment the picker is
        // built.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2017, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(DateUtils.getCurrentMillis());//设置结束时间为当前年月日

        // This activity is the OnTimeSelectListener, so confirming a time calls onTimeSelect; the
        // change listener only logs.
        timePickerView = new TimePickerBuilder(this, this)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        LogUtils.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})//分别对应年月日时分秒
                .isCenterLabel(false)
                .setContentTextSize(22)
                .setDividerColor(Color.rgb(46, 194, 182))
                .setTextColorCenter(Color.rgb(46, 194, 182))
                .setLineSpacingMultiplier(2.0f)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setSubmitColor(Color.rgb(46, 194, 182))
                .setCancelColor(Color.BLACK)
                .isDialog(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

        // In dialog mode the picker container is laid out full width at the bottom, kept below the
        // title bar by a top margin of its height, and the dialog window gets the slide animation
        // and bottom gravity.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.popupwindow_from_top);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Stores the confirmed moment for saveSportRecord and shows it without seconds.
        currentTime = date.getTime();
        String current = DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_HM_FORMAT);
        textSportTime.setText(current);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open type popup; only a press with no popup showing leaves the
        // screen. The save paths call this too.
        if (recycleViewPopWindow != null && recycleViewPopWindow.isShowing()) {
            recycleViewPopWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so response events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 选择运动响应事件
     *
     * @param itemData 运动对象
     */
    @Override
    public void itemClick(Object itemData) {
        // The popup closes on any tap; only a SportType item changes the selection, and the name
        // field then shows its name.
        recycleViewPopWindow.dismiss();
        if (SportType.class.isInstance(itemData)) {
            currentSportType = (SportType) itemData;
            textSportName.setText(currentSportType.getName());
        }
    }
}
