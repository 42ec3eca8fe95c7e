/*
 * Draws a focus ring. drawCircle stores the centre, marks the ring as shown and schedules
 * hideRunnable one second later, and onDraw paints the ring only while it is shown. The ring has a
 * 30 dp radius and a 2 dp outline.
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 对焦标记：在点击的位置画一个圆圈，一秒后消失。
 */
public class FocusTagView extends View {

    private static final long SHOW_TIME = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float centerX, centerY;
    private boolean showing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag before invalidate makes the next onDraw leave the view empty.
            showing = false;
            invalidate();
        }
    };

    public FocusTagView(Context context) {
        this(context, null);
    }

    public FocusTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(46, 194, 182));
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    }

    /**
     * Shows the focus circle centred on (x, y), in this view's coordinates.
     */
    public void drawCircle(float x, float y) {
        centerX = x;
        centerY = y;
        showing = true;
        // Cancelling the pending hide gives each new tap a full second, instead of letting the
        // older timer hide the new ring early.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showing) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
