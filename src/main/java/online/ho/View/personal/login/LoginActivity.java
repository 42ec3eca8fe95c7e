/*
 * Login screen that takes a phone number and password, sends a login request into the app message
 * queue, and reacts to the LoginResponseMsg delivered back over EventBus. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, so responses reach onEvent only while it
 * exists. An optional phone extra keyed by TAG pre-fills the phone field, and the register and
 * forgot-password links pass the current phone text on to those screens. loginRequest is static so
 * other screens can send the same request without this activity.
 */
package online.ho.View.personal.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.View.start.MainActivity;
import online.ho.View.start.MyApplication;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.user.login.LoginMsgId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录
 */
public class LoginActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Also serves as the Intent extra key for the pre-filled phone number.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    private EditText editPhone;
    private EditText editPass;
    private ImageView imgEye;
    private TextView textLogin;
    private TextView textRegist;
    private TextView textForgetPass;
    private IUserInfoOperator operator;
    private String userPhone;
    private String userPassword;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        ActivityUtils.start(activity, intent);
    }

    /**
     * Puts userPhone under TAG so onCreate can pre-fill the phone field.
     */
    public static void start(Activity activity, String userPhone) {

        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(TAG, userPhone);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        showBack();
        setTitle("登录");

        operator = new UserInfoOperator();
        initView();

        Intent m = getIntent();
        if (null != m) {
            String phone = m.getStringExtra(TAG);
            // An empty or missing extra leaves the field untouched.
            if (!StringUtils.isEmpty(phone)) {
                editPhone.setText(phone);
            }
        }

    }

    private void initView() {
        editPhone = findViewById(R.id.edit_phone_number);
        editPass = findViewById(R.id.edit_password);
        imgEye = findViewById(R.id.img_scan);
        textLogin = findViewById(R.id.text_login);
        textRegist = findViewById(R.id.text_regist);
        textForgetPass = findViewById(R.id.text_forget_password);

        imgEye.setOnClickListener(this);
        textLogin.setOnClickListener(this);
        textRegist.setOnClickListener(this);
        textForgetPass.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_scan:
                showPassword();
                break;
            case R.id.text_login:
                loginAction();
                break;
            case R.id.text_regist:    //注册
                RegistActivity.start(this, editPhone.getText().toString());
                break;
            case R.id.text_forget_password:   //忘记密码
                ResetPasswordActivity.start(this, editPhone.getText().toString());
                break;
        }
    }


    public void loginAction() {
        // Both values are trimmed, so input made only of spaces counts as empty below.
        userPhone = editPhone.getText().toString().trim();
        userPassword = editPass.getText().toString().trim();

        if (StringUtils.isEmpty(userPhone) || StringUtils.isEmpty(userPassword)) {
            ToastUtils.showShortToast(this, "用户名或密码不能为空");
        } else {
            // Reuses the locally stored user for this phone when the operator finds one, so the
            // request carries that user's other fields; otherwise a bare UserInfo with only the
            // phone is built. In both cases the typed password replaces any stored one.
            UserInfo u = operator.getUserByPhone(userPhone);
            if (u == null) {
                u = new UserInfo();
                u.setPhoneNumber(userPhone);
            }
            u.setPassword(userPassword);
            loginRequest(u);
        }


    }

    public void showPassword() {

        // Compares against the shared HideReturnsTransformationMethod instance: visible text gets
        // masked with the closed-eye icon, anything else is revealed with the open-eye icon.
        if (editPass.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            editPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imgEye.setImageResource(R.mipmap.ic_close_eye);
        } else {
            editPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imgEye.setImageResource(R.mipmap.ic_open_eye);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.LoginResponseMsg msg) {
        if (msg != null) {
            // Status 1 means unknown user, 2 wrong password and 3 general failure, each shown as a
            // toast; 0 opens MainActivity with the response and closes this screen. Any other
            // value is ignored.
            if (msg.status == 1) {
                ToastUtils.showShortToast(this, "该用户不存在");
            } else if (msg.status == 2) {
                ToastUtils.showShortToast(this, "密码错误");
            } else if (msg.status == 3) {
                ToastUtils.showShortToast(this, "登陆失败");
            } else if (msg.status == 0) {
                MainActivity.start(this, msg);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it asks MyApplication to exit the app.
        MyApplication.getInstance().exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Wraps the user in a LoginRequestMsg tagged with the user message class and login-request id,
     * allocates an Android Message from the app queue with those same values and sends it. The
     * answer comes back as a LoginResponseMsg to whichever screen is registered on EventBus;
     * RegistActivity also calls this after a successful registration.
     */
    public static void loginRequest(UserInfo u) {
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();

        UserMsgBody.LoginRequestMsg loginRequestMsg = new UserMsgBody.LoginRequestMsg(u, "", "");
        loginRequestMsg.msgClass = HoMsgClass.MSG_CLASS_USER;
        loginRequestMsg.msgId = LoginMsgId.LOGIN_MSG_REQUEST;

        Message msg = pMsgQue.AllocMsg(loginRequestMsg.msgClass, loginRequestMsg.msgId, loginRequestMsg);
        pMsgQue.SendMessage(msg);
    }


}
