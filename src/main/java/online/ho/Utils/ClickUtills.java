package online.ho.Utils;

import android.os.SystemClock;

/**
 * Tells repeated taps (or repeated events) apart from first ones by the time since the last one.
 */
public class ClickUtills {
    private static final long DEFAULT_INTERVAL = 1000;
    private static long lastClickTime = -1;
    private static long lastFastClickTime = -1;

    private ClickUtills() {
    }

    /**
     * True when the previous tap was less than a second ago.
     */
    public static boolean isDoubleClick() {
        return isDoubleClick(DEFAULT_INTERVAL);
    }

    /**
     * True when the previous tap was less than interval ms ago. Every call counts as a tap.
     */
    public static synchronized boolean isDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = lastClickTime >= 0 && now - lastClickTime < interval;
        lastClickTime = now;
        return repeated;
    }

    /**
     * Same check as isDoubleClick, kept apart from the taps: true when the previous call was less
     * than interval ms ago.
     */
    public static synchronized boolean isFastClick(int interval) {
        long now = SystemClock.elapsedRealtime();
        boolean repeated = lastFastClickTime >= 0 && now - lastFastClickTime < interval;
        lastFastClickTime = now;
        return repeated;
    }
}
