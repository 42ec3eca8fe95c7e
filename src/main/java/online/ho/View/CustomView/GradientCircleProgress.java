/*
 * Draws a 270-degree ring: a light grey track, a coloured arc over it whose length follows
 * progress, and the rounded percentage in the gap at the bottom. Setters clamp or check their
 * input, then redraw. onDraw sizes the ring on each pass to the largest square inside the padding,
 * centred horizontally. For example, progress 42.6 shows "43%".
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 渐变圆弧进度：开口朝下的 270 度圆弧，已完成部分用渐变色画出，开口处显示百分比。
 * 进度取 0~100。
 */
public class GradientCircleProgress extends View {

    /**
     * Canvas angles run clockwise from 3 o'clock, so the arc goes from lower left (135) over the
     * top to lower right (405, i.e. 45), leaving the bottom quarter open.
     */
    private static final float START_ANGLE = 135f;
    private static final float ARC_ANGLE = 270f;
    private static final float MAX = 100f;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * 10 dp in pixels, e.g. 30 px at density 3; both arcs use it.
     */
    private final float strokeWidth;

    private int[] gradientColors = new int[]{Color.rgb(46, 229, 156), Color.rgb(66, 194, 182)};
    private float progress;

    public GradientCircleProgress(Context context) {
        this(context, null);
    }

    public GradientCircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(strokeWidth);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(Color.rgb(235, 235, 235));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.rgb(46, 194, 182));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Colours of the finished arc, from its start to its end; at least two.
     */
    public void setGradientColors(int[] colors) {
        // Null or fewer than two colours are ignored. With no positions given, SweepGradient
        // spaces the colours evenly.
        if (colors != null && colors.length >= 2) {
            gradientColors = colors;
            invalidate();
        }
    }

    public void setProgress(float progress) {
        // For example, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Example: a 200 × 300 view with no padding and a 30 px stroke gives size 200, left 0 and
        // an arc rect from (15, 15) to (185, 185). The half-stroke inset keeps the stroke inside
        // the square.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        arcRect.set(left + half, getPaddingTop() + half, left + size - half, getPaddingTop() + size - half);

        canvas.drawArc(arcRect, START_ANGLE, ARC_ANGLE, false, backPaint);
        // For example, progress 40 gives 40 / 100 × 270 = 108 degrees.
        float sweep = progress / MAX * ARC_ANGLE;
        // At 0 only the grey track is drawn.
        if (sweep > 0) {
            // The gradient runs round the circle from the arc's start angle.
            SweepGradient gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), gradientColors, null);
            Matrix matrix = new Matrix();
            // The colour seam sits at 134 degrees. The arc's end at 405 degrees is therefore (405
            // - 134) / 360, about 75%, of the way through the colour sweep.
            matrix.setRotate(START_ANGLE - 1, arcRect.centerX(), arcRect.centerY());
            gradient.setLocalMatrix(matrix);
            progressPaint.setShader(gradient);
            canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        }
        // The percentage sits in the arc's opening at the bottom.
        canvas.drawText(Math.round(progress) + "%", arcRect.centerX(), arcRect.bottom - textPaint.descent(), textPaint);
    }
}
