// Stand-in for MPAndroidChart (not served by any registry here): a chart with x and y axes that draws its grid, limit lines, labels and the data plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import android.graphics.Path;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean mPinchZoomEnabled;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDrawBorders;
    private int mBorderColor = Color.BLACK;
    private float mBorderWidth = 1f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;

    /** The area the data is drawn in and the value ranges mapped onto it (set on each draw). */
    protected final RectF mContent = new RectF();
    protected float mXMin;
    protected float mXMax = 1f;
    protected float mYMin;
    protected float mYMax = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * The flag is stored but nothing reads it, so pinch gestures do nothing; in MPAndroidChart it
     * makes a pinch zoom both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /**
     * Both flags are stored but no gesture reads them, so the chart never zooms; in MPAndroidChart
     * this turns zooming on or off for both axes.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Half a bar width for bar data that should fit inside the x range, else 0. */
    protected float xRangePadding() {
        return 0f;
    }

    /** Whether the y range must include 0 (bars grow from it). */
    protected boolean yRangeIncludesZero() {
        return false;
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private void computeRanges() {
        boolean empty = mData.getEntryCount() <= 0;
        float dataXMin = empty ? 0f : mData.getXMin() - xRangePadding();
        float dataXMax = empty ? 1f : mData.getXMax() + xRangePadding();
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : dataXMin;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : dataXMax;
        if (mXMax <= mXMin) {
            mXMax = mXMin + 1f;
        }
        float yMin = empty ? 0f : mData.getYMin();
        float yMax = empty ? 1f : mData.getYMax();
        if (yRangeIncludesZero()) {
            yMin = Math.min(yMin, 0f);
            yMax = Math.max(yMax, 0f);
        }
        float range = Math.abs(yMax - yMin);
        if (range == 0f) {
            yMax += 1f;
            yMin -= 1f;
            range = 2f;
        }
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum()
                : yMin - range / 100f * mAxisLeft.getSpaceBottom();
        mYMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum()
                : yMax + range / 100f * mAxisLeft.getSpaceTop();
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private float maxLabelWidth(AxisBase axis, float[] values) {
        float step = AxisBase.labelStep(values);
        float max = 0f;
        for (float v : values) {
            String label = axis.getFormattedLabel(v, step);
            if (label != null) {
                max = Math.max(max, mTextPaint.measureText(label));
            }
        }
        return max;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        computeRanges();
        // Only the left axis range is computed, and the right axis labels later reuse these same
        // values. In MPAndroidChart each y axis gets its own range from the data sets that depend
        // on it.
        float[] yLabels = mAxisLeft.computeLabelValues(mYMin, mYMax);
        float[] xLabels = mXAxis.computeLabelValues(mXMin, mXMax);

        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean rightLabels = mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled();
        float yLabelWidth = maxLabelWidth(mAxisLeft, yLabels);
        float left = dp(mExtraLeftOffset) + (leftLabels ? yLabelWidth + dp(8f) : dp(10f));
        float right = getWidth() - dp(mExtraRightOffset) - (rightLabels ? yLabelWidth + dp(8f) : dp(12f));

        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = 0f;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float w = maxLabelWidth(mXAxis, xLabels);
            float h = textHeight(mTextPaint);
            double rad = Math.toRadians(mXAxis.getLabelRotationAngle());
            xLabelHeight = (float) (Math.abs(w * Math.sin(rad)) + Math.abs(h * Math.cos(rad))) + dp(mXAxis.getYOffset());
        }
        XAxis.XAxisPosition pos = mXAxis.getPosition();
        boolean xTop = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED;
        float top = dp(mExtraTopOffset) + dp(10f) + (xTop ? xLabelHeight : 0f)
                + legendReserve(Legend.LegendVerticalAlignment.TOP);
        float bottom = getHeight() - dp(mExtraBottomOffset) - dp(10f) - (xBottom ? xLabelHeight : 0f)
                - legendReserve(Legend.LegendVerticalAlignment.BOTTOM);
        if (right <= left) {
            right = left + 1f;
        }
        if (bottom <= top) {
            bottom = top + 1f;
        }
        mContent.set(left, top, right, bottom);

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }
        drawGrid(canvas, xLabels, yLabels);
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(6f), mContent.top - dp(16f), mContent.right + dp(6f), mContent.bottom + dp(1f));
        drawData(canvas);
        canvas.restoreToCount(save);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }
        drawAxisLines(canvas, xTop, xBottom);
        drawLabels(canvas, xLabels, yLabels, xTop, xBottom, leftLabels, rightLabels);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(dp(mBorderWidth));
            canvas.drawRect(mContent, mPaint);
        }
    }

    private void drawGrid(Canvas canvas, float[] xLabels, float[] yLabels) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float v : xLabels) {
                float x = px(v);
                if (x >= mContent.left && x <= mContent.right) {
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                }
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getGridLineWidth()));
            mPaint.setPathEffect(mAxisLeft.getGridDashPathEffect());
            for (float v : yLabels) {
                float y = py(v);
                if (y >= mContent.top && y <= mContent.bottom) {
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
        mPaint.setPathEffect(null);
    }

    private void drawLimitLines(Canvas canvas) {
        // Only the left axis limit lines are drawn, and the left axis alone decides whether they
        // go behind the data. MPAndroidChart also draws the limit lines of the right and x axes.
        List<LimitLine> lines = mAxisLeft.getLimitLines();
        for (LimitLine l : lines) {
            if (!l.isEnabled()) {
                continue;
            }
            float y = py(l.getLimit());
            if (y < mContent.top || y > mContent.bottom) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(dp(l.getLineWidth()));
            mPaint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setPathEffect(null);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                mTextPaint.setTextSize(dp(l.getTextSize()));
                mTextPaint.setColor(l.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                // The label always sits above the line at its right end; MPAndroidChart places it
                // by the limit line's label position.
                canvas.drawText(l.getLabel(), mContent.right - dp(l.getXOffset()),
                        y - dp(l.getLineWidth()) - dp(2f), mTextPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas, boolean xTop, boolean xBottom) {
        mPaint.setStyle(Paint.Style.STROKE);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            if (xTop) {
                canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
            }
            if (xBottom || !xTop) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    private void drawLabels(Canvas canvas, float[] xLabels, float[] yLabels, boolean xTop, boolean xBottom,
                            boolean leftLabels, boolean rightLabels) {
        float yStep = AxisBase.labelStep(yLabels);
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float half = textHeight(mTextPaint) / 2f - mTextPaint.getFontMetrics().descent;
        for (float v : yLabels) {
            float y = py(v);
            if (y < mContent.top - 1f || y > mContent.bottom + 1f) {
                continue;
            }
            String label = mAxisLeft.getFormattedLabel(v, yStep);
            if (leftLabels && label != null) {
                mTextPaint.setColor(mAxisLeft.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContent.left - dp(4f), y + half, mTextPaint);
            }
            if (rightLabels && label != null) {
                mTextPaint.setColor(mAxisRight.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                // The right axis formats the left axis values and is skipped where the left
                // formatter gave null, whereas MPAndroidChart labels the right axis from its own
                // range.
                canvas.drawText(mAxisRight.getFormattedLabel(v, yStep), mContent.right + dp(4f), y + half, mTextPaint);
            }
        }
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        float xStep = AxisBase.labelStep(xLabels);
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? xStep / 2f : 0f;
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        float angle = mXAxis.getLabelRotationAngle();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (float v : xLabels) {
            float x = px(v + shift);
            if (x < mContent.left - 1f || x > mContent.right + 1f) {
                continue;
            }
            String label = mXAxis.getFormattedLabel(v, xStep);
            if (label == null || label.isEmpty()) {
                continue;
            }
            if (xBottom || !xTop) {
                drawXLabel(canvas, label, x, mContent.bottom + dp(mXAxis.getYOffset()) - fm.ascent, angle, true);
            }
            if (xTop) {
                drawXLabel(canvas, label, x, mContent.top - dp(mXAxis.getYOffset()) - fm.descent, angle, false);
            }
        }
    }

    private void drawXLabel(Canvas canvas, String label, float x, float baseline, float angle, boolean below) {
        if (angle == 0f) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, x, baseline, mTextPaint);
            return;
        }
        // rotated labels hang from the axis, their end at the tick
        mTextPaint.setTextAlign(below ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int save = canvas.save();
        canvas.rotate(-angle, x, baseline);
        canvas.drawText(label, x, baseline, mTextPaint);
        canvas.restoreToCount(save);
    }

    /** Chooses the entry nearest in x to the touch, then nearest in y. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mContent.isEmpty() || mData == null) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IDataSet<? extends Entry> set = sets.get(i);
            if (!set.isVisible() || !set.isHighlightEnabled()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best == null || bestDx > dp(40f) ? null : best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        return new float[]{px(h.getX()), py(h.getY())};
    }

    /** Draws the value text above a point with the data set's formatter. */
    protected void drawValueText(Canvas canvas, IDataSet<? extends Entry> set, Entry e, int dataSetIndex,
                                 float x, float y) {
        String text = set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
        if (text == null || text.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, mTextPaint);
    }

    // ---- plain drawing of bars and lines, shared by the bar, line and combined charts ----

    protected boolean mDrawValueAboveBar = true;
    protected boolean mDrawBarShadow;
    protected boolean mHighlightFullBar;

    /** Each bar from 0 to its value, barWidth (x units) wide, centred on its x. */
    protected void drawBars(Canvas canvas, BarData data, int dataSetOffset) {
        float half = data.getBarWidth() / 2f;
        float base = py(Math.max(mYMin, Math.min(mYMax, 0f)));
        List<IBarDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            IBarDataSet set = sets.get(i);
            if (!set.isVisible()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float l = px(e.getX() - half);
                float r = px(e.getX() + half);
                float top = py(e.getY());
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    // The shadow colour is fixed here. MPAndroidChart takes each set's bar shadow
                    // colour, whose default is this same grey.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, mContent.top, r, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), mPaint);
                if (set.isDrawValuesEnabled()) {
                    float y = e.getY() >= 0 == mDrawValueAboveBar ? Math.min(top, base) - dp(3f)
                            : Math.min(top, base) + dp(set.getValueTextSize()) + dp(2f);
                    drawValueText(canvas, set, e, i + dataSetOffset, (l + r) / 2f, y);
                }
            }
        }
    }

    /** Each set as a line through its points in the order given, with its circles and values. */
    protected void drawLines(Canvas canvas, LineData data, int dataSetOffset) {
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            int n = set.getEntryCount();
            if (!set.isVisible() || n == 0) {
                continue;
            }
            Path path = new Path();
            for (int j = 0; j < n; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = px(e.getX());
                float y = py(e.getY());
                if (j == 0) {
                    path.moveTo(x, y);
                    continue;
                }
                Entry prev = set.getEntryForIndex(j - 1);
                float x0 = px(prev.getX());
                float y0 = py(prev.getY());
                LineDataSet.Mode mode = set.getMode();
                if (mode == LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, y0);
                    path.lineTo(x, y);
                } else if (mode == LineDataSet.Mode.CUBIC_BEZIER || mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (x0 + x) / 2f;
                    path.cubicTo(mid, y0, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(px(set.getEntryForIndex(n - 1).getX()), mContent.bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            for (int j = 0; j < n; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = px(e.getX());
                float y = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor(j));
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        // The hole is always white here, while MPAndroidChart uses the set's
                        // circle hole colour.
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    drawValueText(canvas, set, e, i + dataSetOffset, x, y - dp(set.getCircleRadius()) - dp(3f));
                }
            }
        }
    }
}
