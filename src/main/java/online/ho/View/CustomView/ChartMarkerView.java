/*
 * Marker for MPAndroidChart. The constructor inflates the layout and finds the first TextView in
 * it depth first, adding one if there is none. refreshContent writes the selected entry's y value
 * into it, and getOffset places the marker above the point.
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * 图表点选提示：显示被选中的数据值，位于选中点的正上方。
 * 值写进布局里的第一个 TextView；布局里没有 TextView 时添加一个。
 */
public class ChartMarkerView extends MarkerView {

    private TextView tvContent;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findTextView(this);
        if (tvContent == null) {
            tvContent = new TextView(context);
            addView(tvContent);
        }
    }

    /**
     * Depth first: each child's subtree is searched completely before the next child.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float y = e.getY();
        // Whole values show without a decimal, others with one.
        if (y == Math.round(y)) {
            tvContent.setText(String.valueOf(Math.round(y)));
        } else {
            tvContent.setText(String.format(java.util.Locale.ENGLISH, "%.1f", y));
        }
        // This comes after the text is set because the base class measures and lays out the marker
        // here, so its size fits the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so its bottom centre
        // sits on the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
