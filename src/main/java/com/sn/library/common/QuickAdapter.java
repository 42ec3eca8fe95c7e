/*
 * Adapts a list to a RecyclerView: onCreateViewHolder inflates the layout the subclass gives for
 * each view type, and onBindViewHolder passes the holder, the item and its position to the
 * subclass's convert. VH keeps each child view it finds, keyed by id, so convert can fetch views
 * on every bind without searching the row again.
 */
package com.sn.library.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.common.callback.ItemClickCallback;

import java.util.List;

/**
 * RecyclerView adapter whose subclasses only name the row layout and bind one item to its row.
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {
    /**
     * May be null; getItemCount then reports zero, so onBindViewHolder is never asked for an item.
     */
    public List<T> list;
    protected ItemClickCallback callback;

    public QuickAdapter(List<T> list) {
        this.list = list;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(VH holder, T data, int position);

    /**
     * Keeps the given list itself, not a copy, and redraws every row; a null list empties the
     * view.
     */
    public void updateItems(List<T> items) {
        list = items;
        notifyDataSetChanged();
    }

    public void setItemClickedCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false lets the row take layout params from the RecyclerView,
        // which attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Row holder that looks each child view up once and keeps it.
     */
    public static class VH extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * Only the first call for an id searches the row; a missing id is searched again on every
         * call, because a stored null reads back as absent.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public TextView getTextView(int id) {
            return (TextView) getView(id);
        }

        public ImageView getImageView(int id) {
            return (ImageView) getView(id);
        }
    }
}
