/*
 * Configurable confirm/cancel popup. An AlertBuilder collects the layout, size, animation, texts
 * and listeners, and build passes the builder itself to the window. The window inflates the
 * layout, fills in only the texts that were given and wires both buttons to onClick. Texts are
 * applied once at construction, but listeners are read from the builder at each click, so a
 * listener set later on the same builder still takes effect. updateText changes the content text
 * of a window that is already built.
 */
package online.ho.View.CustomView.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sn.library.util.StringUtils;

import online.ho.R;

public class AlertPopWindow extends SpecialPopupWindow implements View.OnClickListener {
    private static final String TAG = AlertPopWindow.class.getSimpleName();
    private Activity mContext;
    private AlertBuilder builder;
    private TextView textContent;

    /**
     * contentViewId must name a layout holding text_title, text_content, text_cancel and
     * text_confirm views, because initView looks up all four and calls methods on each.
     */
    public AlertPopWindow(Activity context, AlertBuilder alertBuilder) {
        this.mContext = context;
        this.builder = alertBuilder;
        initView(alertBuilder.contentViewId);
    }

    private void initView(int contentViewId) {
       View view = LayoutInflater.from(mContext).inflate(contentViewId, null, false);
        TextView textTitle = (TextView) view.findViewById(R.id.text_title);
        textContent = (TextView) view.findViewById(R.id.text_content);
        TextView textCancel = (TextView) view.findViewById(R.id.text_cancel);
        TextView textConfirm = (TextView) view.findViewById(R.id.text_confirm);
        // The title is made visible only when a title was given; empty texts keep whatever the
        // layout already shows.
        if (!StringUtils.isEmpty(builder.textTitle)) {
            textTitle.setVisibility(View.VISIBLE);
            textTitle.setText(builder.textTitle);
        }
        if (!StringUtils.isEmpty(builder.textContent)) {
            textContent.setText(builder.textContent);
        }
        if (!StringUtils.isEmpty(builder.textConfirm)) {
            textConfirm.setText(builder.textConfirm);
        }
        if (!StringUtils.isEmpty(builder.textCancel)) {
            textCancel.setText(builder.textCancel);
        }
        textCancel.setOnClickListener(this);
        textConfirm.setOnClickListener(this);

        this.setContentView(view);
        // Unset builder sizes and animation stay at 0, and outside touch stays off unless
        // setCanOutsideTouchable(true) was called.
        this.setHeight(builder.height);
        this.setWidth(builder.width);
        this.setTouchable(true);
        this.setOutsideTouchable(builder.canOutsideTouchable);
        this.setAnimationStyle(builder.animaResource);
    }

    /**
     * 添加黑色半透明背景
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole activity window's alpha; for example, 0.5f makes it half transparent.
        // This class never resets it, so a caller that dims the window should pass 1f after
        // dismissing.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm only calls the listener and leaves the window open; the listener has to
            // dismiss it if that is wanted.
            case R.id.text_confirm: // 确认
                if (builder.confirmListener != null) {
                    builder.confirmListener.confirm(view);
                }
                break;
            case R.id.text_cancel: // 取消
                // Cancel always dismisses, and does so before the listener runs.
                this.dismiss();
                if (builder.cancelListener != null) {
                    builder.cancelListener.cancel(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the content text directly, without going through the builder; null or empty text is
     * set as it is.
     */
    public void updateText(String textContent) {
        this.textContent.setText(textContent);
    }

    /**
     * Fluent builder in which each setter stores one value and returns this for chaining. Fields
     * left unset keep Java defaults: 0 for ids and sizes, null for texts and false for outside
     * touch.
     */
    public static class AlertBuilder {
        private Activity mContext;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;
        private int contentViewId;
        private int width;
        private int height;
        private int animaResource;
        private String textTitle;
        private String textCancel;
        private String textConfirm;
        private String textContent;
        private boolean canOutsideTouchable;

        public AlertBuilder(Activity context) {
            mContext = context;
        }

        public AlertBuilder setContentViewId(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public AlertBuilder setAnimaResource(int animaResource) {
            this.animaResource = animaResource;
            return this;
        }

        public AlertBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public AlertBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public AlertBuilder setCanOutsideTouchable(boolean canOutsideTouchable) {
            this.canOutsideTouchable = canOutsideTouchable;
            return this;
        }

        public AlertBuilder setTextTitle(String textTitle) {
            this.textTitle = textTitle;
            return this;
        }

        public AlertBuilder setTextCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public AlertBuilder setTextConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public AlertBuilder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public AlertBuilder setConfirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public AlertBuilder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes a new window that keeps a reference to this builder, so every window
         * built from it shares its listeners.
         */
        public AlertPopWindow build() {
            AlertPopWindow alertPopWindow = new AlertPopWindow(mContext, this);
            return alertPopWindow;
        }
    }

    public interface ConfirmListener {
        void confirm(View v);
    }

    public interface CancelListener {
        void cancel(View v);
    }
}
