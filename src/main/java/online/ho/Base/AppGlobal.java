/*
 * Holds process-wide mutable state in static fields: login and connection flags, the latest
 * network message and connection, location, and the user's glucose settings. initConfigValue fills
 * the settings from JSON strings saved through AppConfig. It first loads the health config into
 * healthBaseConfig, then reads the five measure times and targetBlood from the user config.
 * NetworkMonitorReceiver writes isConnect, which isNetworkConnected reads.
 */
package online.ho.Base;

import android.content.Context;
import android.location.Location;

import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Model.network.NetConnection;
import online.ho.Model.network.NetMsg;
import online.ho.Utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppGlobal {
    public static final String SESSION_TIMEOUT_TAG = "INVALID_TOKEN";
    public static int userId = 0;
    public static boolean isLogin = false;
    public static boolean isConnect = false;
    /**
     * volatile so a write on one thread is seen by reads on another; each field keeps only the
     * single latest value.
     */
    public static volatile NetMsg recentlyMessage = null;
    public static volatile NetConnection recentlyConnection = null;
    public static Location location;
    //血糖目标范围
    public static JSONObject targetBlood = null;
    //健康评估配置
    public static JSONObject healthBaseConfig = null;
    //测量时间
    public static long breakTime;
    /**
     * Each time is an absolute millisecond stamp on the day initConfigValue last ran, not a time
     * of day, and stays 0 until a user config is parsed.
     */
    public static long breakfastTime;
    public static long lunchTime;
    public static long dinnerTime;
    public static long bedTime;


    public static boolean isNetworkConnected(Context context) {
        // The toast is shown on every false result, so callers get the user message without adding
        // their own.
        if (!isConnect)
            ToastUtils.showShortToast(context, "网络不可用，请检查您的网络");
        return isConnect;
    }

    /**
     * 初始化用户的配置文件
     */
    public static void initConfigValue() {
        String config = AppConfig.getUserConfig();
        String healthConfig = AppConfig.getBaseHealthConfig();
        try {
            // A malformed health config throws here and skips the user config too; a malformed
            // user config leaves healthBaseConfig already set but the times and targetBlood
            // unchanged.
            if (!StringUtils.isEmpty(healthConfig)) {
                healthBaseConfig = new JSONObject(healthConfig);
            }
            JSONObject con = null;
            if (!StringUtils.isEmpty(config)) {
                con = new JSONObject(config);
            }
            // With no saved user config nothing below runs, so the measure times keep their
            // earlier values (0 on first use).
            if (con != null) {
                parseMeasureTimeConfig(con);
                parseTargetBloodConfig(con);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void parseMeasureTimeConfig(JSONObject con) {
        JSONObject measureTime = con.optJSONObject("glucoseMeasureTime");
        // A missing glucoseMeasureTime block becomes an empty object so every time falls back to
        // its default; optString likewise yields an empty string for any absent key.
        if (measureTime == null) {
            measureTime = new JSONObject();
        }
        String time = measureTime.optString("weeHours");
        // Example: with no weeHours value this parses today's date plus 01:00:00; the other times
        // use the same fallback, with breakfast 08:00:00, lunch 12:00:00, dinner 18:00:00 and
        // bedtime 22:00:00.
        breakTime = getTimeStamp(StringUtils.isEmpty(time) ? "01:00:00" : time);
        time = measureTime.optString("breakfast");
        String break_s_t = "08:00:00";
        if (!StringUtils.isEmpty(time)) {
            break_s_t = time;
        }
        breakfastTime = getTimeStamp(break_s_t);
        time = measureTime.optString("lunch");
        break_s_t = "12:00:00";
        if (!StringUtils.isEmpty(time)) {
            break_s_t = time;
        }
        lunchTime = getTimeStamp(break_s_t);
        time = measureTime.optString("dinner");
        break_s_t = "18:00:00";
        if (!StringUtils.isEmpty(time)) {
            break_s_t = time;
        }
        dinnerTime = getTimeStamp(break_s_t);

        time = measureTime.optString("bedtime");
        break_s_t = "22:00:00";
        if (!StringUtils.isEmpty(time)) {
            break_s_t = time;
        }
        bedTime = getTimeStamp(break_s_t);
    }

    /**
     * optJSONObject returns null when targetGlucose is absent or not an object, so targetBlood is
     * reset to null rather than kept.
     */
    private static void parseTargetBloodConfig(JSONObject con) {
        //血糖目标范围
        targetBlood = con.optJSONObject("targetGlucose");
    }

    /**
     * @param HMS 时分秒：08：00：00
     * @return 当天该时刻的时间戳
     */
    private static long getTimeStamp(String HMS) {
        // Joins today's date, formatted with YMD_FORMAT, to the HMS text (e.g. date + " 08:00:00")
        // and lets DateUtils.getTime turn it into milliseconds, so HMS must match the time part
        // getTime expects.
        String YMD = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis(), DateUtils.YMD_FORMAT);
        String timeStamp = YMD + " " + HMS;
        return DateUtils.getTime(timeStamp);
    }
}
