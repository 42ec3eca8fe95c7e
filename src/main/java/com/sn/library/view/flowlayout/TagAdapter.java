/*
 * Holds the tag items and a set of selected positions. Any change to either calls
 * notifyDataChanged, which tells the one registered listener (the TagFlowLayout it is set on) to
 * rebuild every tag.
 */
package com.sn.library.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签数据：每一项由 getView 生成一个标签视图，并记录哪些位置被选中。
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount needs no null check.
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Replaces the items; the selection is kept by position.
     */
    public void updateItems(List<T> datas) {
        mTagDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataChanged();
    }

    /**
     * The given positions become the whole selection.
     */
    public void setSelectedList(int... positions) {
        mSelectedPositions.clear();
        // A null array only clears; positions beyond the items are stored but match no tag.
        if (positions != null) {
            for (int position : positions) {
                mSelectedPositions.add(position);
            }
        }
        notifyDataChanged();
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void notifyDataChanged() {
        // Before a layout registers, changes are kept but nothing is redrawn.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * Called for every position on each rebuild; the layout then sets the returned view's selected
     * state and click listener.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
