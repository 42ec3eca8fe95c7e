/*
 * Draws a gauge as a 270-degree arc open at the bottom. A light track is drawn first, then the
 * finished part in proportion to progress capped at 100, and then a centred text. The gauge is a
 * square that fits the padded area, centred horizontally and aligned to the top padding. Every
 * setter calls invalidate, so onDraw picks up the new value on the next frame.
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
 * 圆弧进度：开口朝下的 270 度圆弧，按 progress / max 画出已完成部分，中间显示内容文字（未设置时显示进度值）。
 */
public class ArcProgress extends View {

    /**
     * The arc spans 270 degrees, which leaves a 90-degree gap at the bottom.
     */
    private static final float ARC_ANGLE = 270f;

    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Progress is bounded only from below. A value above MAX is kept, so the text can show 150
     * while the arc stays full.
     */
    private float progress = 0;
    private static final int MAX = 100;
    private String contentText;
    private float strokeWidth;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 10dp wide, and both arcs use it, so they overlap exactly.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setStrokeCap(Paint.Cap.ROUND);
        unfinishedPaint.setColor(Color.rgb(230, 230, 230));
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setStrokeCap(Paint.Cap.ROUND);
        finishedPaint.setColor(Color.rgb(46, 194, 182));
        textPaint.setColor(Color.rgb(46, 194, 182));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setContentText(String text) {
        contentText = text;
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
        // This is the side of the largest square that fits inside the padding.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // This centres the square horizontally; vertically it starts at the top padding. With a
        // 300x200 view and no padding, size is 200 and left is 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        // The rect is inset by half the stroke, so the thick stroke stays inside the square.
        arcRect.set(left + half, getPaddingTop() + half, left + size - half, getPaddingTop() + size - half);
        // With a 270-degree arc, start is 90 + 45 = 135. Android measures angles clockwise from 3
        // o'clock, so the arc starts lower left, passes over the top and ends lower right.
        float start = 90 + (360 - ARC_ANGLE) / 2;
        canvas.drawArc(arcRect, start, ARC_ANGLE, false, unfinishedPaint);
        // Progress 40 gives 40 / 100 * 270 = 108 degrees; any progress of 100 or more gives the
        // full 270.
        float sweep = Math.min(progress, MAX) / (float) MAX * ARC_ANGLE;
        // At zero progress nothing finished is drawn.
        if (sweep > 0) {
            canvas.drawArc(arcRect, start, sweep, false, finishedPaint);
        }
        // The default text is the rounded, unclamped progress, so 42.6 shows "43".
        String shown = contentText != null ? contentText : String.valueOf(Math.round(progress));
        // ascent is negative and descent is positive, so subtracting their average centres the
        // glyphs vertically on the arc's centre.
        float baseline = arcRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(shown, arcRect.centerX(), baseline, textPaint);
    }
}
