/*
 * Detects the soft keyboard from global layout passes of an activity's decor view by comparing the
 * window's visible height with the height saved at the last reported change. A drop of more than
 * KEYBOARD_MIN_HEIGHT pixels is reported as the keyboard showing and a rise of as much as it
 * hiding, each with the difference as the height. Smaller changes are ignored and leave the saved
 * height as it was.
 */
package online.ho.View.CustomView.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：比较窗口可见区域高度的变化，变小超过 200px 视为键盘弹出，变大超过 200px 视为收起。
 */
public class SoftKeyBoardListener {

    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private final View rootView;
    /** Visible height of the window at the last layout. */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no height saved yet, so the first layout only records the starting
                // height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The saved height changes only after a report, so small shifts are measured
                    // against the last reported height; e.g. 1800 falling to 1000 reports a show
                    // of 800.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * Watches the activity's window and reports the keyboard's height when it opens and closes.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The new instance is kept alive only by the layout listener it registered on the view
        // tree.
        SoftKeyBoardListener keyBoardListener = new SoftKeyBoardListener(activity);
        keyBoardListener.listener = listener;
    }
}
