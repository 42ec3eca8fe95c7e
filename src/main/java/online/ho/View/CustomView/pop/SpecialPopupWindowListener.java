/*
 * A standalone dismiss listener that only records the time of the last dismiss; isHide returns
 * true once more than 300 ms have passed since then, or if no dismiss has happened yet.
 */
package online.ho.View.CustomView.pop;

import android.widget.PopupWindow;

import java.util.Calendar;

public class SpecialPopupWindowListener implements PopupWindow.OnDismissListener {

    private static final long DISSMISS_THRESHHOLD = 300;

    long lastDissmissTimeCatlog = 0;

    @Override
    public void onDismiss() {
        lastDissmissTimeCatlog = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 是否隐藏了，避免快速多次触发
     */
    public boolean isHide () {
        long interval = Calendar.getInstance().getTimeInMillis() - lastDissmissTimeCatlog;
        return interval > DISSMISS_THRESHHOLD;
    }

}
