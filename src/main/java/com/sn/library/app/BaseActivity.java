/*
 * Common activity base. It keeps a weak reference to itself from onCreate until onDestroy, and
 * getCurrentActivity returns null outside that span. switchFragment uses this null to skip
 * transactions. The status bar is tinted on each resume unless a subclass opts out, and any
 * pending toast is cancelled on destroy.
 */
package com.sn.library.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.sn.library.R;
import com.sn.library.util.ToastUtils;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {
    private static final String REQUEST_TIMEOUT_ACTION = "REQUEST_TIMEOUT_ACTION";
    private static final String TIMEOUT_TIPS = "TIMEOUT_TIPS";
    private static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    private static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PERMISSION_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    private static final int PERMISSIONS_REQUEST = 1;
    /**
     * Null before onCreate and again after onDestroy.
     */
    private WeakReference<FragmentActivity> currentActivity = null;

    public FragmentActivity getCurrentActivity() {
        return (currentActivity == null) ? null : currentActivity.get();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = new WeakReference<>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, using the colour returned by setStatusBarColor.
        if (translucentStatusBar()) {
            // 默认着色状态栏
            StatusBarCompat.setStatusBarColor(this, setStatusBarColor(), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 超时处理
     * @param tipsMsg 提示信息
     */
    protected void timoutHandle(String tipsMsg) { }

    /**
     * Override to change the tint colour; the default is the white colour resource.
     */
    protected int setStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    /**
     * 是否对状态栏着色
     *
     * @return true   默认着色
     */
    protected boolean translucentStatusBar() {
        // Return false to leave the status bar untouched on resume.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentActivity != null) {
            currentActivity.clear();
            currentActivity = null;
        }
        // Cancels through ToastUtils when the activity is destroyed.
        ToastUtils.cancelToast();
    }

    /**
     * 切换Fragment
     *
     * @param fragment 要显示的Fragment
     * @param layout   容器布局Id
     */
    protected void switchFragment(Fragment fragment, int layout) {
        // Does nothing when the fragment is null or the activity is already destroyed.
        if (null == getCurrentActivity() || null == fragment) return;
        checkFragmentStatus(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace removes whatever is in the container. The tag is the simple class name, so
        // instances of one class share a tag.
        transaction.replace(layout, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void checkFragmentStatus(Fragment fragment) {
        getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
    }
}
