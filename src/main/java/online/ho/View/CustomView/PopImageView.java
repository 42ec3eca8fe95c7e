/*
 * An image view that opens its picture full-size on a quick tap. onTouchEvent records the press
 * time on ACTION_DOWN. On a one-finger ACTION_UP that comes within the double-tap timeout, it
 * passes the stored picture URL to ScaleImageActivity, started from the current activity.
 * setPicUrl must be called before a tap does anything, since an empty URL is ignored.
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sn.library.app.AppManager;
import com.sn.library.util.StringUtils;

import online.ho.View.CustomView.pop.ScaleImagePopWindow;
import online.ho.View.start.ScaleImageActivity;

public class PopImageView extends AppCompatImageView {

    private ScaleImagePopWindow imagePopWindow;

    private String picUrl;

    public PopImageView(Context context) {
        super(context);
    }

    public PopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                clickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // clickTime starts at 0, so a release with no recorded press falls through to the
                // base handling.
                if (event.getPointerCount() == 1 && clickTime > 0) {
                    // 快速点击时打开大图
                    if (System.currentTimeMillis() - clickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        showImageWindow();
                    }
                    // Returning false here skips super.onTouchEvent, so the base View never
                    // processes this release, slow or fast.
                    return false;
                }
        }

        return super.onTouchEvent(event);
    }

    // 按下的时间
    private long clickTime;

    public void setPicUrl(String path) {
        picUrl = path;

    }

    private void showImageWindow() {
        if (!StringUtils.isEmpty(picUrl)) {
            ScaleImageActivity.start(AppManager.getInstance().currentActivity(), picUrl);
        }
    }
}
