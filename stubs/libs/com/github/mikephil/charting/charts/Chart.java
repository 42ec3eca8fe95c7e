// Stand-in for MPAndroidChart (not served by any registry here): a chart view that keeps the data it is given and draws it plainly (no animation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected XAxis mXAxis = new XAxis();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected IMarker mMarker;
    private boolean mDrawMarkers = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTap = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX;
    private float mDownY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps the data and redraws; a selection made before is dropped. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /**
     * This only asks for a redraw. MPAndroidChart also recomputes the axis ranges and offsets
     * here; this stub redoes that on each draw instead.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    /**
     * This handler is never given the view's size or content area, unlike MPAndroidChart, which
     * updates it on size changes and offset calculation. Anything reading its bounds gets default
     * values.
     */
    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /** No animation engine here: the chart is simply drawn in its final state. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Selects the entry the highlight names (null clears) and, if asked, tells the listener. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            e = entryForHighlight(high);
        }
        if (e == null) {
            high = null;
        }
        mIndicesToHighlight = high == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (high == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    protected Entry entryForHighlight(Highlight h) {
        return mData.getEntryForHighlight(h);
    }

    /** The entry drawn nearest the touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where on screen the marker for this highlight goes (x, y). */
    protected abstract float[] getMarkerPosition(Highlight h);

    protected abstract void drawChart(Canvas canvas);

    /** Legend items: one label and colour per data set. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                labels.add(set.getLabel());
                colors.add(set.getColor());
            }
        }
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected float textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                mTextPaint.setColor(mNoDataTextColor);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        // A selection shows only through the marker. MPAndroidChart also marks the chosen value in
        // the chart itself, for example with highlight lines or a tinted bar.
        drawMarkers(canvas);
    }

    private List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        collectLegend(labels, new ArrayList<Integer>());
        return labels;
    }

    /** Height the legend takes when it sits outside the chart at the given edge (0 otherwise). */
    protected float legendReserve(Legend.LegendVerticalAlignment edge) {
        if (mData == null || !mLegend.isEnabled() || mLegend.isDrawInsideEnabled()
                || mLegend.getVerticalAlignment() != edge) {
            return 0f;
        }
        int items = legendLabels().size();
        if (items == 0) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float line = Math.max(textHeight(mTextPaint), dp(mLegend.getFormSize()));
        int rows = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL ? items : 1;
        return rows * (line + dp(mLegend.getYEntrySpace())) + dp(mLegend.getYOffset());
    }

    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (labels.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize());
        float gap = dp(4f);
        float line = Math.max(textHeight(mTextPaint), form);
        boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[labels.size()];
        float totalW = 0f;
        float maxW = 0f;
        for (int i = 0; i < labels.size(); i++) {
            widths[i] = form + gap + mTextPaint.measureText(labels.get(i));
            maxW = Math.max(maxW, widths[i]);
            totalW += widths[i] + (i > 0 ? dp(mLegend.getXEntrySpace()) : 0f);
        }
        float blockW = vertical ? maxW : totalW;
        float blockH = vertical ? labels.size() * (line + dp(mLegend.getYEntrySpace())) : line;
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - dp(mLegend.getXOffset()) - blockW;
                break;
            case CENTER:
                x = (getWidth() - blockW) / 2f;
                break;
            default:
                x = dp(mLegend.getXOffset());
                break;
        }
        float y;
        switch (mLegend.getVerticalAlignment()) {
            case TOP:
                y = dp(mLegend.getYOffset());
                break;
            case CENTER:
                y = (getHeight() - blockH) / 2f;
                break;
            default:
                y = getHeight() - dp(mLegend.getYOffset()) - blockH;
                break;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            float top = y + (line - form) / 2f;
            canvas.drawRect(x, top, x + form, top + form, mPaint);
            float baseline = y + (line - (fm.descent - fm.ascent)) / 2f - fm.ascent;
            canvas.drawText(labels.get(i), x + form + gap, baseline, mTextPaint);
            if (vertical) {
                y += line + dp(mLegend.getYEntrySpace());
            } else {
                x += widths[i] + dp(mLegend.getXEntrySpace());
            }
        }
    }

    protected void drawDescription(Canvas canvas) {
        if (mDescription == null || !mDescription.isEnabled() || mDescription.getText() == null
                || mDescription.getText().isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()),
                getHeight() - dp(mDescription.getYOffset()), mTextPaint);
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !mDrawMarkers || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = entryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(h);
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** A tap selects the entry under the finger (a second tap on it clears the selection). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        // Only taps are handled. Drags, flings, pinches and double taps neither scroll nor zoom,
        // even where enabled; in MPAndroidChart the touch listener does all of these.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performClick();
                    if (mHighlightPerTap && mData != null) {
                        Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                        if (h != null && mIndicesToHighlight != null && sameEntry(h, mIndicesToHighlight[0])) {
                            h = null;
                        }
                        highlightValue(h, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private static boolean sameEntry(Highlight a, Highlight b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getDataSetIndex() == b.getDataSetIndex();
    }
}
