package com.sn.library.common.callback;

/**
 * The long-pressed item is passed as a plain Object, so callers cast it.
 */
public interface ItemLongPressCallback {
    /**
     * item的长按回调
     * @param object 长按的item
     */
    void itemLongPress(Object object);
}
