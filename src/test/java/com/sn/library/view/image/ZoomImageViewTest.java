/*
 * Drives a ZoomImageView under Robolectric with synthetic touch events and records, through its
 * IClickListener, the order in which taps are reported as single or double clicks.
 */
package com.sn.library.view.image;

import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
    private final StringBuilder clicks = new StringBuilder();

    /**
     * Down and up share one point and event time 0, so each tap has no movement and no duration.
     */
    private static void tap(ZoomImageView view) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** A quick tap is a single click; a second one right after it makes a double click. */
    @Test
    public void aTapIsASingleClickAndTwoQuickTapsADoubleClick() {
        ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication());
        view.setCanTouchable(true);
        view.setClickListener(new ZoomImageView.IClickListener() {
            @Override
            public void singleClick() {
                clicks.append("single ");
            }

            @Override
            public void doubleClick() {
                clicks.append("double ");
            }
        });
        tap(view);
        tap(view);
        // Advancing the main looper by one second lets time pass before the third tap, so it is
        // not paired with the earlier taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(view);
        assertEquals("single double single ", clicks.toString());
    }
}
