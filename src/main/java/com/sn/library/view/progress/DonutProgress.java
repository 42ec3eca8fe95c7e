/*
 * Draws a full ring with a light track and a finished arc from 12 o'clock that grows with progress
 * capped at 100. The centre text shows the percentage unless a custom text is set. The ring fills
 * the padded area, and each setter invalidates so the next onDraw shows the change.
 */
package com.sn.library.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 环形进度：灰色底环上按 progress / max 画出已完成部分，中间显示文字（未设置文字时显示百分比）。
 */
public class DonutProgress extends View {

    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    /**
     * Progress is bounded only from below; drawing clamps it to MAX.
     */
    private float progress = 0;
    private static final int MAX = 100;
    private String text;
    private float strokeWidth;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 8dp wide.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        // The track has no round cap because it is a closed oval with no ends.
        unfinishedPaint.setColor(Color.rgb(230, 230, 230));
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.rgb(46, 194, 182));
        textPaint.setColor(Color.rgb(46, 194, 182));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // The ring follows the padded bounds inset by half the stroke, so a non-square view gives
        // an ellipse.
        ringRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(ringRect, unfinishedPaint);
        // -90 starts the sweep at 12 o'clock; progress 25 gives 90 degrees, ending at 3 o'clock.
        canvas.drawArc(ringRect, -90, Math.min(progress, MAX) / (float) MAX * 360f, false, finishedPaint);

        // The percent uses the clamped progress: 37.5 shows "38%" and 120 shows "100%".
        String shown = text != null ? text : Math.round(Math.min(progress, MAX) * 100f / MAX) + "%";
        // Subtracting the average of ascent and descent centres the text vertically in the ring.
        float baseline = ringRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(shown, ringRect.centerX(), baseline, textPaint);
    }
}
