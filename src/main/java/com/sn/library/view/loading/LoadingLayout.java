/*
 * Wraps a content view together with lazily built state pages, and setStatus chooses which one is
 * shown. The content is the first child, captured in onFinishInflate, or captured at the first
 * setStatus call when the layout is built in code. The loading, empty, error and no-network pages
 * are each created on their first request from the one static Config, appended as full-size
 * children and then cached. Because of this caching, Config changes reach only pages not built
 * yet. Showing a page sets every other child to GONE.
 */
package com.sn.library.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态布局：第一个子视图是内容，另有加载中、空数据、出错、无网络四个页面，setStatus 切换显示哪一个。
 * 出错和无网络页面带一个重新加载按钮，点击回调 OnReloadListener。各页面的文字、图片和颜色来自全局 Config。
 */
public class LoadingLayout extends FrameLayout {

    /**
     * These are the status codes for setStatus, and any value other than 1 to 4 falls through to
     * the content page.
     */
    public static final int SUCCESS = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int NO_NETWORK = 3;
    public static final int LOADING = 4;

    /**
     * There is one Config per process. Every LoadingLayout reads it at the moment a page is built.
     */
    private static final Config mConfig = new Config();

    /**
     * This stays null if the layout has no child at inflate time and still none at the first
     * setStatus.
     */
    private View contentPage;
    /**
     * Each page is null until its status is first requested; it is then built once and reused.
     */
    private View loadingPage, emptyPage, errorPage, networkPage;
    /**
     * The reload buttons read this field at click time, so a listener set after the pages were
     * built still receives clicks.
     */
    private OnReloadListener listener;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static Config getConfig() {
        return mConfig;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This guard covers a layout inflated with no children.
        if (getChildCount() > 0) {
            contentPage = getChildAt(0);
        }
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.listener = listener;
    }

    /**
     * 0 content, 1 empty, 2 error, 3 no network, 4 loading. Only the page of that state is visible.
     */
    public void setStatus(int status) {
        // onFinishInflate runs only for XML inflation, so a layout built in code takes whatever
        // child is first at this moment.
        if (contentPage == null && getChildCount() > 0) {
            contentPage = getChildAt(0);
        }
        View shown;
        switch (status) {
            case EMPTY:
                if (emptyPage == null) {
                    emptyPage = buildTipPage(mConfig.emptyImage, mConfig.emptyText, false);
                }
                shown = emptyPage;
                break;
            case ERROR:
                if (errorPage == null) {
                    errorPage = buildTipPage(mConfig.errorImage, mConfig.errorText, true);
                }
                shown = errorPage;
                break;
            case NO_NETWORK:
                if (networkPage == null) {
                    networkPage = buildTipPage(mConfig.noNetworkImage, mConfig.noNetworkText, true);
                }
                shown = networkPage;
                break;
            case LOADING:
                if (loadingPage == null) {
                    loadingPage = buildLoadingPage();
                }
                shown = loadingPage;
                break;
            // This branch handles SUCCESS and every unknown code. If contentPage is null, shown is
            // null and every child ends up hidden.
            default:
                shown = contentPage;
                break;
        }
        // The comparison is by identity, so every child except shown becomes GONE. For example,
        // setStatus(ERROR) with the content and an already-built loading page appends the error
        // page and hides the other two.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    private View buildLoadingPage() {
        View page;
        // An id of 0 means no custom layout is set. Inflating with attachToRoot false works
        // because addView below attaches the page with MATCH_PARENT params.
        if (mConfig.loadingLayoutId != 0) {
            page = LayoutInflater.from(getContext()).inflate(mConfig.loadingLayoutId, this, false);
        } else {
            FrameLayout frame = new FrameLayout(getContext());
            ProgressBar bar = new ProgressBar(getContext());
            frame.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            page = frame;
        }
        // backgroundColor is a resource id, and 0 leaves the page transparent.
        page.setBackgroundColor(resolveColor(mConfig.backgroundColor, Color.TRANSPARENT));
        // Clickable, so the page itself consumes touches that land on it.
        page.setClickable(true);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    private View buildTipPage(int imageRes, String text, boolean withReload) {
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(resolveColor(mConfig.backgroundColor, Color.TRANSPARENT));
        page.setClickable(true);
        // The tip text is gray when no colour resource is set. The reload button text falls back
        // to this same colour.
        int tipColor = resolveColor(mConfig.tipTextColor, Color.GRAY);

        // The image is added only for a nonzero resource id and the text only when it is
        // non-empty, so a page may hold just the button or nothing at all.
        if (imageRes != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(imageRes);
            page.addView(image, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(text)) {
            TextView tip = new TextView(context);
            tip.setText(text);
            tip.setTextColor(tipColor);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.tipTextSize);
            tip.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // dp converts using the display density; at density 3, 10dp is 30px.
            lp.topMargin = dp(10);
            page.addView(tip, lp);
        }
        if (withReload) {
            Button reload = new Button(context);
            reload.setText(mConfig.reloadButtonText);
            reload.setTextColor(resolveColor(mConfig.reloadButtonTextColor, tipColor));
            reload.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.reloadButtonTextSize);
            reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReload(v);
                    }
                }
            });
            // The button size comes from Config in dp; the default 120x40 gives 360x120 px at
            // density 3.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    dp(mConfig.buttonWidth), dp(mConfig.buttonHeight));
            lp.topMargin = dp(16);
            page.addView(reload, lp);
        }
        // The page is appended after the existing children, so the content keeps index 0.
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return page;
    }

    private int resolveColor(int colorRes, int fallback) {
        // colorRes must be a colour resource id, not a colour value; 0 selects the fallback.
        return colorRes == 0 ? fallback : ContextCompat.getColor(getContext(), colorRes);
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast truncates it; 10dp at density 1.5 gives 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Settings shared by every LoadingLayout. Colours, images and the loading page are resource
     * ids; sizes are sp (text) and dp (button). They apply to pages built after they are set.
     */
    public static class Config {
        String errorText = "加载失败";
        String emptyText = "暂无数据";
        String noNetworkText = "无网络连接";
        String reloadButtonText = "重新加载";
        /**
         * Drawable resource ids, where 0 means no image on that page.
         */
        int errorImage, emptyImage, noNetworkImage;
        /**
         * Colour resource ids, where 0 selects the fallback colour in resolveColor.
         */
        int tipTextColor, reloadButtonTextColor, backgroundColor;
        int tipTextSize = 14;
        int reloadButtonTextSize = 14;
        int buttonWidth = 120, buttonHeight = 40;
        /**
         * A layout resource id for the loading page, where 0 selects the built-in centred
         * ProgressBar.
         */
        int loadingLayoutId;

        public Config setErrorText(String text) {
            errorText = text;
            return this;
        }

        public Config setEmptyText(String text) {
            emptyText = text;
            return this;
        }

        public Config setNoNetworkText(String text) {
            noNetworkText = text;
            return this;
        }

        public Config setErrorImage(int imageRes) {
            errorImage = imageRes;
            return this;
        }

        public Config setEmptyImage(int imageRes) {
            emptyImage = imageRes;
            return this;
        }

        public Config setNoNetworkImage(int imageRes) {
            noNetworkImage = imageRes;
            return this;
        }

        public Config setAllTipTextColor(int colorRes) {
            tipTextColor = colorRes;
            return this;
        }

        /**
         * Sizes are stored unchecked, and they are read only when a page is built.
         */
        public Config setAllTipTextSize(int sp) {
            tipTextSize = sp;
            return this;
        }

        public Config setAllPageBackgroundColor(int colorRes) {
            backgroundColor = colorRes;
            return this;
        }

        public Config setReloadButtonText(String text) {
            reloadButtonText = text;
            return this;
        }

        public Config setReloadButtonTextSize(int sp) {
            reloadButtonTextSize = sp;
            return this;
        }

        public Config setReloadButtonTextColor(int colorRes) {
            reloadButtonTextColor = colorRes;
            return this;
        }

        public Config setReloadButtonWidthAndHeight(int widthDp, int heightDp) {
            buttonWidth = widthDp;
            buttonHeight = heightDp;
            return this;
        }

        public Config setLoadingPageLayout(int layoutRes) {
            loadingLayoutId = layoutRes;
            return this;
        }
    }
}
