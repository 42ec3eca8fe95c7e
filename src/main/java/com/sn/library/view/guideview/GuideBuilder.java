/*
 * Collects the settings for a highlight guide through chained setters, each returning the builder.
 * The setters clamp alpha to 0..255 and clamp corner and padding to zero or more. createGuide
 * passes the builder itself to the Guide constructor, so the package-private fields hold the
 * values handed over. After that, every setter and createGuide throw IllegalStateException through
 * checkNotBuilt, so the builder's settings can no longer change.
 */
package com.sn.library.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导层的构建器：指定高亮的目标视图、遮罩透明度、高亮圆角和内边距，以及放在目标周围的 Component。
 */
public class GuideBuilder {

    /**
     * Called after the guide is added to the window and after it is removed again.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /** 遮罩透明度 0~255 */
    int alpha = 150;
    /** 高亮区域圆角，dp */
    int highTargetCorner;
    /** 高亮区域比目标多出的内边距，dp */
    int highTargetPadding;
    /** 为 true 时目标也被遮罩覆盖，不挖空高亮 */
    boolean overlayTarget;
    /** 为 true 时高亮区域以外的触摸会传给下面的视图 */
    boolean outsideTouchable;
    /**
     * Components are kept in the order they are added, and duplicates are not checked, so adding
     * the same one twice stores it twice.
     */
    final List<Component> components = new ArrayList<>();
    OnVisibilityChangedListener onVisibilityChangedListener;
    private boolean built;

    public GuideBuilder setTargetView(View view) {
        checkNotBuilt();
        targetView = view;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        checkNotBuilt();
        // A value outside the range is clamped: 300 becomes 255 and -20 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        checkNotBuilt();
        // A negative corner becomes 0, and positive values are kept as given.
        highTargetCorner = Math.max(0, corner);
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        checkNotBuilt();
        // A negative padding becomes 0.
        highTargetPadding = Math.max(0, padding);
        return this;
    }

    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        checkNotBuilt();
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        checkNotBuilt();
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        checkNotBuilt();
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        checkNotBuilt();
        onVisibilityChangedListener = listener;
        return this;
    }

    /**
     * A builder makes one guide; it can not be changed after this.
     */
    public Guide createGuide() {
        checkNotBuilt();
        // The flag is set before the Guide is constructed, so the builder stays locked even if
        // that constructor throws.
        built = true;
        return new Guide(this);
    }

    /**
     * Every public method calls this guard first, so any call after createGuide fails.
     */
    private void checkNotBuilt() {
        if (built) {
            throw new IllegalStateException("guide already created");
        }
    }
}
