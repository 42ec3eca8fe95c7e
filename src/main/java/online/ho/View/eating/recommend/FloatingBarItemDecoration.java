/*
 * Draws group header bars for a RecyclerView. getItemOffsets reserves a bar-high gap above each
 * row whose adapter position is a key in the header map, and onDraw paints a bar with that group's
 * name into each visible gap. onDrawOver paints a pinned bar at the top for the group of the first
 * visible child, pushing it up as the next group's bar arrives. The map is kept by reference and
 * read on every layout and draw pass, so its keys must stay in step with the adapter's positions.
 */
package online.ho.View.eating.recommend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分组标题栏：在每组第一行上方画出标题栏，并把当前组的标题栏悬浮在列表顶部，
 * 下一组的标题栏到达时把它顶上去。headers 的键为每组第一行在适配器中的位置，值为组名。
 */

public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private LinkedHashMap<Integer, String> mHeaderList;
    private int mBarHeight;
    private int mTextLeft;
    private Paint mBarPaint;
    private Paint mTextPaint;

    public FloatingBarItemDecoration(Context context, LinkedHashMap<Integer, String> headerList) {
        mHeaderList = headerList;
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
        mTextLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(Color.rgb(245, 245, 245));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.rgb(51, 51, 51));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 每组第一行上方留出标题栏的高度
        if (mHeaderList.containsKey(position)) {
            outRect.set(0, mBarHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (mHeaderList.containsKey(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bar ends at the top of the child's margin, inside the gap getItemOffsets
                // reserved; e.g. child top 130 px, margin 10 and bar 90 px give a bar from 30 to
                // 120.
                int bottom = child.getTop() - params.topMargin;
                drawBar(c, left, right, bottom - mBarHeight, bottom, mHeaderList.get(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View firstView = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(firstView);
        // The title comes from the last header at or before the first visible position, so a
        // mid-group row still pins its group's bar; with no such header nothing is pinned.
        String title = getHeaderName(firstPosition);
        if (title == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        // 下一组的第一行靠近顶部时，悬浮栏随之上移
        if (parent.getChildCount() > 1) {
            View nextView = parent.getChildAt(1);
            int nextPosition = parent.getChildAdapterPosition(nextView);
            if (mHeaderList.containsKey(nextPosition)) {
                // Example: bar 90 px, padding top 0 and next child top 150 give nextBarTop 60,
                // which is under 90, so top becomes -30 and the pinned bar spans -30 to 60, ending
                // where the next bar begins.
                int nextBarTop = nextView.getTop() - mBarHeight;
                if (nextBarTop < top + mBarHeight) {
                    top = nextBarTop - mBarHeight;
                }
            }
        }
        drawBar(c, left, right, top, top + mBarHeight, title);
    }

    /**
     * 位置所在组的组名：键不大于该位置的最后一个标题
     */
    private String getHeaderName(int position) {
        String name = null;
        // Keeps the last matching entry, which is the group start only if keys were put in
        // ascending order, since a LinkedHashMap iterates in insertion order; e.g. keys 0, 5, 9
        // and position 7 give the name for 5.
        for (Map.Entry<Integer, String> entry : mHeaderList.entrySet()) {
            if (entry.getKey() <= position) {
                name = entry.getValue();
            }
        }
        return name;
    }

    private void drawBar(Canvas c, int left, int right, int top, int bottom, String title) {
        c.drawRect(left, top, right, bottom, mBarPaint);
        if (title != null) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // Centers the text vertically using font metrics, where top is negative; e.g. bar 90,
            // top -30 and bottom 8 put the baseline at top + 56.
            float baseline = top + (mBarHeight - metrics.bottom - metrics.top) / 2;
            c.drawText(title, left + mTextLeft, baseline, mTextPaint);
        }
    }
}
