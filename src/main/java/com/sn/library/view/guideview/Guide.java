/*
 * Dims an activity's window except for a rounded hole over the builder's target view, and places
 * each component's view beside that hole. show builds a MaskView, adds the component views and
 * attaches it to the decor view; on each layout the mask recomputes the hole and the component
 * positions, and it draws the dim layer beneath them. maskView is set by show and cleared by
 * dismiss, and both call the builder's visibility listener. Touches on the mask dismiss it.
 */
package com.sn.library.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导层：在当前窗口上盖一层半透明遮罩，挖空目标视图所在区域，并在目标旁显示各个 Component；点击后消失。
 */
public class Guide {

    private final GuideBuilder builder;
    private boolean shouldCheckLocInWindow = true;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    /**
     * When true, the guide is not shown if the target does not lie inside the window (not laid out
     * yet or scrolled away). When false it is shown wherever the target is.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        // A second show while the mask is up does nothing; dismiss resets maskView so show can run
        // again.
        if (maskView != null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Returns when the target has no size or lies outside the decor view; nothing is recorded,
        // so show may be called again later.
        if (shouldCheckLocInWindow && !targetInWindow(decor)) {
            return;
        }
        maskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            if (view != null) {
                // The tag carries the component to MaskView.onLayout, which reads it back to place
                // the view.
                view.setTag(component);
                maskView.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Added last to the decor view, the mask draws over the whole window and gets touches
        // first.
        decor.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.onVisibilityChangedListener != null) {
            builder.onVisibilityChangedListener.onDismiss();
        }
    }

    private boolean targetInWindow(View decor) {
        View target = builder.targetView;
        // Zero width or height means the target is not laid out, so it counts as outside.
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
            return false;
        }
        Rect rect = targetRect(decor, 0);
        return Rect.intersects(rect, new Rect(0, 0, decor.getWidth(), decor.getHeight()));
    }

    /** Target bounds in the coordinates of {@code host}, grown by padding px. */
    private Rect targetRect(View host, int padding) {
        int[] hostLoc = new int[2];
        int[] targetLoc = new int[2];
        host.getLocationInWindow(hostLoc);
        View target = builder.targetView;
        target.getLocationInWindow(targetLoc);
        // Subtracting the host's window position gives host coordinates. Example: host at (0, 0),
        // target at (40, 200) sized 100 by 50, padding 8 gives (32, 192, 148, 258).
        int left = targetLoc[0] - hostLoc[0];
        int top = targetLoc[1] - hostLoc[1];
        return new Rect(left - padding, top - padding,
                left + target.getWidth() + padding, top + target.getHeight() + padding);
    }

    private int dp(Context context, int value) {
        // Dip to px with the fraction dropped: 3 at density 1.5 gives 4, because 4.5 is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF highlight = new RectF();
        private Rect target = new Rect();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            // builder.alpha sets the opacity of the black fill painted over everything except the
            // hole.
            paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // FrameLayout lays the children out first, then each is moved to its place beside the
            // target.
            super.onLayout(changed, left, top, right, bottom);
            if (builder.targetView != null) {
                // Recomputed on every layout in mask coordinates, so the hole follows the target;
                // with no target it stays the empty rectangle at the origin.
                target = targetRect(this, dp(getContext(), builder.highTargetPadding));
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = (Component) child.getTag();
                placeComponent(child, component);
            }
        }

        private void placeComponent(View child, Component component) {
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x;
            int y;
            int fit = component.getFitPosition();
            // Left and top put the view's far edge against the target's edge, right and bottom
            // start the view at the target's edge, and any other anchor centres the view on the
            // target.
            switch (component.getAnchor()) {
                case Component.ANCHOR_LEFT:
                    x = target.left - w;
                    y = fitStart(fit, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_TOP:
                    y = target.top - h;
                    x = fitStart(fit, target.left, target.right, w);
                    break;
                case Component.ANCHOR_RIGHT:
                    x = target.right;
                    y = fitStart(fit, target.top, target.bottom, h);
                    break;
                case Component.ANCHOR_BOTTOM:
                    y = target.bottom;
                    x = fitStart(fit, target.left, target.right, w);
                    break;
                default:
                    x = target.centerX() - w / 2;
                    y = target.centerY() - h / 2;
                    break;
            }
            // Offsets are in dp and added after anchoring.
            x += dp(getContext(), component.getXOffset());
            y += dp(getContext(), component.getYOffset());
            child.layout(x, y, x + w, y + h);
        }

        /** Start of a piece of the given size along one side [from, to] of the target. */
        private int fitStart(int fit, int from, int to, int size) {
            if (fit == Component.FIT_START) {
                return from;
            } else if (fit == Component.FIT_END) {
                return to - size;
            }
            // Example: side 100 to 200 and size 40 give 100 for start, 160 for end, and 130
            // otherwise.
            return (from + to) / 2 - size / 2;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            // EVEN_ODD makes the rounded rectangle inside the full rectangle a hole, so the target
            // shows through undimmed.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // With overlayTarget set, the whole window is dimmed with no hole.
            if (!builder.overlayTarget && builder.targetView != null) {
                float corner = dp(getContext(), builder.highTargetCorner);
                highlight.set(target);
                path.addRoundRect(highlight, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
            // Children draw after the fill, so components sit on top of the dim layer.
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The event and target are both in mask coordinates, so contains tests the highlight
            // directly.
            boolean inTarget = target.contains((int) event.getX(), (int) event.getY());
            if (builder.outsideTouchable && !inTarget) {
                // With outside touch on, a touch outside the highlight closes the guide and goes
                // on to the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
            // Every other touch is consumed, so views below, the target included, get nothing; the
            // guide closes when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
    }
}
