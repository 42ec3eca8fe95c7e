/*
 * Static helpers that show a PopupWindow next to an anchor view, dismiss it, and build
 * arrow-rotation and slide animations. Each show method returns quietly when the popup or the
 * anchor is null, and does nothing while the popup is already showing, so repeated taps never
 * re-show it. Most of them read the anchor's position with getLocationOnScreen and pass absolute
 * coordinates to showAtLocation with Gravity.NO_GRAVITY. The popup's own getWidth or getHeight is
 * subtracted in that maths, so those values must already be set on the PopupWindow.
 */
package com.sn.library.util;

import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class PopUtils {

    /**
     * 上
     * @param popupWindow
     * @param parent
     */
    public static void showUp(PopupWindow popupWindow, View parent) {
        // The null check and the isShowing guard here are repeated in every show method.
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // The popup's bottom edge lands on the anchor's top edge. For example, an anchor top
            // of 500 and a popup height of 200 give y = 300.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        }
    }

    /**
     * 上
     * @param popupWindow
     * @param parent
     * @param offsetX
     * @param offsetY
     */
    public static void showUp(PopupWindow popupWindow, View parent, int offsetX, int offsetY) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // This version also subtracts the anchor's height, so the popup sits one anchor-height
            // higher before the offsets apply. For example, top 500, anchor height 40, popup 200
            // and offsetY 0 give y = 260.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + offsetX, location[1] - popupWindow.getHeight() - parent.getHeight() + offsetY);
        }
    }

    public static void showAsDropDown(PopupWindow popupWindow, View parent, int offsetX, int offsetY) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            // Delegates to the platform drop-down placement below the anchor, shifted by the two
            // offsets.
            popupWindow.showAsDropDown(parent, offsetX, offsetY);
        }
    }

    /**
     * 下
     * @param popupWindow
     * @param parent
     */
    public static void showDown(PopupWindow popupWindow, View parent) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            // x comes only from the anchor's width, not its screen x. For example, an anchor width
            // of 200 and a popup width of 250 give 200 * 3 / 2 - 250 = 50, with integer division.
            parent.getLocationOnScreen(location);
            // With Gravity.NO_GRAVITY the y value counts down from the window's top edge, so the
            // popup's top lands on the anchor's bottom.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth() * 3 / 2 - popupWindow.getWidth(), location[1] + parent.getHeight());
        }
    }

    /**
     * 下
     * @param popupWindow
     * @param parent
     * @param offsetX
     * @param oy
     */
    public static void showDown(PopupWindow popupWindow, View parent, int offsetX, int oy) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Gravity.BOTTOM places the popup against the bottom edge of the window, shifted by
            // offsetX and oy. The anchor's screen position plays no part in the result.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, offsetX, oy);
        }
    }

    /**
     * 右
     * @param popupWindow
     * @param parent
     * @param offsetY
     */
    public static void showRight(PopupWindow popupWindow, View parent, int offsetY) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // The popup's left edge starts at the anchor's right edge, and its top is the anchor's
            // top plus offsetY.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth(), location[1] + offsetY);
        }
    }

    /**
     * 左
     * @param popupWindow
     * @param parent
     * @param offsetY
     */
    public static void showLeft(PopupWindow popupWindow, View parent, int offsetY){
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Subtracting the popup width puts its right edge on the anchor's left edge.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth(), location[1] + offsetY);
        }
    }

    /**
     * 左
     * @param popupWindow
     * @param parent
     * @param offsetX
     * @param offsetY
     */
    public static void showLeft(PopupWindow popupWindow, View parent, int offsetX, int offsetY) {
        if (popupWindow == null || parent == null) {
            return;
        }
        if (!popupWindow.isShowing()) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Same placement as the three-argument showLeft, with offsetX added to nudge it
            // horizontally.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() + offsetX, location[1] + offsetY);
        }
    }

    /**
     * 关闭popup
     * @param popUp
     */
    public static void closePopup(PopupWindow popUp){
        // Dismisses only a showing popup, so this is safe to call repeatedly.
        if(popUp != null && popUp.isShowing()){
            popUp.dismiss();
        }
    }


    public static void startAnima(ImageView iv, RotateAnimation anima) {
        if (iv != null) {
            // Clearing first cancels any rotation still running, so the new one starts from its
            // own start angle.
            iv.clearAnimation();
            iv.startAnimation(anima);
        }
    }

    /**
     * 上下箭头动画
     * @return
     */
    public static RotateAnimation buildShowArrowAnima() {
        // Turns the arrow from 0° to 180° about its centre in 450 ms. setFillAfter keeps it
        // pointing the flipped way after the animation ends.
        RotateAnimation anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(450);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        return anim;
    }

    public static RotateAnimation buildDismissArrowAnima() {
        // The reverse of buildShowArrowAnima, from 180° back to 0°. Pairing the two flips the
        // arrow and returns it.
        RotateAnimation anim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(450);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * @param start    开始位置 距离自身顶部距离
     * @param end      结束位置
     * @param duration 时间
     * @return
     */
    public static Animation getTranslateAnimation(int start, int end, int duration) {
        // Only the y position moves, by start and end pixels relative to the view's own position.
        // With fill enabled and fill-after, the view stays at end.
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(duration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        return animation;
    }

}
