/*
 * Draws a horizontal ruler whose ticks slide under a fixed centre line as the user drags, and
 * reports the value under that line. currentScale, counted in big divisions, is the only position
 * state. Touch moves change it through scrollByPixels, and lifting the finger snaps it through
 * settle. onDraw and getResult read it only through clampedScale, so a value outside [minScale,
 * maxScale] is never shown. The listener gets getResult's text on every move, and the listener and
 * callback both get it once when a drag ends.
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * 刻度尺：左右滑动选择数值，中线所对的刻度即为结果。
 * 刻度以"大格"计：minScale~maxScale 大格，每个大格分 scaleCount 小格，每个大格代表 scaleLimit 的数值，
 * 所以结果 = 大格数 × scaleLimit，例如身高尺 17.0 大格 × 10 = 170。showPoint 为 true 时结果保留一位小数。
 * 默认值是血糖尺：0~33 mmol/L，每小格 0.1。
 */
public class RulerView extends View {

    /**
     * Centre-line position in big divisions. A setter can leave it out of range, which
     * clampedScale hides until the next drag writes a clamped value back.
     */
    private float currentScale = 5f;
    private int maxScale = 33;
    private int minScale = 0;
    private int scaleCount = 10;
    /**
     * Multiplier from big divisions to shown values; both the tick labels and getResult use it.
     */
    private int scaleLimit = 1;
    private boolean showPoint = true;
    private String unit = "mmol/L";

    private OnChooseResulterListener chooseResulterListener;
    private OnSelectResultCallback resultCallback;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 相邻小格的间距，px */
    private final float tickSpacing;
    /**
     * X of the previous touch event, so each move scrolls by the distance since the last event
     * rather than since the press.
     */
    private float lastX;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set once here after super, because dp needs the view's resources.
        tickSpacing = dp(8);
        scalePaint.setColor(Color.rgb(204, 204, 204));
        scalePaint.setStrokeWidth(dp(1));
        labelPaint.setColor(Color.rgb(128, 128, 128));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(12));
        indicatorPaint.setColor(Color.rgb(46, 194, 182));
        indicatorPaint.setStrokeWidth(dp(3));
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        resultPaint.setColor(Color.rgb(46, 194, 182));
        resultPaint.setTextAlign(Paint.Align.CENTER);
        resultPaint.setTextSize(sp(22));
    }

    public interface OnChooseResulterListener {
        /** The value where scrolling stopped. */
        void onEndResult(String result);

        /** The value under the centre line while scrolling. */
        void onScrollResult(String result);
    }

    public interface OnSelectResultCallback {
        /** The value where scrolling stopped, with the ruler that chose it. */
        void onResult(View view, String result);
    }

    /**
     * Puts the centre line on this scale (in big divisions, e.g. 17 for 170 cm with a limit of 10).
     */
    public void setFirstScale(float firstScale) {
        currentScale = firstScale;
        invalidate();
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
        invalidate();
    }

    public void setMinScale(int minScale) {
        this.minScale = minScale;
        invalidate();
    }

    /** Small divisions per big division. */
    public void setScaleCount(int scaleCount) {
        // Counts of zero or less are ignored, since scaleCount is a divisor in scrollByPixels and
        // a modulus in onDraw.
        if (scaleCount > 0) {
            this.scaleCount = scaleCount;
            invalidate();
        }
    }

    /** Value of one big division. */
    public void setScaleLimit(int scaleLimit) {
        this.scaleLimit = scaleLimit;
        invalidate();
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setOnChooseResulterListener(OnChooseResulterListener listener) {
        this.chooseResulterListener = listener;
    }

    public void setResultCallback(OnSelectResultCallback callback) {
        this.resultCallback = callback;
    }

    /** The current scale kept inside [minScale, maxScale]. */
    private float clampedScale() {
        // For example, with the default range 0..33 a currentScale of 40 reads as 33 and -2 reads
        // as 0.
        return Math.max(minScale, Math.min(maxScale, currentScale));
    }

    /**
     * The value under the centre line as text: scale × scaleLimit, with one decimal when showPoint
     * is on, else a whole number.
     */
    String getResult() {
        // With a scale of 17.0 and a limit of 10 this gives 170.0, shown as "170.0" with showPoint
        // and "170" without; Locale.ENGLISH keeps the decimal separator a dot on every device.
        double value = (double) clampedScale() * scaleLimit;
        if (showPoint) {
            return String.format(Locale.ENGLISH, "%.1f", value);
        }
        return String.valueOf(Math.round(value));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming the press with true makes the later move and up events come to this
                // view.
                lastX = event.getX();
                if (getParent() != null) {
                    // Stops an enclosing scroll container from taking over a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollByPixels(lastX - event.getX());
                lastX = event.getX();
                if (chooseResulterListener != null) {
                    chooseResulterListener.onScrollResult(getResult());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last stretch of movement is applied before snapping so it is not lost.
                scrollByPixels(lastX - event.getX());
                settle();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Moving the finger left (positive dx) moves the ruler to larger values. */
    void scrollByPixels(float dx) {
        // Pixels become big divisions: at tickSpacing 8 px and scaleCount 10, dx = 16 moves two
        // small divisions, i.e. 0.2. Clamping before adding keeps a stale out-of-range value from
        // eating the drag, and clamping again keeps the stored value in range.
        currentScale = clampedScale() + dx / tickSpacing / scaleCount;
        currentScale = clampedScale();
        invalidate();
    }

    /** Snaps to the nearest small division and reports the value. */
    void settle() {
        // Rounds to the nearest small division, e.g. 5.37 × 10 = 53.7 → 54 → 5.4.
        currentScale = Math.round(clampedScale() * scaleCount) / (float) scaleCount;
        invalidate();
        // Read after snapping, so both listeners get the snapped value.
        String result = getResult();
        if (chooseResulterListener != null) {
            chooseResulterListener.onEndResult(result);
        }
        if (resultCallback != null) {
            resultCallback.onResult(this, result);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 90dp of height unless the parent's spec forces another size.
        int height = resolveSize((int) dp(90), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float bottom = getHeight() - getPaddingBottom();
        float longTick = getHeight() * 0.35f;
        float midTick = longTick * 0.7f;
        float shortTick = longTick * 0.45f;

        canvas.drawLine(0, bottom, getWidth(), bottom, scalePaint);
        // Ticks are indexed in small divisions; current is the fractional tick under the centre
        // line.
        float current = clampedScale() * scaleCount;
        int first = minScale * scaleCount;
        int last = maxScale * scaleCount;
        // Ticks that fit on one side of the centre, plus one so a partly visible edge tick is
        // still drawn.
        int visibleHalf = (int) (centerX / tickSpacing) + 1;
        int from = Math.max(first, (int) Math.floor(current) - visibleHalf);
        int to = Math.min(last, (int) Math.ceil(current) + visibleHalf);
        for (int tick = from; tick <= to; tick++) {
            // A tick left of the current position lands left of centre, e.g. tick 53 with current
            // 53.7 sits 0.7 spacings to the left.
            float x = centerX + (tick - current) * tickSpacing;
            float length;
            // Each scaleCount-th tick starts a big division and is labelled with its value, e.g.
            // tick 170 with scaleCount 10 and limit 10 is labelled 170.
            if (tick % scaleCount == 0) {
                length = longTick;
                int label = tick / scaleCount * scaleLimit;
                canvas.drawText(String.valueOf(label), x, bottom - longTick - labelPaint.descent() - dp(4), labelPaint);
            } else if (scaleCount % 2 == 0 && tick % (scaleCount / 2) == 0) {
                length = midTick;
            } else {
                length = shortTick;
            }
            canvas.drawLine(x, bottom, x, bottom - length, scalePaint);
        }

        canvas.drawLine(centerX, bottom, centerX, bottom - longTick - dp(6), indicatorPaint);
        // A null unit drops the suffix.
        String text = unit == null ? getResult() : getResult() + " " + unit;
        // Subtracting the negative ascent puts the top of the text at the top padding.
        canvas.drawText(text, centerX, getPaddingTop() - resultPaint.ascent(), resultPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
