/*
 * Draws a vertical list of text entries that slides under a fixed band between two lines; the
 * entry nearest the centre is selected. position holds the fractional index at the centre: touch
 * moves change it, rounding it gives currentIndex, and updateSelected calls the listener each time
 * that index changes, during a drag as well as on release. onDraw reads position to place and size
 * each visible entry.
 */
package online.ho.View.CustomView.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下滑动选择一项，中间两条线之间的项为选中项；选中项变化时回调 OnWheelChangedListener。
 */
public class WheelView extends View {

    /**
     * The wanted height is five item heights.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<CharSequence> entries = new ArrayList<>();
    /** Item position under the centre, fractional while dragging. */
    private float position;
    /**
     * Last selected index; it stays 0 while there are no entries.
     */
    private int currentIndex;
    private OnWheelChangedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final float textSize;
    private final int normalColor = Color.rgb(153, 153, 153);
    private final int selectedColor = Color.rgb(46, 194, 182);
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        linePaint.setColor(selectedColor);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    public void setEntries(List<CharSequence> entries) {
        this.entries = entries == null ? new ArrayList<CharSequence>() : entries;
        // Applies the old index to the new list, so a shorter list moves the selection to its last
        // entry and may call the listener.
        setCurrentIndex(currentIndex);
    }

    /**
     * Selects the item at index, kept inside the entries.
     */
    public void setCurrentIndex(int index) {
        position = clamp(index);
        // Selecting programmatically also calls the listener when the index changes.
        updateSelected(Math.round(position));
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float index) {
        if (entries.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(entries.size() - 1, index));
    }

    private void updateSelected(int newIndex) {
        int oldIndex = currentIndex;
        currentIndex = newIndex;
        // No callback while the list is empty or when the index is unchanged.
        if (oldIndex != newIndex && listener != null && !entries.isEmpty()) {
            listener.onChanged(this, oldIndex, newIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings later items to the centre.
                position = clamp(position + (lastY - event.getY()) / itemHeight);
                lastY = event.getY();
                updateSelected(Math.round(position));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                position = clamp(position + (lastY - event.getY()) / itemHeight);
                // Snaps to the nearest whole entry so the wheel comes to rest centred.
                position = Math.round(position);
                updateSelected((int) position);
                invalidate();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (entries.isEmpty()) {
            return;
        }
        // Entries needed on each side of the centre: five visible items put the centre 2.5 items
        // down, rounded up to 3.
        int half = (int) Math.ceil(centerY / itemHeight);
        int from = Math.max(0, (int) Math.floor(position) - half);
        int to = Math.min(entries.size() - 1, (int) Math.ceil(position) + half);
        for (int i = from; i <= to; i++) {
            float distance = Math.abs(i - position);
            // An entry with a larger index sits lower, e.g. entry 3 at position 2.5 is half an
            // item below the centre.
            float y = centerY + (i - position) * itemHeight;
            // Colour follows currentIndex, the rounded centre entry.
            textPaint.setColor(i == currentIndex ? selectedColor : normalColor);
            // Text shrinks by 15% per item of distance, down to at least 60%: distance 2 gives
            // 70%, distance 3 gives 60% instead of 55%.
            textPaint.setTextSize(textSize * Math.max(0.6f, 1f - distance * 0.15f));
            // Ascent is negative, so this centres the text's height on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            CharSequence text = entries.get(i);
            canvas.drawText(text, 0, text.length(), centerX, baseline, textPaint);
        }
    }
}
