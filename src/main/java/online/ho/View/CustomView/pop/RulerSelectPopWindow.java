/*
 * Pops up a 260 dp ruler picker whose scale range, starting value, unit, tip text and
 * decimal-point display come from a RulerBuilder read once in the constructor. The ruler reports
 * the value where scrolling ends, and that value is kept as the pending result. Tapping confirm
 * hands that result to the IChooseCallback and dismisses, or shows a toast if no value has been
 * reported yet. The close icon dismisses without reporting. After construction only the starting
 * scale can be changed, through changeFirstScale.
 */
package online.ho.View.CustomView.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.R;
import online.ho.View.CustomView.RulerView;

/**
 * @package: Ruler选择器
 */
public class RulerSelectPopWindow extends SpecialPopupWindow implements View.OnClickListener, RulerView.OnChooseResulterListener {

    private RulerView rulerView;
    private ImageView imgClose;

    /**
     * Stays empty until the ruler's first onEndResult; confirm checks it for null or empty.
     */
    private String result;
    private Context mContext;
    private RulerBuilder builder;

    private IChooseCallback chooseCallback;

    /**
     * The builder must be filled in before this call, because initView copies its values into the
     * ruler right away; later edits to the builder are not seen.
     */
    public RulerSelectPopWindow(Context context, RulerBuilder rulerBuilder) {

        mContext = context;
        builder = rulerBuilder;

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_ruler_select, null, false);
        initView(view);
    }

    private void initView(View view) {
        rulerView = (RulerView) view.findViewById(R.id.rulerView);
        TextView tipsText = (TextView) view.findViewById(R.id.text_tips);
        TextView confirm = (TextView) view.findViewById(R.id.text_confirm);
        imgClose = (ImageView) view.findViewById(R.id.img_close);

        // Values left unset in the builder reach the ruler as Java defaults: 0 for the numbers and
        // null for the unit and tips text.
        rulerView.setFirstScale(builder.getFirstScale());
        rulerView.setMaxScale(builder.getMaxScale());
        rulerView.setMinScale(builder.getMinScale());
        rulerView.setScaleCount(builder.getScaleCount());
        rulerView.setScaleLimit(builder.getScaleLimit());
        rulerView.setUnit(builder.getUnit());
        rulerView.setOnChooseResulterListener(this);
        // Reads the field directly; showPoint is true unless the builder turned it off.
        rulerView.setShowPoint(builder.showPoint);

        tipsText.setText(builder.getTipsText());

        confirm.setOnClickListener(this);
        imgClose.setOnClickListener(this);

        setContentView(view);
        setHeight(PxDpUtils.dipToPx(mContext, 260));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.popupwindow_from_top);
    }

    /**
     * Moves the ruler's starting value after construction; all other ruler settings stay as built.
     */
    public void changeFirstScale(float newScale) {
        if (rulerView != null) {
            rulerView.setFirstScale(newScale);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_confirm:
                // Confirm is refused until the ruler has reported an end value, so the popup stays
                // open.
                if (StringUtils.isEmpty(result)) {
                    ToastUtils.showShortToast(mContext, "您还未选择");
                } else {
                    // With no callback set, confirm still dismisses but the value is dropped.
                    if (chooseCallback != null) {
                        chooseCallback.chooseResult(result);
                    }
                    dismiss();
                }
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    /**
     * Called by the ruler when scrolling ends; each call overwrites the previous value, so confirm
     * sends the latest one.
     */
    @Override
    public void onEndResult(String endResult) {
        this.result = endResult;
    }

    @Override
    public void onScrollResult(String result) {

    }

    public void setChooseCallback(IChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    public interface IChooseCallback {
        void chooseResult(String result);
    }

    /**
     * Plain holder of ruler settings; the popup reads it only during construction.
     */
    public static class RulerBuilder {
        private float firstScale;
        private int maxScale;
        private int minScale;
        private int scaleCount;
        private int scaleLimit;
        private String unit;
        private String tipsText;
        private boolean showPoint = true;

        public float getFirstScale() {
            return firstScale;
        }

        public void setFirstScale(float firstScale) {
            this.firstScale = firstScale;
        }

        public int getMaxScale() {
            return maxScale;
        }

        public void setMaxScale(int maxScale) {
            this.maxScale = maxScale;
        }

        public int getMinScale() {
            return minScale;
        }

        public void setMinScale(int minScale) {
            this.minScale = minScale;
        }

        public int getScaleCount() {
            return scaleCount;
        }

        public void setScaleCount(int scaleCount) {
            this.scaleCount = scaleCount;
        }

        public int getScaleLimit() {
            return scaleLimit;
        }

        public void setScaleLimit(int scaleLimit) {
            this.scaleLimit = scaleLimit;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTipsText() {
            return tipsText;
        }

        public void setTipsText(String tipsText) {
            this.tipsText = tipsText;
        }

        public boolean isShowPoint() {
            return showPoint;
        }

        public void setShowPoint(boolean showPoint) {
            this.showPoint = showPoint;
        }
    }

}
