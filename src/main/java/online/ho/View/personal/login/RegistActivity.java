/*
 * Registration screen that runs a three-step exchange, each step answered by an EventBus response
 * handled on the main thread. Requesting a code sends an SMS-code request for the typed phone, and
 * a response whose authId is not -1 stores that id and starts a 60-second countdown on the send
 * button. The register button validates the form, keeps the trimmed password and asks to verify
 * the typed code with that authId. A verification status of 0 sends the registration, and a
 * registration with a positive userId logs the user in through LoginActivity.loginRequest and
 * closes the screen.
 */
package online.ho.View.personal.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.login.RegistHandle;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.R;
import online.ho.Utils.ClickUtills;
import online.ho.Utils.DialogUtils;
import online.ho.Utils.ImageCode;
import online.ho.View.CustomView.pop.SpecialPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册
 */
public class RegistActivity extends TitleBarActivity implements View.OnClickListener {

    public static final String TAG = RegistActivity.class.getSimpleName();
    private EditText editPhone;
    private EditText editVerifyCode;
    private EditText editPass;
    private EditText editConfirmPass;
    private TextView textSend;
    private TextView textRegist;
    private ImageView imgEye;
    private ImageView imgEye2;
    /**
     * Last phone read by requestSmsCode or registAction; registRequest uses whatever value is held
     * when verification succeeds.
     */
    private String phoneNumber;

    private SMSCodePopWindow popWindow;
    private String SMSCode;
    /**
     * Set from the latest code response whose authId is not -1 and passed to verifySMSCode; it
     * stays 0 until then.
     */
    private int authId;
    /**
     * Password accepted by the latest registAction, registered once verification passes.
     */
    private String password;
    /**
     * Countdown timer of the latest timer() call; cancelled in onDestroy.
     */
    private Timer countdownTimer;

    public static void start(Activity activity, String phone) {

        Intent intent = new Intent(activity, RegistActivity.class);
        intent.putExtra(TAG, phone);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_regist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        showBack();
        setTitle("注册");

        initView();
        initData();
    }


    private void initView() {

        editPhone = findViewById(R.id.edit_phone_number);
        editVerifyCode = findViewById(R.id.edit_verify_code);
        editPass = findViewById(R.id.edit_password);
        editConfirmPass = findViewById(R.id.edit_confirm_password);

        textSend = findViewById(R.id.text_send_code);
        textRegist = findViewById(R.id.text_regist);
        imgEye = findViewById(R.id.img_scan);
        imgEye2 = findViewById(R.id.img_scan2);

        textSend.setOnClickListener(this);
        textRegist.setOnClickListener(this);
        imgEye.setOnClickListener(this);
        imgEye2.setOnClickListener(this);
    }

    private void initData() {

        // Phone handed over by LoginActivity under TAG.
        String phone = getIntent().getStringExtra(TAG);
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.RequstSMSCodeResponse msg) {
        if (msg != null) {
            // An authId of -1 keeps the previous id and skips the countdown, but the response's
            // tip is shown either way.
            if (msg.authId != -1) {
                authId = msg.authId;
                timer();
            }
            ToastUtils.showShortToast(this, msg.tipsMsg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.VerifySMSCodeResponse msg) {
        if (msg != null) {
            if (msg.status == 0) {
                // Uses the password that registAction compared and accepted when verification
                // was requested.
                registRequest(password);
            } else {
                // Any nonzero status shows the response's tip and leaves the form as it is for
                // another try.
                ToastUtils.showShortToast(this, msg.tipsMsg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.RegistResponseMessage msg) {
        // Closes the loading dialog opened by registRequest before the outcome is checked, so it
        // goes away on success and failure alike.
        DialogUtils.CloseLoadDialog();
        // A null message or a userId of 0 or less counts as failure.
        if (msg != null && msg.userId > 0) {
            ToastUtils.showShortToast(this, "注册成功");

            //直接登录
            LoginActivity.loginRequest(msg.userInfo);

            finish();
        } else {
            ToastUtils.showShortToast(this, "注册失败");
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_scan:
                showPassword(editPass, imgEye);
                break;
            case R.id.img_scan2:
                showPassword(editConfirmPass, imgEye2);
                break;
            case R.id.text_send_code:
                requestSmsCode();
                break;
            case R.id.text_regist:
                registAction();
                break;
        }
    }

    private void requestSmsCode() {

        // Does nothing when ClickUtills.isDoubleClick reports a repeated click, so rapid taps do
        // not send several requests.
        if (!ClickUtills.isDoubleClick()) {
            phoneNumber = editPhone.getText().toString();
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShortToast(this, "请先输入手机号");
            } else {
                // Only sends the request; the countdown starts when the response arrives with a
                // usable authId.
                RegistHandle.requestSMSCode(phoneNumber, RegistHandle.SMS_CODE_REGIST);
            }
        }
    }

    private void registAction() {

        if (!ClickUtills.isDoubleClick()) {
            phoneNumber = editPhone.getText().toString();
            SMSCode = editVerifyCode.getText().toString();
            String pass = editPass.getText().toString();
            String confirmPass = editConfirmPass.getText().toString();

            // Checks run in this order and stop at the first failing field, each with its own
            // toast.
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShortToast(this, "请输入手机号码");
                return;
            }
            if (StringUtils.isEmpty(SMSCode)) {
                ToastUtils.showShortToast(this, "请先获取验证码");
                return;
            }
            if (StringUtils.isEmpty(pass)) {
                ToastUtils.showShortToast(this, "请设置密码");
                return;
            }
            if (StringUtils.isEmpty(confirmPass)) {
                ToastUtils.showShortToast(this, "请再次输入密码");
                return;
            }
            // Passwords are compared exactly as typed, spaces included; only the stored copy below
            // is trimmed, so "ab " confirmed as "ab " is saved as "ab".
            if (!pass.equals(confirmPass)) {
                ToastUtils.showShortToast(this, "两次输入密码不一致");
                return;
            }

            password = pass.trim();
            // Registration itself waits for the VerifySMSCodeResponse handler.
            RegistHandle.verifySMSCode(phoneNumber, authId, SMSCode);
        }
    }

    private void registRequest(String pass) {
        //注册
        UserInfo u = new UserInfo();
        u.setPhoneNumber(phoneNumber);
        u.setPassword(pass);
        // The loading dialog stays open until the RegistResponseMessage handler closes it.
        DialogUtils.createLoadingDialog(this, "注册中...");
        RegistHandle.registRequest(u);
    }


    public void showPassword(EditText et, ImageView img) {

        // Same toggle as on the login screen, applied to whichever field and eye icon the click
        // belongs to.
        if (et.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.ic_close_eye);
        } else {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            img.setImageResource(R.mipmap.ic_open_eye);
        }

    }


    private void showValidationDialog() {

        // The popup is built once and reused; it is shown centred, shifted 100 px upward.
        if (popWindow == null) {
            popWindow = new SMSCodePopWindow();
        }
        popWindow.showAtLocation(textSend, Gravity.CENTER, 0, -100);
        popWindow.setFocusable(true);

    }

    private void timer() {
        textSend.setEnabled(false);  //防止重复点击
        // Each call creates a fresh Timer, and countdownTimer keeps only the newest so onDestroy
        // can cancel it.
        final Timer timer = new Timer();
        countdownTimer = timer;
        TimerTask task = new TimerTask() {
            // num is decremented before it is shown, so the first tick, 1 ms after scheduling,
            // shows 59S and the 60th tick, about 59 s later, reaches 0.
            int num = 60;

            @Override
            public void run() {
                num--;
                final int count = num;
                // Cancelling on the timer thread stops further ticks at once; the UI runnable for
                // count 0 still runs, cancels again to no effect, and re-enables the button with
                // the resend text.
                if (count == 0) {
                    timer.cancel();
                }
                // TimerTask runs on the Timer's background thread, so view updates are posted to
                // the UI thread; count is a final copy because num keeps changing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textSend.setText(count + "S");
                        if (count == 0) {
                            timer.cancel();
                            textSend.setEnabled(true);
                            textSend.setText("重新发送");
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1, 1000); // 1ms后启动任务，每1s执行
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the latest countdown so no tick posts updates to a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Image-code popup that shows a bitmap from ImageCode and requests an SMS code only when the
     * typed text matches ImageCode's current code.
     */
    public class SMSCodePopWindow extends SpecialPopupWindow implements View.OnClickListener {

        private ImageView validation_img;
        private EditText validation_code;

        public SMSCodePopWindow() {

            View dialogView = LayoutInflater.from(RegistActivity.this).inflate(R.layout.dialog_validation_code_layout, null);
            initView(dialogView);
        }

        private void initView(View view) {
            TextView validation_ok = (TextView) view.findViewById(R.id.validation_ok);
            TextView re_validationimg = (TextView) view.findViewById(R.id.re_validationimg);
            validation_code = (EditText) view.findViewById(R.id.validation_code);
            validation_img = (ImageView) view.findViewById(R.id.validation_img);

            validation_ok.setOnClickListener(this);
            re_validationimg.setOnClickListener(this);
            validation_img.setOnClickListener(this);

            // The first image is generated as soon as the popup is built.
            validation_img.setImageBitmap(ImageCode.getInstance().createBitmap());

            setContentView(view);
            // Size is given in dp and converted to pixels: 300 wide, 140 high.
            setHeight(PxDpUtils.dipToPx(RegistActivity.this, 140));
            setWidth(PxDpUtils.dipToPx(RegistActivity.this, 300));
            setTouchable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.popupwindow_from_top);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.re_validationimg:
                // Tapping the image or the refresh text generates a new image, which replaces the
                // code that must be matched.
                case R.id.validation_img:
                    validation_img.setImageBitmap(ImageCode.getInstance().createBitmap());
                    break;
                case R.id.validation_ok:
                    String verifyCode = validation_code.getText().toString().trim();
                    // The typed text is trimmed and compared ignoring case, so "ab12" matches
                    // "AB12".
                    if (ImageCode.getInstance().getCode().equalsIgnoreCase(verifyCode)) {
                        //触发请求验证码协议
                        RegistHandle.requestSMSCode(phoneNumber, RegistHandle.SMS_CODE_REGIST);
                        // Here the countdown starts at once, without waiting for the code
                        // response, whose handler also calls timer().
                        timer();
                        dismiss();
                    } else {
                        ToastUtils.showShortToast(RegistActivity.this, "验证码错误,请重新输入");
                    }
                    break;
            }
        }
    }
}
