/*
 * Lets the user pick a birth year on a wheel and derives the age from it, keeping the age label
 * and the UserBaseInfo passed in the Intent up to date as the wheel turns. On "next" the info is
 * saved through BaseInfoOperator. When a connection exists it is reported through
 * UserBaseInfoHandle, and the EventBus reply tagged with this class name decides whether to open
 * EditWeightHeightActivity or show an error toast. Offline, that screen opens at once.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.health.HealthMsgBody;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.View.CustomView.wheel.OnWheelChangedListener;
import online.ho.View.CustomView.wheel.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditAgeActivity extends TitleBarActivity implements View.OnClickListener, OnWheelChangedListener {
    private static final String TAG = EditAgeActivity.class.getSimpleName();
    /**
     * Earliest year on the wheel; wheel index i stands for year START_YEAR + i.
     */
    private static final int START_YEAR = 1900;
    private TextView textAge;
    private WheelView wheelView;
    private LinearLayout nextStep;
    private UserBaseInfo baseInfo;
    private BaseInfoOperator operator;
    /**
     * Holds birth years as strings, not ages, with entry i equal to START_YEAR + i.
     */
    private List<CharSequence> ages;
    private int currentYear;
    private int age;

    public static void start(Activity activity, UserBaseInfo baseInfo) {
        Intent intent = new Intent(activity, EditAgeActivity.class);
        intent.putExtra(TAG, baseInfo);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_age;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so report replies reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("完善个人信息");
        initView();
    }

    private void initView() {
        textAge = (TextView) findViewById(R.id.text_age);
        wheelView = (WheelView) findViewById(R.id.wheel_age);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        nextStep.setOnClickListener(this);
        initData();
    }

    private void initData() {
        if (AppGlobal.healthBaseConfig == null) {
            UserBaseInfoHandle.getDieaseBaseConfig();
        }
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        ages = new ArrayList<>();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The bound is exclusive, so the last entry is currentYear - 1 and the smallest age the
        // wheel can give is 1.
        for (int i = START_YEAR; i < currentYear; i++) {
            ages.add(i + "");
        }
        wheelView.setEntries(ages);
        age = baseInfo.getAge();
        // Maps a stored age back to its birth-year entry: age 30 gives index (currentYear - 30) -
        // 1900, the entry for year currentYear - 30.
        int currentIndex = (currentYear - baseInfo.getAge()) - START_YEAR;
        // An age of 0 counts as unset and defaults to birth year 1980, whose index is 1980 - 1900
        // = 80.
        if (age == 0) {
            age = currentYear - 1980;
            currentIndex = 80;
        }
        wheelView.setCurrentIndex(currentIndex);
        textAge.setText(age + "");
        wheelView.setOnWheelChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_layout:
                nextAction();
                break;
            default:
                break;
        }
    }

    private void nextAction() {
        // Writes to the local store before either branch, so the online and offline paths both
        // persist the edit.
        operator.updateBaseInfo(baseInfo);
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            EditWeightHeightActivity.start(this, baseInfo, false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UserTargetCal event) {
        // Replies to reports sent with other tags are ignored.
        if (event != null && TAG.equals(event.tag)) {
            // Status 0 moves the flow on; any other value keeps the user here with a toast so they
            // can retry.
            if (event.status == 0) {
                EditWeightHeightActivity.start(this, baseInfo, false);
            } else {
                ToastUtils.showShortToast(this, "保存信息失败");
            }
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is a wheel index, so index 90 gives year 1990 and an age of currentYear - 1990.
        // The birthday is always set to January 1 of the chosen year.
        String year = ages.get(newValue).toString();
        age = currentYear - Integer.parseInt(year);
        baseInfo.setBirthDay(year + "-01-01");
        baseInfo.setAge(age);
        textAge.setText(age + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
