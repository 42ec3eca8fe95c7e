package online.ho.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Times are local; texts use the patterns below, and date-time texts
 * ("yyyy-MM-dd HH:mm:ss") are what getTime, getWeekZone and getDayZone read back.
 */
public class DateUtils {
    public static final String YMD_FORMAT = "yyyy-MM-dd";
    public static final String YMD_HMS_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD_HM_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String HMS_FORMAT = "HH:mm:ss";
    public static final String HM_FORMAT = "HH:mm";
    public static final String MD_FORMAT = "MM-dd";

    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateUtils() {
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static String formateTimeStamp(long timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }

    public static String formateCurrentTime(String pattern) {
        return formateTimeStamp(getCurrentMillis(), pattern);
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowTimeText() {
        return formateCurrentTime(YMD_HMS_FORMAT);
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when the text does not parse.
     */
    public static long getTime(String dateTime) {
        Date date = parse(dateTime);
        return date == null ? 0 : date.getTime();
    }

    /**
     * Today's 00:00:00.000 in milliseconds.
     */
    public static long getDayBreakTime() {
        return dayStart(getCurrentMillis());
    }

    /**
     * Start of the window for IRecordOperator's typeZone: 1 today, 2 the last seven days
     * (today and the six before), 3 the last thirty days (today and the 29 before). Any other
     * value gives today's start.
     */
    public static long getSpecifiedTimeStamp(int typeZone) {
        long dayBreak = getDayBreakTime();
        switch (typeZone) {
            case 2:
                return dayBreak - 6 * ONE_DAY;
            case 3:
                return dayBreak - 29 * ONE_DAY;
            case 1:
            default:
                return dayBreak;
        }
    }

    /**
     * Day of the month, 1..31.
     */
    public static int getDayOfTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Day of the week of a "yyyy-MM-dd HH:mm:ss" text: 0 Sunday, 1 Monday ... 6 Saturday; 0 when
     * the text does not parse.
     */
    public static int getWeekZone(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Weekday name of the time, "周日" to "周六".
     */
    public static String getWeekOfTime(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Zone of the day of a "yyyy-MM-dd HH:mm:ss" text, 1..7, for the hours starting at 0, 6, 9,
     * 11, 14, 17 and 20; 0 when the text does not parse.
     */
    public static int getDayZone(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 6) {
            return 1;
        } else if (hour < 9) {
            return 2;
        } else if (hour < 11) {
            return 3;
        } else if (hour < 14) {
            return 4;
        } else if (hour < 17) {
            return 5;
        } else if (hour < 20) {
            return 6;
        }
        return 7;
    }

    /**
     * Index of the time within its day when the day is cut into scaleCount equal parts:
     * 0..scaleCount-1 (with 48 parts, 08:40 gives 17).
     */
    public static int getDayTimeIndex(long timeStamp, int scaleCount) {
        long offset = timeStamp - dayStart(timeStamp);
        return (int) (offset * scaleCount / ONE_DAY);
    }

    /**
     * Meal of the current hour: 0 breakfast (before 11:00), 1 lunch (11:00 to 16:59), 2 dinner
     * (from 17:00).
     */
    public static int getMealType() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 11) {
            return 0;
        } else if (hour < 17) {
            return 1;
        }
        return 2;
    }

    /**
     * Sets a daily alarm at the next midnight that fires the given broadcast.
     */
    public static void addDayBreakAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long nextDayBreak = getDayBreakTime() + ONE_DAY;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextDayBreak, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private static long dayStart(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Date parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(YMD_HMS_FORMAT, Locale.getDefault()).parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }
}
