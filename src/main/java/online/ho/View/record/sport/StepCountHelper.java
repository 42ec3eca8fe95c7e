/*
 * Helpers around step counting: they check for a step counter sensor and keep the latest step
 * count and its timestamp in a per-user SharedPreferences file. The file name is SP_NAME followed
 * by the user id, so save, read and clear reach the same data only when given the same user id.
 * Save takes the id from AppGlobal.userId, while read and clear take it as a parameter.
 */
package online.ho.View.record.sport;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import online.ho.Base.AppGlobal;
import online.ho.View.start.MyApplication;

/**
 * 描述：    计步记录的相关辅助方法
 */

public class StepCountHelper {

    public static int NOTFINDSENSOR = -1;

    public static final String TIME_STAMP = "timeStamp";
    public static final String STEP_COUNT = "stepCount";
    private static final String SP_NAME = "STEP_COUNT_RECORD";

    /**
     * 该设备是否支持计步器功能
     *
     * @return 存在计步传感器时返回 true
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isSupportStepRecord() {
        boolean isSupport = false;

        //获取SensorManager系统服务
        SensorManager sensorManager = (SensorManager) MyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (stepCounterSensor != null) {
                isSupport = true;
            }
        }

        return isSupport;
    }

    /**
     * 保存最近一次步数计数SharedPreferences
     *
     * @param context
     * @param timestamp
     * @param stepCount
     */
    public static void saveRecentlyStepRecord(Context context, long timestamp, long stepCount) {
        // User 7, for example, writes to the file STEP_COUNT_RECORD7.
        String spName = SP_NAME + AppGlobal.userId;

        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(TIME_STAMP, timestamp);
        editor.putLong(STEP_COUNT, stepCount);
        // apply writes in the background, so the call returns before the file is saved.
        editor.apply();
    }

    /**
     * 获取最近一次步数计数SharedPreferences
     *
     * @param context
     * @param userId
     * @return 保存的步数，没有时为 0
     */
    public static long getRecentlyStepRecord(Context context, int userId) {
        long stepCount = 0;

        String spName = SP_NAME + userId;

        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp != null) {
            // Only the step count is read back; a missing value gives 0.
            stepCount = sp.getLong(STEP_COUNT, 0);
        }
        return stepCount;
    }

    /**
     * 清除当前用户的SharedPreferences
     *
     * @param context
     * @param userId
     */
    public static void clearCurrentUserStepRecord(Context context,int userId){
        String spName = SP_NAME + userId;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes both keys, for the given user only.
        editor.clear().apply();
    }

}
