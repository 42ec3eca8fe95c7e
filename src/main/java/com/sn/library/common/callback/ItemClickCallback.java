package com.sn.library.common.callback;

/**
 * The clicked item is passed as a plain Object, so callers cast it.
 */
public interface ItemClickCallback {
    /**
     * item的点击回调
     * @param object 点击的item
     */
    void itemClick(Object object);
}
