/*
 * A vertical LinearLayout whose only child is a SwipeRefreshLayout wrapping a RecyclerView, with
 * setters passed through to those two views. No layout manager is set in the constructor, so
 * setLinearLayout must be called before the list can show items.
 */
package com.sn.library.view.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的列表：SwipeRefreshLayout 包着一个 RecyclerView。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Vertical list. */
    public void setLinearLayout() {
        // The list is vertical and not reversed; calling this again replaces the manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling this turns off the pull-to-refresh gesture.
        swipeRefreshLayout.setEnabled(enable);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Ends the refresh indicator. */
    public void setPullLoadMoreCompleted() {
        // This only clears the refreshing state and does not stop anything else.
        swipeRefreshLayout.setRefreshing(false);
    }
}
