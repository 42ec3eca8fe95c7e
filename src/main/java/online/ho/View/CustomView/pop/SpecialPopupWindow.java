/*
 * Wraps PopupWindow so each instance records when it was last dismissed, letting callers ask
 * through isHide whether it has been hidden for more than 300 ms. Every constructor installs an
 * inner dismiss listener that stamps the time and then forwards to the listener the caller set.
 * setOnDismissListener is overridden to store that caller listener instead of replacing the inner
 * one.
 */
package online.ho.View.CustomView.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Calendar;

/**
 * 记录dismiss时间，用于判断弹窗是否已隐藏
 */
public class SpecialPopupWindow extends PopupWindow {

    public SpecialPopupWindow(Context context) {
        super(context);
        initDismissListener();
    }

    public SpecialPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDismissListener();
    }

    public SpecialPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDismissListener();
    }

    public SpecialPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDismissListener();
    }

    public SpecialPopupWindow() {
        super();
        initDismissListener();
    }

    public SpecialPopupWindow(View contentView) {
        super(contentView);
        initDismissListener();
    }

    public SpecialPopupWindow(int width, int height) {
        super(width, height);
        initDismissListener();
    }

    public SpecialPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        initDismissListener();
    }

    public SpecialPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        initDismissListener();
    }

    class SpecialPopupWindowListener implements PopupWindow.OnDismissListener {
        /**
         * Milliseconds that must pass after a dismiss before isHide returns true.
         */
        private static final long DISSMISS_THRESHHOLD = 300;
        /**
         * Starts at 0, so before any dismiss the interval is the whole current epoch time and
         * isHide returns true.
         */
        long lastDissmissTimeCatlog = 0;

        @Override
        public void onDismiss() {
            lastDissmissTimeCatlog = Calendar.getInstance().getTimeInMillis();
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }

        /**
         * 是否隐藏了，避免快速多次触发
         */
        public boolean isHide () {
            // For example, dismissed at time T: at T+200 ms the interval is 200 and isHide is
            // false; at T+400 ms it is true.
            long interval = Calendar.getInstance().getTimeInMillis() - lastDissmissTimeCatlog;
            return interval > DISSMISS_THRESHHOLD;
        }
    }

    private SpecialPopupWindowListener specialPopupWindowListener;

    public boolean isHide () {
        return specialPopupWindowListener.isHide();
    }


    private OnDismissListener onDismissListener;

    /**
     * Keeps the caller's listener in a field rather than passing it to super, so the timing
     * listener stays registered and still calls it.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void initDismissListener() {
        specialPopupWindowListener = new SpecialPopupWindowListener();
        super.setOnDismissListener(specialPopupWindowListener);
    }
}
