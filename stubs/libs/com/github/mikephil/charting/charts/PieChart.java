// Stand-in for MPAndroidChart (not served by any registry here): keeps the pie data it is given and draws the slices plainly, with a hole and centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private boolean mUsePercentValues;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    private final RectF mCircle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** Size in dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /**
     * The flag is only stored, and no code in this class reads it, so the pie never turns under a
     * drag, unlike the library, where rotation by touch is on by default.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected Entry entryForHighlight(Highlight h) {
        IPieDataSet set = mData.getDataSet();
        int index = (int) h.getX();
        return set == null || index < 0 || index >= set.getEntryCount() ? null : set.getEntryForIndex(index);
    }

    /** Legend items: one per slice, with the slice's label and colour. */
    @Override
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        IPieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null && !label.isEmpty()) {
                labels.add(label);
                colors.add(set.getColor(i));
            }
        }
    }

    private float radius() {
        return mCircle.width() / 2f;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float left = dp(mExtraLeftOffset) + dp(4f);
        float right = getWidth() - dp(mExtraRightOffset) - dp(4f);
        float top = dp(mExtraTopOffset) + dp(4f) + legendReserve(Legend.LegendVerticalAlignment.TOP);
        float bottom = getHeight() - dp(mExtraBottomOffset) - dp(4f) - legendReserve(Legend.LegendVerticalAlignment.BOTTOM);
        float r = Math.max(1f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        mCircle.set(cx - r, cy - r, cx + r, cy + r);

        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (set != null && sum > 0f) {
            float angle = mRotationAngle;
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
                mPaint.setColor(set.getColor(i));
                canvas.drawArc(mCircle, angle, sweep, true, mPaint);
                angle += sweep;
            }
            if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
                // gaps between slices: a line in the hole colour along each slice's start edge
                mPaint.setStyle(Paint.Style.STROKE);
                // The library cuts the gap out of the slices so the background shows through; this
                // stub paints it in the hole colour, even when the hole is off.
                mPaint.setStrokeWidth(dp(set.getSliceSpace()));
                mPaint.setColor(mHoleColor);
                angle = mRotationAngle;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    double rad = Math.toRadians(angle);
                    canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), mPaint);
                    angle += set.getEntryForIndex(i).getY() / sum * 360f;
                }
            }
        }
        float holeR = r * mHoleRadiusPercent / 100f;
        if (mDrawHole) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeR, mPaint);
        }
        if (set != null && sum > 0f) {
            // Without a hole, this stub puts the slice texts at 0.6 of the radius, while the
            // library uses 0.64 of it.
            drawSliceTexts(canvas, set, sum, cx, cy, mDrawHole ? (r + holeR) / 2f : r * 0.6f);
        }
        if (mDrawHole && mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Lines break only at newlines and are neither wrapped nor fitted to the hole, unlike
            // the library, which lays the centre text out to fit inside the hole.
            String[] lines = mCenterText.toString().split("\n");
            float lineH = textHeight(mTextPaint);
            float y = cy - lineH * lines.length / 2f - mTextPaint.getFontMetrics().ascent;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += lineH;
            }
        }
    }

    private void drawSliceTexts(Canvas canvas, IPieDataSet set, float sum, float cx, float cy, float textR) {
        float angle = mRotationAngle;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            if (sweep <= 0f) {
                continue;
            }
            float x = cx + (float) (textR * Math.cos(mid));
            float y = cy + (float) (textR * Math.sin(mid));
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? e.getY() / sum * 100f : e.getY();
                String text = set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
                if (text != null && !text.isEmpty()) {
                    mTextPaint.setTextSize(dp(set.getValueTextSize()));
                    mTextPaint.setColor(set.getValueTextColor());
                    canvas.drawText(text, x, y, mTextPaint);
                    y += textHeight(mTextPaint);
                }
            }
            if (mDrawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty()) {
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                mTextPaint.setColor(mEntryLabelColor);
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
        }
    }

    /** The slice under the touch point: Highlight x is the slice index, y its value. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (set == null || sum <= 0f || mCircle.isEmpty()) {
            return null;
        }
        float dx = x - mCircle.centerX();
        float dy = y - mCircle.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > radius()) {
            return null;
        }
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((touchAngle - mRotationAngle) % 360f + 360f) % 360f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            if (rel >= start && rel < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        IPieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float angle = mRotationAngle;
        int index = (int) h.getX();
        for (int i = 0; i < index && set != null && i < set.getEntryCount(); i++) {
            angle += set.getEntryForIndex(i).getY() / sum * 360f;
        }
        if (set != null && index < set.getEntryCount() && sum > 0f) {
            angle += set.getEntryForIndex(index).getY() / sum * 180f;
        }
        double rad = Math.toRadians(angle);
        float r = radius() * 0.75f;
        return new float[]{mCircle.centerX() + (float) (r * Math.cos(rad)),
                mCircle.centerY() + (float) (r * Math.sin(rad))};
    }
}
