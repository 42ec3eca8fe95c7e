/*
 * Start screen that waits for runtime permissions, then sets up the app model, starts an update
 * check and, after a one-second delay, opens either the main screen with automatic login or the
 * login screen. onResume asks PermissionHelper for the permissions, and its success and failure
 * callbacks set hasPermission and call init(), which does the setup and schedules nextAction().
 * The update check answers later through EventBus as an UpdateAppEvent; while an update dialog is
 * pending, isUpdating keeps nextAction() from moving on, and a cancel event clears it and
 * continues. If a denied permission can no longer be requested, a popup offers the app settings
 * page or exits the app.
 */
package online.ho.View.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sn.library.app.BaseActivity;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.account.AccountManager;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.Utils.LocationUtill;
import online.ho.Utils.LogUtils;
import online.ho.Utils.PermissionHelper;
import online.ho.Utils.PermissionInterface;
import online.ho.View.CustomView.pop.AlertPopWindow;
import online.ho.View.personal.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity implements PermissionInterface, AlertPopWindow.ConfirmListener, AlertPopWindow.CancelListener {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Delay in milliseconds between the end of init() and the call to nextAction().
     */
    private final int WAITING_TIME = 1000;

    private RelativeLayout splashParent;

    private PermissionHelper mPermissionHelper;

    /**
     * Phone number of the most recent user, used in nextAction() to look up stored credentials.
     */
    private String lastUser;

    private AlertPopWindow alertPopWindow;

    /**
     * Set only through the permission callbacks; requestPermissionsSuccess() acts only while it is
     * false, so a repeated success callback does not run init() twice.
     */
    private boolean hasPermission;

    /**
     * Set when an update with a download address arrives; while true, nextAction() does nothing.
     */
    private boolean isUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义包括状态栏的全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashParent = (RelativeLayout) findViewById(R.id.splash_parent);
        // Registered here and unregistered in onDestroy, so onEvent receives update events for as
        // long as the activity exists.
        EventBus.getDefault().register(this);
        mPermissionHelper = new PermissionHelper(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from the settings page or from under the
        // popup; no new request is started while the permission popup is still on screen.
        if (alertPopWindow != null && alertPopWindow.isShowing()) return;
        mPermissionHelper.requestPermissions();
    }

    private void init() {
        // requestPermissionsFail() calls init() with hasPermission false when the denied
        // permissions can still be asked for, so the request repeats until it is granted or
        // permanently denied.
        if (!hasPermission) {
            mPermissionHelper.requestPermissions();
            return;
        }
        // All setup and the delayed navigation run only when the HoManager instance is non-null.
        HoManager hoManager = HoManager.GetInstance();
        if (null != hoManager) {
            hoManager.SetAppContext(MyApplication.getInstance());
            hoManager.Init();
            // Runs asynchronously; its answer arrives later in onEvent as an UpdateAppEvent.
            UpdateAppTask.getInstance().getUpdateInfo();
            lastUser = AppConfig.getRecentlyUser();
            AccountManager.GetInstance().uploadUnReportData();
            //定位
            AppGlobal.location = LocationUtill.getLoacation(this);
            splashParent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextAction();
                }
            }, WAITING_TIME);
        }
    }

    private void nextAction() {
        // While an update dialog is pending, navigation is skipped and resumes only through a
        // cancel event in onEvent.
        if (!isUpdating) {
            AppConfig.setSecondRun(true);
            UserInfo loginUser = null;
            if (!StringUtils.isEmpty(lastUser)) {
                IUserInfoOperator userInfoOperator = new UserInfoOperator();
                loginUser = userInfoOperator.getUserByPhone(lastUser);
            }
            // Automatic login needs a stored user with a non-empty password; the main screen opens
            // first and the login request is then sent with the stored user. Otherwise the login
            // screen opens.
            if (null != loginUser && !StringUtils.isEmpty(loginUser.getPassword())) {
                MainActivity.start(this, null);
                LogUtils.i(TAG, "auto login start ");
                LoginActivity.loginRequest(loginUser);
            } else {
                LoginActivity.start(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateAppEvent updateAppEvent) {
        // Cancel events come from the "later" button of the optional update dialog.
        if (null != updateAppEvent && updateAppEvent.cancel) {
            LogUtils.e(TAG, "user cancel update action");
            isUpdating = false;
            nextAction();
            return;
        }
        //下载配置的检测版本刷新更新
        if (null != updateAppEvent && !StringUtils.isEmpty(updateAppEvent.downloadAddress)) {
            isUpdating = true;
            LogUtils.i(TAG, "start download new apk");
            UpdateAppTask.getInstance().showUpdateDialog(this, updateAppEvent.state, updateAppEvent.downloadAddress);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper gets the result first; only when it does not handle the result does the
        // default handling in the superclass run.
        if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return 20001;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.BODY_SENSORS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    @Override
    public void requestPermissionsSuccess() {
        if (!hasPermission) {
            hasPermission = true;
            init();
        }
    }

    @Override
    public void requestPermissionsFail() {
        // If any denied permission can no longer show a rationale, re-asking will not bring up the
        // system prompt, so the popup points the user to settings. Otherwise init() runs with
        // hasPermission false and asks again.
        if (!isAllowRequestAgin()) {
            showAlert();
        } else {
            hasPermission = false;
            init();
        }
    }

    /**
     * True only if every denied permission may still show a rationale. A single denied permission
     * that returns false makes the whole result false.
     */
    private boolean isAllowRequestAgin() {
        for (String permission : getPermissions()) {
            // Granted permissions are skipped, so when all five are granted the loop finds nothing
            // to reject and the method returns true.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
                continue;
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    private void showAlert() {
        // The popup is built once and reused on later calls.
        if (alertPopWindow == null) {
            AlertPopWindow.AlertBuilder alertBuilder = new AlertPopWindow.AlertBuilder(this);
            // Touches outside the popup do not close it, so the user has to choose either settings
            // or exit.
            alertBuilder.setContentViewId(R.layout.pop_alert)
                    .setAnimaResource(R.style.popupwindow_from_top)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setWidth(PxDpUtils.dipToPx(this, 320))
                    .setCanOutsideTouchable(false)
                    .setTextConfirm("前往设置")
                    .setTextCancel("仍然拒绝")
                    .setTextContent("您拒绝部分权限将导致舌尖日记不能正常运行，请前往设置允许授权")
                    .setConfirmListener(this)
                    .setCancelListener(this);
            alertPopWindow = alertBuilder.build();
        }
        alertPopWindow.showAtLocation(splashParent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void confirm(View view) {
        // Opens this app's details page in system settings; once the popup is dismissed, coming
        // back runs onResume, which asks for the permissions again.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivity(localIntent);
        alertPopWindow.dismiss();
    }

    @Override
    public void cancel(View view) {
        // Choosing to keep refusing closes the whole app through the application object.
        MyApplication.getInstance().exit();
    }
}
