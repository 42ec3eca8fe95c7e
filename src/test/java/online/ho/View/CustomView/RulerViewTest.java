/*
 * Checks the value RulerSelectPopWindow reports after a drag on its ruler. A drag snaps to whole
 * ticks from the starting value, and a drag past the low end clamps to the minimum. drag sends a
 * down event, one move halfway and an up event to the ruler view. Confirming then calls the choose
 * callback with the chosen text.
 */
package online.ho.View.CustomView;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import online.ho.R;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;

import static org.junit.Assert.assertEquals;

/** The height ruler of EditUserInfoActivity: 100..250 cm, 10 cm a division, 1 cm a tick. */
@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    private static void drag(View view, float fromX, float toX) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void chosenValueFollowsTheDragAndStaysOnTheRuler() {
        RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
        // First scale 16 with 10 ticks a division starts the ruler at 160 cm; the limits 10 and 25
        // give 100..250 cm.
        builder.setFirstScale(16);
        builder.setMaxScale(25);
        builder.setMinScale(10);
        builder.setScaleCount(10);
        builder.setScaleLimit(10);
        builder.setShowPoint(false);
        RulerSelectPopWindow window = new RulerSelectPopWindow(RuntimeEnvironment.getApplication(), builder);
        // A one-element array lets the lambda hand the result back to the test.
        final String[] chosen = new String[1];
        window.setChooseCallback(result -> chosen[0] = result);
        View ruler = window.getContentView().findViewById(R.id.rulerView);
        View confirm = window.getContentView().findViewById(R.id.text_confirm);
        // One tick is 8 dp, converted to pixels with the screen density.
        float tick = 8 * ruler.getResources().getDisplayMetrics().density;

        drag(ruler, 300, 300 - 3.3f * tick); // left by 3.3 ticks, snapped to 3
        confirm.performClick();
        // Dragging left by three ticks from 160 moves the value up to 163.
        assertEquals("163", chosen[0]);
        // A 5000 px drag to the right runs far past the low end and is clamped at 10 divisions,
        // 100 cm.
        drag(ruler, 0, 5000);
        confirm.performClick();
        assertEquals("100", chosen[0]);
    }
}
