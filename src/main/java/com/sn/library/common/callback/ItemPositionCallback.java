package com.sn.library.common.callback;

/**
 * Implementers must also implement the inherited itemClick(Object) method.
 */
public interface ItemPositionCallback<T> extends ItemClickCallback {
    /**
     * recyclerView item的点击回调
     * @param position 点击的位置
     * @param t 点击的item
     */
    void itemClick(int position, T t);
}
