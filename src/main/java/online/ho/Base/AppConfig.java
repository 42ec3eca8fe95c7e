/*
 * Keeps the app's fixed storage paths and wraps each persisted setting as a static getter/setter
 * pair over SPUtils, keyed by one of the string constants below and bound to
 * MyApplication.getInstance(). The paths are built once, when the class is initialized.
 * initFilesDir later checks write permission and records the result in hasWritePermisson. Only
 * when permission is granted does it create the log and image folders and set the global
 * LoadingLayout defaults. Some settings are stored as raw JSON text and parsed elsewhere, such as
 * the user config and health config that AppGlobal.initConfigValue reads.
 */
package online.ho.Base;

import android.os.Environment;

import com.sn.library.util.FileUtils;
import com.sn.library.util.PermissionsUtils;
import com.sn.library.util.SPUtils;
import com.sn.library.view.loading.LoadingLayout;

import java.io.File;

import online.ho.R;
import online.ho.View.start.MyApplication;

public class AppConfig {
    public static boolean isDebug = true;//是否是调试模式
    /**
     * Starts true and is overwritten on every initFilesDir call, so it reflects the permission
     * only as of the latest check.
     */
    public static boolean hasWritePermisson = true;//是否有写内存卡权限

    /**
     * 设置应用的目录
     */
    public static final String APP_DIR = "AKeepHealth";//app文件夹的名称

    /**
     * Evaluated at class initialization; e.g. with external storage at /storage/emulated/0 this
     * becomes /storage/emulated/0/AKeepHealth/ with a trailing separator, so sub-folder names can
     * be appended directly, as DIR_LOG and DIR_IMG_CACHE do.
     */
    public static final String BASE_SD_URL = Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR + File.separator;
    /**
     * Also resolved at class initialization, so MyApplication.getInstance() must already return
     * the application when AppConfig is first touched; a null there would make getCacheDir() throw
     * and fail the class load.
     */
    public static final String BASE_INNER_URL = MyApplication.getInstance().getCacheDir().getPath() + File.separator + APP_DIR + File.separator;
    public static final String DIR_LOG = BASE_SD_URL + "Log" + File.separator;//保存日志文件的目录
    /**
     * GlideConfiguration also uses this as its disk cache folder, so changing it moves cached
     * images too.
     */
    public static final String DIR_IMG_CACHE = BASE_SD_URL + "Image" + File.separator;//保存图片文件

    public static final String ERROR_LOG_FILE_NAME = "errorlog.txt";
    public static final String LOCAL_PATH_PREFIX = "file://";

    /**
     * 设置应用的Sharedpreferences,保存相关的配置文件
     */
    private static final String SP_CONF_FIRST = "sp_conf_first";//第二次运行首页
    private static final String USER_CONFIG = "USER_CONFIG";//用户的测量时间配置
    private static final String ALLOW_CONNECT_ELEC_SCALE = "ALLOW_CONNECT_ELEC_SCALE";//是否允许连接电子体重秤
    /**
     * Public, unlike the neighbouring keys; its stored value is the JSON text that
     * AppGlobal.initConfigValue parses into healthBaseConfig.
     */
    public static final String HEALTH_BASE_CONFIG = "HEALTH_BASE_CONFIG";//健康评估默认配置
    private static final String MAIN_GUIDE_SHOW = "MAIN_GUIDE_SHOW";//首页引导页面
    private static final String RECOGNIZE_GUIDE_SHOW = "RECOGNIZE_GUIDE_SHOW";//智能识别

    private static final String LAST_USER_PHONE = "LAST_USER_PHONE";//最近登录的用户的手机号码
    private static final String LAST_USER_ID = "LAST_USER_ID";//最近登录的用户的Id
    private static final String USER_BLOOD_SUGAR = "USER_BLOOD_SUGAR";//用户的血糖目标范围
    /**
     * The key string differs from the constant's name, so the stored value lives under
     * "FOOD_TABLE_VERSION".
     */
    private static final String STATIC_FOOD_TABLE_VERSION = "FOOD_TABLE_VERSION";//静态食物表的版本
    /**
     * Persists the flag under SP_CONF_FIRST; isSecondRun reads it back with SPUtils' own default
     * for an unset key, since no fallback is passed.
     */
    public static void setSecondRun(boolean secondRun) {
        SPUtils.putBoolean(MyApplication.getInstance(), SP_CONF_FIRST, secondRun);
    }

    public static boolean isSecondRun() {
        return SPUtils.getBoolean(MyApplication.getInstance(), SP_CONF_FIRST);
    }


    public static void saveFoodTableVersion(String versionName){
        SPUtils.putString(MyApplication.getInstance(),STATIC_FOOD_TABLE_VERSION,versionName);
    }
    public static String getFoodTableVersion(){
       return SPUtils.getString(MyApplication.getInstance(),STATIC_FOOD_TABLE_VERSION);
    }
    public static void saveUserBloodSugar(String result){
        SPUtils.putString(MyApplication.getInstance(),USER_BLOOD_SUGAR,result);
    }
    public static String getUserBloodSugar(){
       return SPUtils.getString(MyApplication.getInstance(),USER_BLOOD_SUGAR);
    }

    /**
     * 保存最近登录用户的电话号码
     */
    public static void saveRecentlyUser(String phoneNumber) {
        SPUtils.putString(MyApplication.getInstance(), LAST_USER_PHONE, phoneNumber);
    }
    public static String getRecentlyUser(){
      return SPUtils.getString(MyApplication.getInstance(),LAST_USER_PHONE);
    }
    public static void saveRecentlyUserID(int userID){
        SPUtils.putInt(MyApplication.getInstance(),LAST_USER_ID,userID);
    }
    public static int  getRecentlyUserID(){
       // 0 is passed as the fallback, matching AppGlobal.userId's initial value, so an unset key
       // and a stored 0 read the same.
       return    SPUtils.getInt(MyApplication.getInstance(),LAST_USER_ID,0);
    }

    //是否允许连接电子体重秤设备
    public static void setAllowConnectElecScale(boolean allow) {
        SPUtils.putBoolean(MyApplication.getInstance(), ALLOW_CONNECT_ELEC_SCALE, allow);
    }

    public static boolean isAllowConnectElecScale() {
        // Defaults to false, so the scale connection stays disallowed until
        // setAllowConnectElecScale(true) has been saved.
        return SPUtils.getBoolean(MyApplication.getInstance(), ALLOW_CONNECT_ELEC_SCALE, false);
    }

    //保存用户的配置文件json
    public static void saveUserConfig(String userJson) {
        SPUtils.putString(MyApplication.getInstance(), USER_CONFIG, userJson);
    }

    public static String getUserConfig() {
        // Returns the raw JSON text; AppGlobal.initConfigValue skips parsing when it is empty and
        // otherwise reads glucoseMeasureTime and targetGlucose from it.
        return SPUtils.getString(MyApplication.getInstance(), USER_CONFIG);
    }

    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";
    //Scan设置
    public static void setIsPlayBeep(boolean playBeep) {
        SPUtils.putBoolean(MyApplication.getInstance(), KEY_PLAY_BEEP, playBeep);
    }

    public static boolean getPlayBeep() {
        // When never saved, the beep reads as on here while vibration (getVabrate) reads as off.
        return SPUtils.getBoolean(MyApplication.getInstance(), KEY_PLAY_BEEP, true);
    }

    public static void setIsVabrate(boolean isVibrate) {
        SPUtils.putBoolean(MyApplication.getInstance(), KEY_VIBRATE, isVibrate);
    }

    public static boolean getVabrate() {
        return SPUtils.getBoolean(MyApplication.getInstance(), KEY_VIBRATE, false);
    }

    public static void saveBaseHealthConfig(String baseConfig) {
        SPUtils.putString(MyApplication.getInstance(), HEALTH_BASE_CONFIG, baseConfig);
    }

    public static String getBaseHealthConfig() {
        return SPUtils.getString(MyApplication.getInstance(), HEALTH_BASE_CONFIG);
    }


    //首页引导
    public static boolean getMainGuideShow() {
        // Both guide flags read false until their setter stores true.
        return SPUtils.getBoolean(MyApplication.getInstance(), MAIN_GUIDE_SHOW, false);
    }

    public static void setMainGuideShow(boolean guide) {
        SPUtils.putBoolean(MyApplication.getInstance(), MAIN_GUIDE_SHOW, guide);
    }


    //识别引导页
    public static boolean getRecognizeGuideShow() {
        return SPUtils.getBoolean(MyApplication.getInstance(), RECOGNIZE_GUIDE_SHOW, false);
    }

    public static void setRecognizeGuideShow(boolean guide) {
        SPUtils.putBoolean(MyApplication.getInstance(), RECOGNIZE_GUIDE_SHOW, guide);
    }

    /**
     * 初始化文件夹的路径
     */
    public static void initFilesDir() {
        //判断权限
        if (!PermissionsUtils.checkWriteStoargePermissions(MyApplication.getInstance())) {
            hasWritePermisson = false;
        } else {
            // Only this branch creates the folders and sets the LoadingLayout defaults, so both
            // steps are skipped on a call without write permission.
            hasWritePermisson = true;
            FileUtils.createOrExistsDir(DIR_LOG);
            FileUtils.createOrExistsDir(DIR_IMG_CACHE);
            //初始化加载动画
            LoadingLayout.getConfig()
                    .setErrorText("")
                    .setEmptyText("暂无数据")
                    .setNoNetworkText("网络开小差去啦···")
                    .setErrorImage(R.mipmap.ic_load_status_error)
                    .setEmptyImage(R.mipmap.ic_load_status_empty)
                    .setNoNetworkImage(R.mipmap.ic_load_status_no_network)
                    .setAllTipTextColor(R.color.gray)
                    .setAllTipTextSize(14)
                    .setAllPageBackgroundColor(R.color.full_transparent)
                    .setReloadButtonText("刷新试试")
                    .setReloadButtonTextSize(14)
                    .setReloadButtonTextColor(R.color.gray)
                    .setReloadButtonWidthAndHeight(150, 40)
                    .setLoadingPageLayout(R.layout.common_loading_page);
        }
    }


}
