/*
 * Edits the current user's profile: name, nickname, gender, age, height and weight. Values come
 * from the local store by AppGlobal.userId, not from the Intent extra. Age, height and weight are
 * picked in lazily built ruler popups. Name, nickname and gender are typed or chosen in place.
 * Submitting copies the non-empty values into the in-memory UserInfo and posts an update request
 * to the app message queue. The response arrives through EventBus, and a status of 0 closes the
 * screen.
 */
package online.ho.View.personal.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.user.login.LoginMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserInfoActivity extends TitleBarActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private EditText editUserName, editNickName;
    private RadioGroup radioGroup;
    private RadioButton maleRadioBtn, famaleRadioBtn;
    private TextView textHeight, textWeight, textAge, textSubmit;
    private UserInfo userInfo;
    private IUserInfoOperator operator;
    // 0 = male, 1 = female
    private int gender = 0;
    /**
     * Set by any ruler choice and by submitAction when name, nickname or gender differ from the
     * stored values. It is never reset, so once it is true every later submit sends a request.
     */
    private boolean hasChange;
    public static void start(Activity context, UserInfo userInfo){
        Intent intent = new Intent(context,EditUserInfoActivity.class);
        intent.putExtra(EditUserInfoActivity.class.getSimpleName(),userInfo);
        ActivityUtils.start(context,intent);
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_user_info;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("个人资料");
        // Registration lets onEvent receive the update response. onDestroy unregisters, so the bus
        // drops its reference to this activity.
        EventBus.getDefault().register(this);
        initView();
    }
    private void initView(){
        editUserName = (EditText)findViewById(R.id.edit_name);
        editNickName = (EditText)findViewById(R.id.edit_nick_name);
        radioGroup = (RadioGroup)findViewById(R.id.group_gender);
        maleRadioBtn = (RadioButton)findViewById(R.id.radio_btn_male);
        famaleRadioBtn = (RadioButton)findViewById(R.id.radio_btn_famale);
        textHeight = (TextView)findViewById(R.id.text_height);
        textWeight = (TextView)findViewById(R.id.text_weight);
        textSubmit = (TextView)findViewById(R.id.text_submit);
        textAge = (TextView)findViewById(R.id.text_age);
        radioGroup.setOnCheckedChangeListener(this);
        textHeight.setOnClickListener(this);
        textWeight.setOnClickListener(this);
        textAge.setOnClickListener(this);
        textSubmit.setOnClickListener(this);
        initData();
    }
    private void initData(){
        if(operator == null)
            operator = new UserInfoOperator();
        // May be null when no record exists. The fields then keep their layout defaults, and
        // submitAction returns at once.
        userInfo = operator.getUserById(AppGlobal.userId);
        if(userInfo != null) {
            if(!StringUtils.isEmpty(userInfo.getUserName()))
            editUserName.setText(userInfo.getUserName());
            if(!StringUtils.isEmpty(userInfo.getNickName()))
            editNickName.setText(userInfo.getNickName());
            // Any stored gender other than 0 is shown and kept as female (1).
            if(userInfo.getGender() == 0){
                gender = 0;
                maleRadioBtn.setChecked(true);
            }else {
                gender = 1;
                famaleRadioBtn.setChecked(true);
            }
            if(!StringUtils.isEmpty(userInfo.getHeight()))
                textHeight.setText(userInfo.getHeight());
            if(!StringUtils.isEmpty(userInfo.getWeight()))
                textWeight.setText(userInfo.getWeight());
            // Age 0 or less leaves the age field blank, so submit leaves the stored age unchanged.
            if(userInfo.getAge() > 0)
            textAge.setText(""+userInfo.getAge());
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's checked id rather than the callback argument. An id other than the two
        // buttons leaves gender as it was.
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.radio_btn_male:
                gender = 0;
                break;
            case R.id.radio_btn_famale:
                gender = 1;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_age:
                showAgeWindow();
                break;
            case R.id.text_height:
                showHeightWindow();
                break;
            case R.id.text_weight:
                showWeightWindow();
                break;
            case R.id.text_submit:
                submitAction();
                break;
        }
    }
    private void submitAction(){
        if(userInfo == null)
            return;
        String userName = editUserName.getText().toString();
        String nickName = editNickName.getText().toString();
        // Example: stored gender 0, name unchanged, female checked gives 1 != 0, so hasChange
        // becomes true. A cleared name field counts as no change and keeps the stored name.
        if(gender != userInfo.getGender())
            hasChange = true;
        if(!StringUtils.isEmpty(userName) && !userName.equals(userInfo.getUserName()))
            hasChange = true;
        if(!StringUtils.isEmpty(nickName) && !nickName.equals(userInfo.getNickName()))
            hasChange = true;
        if(!hasChange)
            ToastUtils.showShortToast(this,"请编辑您的信息");
        else {
            // Age, height and weight are copied whenever their fields are non-empty, whether or
            // not they changed. The text shown after loading is the stored value, so copying it
            // back changes nothing.
            String age = textAge.getText().toString();
            String height = textHeight.getText().toString();
            String weight = textWeight.getText().toString();
            if(!StringUtils.isEmpty(age))
                userInfo.setAge(Integer.parseInt(age));
            if(!StringUtils.isEmpty(height))
                userInfo.setHeight(height);
            if(!StringUtils.isEmpty(weight))
                userInfo.setWeight(weight);
            if(!StringUtils.isEmpty(userName))
            userInfo.setUserName(userName);
            if(!StringUtils.isEmpty(nickName))
            userInfo.setNickName(nickName);
            // userInfo is changed in memory before the request is sent. If the update fails, the
            // object still holds the edited values.
            userInfo.setGender(gender);
            sendRequest();
        }
    }
    private void sendRequest(){
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        UserMsgBody.UpdateUserInfoRequestMsg requestMsg = new UserMsgBody.UpdateUserInfoRequestMsg(userInfo);
        requestMsg.msgClass = HoMsgClass.MSG_CLASS_USER;
        requestMsg.msgId = LoginMsgId.UPDATE_USER_INFO;
        // The message is allocated from the app queue with the user class and the UPDATE_USER_INFO
        // id, which route it to its handler.
        Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
        pMsgQue.SendMessage(msg);
    }

    /**
     * Runs on the main thread, as the toast and finish need. Any status other than 0 leaves the
     * screen open with no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.UpdateUserInfoResponseMsg event){
        if (event != null) {
            if (event.status == 0){
                ToastUtils.showShortToast(this,"提交成功");
                finish();//结束当前页面
            }
        }
    }
    private RulerSelectPopWindow ageWindow;
    private void showAgeWindow(){
        // Each ruler popup is built on its first use and reused, so the scale settings apply only
        // once. A chosen value marks the form changed and fills the matching field.
        if(ageWindow == null){
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(3);
            builder.setMaxScale(12);
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setScaleLimit(10);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的年龄");
            builder.setUnit("岁");
            ageWindow = new RulerSelectPopWindow(EditUserInfoActivity.this, builder);
            ageWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String result) {
                    hasChange = true;
                    textAge.setText(result);
                }
            });
        }
        ageWindow.showAtLocation(textAge,Gravity.CENTER,0,0);
    }
    private RulerSelectPopWindow heightWindow;
    private void showHeightWindow(){
        if(heightWindow == null){
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(16);
            builder.setMaxScale(25);
            builder.setMinScale(10);
            builder.setScaleCount(10);
            builder.setScaleLimit(10);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的身高");
            builder.setUnit("CM");
            heightWindow = new RulerSelectPopWindow(EditUserInfoActivity.this, builder);
            heightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String result) {
                    hasChange = true;
                    textHeight.setText(result);
                }
            });
        }
        // The height and weight popups also anchor on textAge. With Gravity.CENTER, the anchor
        // only supplies the window token, so they still appear centred.
        heightWindow.showAtLocation(textAge,Gravity.CENTER,0,0);
    }
    private RulerSelectPopWindow weightWindow;
    private void showWeightWindow(){
        if(weightWindow == null){
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(60);
            builder.setMaxScale(120);
            builder.setMinScale(30);
            builder.setScaleCount(10);
            builder.setScaleLimit(1);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认您的体重");
            builder.setUnit("Kg");
            weightWindow = new RulerSelectPopWindow(EditUserInfoActivity.this, builder);
            weightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String result) {
                    hasChange = true;
                    textWeight.setText(result);
                }
            });
        }
        weightWindow.showAtLocation(textAge,Gravity.CENTER,0,0);
    }
}
