// Stand-in for MPAndroidChart (not served by any registry here): keeps the bar and line data it is given and draws the bars, then the lines, plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    @Override
    protected boolean yRangeIncludesZero() {
        return mData != null && mData.getBarData() != null;
    }

    /** Data set indices run over the bar sets first, then the line sets, as in getDataSets(). */
    @Override
    protected void drawData(Canvas canvas) {
        int offset = 0;
        if (mData.getBarData() != null) {
            drawBars(canvas, mData.getBarData(), 0);
            offset = mData.getBarData().getDataSetCount();
        }
        if (mData.getLineData() != null) {
            drawLines(canvas, mData.getLineData(), offset);
        }
    }
}
