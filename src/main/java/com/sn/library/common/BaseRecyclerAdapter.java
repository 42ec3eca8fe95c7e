/*
 * RecyclerView adapter base that keeps its items in a list and changes that list only through
 * methods that fire the matching notify call. Subclasses create and bind the view holders. The
 * stored click callback is kept for them to invoke.
 */
package com.sn.library.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.common.callback.ItemLongPressCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> list;
    protected Context context;
    protected ItemClickCallback callback;
    protected ItemLongPressCallback longClickCallback;

    public BaseRecyclerAdapter(Context context) {
        this.context=context;
        this.list=new ArrayList<>();
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        // A null list is replaced with an empty one, so the other methods can call list methods
        // without a null check.
        if(list==null)list=new ArrayList<>();
        this.context=context;
        this.list=list;
    }

    public BaseRecyclerAdapter(Context context, T[] items) {
        this.context = context;
        this.list=new ArrayList<>();
        // The array is copied into a new list; a null array throws from Collections.addAll.
        Collections.addAll(this.list,items);
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }
    public void updateItems(List<T> items) {
        // The caller's list itself is kept, not a copy.
        list=items==null?new ArrayList<T>():items;
        notifyDataSetChanged();
    }
    public void addItem(T item) {
        // New items go to the head of the list, position 0.
        list.add(0, item);
        notifyItemInserted(0);
    }

    public void addItem(T item, int index) {
        // A too-large index becomes an append; for example, size 3 and index 10 insert at 3.
        index = Math.min(index, list.size());
        list.add(index, item);
        notifyItemInserted(index);
    }
    public void addItems(List<T> items) {
        if (null == items) return;
        list.addAll(items);
        notifyDataSetChanged();
    }
    public void removeItem(int position) {
        // Positions past the end are ignored.
        if (position > list.size() - 1) return;
        list.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * Matches by reference (==), not equals, and removes every occurrence. For [a,x,b,x] with x,
     * it notifies 1, then 2, which are the current positions after each removal.
     */
    public void removeItem(T item) {
        int position = 0;
        ListIterator<T> tListIterator = list.listIterator();
        while (tListIterator.hasNext()) {
            T next = tListIterator.next();
            if (next == item) {
                tListIterator.remove();
                notifyItemRemoved(position);
            } else {
                // 只有保留的元素才占用位置
                position++;
            }
        }
    }
    public void removeAllItems() {
        list.clear();
        notifyDataSetChanged();
    }
    public List<T> getData() {
        // Returns the live list, so outside changes show only after a notify call.
        return list;
    }

    public ItemClickCallback getCallback() {
        return callback;
    }

    public void setItemClickCallback(ItemClickCallback callback) {
        this.callback = callback;
    }
}
