/*
 * Lets the user pick a gender on a UserBaseInfo, and continues to EditAgeActivity. loadData
 * requests the health config if AppGlobal lacks it, reads the passed record and shows its gender
 * when a user id is set. Taps on either image of a gender set gender to 0 or 1 and redraw both
 * check marks. nextAction creates a record if none was passed, writes the gender and saves it when
 * an operator exists. It then either reports and waits for a UserTargetCal event tagged with this
 * class name, or, offline, moves on directly.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.health.HealthMsgBody;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe:个人信息—性别
 */

public class EditGenderActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String TAG = EditGenderActivity.class.getSimpleName();
    private LinearLayout nextStep;
    private ImageView imgMale, imgMaleChoose, imgFemale, imgFemaleChoose;
    private BaseInfoOperator operator;
    private UserBaseInfo baseInfo;
    /**
     * 0 for the male images and 1 for the female images; it defaults to 0 when no record sets it.
     */
    private int gender;

    public static void start(Activity activity, UserBaseInfo baseInfo) {
        Intent intent = new Intent(activity, EditGenderActivity.class);
        intent.putExtra(TAG, baseInfo);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_gender;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("完善个人信息");
        initView();
        loadData();
    }

    private void initView() {
        imgMale = (ImageView) findViewById(R.id.img_male);
        imgMaleChoose = (ImageView) findViewById(R.id.img_male_choose);
        imgFemale = (ImageView) findViewById(R.id.img_female);
        imgFemaleChoose = (ImageView) findViewById(R.id.img_female_choose);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        imgMale.setOnClickListener(this);
        imgMaleChoose.setOnClickListener(this);
        imgFemale.setOnClickListener(this);
        imgFemaleChoose.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    private void loadData() {
        if (AppGlobal.healthBaseConfig == null) {
            // Requests the config that later screens read from AppGlobal.healthBaseConfig; the
            // request's result is not handled here.
            UserBaseInfoHandle.getDieaseBaseConfig();
        }
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        // The operator is created only when userId > 0, so without a user nextAction skips the
        // local save.
        if (AppGlobal.userId > 0) {
            if (operator == null) {
                operator = new BaseInfoOperator();
            }
            if (baseInfo != null) {
                gender = baseInfo.getGender();
                changeSelecteGender();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_layout://下一步
                nextAction();
                break;
            case R.id.img_male:
            // The picture and its check mark both select the same value.
            case R.id.img_male_choose:
                gender = 0;
                changeSelecteGender();
                break;
            case R.id.img_female:
            case R.id.img_female_choose:
                gender = 1;
                changeSelecteGender();
                break;
        }
    }

    /**
     * Exactly one check mark shows as selected, and any nonzero gender counts as female.
     */
    private void changeSelecteGender() {
        if (gender == 0) {
            imgMaleChoose.setImageResource(R.mipmap.ic_choose_white_bg_selected);
            imgFemaleChoose.setImageResource(R.mipmap.ic_choose_white_bg_normal);
        } else {
            imgMaleChoose.setImageResource(R.mipmap.ic_choose_white_bg_normal);
            imgFemaleChoose.setImageResource(R.mipmap.ic_choose_white_bg_selected);
        }
    }

    private void nextAction() {
        // Without a passed record, a new one is bound to the current userId so the report and the
        // next screens have something to fill.
        if (baseInfo == null) {
            baseInfo = new UserBaseInfo();
            baseInfo.setUserId(AppGlobal.userId);
        }
        baseInfo.setGender(gender);
        if (operator != null) {
            operator.updateBaseInfo(baseInfo);
        }
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            EditAgeActivity.start(this, baseInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UserTargetCal event) {
        if (event != null && TAG.equals(event.tag)) {
            // Status 0 means success and opens the next screen; any other status shows a toast and
            // keeps the user here.
            if (event.status == 0) {//成功
                EditAgeActivity.start(EditGenderActivity.this, baseInfo);
            } else {
                ToastUtils.showShortToast(this, "保存信息失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
