/*
 * Counts steps in a background service by listening to the device's cumulative step-counter sensor
 * and turning its readings into per-interval increments. onSensorChanged only caches the latest
 * reading and its timestamp. saveAction compares that cache with the baseline kept by
 * StepCountHelper and stores any positive difference through StepRecordOperator. saveAction runs
 * on the single scheduled thread created by startSaveTask and also from the system broadcasts the
 * receiver listens for, which is why it is synchronized. onCreate registers the receiver and the
 * daybreak alarm, creates the record operator, then starts the sensor and the save schedule;
 * onDestroy releases them.
 */
package online.ho.View.record.sport;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import online.ho.Base.AppGlobal;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.start.MyApplication;

public class StepCounterService extends Service implements SensorEventListener {
    private static final String TAG = StepCounterService.class.getSimpleName();

    /**
     * 设置service为前台服务的时候，启动的notification的id
     */
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * Extra key under which initDayBreakAlarm puts the current step reading into the alarm intent.
     */
    public static final String CURRENT_SENSOR_STEP = "CURRENT_SENSOR_STEP";
    private StepRecordOperator recordOperator;
    /**
     * Latest cumulative reading, written by onSensorChanged and read on the save thread, hence
     * volatile.
     */
    private volatile long currentStep;
    /**
     * Timestamp of that reading as given by SensorEvent, in nanoseconds; it is passed unchanged
     * into the stored records.
     */
    private volatile long timeStamp;
    private BroadcastReceiver mInfoReceiver;
    private ScheduledExecutorService saveExecutor;
    /**
     * Seconds. It is read each time startSaveTask schedules the periodic save. The receiver below
     * reassigns it and schedules the save again.
     */
    private static int saveDuration = 5 * 60;//记录步数的时间间隔,单位：秒
    /**
     * Delay before the first run of each newly scheduled save, so every reschedule also triggers a
     * save about one second later.
     */
    private static int firstDelay = 1;//第一次记录步数的延迟，单位：秒
    private static final String STEP_SERVICE_PATH = "online.ho.View.record.sport.StepCounterService";
    public static void start(Context context) {
        Intent stepIntent = new Intent(context, StepCounterService.class);
        // startService creates the service on the first call; later calls only reach
        // onStartCommand.
        context.startService(stepIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBroadcastReceiver();//注册广播接收器
        initDayBreakAlarm();
        recordOperator = new StepRecordOperator();
        initStepSensor();
        startSaveTask();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and re-registers the receiver, sensor and save task.
        return Service.START_STICKY;
    }

    /**
     * 创建通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {

        // Lights, vibration and sound are switched off on the channel before it is registered with
        // the notification manager.
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, importance);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    private void initStepSensor() {
        SensorManager sm = (SensorManager) MyApplication.getInstance().getSystemService(SENSOR_SERVICE);
        if (sm != null) {
            // The step counter reports steps since the last reboot, so each event carries a
            // running total, not a delta.
            Sensor countSensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            //注册传感器，第一个参数为步数结果的回调。第②个参数为计步传感器，第③个参数是采样频率
            sm.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The float total is truncated to a long; nothing is saved here, and writing is left to
        // saveAction.
        currentStep = (long) sensorEvent.values[0];
        timeStamp = sensorEvent.timestamp;
    }

    /**
     * Sequence number shown in saveAction's log lines; it increases only on calls that found a
     * stored baseline.
     */
    int count = 1;

    //以下是一系列系统相关广播
    private void initBroadcastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        // Screen off slows the periodic save to every 300 seconds and unlocking speeds it up to
        // every 60 seconds; the time, dialog and shutdown broadcasts save at once without touching
        // the schedule.
        mInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case Intent.ACTION_SCREEN_OFF:
                        //监听屏幕灭屏消息
                        saveDuration = 5 * 60;
                        startSaveTask();
                        break;
                    case Intent.ACTION_DATE_CHANGED:
                        //监听时间设置
                    case Intent.ACTION_TIME_CHANGED:
                        //监听每分钟的时间变化
                    case Intent.ACTION_TIME_TICK:
                        // DATE_CHANGED and TIME_CHANGED fall through to this branch, so all three
                        // time broadcasts, including the per-minute tick, trigger the same
                        // immediate save.
                        LogUtils.i(TAG, "时间变化了，记录吧");
                        saveAction();
                        break;
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        //监听锁屏、HOme键
                        saveAction();
                        break;
                    case Intent.ACTION_SHUTDOWN:
                        //监听关机广播
                        saveAction();
                        break;
                    case Intent.ACTION_USER_PRESENT:
                        //解锁
                        saveDuration = 60;
                        startSaveTask();
                        break;
                }
            }
        };
        registerReceiver(mInfoReceiver, filter);
    }

    /**
     * 开启定时保存数据的任务
     */
    private void startSaveTask() {
        LogUtils.e(TAG, "记录步数任务启动，");
        Runnable command = new Runnable() {
            @Override
            public void run() {
                saveAction();
            }
        };

        // A save already scheduled is stopped, so one task runs at the current interval.
        if (saveExecutor != null) {
            saveExecutor.shutdown();
        }
        saveExecutor = Executors.newSingleThreadScheduledExecutor();
        // Fixed-rate run: first after firstDelay seconds, then every saveDuration seconds, e.g. at
        // 1 s, 61 s and 121 s after unlocking.
        saveExecutor.scheduleAtFixedRate(command, firstDelay, saveDuration, TimeUnit.SECONDS);
    }

    //记录上一次存储的步数
    // 判断增量，增量大于0，则插入
    private synchronized void saveAction() {

        LogUtils.i(TAG, "记录步数" + count + ": timeStamp: " + timeStamp + " value: " + currentStep);
        // The baseline is the total stored at the previous save; zero or less means none exists
        // yet, so this call only records the current total.
        long lastStep = StepCountHelper.getRecentlyStepRecord(this, AppGlobal.userId);
        if (lastStep <= 0) {
            StepCountHelper.saveRecentlyStepRecord(this, timeStamp, currentStep);
        } else {
            LogUtils.i(TAG, "记录步数" + count + ": lastStep" + lastStep);
            // Example: a baseline of 1200 and a current total of 1350 save 150 steps with
            // timeStamp, and 1350 becomes the new baseline.
            long stepCount = currentStep - lastStep;
            count++;
            // A total that did not rise, such as one that started over from a lower value, writes
            // no record and only moves the baseline to the current total.
            if (stepCount <= 0) {
                //步数没有增加
                StepCountHelper.saveRecentlyStepRecord(this, timeStamp, currentStep);
            } else {
                //保存到本地
                recordOperator.saveRecord(AppGlobal.userId, timeStamp, stepCount);
                StepCountHelper.saveRecentlyStepRecord(this, timeStamp, currentStep);
            }
        }
    }

    /**
     * 初始化凌晨的定时器
     */
    private void initDayBreakAlarm() {
        Intent intent = new Intent(this, DayBreakAlarmReciver.class);
        intent.putExtra(CURRENT_SENSOR_STEP, currentStep);
        // Request code 0 and no flags; the PendingIntent is handed to DateUtils, which schedules
        // it at daybreak.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        DateUtils.addDayBreakAlarm(this, pi);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Teardown mirrors onCreate: the receiver, the save thread and the sensor listener are
        // released, so no further periodic save is scheduled.
        unregisterReceiver(mInfoReceiver);
        saveExecutor.shutdown();
        SensorManager sm = (SensorManager) MyApplication.getInstance().getSystemService(SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        stopForeground(true);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 灰色保活
     */
    public static class GrayInnerService extends Service {

        /**
         * Posts a notification with id 1001 to enter the foreground, on Android O and later
         * through a low-importance channel whose id and name are TAG. It then at once removes the
         * notification, leaves the foreground and stops itself.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
                startForeground(GRAY_SERVICE_ID, new NotificationCompat.Builder(this, TAG).setSound(null).build());
            } else {
                startForeground(GRAY_SERVICE_ID, new Notification());
            }
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
