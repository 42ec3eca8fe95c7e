/*
 * Runs the password-reset screen, where the user proves ownership of a phone number by SMS code
 * and then sets a new password. The steps are chained through EventBus responses. requestSmsCode
 * asks for a code, and its response stores authId and starts a 60-tick countdown on the send
 * button. modifyAction validates the form, stores the password and sends verification with that
 * authId. A status-0 verification response triggers modifyRequest, and the reset response closes
 * the loading dialog and, on status 0, opens login with the same phone. The three handlers only
 * receive events between the register call in onCreate and the unregister call in onDestroy.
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
import online.ho.Model.app.user.login.UserMsgBody;
import online.ho.R;
import online.ho.Utils.DialogUtils;
import online.ho.Utils.ImageCode;
import online.ho.View.CustomView.pop.SpecialPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResetPasswordActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Also used as the intent extra key that carries the phone number from start to initData.
     */
    public static final String TAG = ResetPasswordActivity.class.getSimpleName();
    private EditText editPhone, editVerifyCode, editPass, editConfirmPass;
    private TextView textSend, textConfirm;
    private ImageView imgEye, imgEye2;
    /**
     * Re-read from the phone field on every code request and every confirm, so the reset call and
     * the later LoginActivity.start use the number typed at the latest of those actions.
     */
    private String phoneNumber ;
    /**
     * Stays 0 until an SMS request response with an authId other than -1 arrives; it is then
     * passed unchanged to verifySMSCode.
     */
    private int authId;
    private String SMSCode;
    private SMSCodePopWindow popWindow;
    /**
     * Holds the most recent countdown timer so onDestroy can cancel it.
     */
    private Timer countdownTimer;
    /**
     * Password accepted by the latest modifyAction, sent once verification passes.
     */
    private String password;

    /**
     * The phone may be null or empty; initData then leaves the phone field blank.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(TAG, phone);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_reset_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist, but responses only arrive after a request that a
        // click starts, so the fields are set by then.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("重置密码");
        initView();
        initData();
    }

    private void initView() {
        editPhone = findViewById(R.id.edit_phone_number);
        editVerifyCode = findViewById(R.id.edit_verify_code);
        editPass = findViewById(R.id.edit_password);
        editConfirmPass = findViewById(R.id.edit_confirm_password);
        textSend = findViewById(R.id.text_send_code);
        textConfirm = findViewById(R.id.text_confirm);
        imgEye = findViewById(R.id.img_scan);
        imgEye2 = findViewById(R.id.img_scan2);
        textSend.setOnClickListener(this);
        textConfirm.setOnClickListener(this);
        imgEye.setOnClickListener(this);
        imgEye2.setOnClickListener(this);
    }

    private void initData() {
        // The phone field is prefilled only when the extra is non-empty.
        String num =getIntent().getStringExtra(TAG);
        if (!TextUtils.isEmpty(num)){
            editPhone.setText(num);
        }
    }

    /**
     * An authId of -1 marks a failed request: nothing is stored and no countdown starts, but
     * tipsMsg is shown in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.RequstSMSCodeResponse response){
        if (response != null){
           if (response.authId != -1){
               authId = response.authId;
               timer();
           }
            ToastUtils.showShortToast(this,response.tipsMsg);
        }
    }

    /**
     * Verification result for the code sent by modifyAction; any non-zero status only shows the
     * server's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.VerifySMSCodeResponse response){
        if (response != null){
            // Status 0 means the code was accepted, and only then is the reset sent, with the
            // password that modifyAction compared and accepted.
            if (response.status == 0){
                //修改密码
                modifyRequest(password);
            }else {
                ToastUtils.showShortToast(this,response.tipsMsg);
            }
        }
    }

    /**
     * The loading dialog opened in modifyRequest is closed for any non-null response, whatever its
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMsgBody.ResetPasswordRepsonse repsonse){
        if (repsonse != null){
            DialogUtils.CloseLoadDialog();
            ToastUtils.showShortToast(this,repsonse.tipsMsg);
            if (repsonse.status == 0) {
                LoginActivity.start(this,phoneNumber);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_confirm:
                modifyAction();
                break;
            case R.id.img_scan:
                showPassword(editPass, imgEye);
                break;
            case R.id.text_send_code:
                requestSmsCode();
                break;
            case R.id.img_scan2:
                showPassword(editConfirmPass, imgEye2);
                break;
            default:
                break;
        }
    }

    //获取验证码
    private void requestSmsCode(){
        // Only emptiness is checked; the number is sent to RegistHandle as typed.
        phoneNumber = editPhone.getText().toString();
        if (StringUtils.isEmpty(phoneNumber)){
            ToastUtils.showShortToast(this,"请先输入手机号");
        }else {
            RegistHandle.requestSMSCode(phoneNumber, RegistHandle.SMS_CODE_RESET_PASSWORD);
        }

    }

    /**
     * Checks run in order and only the first failing one shows its toast, with nothing sent. For
     * example, "abc" and "abd" pass the emptiness checks but stop at the mismatch toast.
     */
    private void modifyAction() {
        phoneNumber = editPhone.getText().toString();
        SMSCode = editVerifyCode.getText().toString();
        String password = editPass.getText().toString();
        String confirmPass = editConfirmPass.getText().toString();

        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToast(this, "请输入手机号码");
        } else if (StringUtils.isEmpty(SMSCode)) {
            ToastUtils.showShortToast(this, "请先获取验证码");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtils.showShortToast(this, "请设置密码");
        } else if (StringUtils.isEmpty(confirmPass)) {
            ToastUtils.showShortToast(this, "请再次输入密码");
        } else if (!password.equals(confirmPass)) {
            ToastUtils.showShortToast(this, "两次输入密码不一致");
        } else {
            // For example, " abc " typed in both fields is stored as "abc".
            this.password = password.trim();
            //验证验证码
            RegistHandle.verifySMSCode(phoneNumber, authId, SMSCode);
        }
    }

    /**
     * 修改密码
     */
    private void modifyRequest(String newPassword) {
        // This dialog stays up until the ResetPasswordRepsonse handler closes it.
        DialogUtils.createLoadingDialog(this,"密码正在重置...");
        RegistHandle.resetPassword(phoneNumber, newPassword);
    }

    /**
     * 密码是否可见
     */
    public void showPassword(EditText view, ImageView imageView) {
        // Text is visible only when the field holds the HideReturns instance. Any other state,
        // including the one the layout sets initially, is switched to visible by the first tap,
        // which also shows the open-eye icon.
        if (view.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            view.setTransformationMethod(PasswordTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.ic_close_eye);
        } else {
            view.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            imageView.setImageResource(R.mipmap.ic_open_eye);
        }
    }

    /**
     * Popup with an image captcha. A matching entry requests the SMS code, starts the countdown
     * and closes the popup, while a wrong entry keeps it open with an error toast.
     */
    public class SMSCodePopWindow extends SpecialPopupWindow implements View.OnClickListener {
        private ImageView validation_img;
        private EditText validation_code;

        public SMSCodePopWindow() {
            View inflate = LayoutInflater.from(ResetPasswordActivity.this).inflate(R.layout.dialog_validation_code_layout, null, false);
            initView(inflate);
        }

        private void initView(View inflate) {
            TextView validation_ok = inflate.findViewById(R.id.validation_ok);
            TextView re_validationimg = inflate.findViewById(R.id.re_validationimg);
            validation_code = inflate.findViewById(R.id.validation_code);
            validation_img = inflate.findViewById(R.id.validation_img);
            validation_ok.setOnClickListener(this);
            re_validationimg.setOnClickListener(this);
            validation_img.setOnClickListener(this);

            // Each new bitmap replaces the code that ImageCode.getInstance().getCode() returns, so
            // a comparison checks against the image currently shown.
            validation_img.setImageBitmap(ImageCode.getInstance().createBitmap());
            setContentView(inflate);
            // Popup size is 300 by 140 dp, converted to pixels for this device.
            setHeight(PxDpUtils.dipToPx(ResetPasswordActivity.this, 140));
            setWidth(PxDpUtils.dipToPx(ResetPasswordActivity.this, 300));
            setTouchable(true);
            setOutsideTouchable(true);
            //设置动画
            setAnimationStyle(R.style.popupwindow_from_top);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.validation_ok:
                    String verifyCode = validation_code.getText().toString().trim();
                    // The entry is trimmed and compared without case, so "ab3d" matches "AB3D".
                    if (ImageCode.getInstance().getCode().equalsIgnoreCase(verifyCode)) {
                        RegistHandle.requestSMSCode(phoneNumber, RegistHandle.SMS_CODE_RESET_PASSWORD);
                        timer();
                        dismiss();
                    } else {
                        ToastUtils.showShortToast(ResetPasswordActivity.this, "验证码错误,请重新输入");
                    }
                    break;
                case R.id.re_validationimg:
                    // Tapping the refresh label or the image itself draws a new captcha.
                    validation_img.setImageBitmap(ImageCode.getInstance().createBitmap());
                    break;
                case R.id.validation_img:
                    validation_img.setImageBitmap(ImageCode.getInstance().createBitmap());
                    break;
            }
        }
    }

    /**
     * One popup is created on first use and reused afterwards. It is centred in the window and
     * shifted 100 px up, and textSend only supplies the window to attach to.
     */
    private void showValidationDialog() {
        if (popWindow == null) {
            popWindow = new SMSCodePopWindow();
        }
        popWindow.showAtLocation(textSend, Gravity.CENTER, 0, -100);
        popWindow.setFocusable(true);
    }

    /**
     * 定时器
     */
    private void timer() {
        // The send button stays disabled until the countdown ends. The first tick runs after 1 ms
        // and shows "59S", then one tick runs per second until "0S", when the timer is cancelled
        // and the button is re-enabled with the resend label.
        textSend.setEnabled(false);
        //Timer类
        Timer timer = new Timer();
        // Only the latest timer is kept, and it is the one onDestroy cancels.
        countdownTimer = timer;
        TimerTask timerTask = new TimerTask() {
            int num = 60;

            @Override
            public void run() {
                // The count changes on the timer thread, but the label and button are only touched
                // inside runOnUiThread, since views must be changed on the UI thread.
                num--;
                //切换到UI线程更新控件
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        textSend.setText(num + "S");
                        if (num <= 0) {
                            //停止定时器
                            timer.cancel();
                            textSend.setEnabled(true);
                            textSend.setText("重新发送");
                        }
                    }
                });
            }
        };
        //计时器:
        timer.schedule(timerTask, 1, 1000);
    }

    /**
     * Unregisters from EventBus and stops the countdown so no further ticks touch the views after
     * the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
