/*
 * Reacts to a broadcast carrying a step count: it logs the count and starts StepCounterService
 * when that service is not among the running services. isServiceRunning is public and static, so
 * it can check any service by its fully qualified class name.
 */
package online.ho.View.record.sport;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.List;

import online.ho.Utils.LogUtils;

/**
 * 接收凌晨定时广播，记录步数并视情况启动计步服务
 */

public class DayBreakAlarmReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is missing.
        long stepCount = intent.getLongExtra("CURRENT_SENSOR_STEP", 0);
        LogUtils.e("DayBreakAlarmReciver", "监听到凌晨广播，记录步数 " + stepCount);

        // StepCounterService is started again when no running service has its class name.
        if (!isServiceRunning(context, StepCounterService.class.getName())) {
            StepCounterService.start(context);
        }

    }

    /**
     * Returns false for an empty name or an empty running-service list; otherwise true only when a
     * running service's class name equals className exactly.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        if (StringUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (CollectionUtill.isEmptyList(serviceList)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
