/*
 * Application subclass that exposes itself through a static instance and sets up app-wide services
 * at startup. onCreate stores the instance, registers a network change receiver, prepares the file
 * folders, restores the last user id into AppGlobal.userId, installs the crash handler outside
 * debug builds and initializes xUtils.
 */
package online.ho.View.start;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.sn.library.app.AppManager;

import online.ho.Base.AppConfig;
import online.ho.Base.AppException;
import online.ho.Base.AppGlobal;
import online.ho.Base.BaseApplication;
import online.ho.Base.NetworkMonitorReceiver;
import online.ho.Model.network.RequestManager;

import org.xutils.x;

public class MyApplication extends BaseApplication {
    public static MyApplication mInstance = null;
    private NetworkMonitorReceiver netReceiver;
    public static String BUBUG_TAG = "longliveservice";
    public static final String TAG = "调试";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run later in onCreate, and components such as the step service,
        // can reach the application through getInstance, which returns null before this line.
        mInstance = this;
        //注册监听网络广播
        registNetMonitorReciver();
        //初始化文件夹
        AppConfig.initFilesDir();
        //初始化userId
        AppGlobal.userId = AppConfig.getRecentlyUserID();

        if (!AppConfig.isDebug) {
            Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
        }
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return mInstance;

    }

    private void registNetMonitorReciver() {
        // The null check keeps the receiver from being registered twice.
        if(netReceiver == null) {
            netReceiver = new NetworkMonitorReceiver();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(netReceiver, intentFilter);
        }
    }
    /**
     * 获得应用程序版本信息
     *
     * @return 应用程序版本信息
     */
    public PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        } finally {
            // The finally block guarantees a non-null result: when the lookup fails, an empty
            // PackageInfo is returned.
            if (pi == null) {
                pi = new PackageInfo();
            }
        }
        return pi;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on production
        // devices.
        super.onTerminate();
        if(netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        RequestManager.getInstance().release();
    }

    public void exit() {
        AppManager.getInstance().AppExit(this);
    }

    public void finishAll() {
        AppManager.getInstance().finishAllActivity();
    }
}
