/*
 * Completes registration for a phone number passed in by the caller. The user enters a password
 * twice, optional user and nick names, a gender by radio button, and an age, height and weight,
 * each picked with a ruler popup that writes its choice into the matching label. registAction
 * validates these in order, builds a UserInfo, shows a loading dialog and sends the registration
 * request. The RegistResponseMessage handler closes the dialog and either logs in with the
 * returned user info and finishes, or shows a failure toast. The EventBus registration in onCreate
 * and the unregistration in onDestroy bound when the response can be received.
 */
package online.ho.View.personal.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.login.RegistHandle;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.R;
import online.ho.Utils.DialogUtils;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupplementUserInfoActivity extends TitleBarActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private EditText editUserName, editNickName, editPassword, editConfirmPass;
    private RadioGroup radioGroup;
    private TextView textHeight, textWeight, textConfirm, textAge, textAgree;
    private RadioButton maleRadioBtn, famaleRadioBtn;
    private RulerSelectPopWindow ageWindow, heightWindow, weightWindow;
    /**
     * Gender codes are 0 for male and 2 for female, as set in onCheckedChanged. The default of 0
     * matches the male button checked in initView.
     */
    private int gender = 0; //男性
    private String phoneNumber ;

    public static void start(Activity activity,String phone) {
        Intent intent = new Intent(activity, SupplementUserInfoActivity.class);
        // The extra key is the class's simple name, which initView reads back.
        intent.putExtra(SupplementUserInfoActivity.class.getSimpleName(),phone);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_supplement_user_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("注册");
        initView();
    }

    private void initView() {
        editPassword = findViewById(R.id.edit_password);
        editConfirmPass = findViewById(R.id.edit_confirm_password);
        editUserName = findViewById(R.id.edit_name);
        editNickName = findViewById(R.id.edit_nick_name);
        radioGroup = findViewById(R.id.group_gender);
        maleRadioBtn = findViewById(R.id.radio_btn_male);
        famaleRadioBtn = findViewById(R.id.radio_btn_famale);
        textHeight = findViewById(R.id.text_height);
        textWeight = findViewById(R.id.text_weight);
        textConfirm = findViewById(R.id.text_regist_confirm);
        textAge = findViewById(R.id.text_age);
        textAgree = findViewById(R.id.text_agree);
        radioGroup.setOnCheckedChangeListener(this);
        textConfirm.setOnClickListener(this);
        textHeight.setOnClickListener(this);
        textWeight.setOnClickListener(this);
        textAge.setOnClickListener(this);
        textAgree.setOnClickListener(this);

        // Checking male here fires onCheckedChanged, which keeps gender at 0.
        maleRadioBtn.setChecked(true);
        phoneNumber = getIntent().getStringExtra(SupplementUserInfoActivity.class.getSimpleName());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the group's currently checked id rather than the checkedId argument; an unmatched
        // id leaves gender unchanged.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.radio_btn_male:
                gender = 0;
                break;
            case R.id.radio_btn_famale:
                gender = 2;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_age:
                showAgeWindow();
                break;
            case R.id.text_height:
                showHeightWindow();
                break;
            case R.id.text_weight:
                showWeightWindow();
                break;
            case R.id.text_regist_confirm:
                registAction();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failing one toasts. Age, height and weight are
     * checked only for emptiness. Age is converted with Integer.parseInt, so its text must be a
     * plain integer such as "30", while height and weight are sent as text.
     */
    private void registAction(){
        String password = editPassword.getText().toString();
        String confirmPass = editConfirmPass.getText().toString();
        String userName = editUserName.getText().toString();
        String nickName = editNickName.getText().toString();
        String age = textAge.getText().toString();
        String height = textHeight.getText().toString();
        String weight = textWeight.getText().toString();
        //输入控制
        if (StringUtils.isEmpty(phoneNumber)){
            ToastUtils.showShortToast(this,"电话号码有误");
        }else if (StringUtils.isEmpty(password)){
            ToastUtils.showShortToast(this,"请输入密码");
        }else if (StringUtils.isEmpty(confirmPass)){
            ToastUtils.showShortToast(this,"请再次输入密码");
        }else if (!password.equals(confirmPass)){
            ToastUtils.showShortToast(this,"两次输入密码不相同");
        }else if (StringUtils.isEmpty(age)){
            ToastUtils.showShortToast(this,"请确认您的年龄");
        }else if (StringUtils.isEmpty(height)){
            ToastUtils.showShortToast(this,"请确认您的身高");
        }else if (StringUtils.isEmpty(weight)){
            ToastUtils.showShortToast(this,"请确认您的体重");
        }else {
            UserInfo info = new UserInfo();
            info.setPhoneNumber(phoneNumber);
            // At this point confirmPass equals password, so either value could be used.
            info.setPassword(confirmPass);
            info.setAge(Integer.parseInt(age));
            info.setGender(gender);
            info.setHeight(height);
            info.setWeight(weight);
            // The user name and nick name are optional and are sent as empty strings when blank.
            if (StringUtils.isEmpty(userName)){
                userName="";
            }
            if (StringUtils.isEmpty(nickName)){
                nickName="";
            }
            info.setUserName(userName);
            info.setNickName(nickName);
            // The onEvent handler closes this dialog for any response, whether it succeeds or
            // fails.
            DialogUtils.createLoadingDialog(this,"注册中...");
            //注册
            RegistHandle.registRequest(info);
        }
    }

    /**
     * 年龄选择
     */
    private void showAgeWindow() {
        // The age ruler is built once on first use and reused. Its settings go to
        // RulerSelectPopWindow as given, and the chosen value is written into textAge for
        // registAction to read.
        if (ageWindow == null) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(3f);
            builder.setMaxScale(12);
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setScaleLimit(10);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的年龄");
            builder.setUnit("岁");
            ageWindow = new RulerSelectPopWindow(this, builder);
            ageWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String s) {
                    textAge.setText(s);
                }
            });
        }
        ageWindow.showAtLocation(textAge, Gravity.CENTER, 0, 0);
    }

    /**
     * 身高选择
     */
    private void showHeightWindow() {
        // Built once like the age ruler, with its own range settings and a CM unit; the choice
        // goes into textHeight.
        if (heightWindow == null) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(16f);
            builder.setMaxScale(25);
            builder.setMinScale(10);
            builder.setScaleCount(10);
            builder.setScaleLimit(10);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的身高");
            builder.setUnit("CM");
            heightWindow = new RulerSelectPopWindow(this, builder);
            heightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String s) {
                    textHeight.setText(s);
                }
            });
        }
        heightWindow.showAtLocation(textAge, Gravity.CENTER, 0, 0);
    }

    /**
     * 体重选择
     */
    private void showWeightWindow() {
        // Built once like the other rulers, with a Kg unit and a scale limit of 1 instead of 10;
        // the choice goes into textWeight.
        if (weightWindow == null) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(60f);
            builder.setMaxScale(120);
            builder.setMinScale(30);
            builder.setScaleCount(10);
            builder.setScaleLimit(1);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的体重");
            builder.setUnit("Kg");
            weightWindow = new RulerSelectPopWindow(this, builder);
            weightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String s) {
                    textWeight.setText(s);
                }
            });
        }
        weightWindow.showAtLocation(textAge, Gravity.CENTER, 0, 0);
    }

    /**
     * Success requires a non-null message with a positive userId. A null message or a userId of 0
     * or less shows the failure toast and keeps the screen open, while success logs in with
     * message.userInfo and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.RegistResponseMessage message){
        DialogUtils.CloseLoadDialog();
        if (message != null && message.userId >0){
            ToastUtils.showShortToast(this,"注册成功");
            //登录
            LoginActivity.loginRequest(message.userInfo);
            finish();
        }else {
            ToastUtils.showShortToast(this,"注册失败");
        }
    }

    /**
     * Stops delivery of registration responses once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
