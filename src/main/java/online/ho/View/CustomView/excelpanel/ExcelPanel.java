/*
 * Lays out a table with fixed headers: a top row of the corner view and a horizontal RecyclerView
 * of column headers, and below it a NestedScrollView holding a plain vertical column of row
 * headers beside a horizontal RecyclerView whose items are whole columns of cells. Row headers and
 * cells scroll vertically together because they share the scroll view, while SyncListener mirrors
 * horizontal scrolling between the two RecyclerViews. notifyDataChanged rebuilds everything from
 * the adapter: it probes sizes, recreates the corner and every row header, sets the cell list's
 * height and refreshes both inner adapters.
 */
package online.ho.View.CustomView.excelpanel;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格面板：左上角视图、顶部一行表头、左侧一列表头和单元格。表头行与单元格一起左右滚动，
 * 左侧表头与单元格一起上下滚动。列宽、行高取自单元格布局的宽高（未给出时用默认值），表头与之对齐。
 */
public class ExcelPanel extends LinearLayout {

    /**
     * Raw-typed and null until setAdapter; the inner adapters report zero items while it is null.
     */
    private BaseExcelPanelAdapter adapter;

    private final FrameLayout topLeftContainer;
    private final RecyclerView topRecyclerView;
    private final LinearLayout leftColumn;
    private final RecyclerView contentRecyclerView;
    private final TopAdapter topAdapter = new TopAdapter();
    private final ColumnAdapter columnAdapter = new ColumnAdapter();

    /**
     * Default sizes in pixels, replaced by measureSizes where the adapter's views give positive
     * sizes.
     */
    private int colWidth, rowHeight, leftWidth, topHeight;
    /**
     * Shared by both SyncListeners: set while one mirrors a scroll, so the other ignores the
     * scroll this causes instead of bouncing it back.
     */
    private boolean syncing;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        colWidth = dp(60);
        rowHeight = dp(40);
        leftWidth = dp(80);
        topHeight = dp(50);

        LinearLayout topRow = new LinearLayout(context);
        topRow.setOrientation(HORIZONTAL);
        topLeftContainer = new FrameLayout(context);
        // The corner and header heights start at the defaults; notifyDataChanged resizes them
        // after probing.
        topRow.addView(topLeftContainer, new LayoutParams(leftWidth, topHeight));
        topRecyclerView = new RecyclerView(context);
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        topRecyclerView.setAdapter(topAdapter);
        // Zero width with weight 1 gives the header list the width left after the corner, matching
        // the cell list beside the row headers below.
        topRow.addView(topRecyclerView, new LayoutParams(0, topHeight, 1));
        addView(topRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        NestedScrollView scrollView = new NestedScrollView(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        leftColumn = new LinearLayout(context);
        leftColumn.setOrientation(VERTICAL);
        body.addView(leftColumn, new LayoutParams(leftWidth, LayoutParams.WRAP_CONTENT));
        contentRecyclerView = new RecyclerView(context);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contentRecyclerView.setAdapter(columnAdapter);
        body.addView(contentRecyclerView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        scrollView.addView(body, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the scroll view fill the height below the header row.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        // The header row and the cells scroll together, whichever one is dragged.
        topRecyclerView.addOnScrollListener(new SyncListener(contentRecyclerView));
        contentRecyclerView.addOnScrollListener(new SyncListener(topRecyclerView));
    }

    private class SyncListener extends RecyclerView.OnScrollListener {
        private final RecyclerView other;

        SyncListener(RecyclerView other) {
            this.other = other;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Events with no horizontal movement are not mirrored.
            if (!syncing && dx != 0) {
                syncing = true;
                other.scrollBy(dx, 0);
                syncing = false;
            }
        }
    }

    public void setAdapter(BaseExcelPanelAdapter adapter) {
        this.adapter = adapter;
        adapter.setExcelPanel(this);
        notifyDataChanged();
    }

    /**
     * Scrolls the header row and the cells horizontally by dx pixels.
     */
    public void scrollBy(int dx) {
        // Only the cells are scrolled here; their SyncListener moves the header row by the same
        // amount.
        contentRecyclerView.scrollBy(dx, 0);
    }

    void notifyDataChanged() {
        if (adapter == null) {
            return;
        }
        // Sizes are probed first because every view created below uses them.
        measureSizes();

        topLeftContainer.removeAllViews();
        View topLeft = adapter.onCreateTopLeftView();
        if (topLeft != null) {
            topLeftContainer.addView(topLeft, new FrameLayout.LayoutParams(leftWidth, topHeight));
        }
        // The existing layout params are changed in place; the requestLayout at the end applies
        // them.
        topLeftContainer.getLayoutParams().width = leftWidth;
        topLeftContainer.getLayoutParams().height = topHeight;
        topRecyclerView.getLayoutParams().height = topHeight;

        leftColumn.removeAllViews();
        leftColumn.getLayoutParams().width = leftWidth;
        // Row headers are created and bound once each, with no recycling, so every row exists at
        // the same time.
        for (int row = 0; row < adapter.getLeftCount(); row++) {
            RecyclerView.ViewHolder holder = adapter.onCreateLeftViewHolder(leftColumn, 0);
            adapter.onBindLeftViewHolder(holder, row);
            leftColumn.addView(holder.itemView, new LayoutParams(leftWidth, rowHeight));
        }
        // A fixed height of rows × rowHeight, e.g. 12 × 40 px = 480 px, so the cells scroll inside
        // the NestedScrollView along with the row headers.
        contentRecyclerView.getLayoutParams().height = rowHeight * adapter.getLeftCount();

        topAdapter.notifyDataSetChanged();
        columnAdapter.notifyDataSetChanged();
        requestLayout();
    }

    /** Takes the column width and row height from the adapter's own views where they give them. */
    private void measureSizes() {
        // The views created here are discarded; only their layout params are read.
        LinearLayout probeParent = new LinearLayout(getContext());
        ViewGroup.LayoutParams cell = adapter.onCreateCellViewHolder(probeParent, 0).itemView.getLayoutParams();
        // Only positive sizes count, so MATCH_PARENT and WRAP_CONTENT, which are negative, keep
        // the current values.
        if (cell != null && cell.width > 0) {
            colWidth = cell.width;
        }
        if (cell != null && cell.height > 0) {
            rowHeight = cell.height;
        }
        ViewGroup.LayoutParams left = adapter.onCreateLeftViewHolder(probeParent, 0).itemView.getLayoutParams();
        if (left != null && left.width > 0) {
            leftWidth = left.width;
        }
        ViewGroup.LayoutParams top = adapter.onCreateTopViewHolder(probeParent, 0).itemView.getLayoutParams();
        if (top != null && top.height > 0) {
            topHeight = top.height;
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(parent, viewType);
            // Header items are forced to colWidth so they line up with the cell columns below.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(colWidth, topHeight));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindTopViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getTopCount();
        }
    }

    private static class ColumnHolder extends RecyclerView.ViewHolder {
        final LinearLayout column;
        /**
         * Cell holders in row order, reused whenever the column is bound again.
         */
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();

        ColumnHolder(LinearLayout column) {
            super(column);
            this.column = column;
        }
    }

    /** One item per column; each column holds one cell per row. */
    private class ColumnAdapter extends RecyclerView.Adapter<ColumnHolder> {
        @Override
        public ColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout column = new LinearLayout(parent.getContext());
            column.setOrientation(VERTICAL);
            column.setLayoutParams(new RecyclerView.LayoutParams(colWidth, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ColumnHolder(column);
        }

        @Override
        public void onBindViewHolder(ColumnHolder holder, int position) {
            int rows = adapter.getLeftCount();
            holder.column.getLayoutParams().width = colWidth;
            // Brings the cell count to the current row count, e.g. a column built for 5 rows and
            // bound with 3 drops its last two cells.
            while (holder.cells.size() > rows) {
                RecyclerView.ViewHolder cell = holder.cells.remove(holder.cells.size() - 1);
                holder.column.removeView(cell.itemView);
            }
            while (holder.cells.size() < rows) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(holder.column, 0);
                holder.cells.add(cell);
                holder.column.addView(cell.itemView, new LayoutParams(colWidth, rowHeight));
            }
            for (int row = 0; row < rows; row++) {
                RecyclerView.ViewHolder cell = holder.cells.get(row);
                // Sizes are set again because reused cells may still carry sizes from before
                // measureSizes last changed them.
                cell.itemView.getLayoutParams().width = colWidth;
                cell.itemView.getLayoutParams().height = rowHeight;
                // The adapter position is the column, so cells are bound as (row, column).
                adapter.onBindCellViewHolder(cell, row, position);
            }
        }

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : adapter.getTopCount();
        }
    }
}
