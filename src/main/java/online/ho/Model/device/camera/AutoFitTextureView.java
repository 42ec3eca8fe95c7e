/*
 * A camera preview view that shrinks its measured size to the ratio set by setAspectRatio, within
 * the space its parent offers, and reports where each touch is lifted to a focus callback.
 * setAspectRatio stores the ratio and asks for a new layout, so onMeasure applies it on the next
 * pass. While either side of the ratio is zero, the view keeps the full size it is offered.
 */
package online.ho.Model.device.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

/**
 * 相机预览用的 TextureView：按 setAspectRatio 给出的宽高比调整自身尺寸，
 * 点击时把点击位置交给 HandleFocusCallback 用于对焦
 */
public class AutoFitTextureView extends TextureView {

    /**
     * 点击对焦的回调：x、y 为视图内坐标，rawX、rawY 为屏幕坐标
     */
    public interface HandleFocusCallback {
        void focus(float x, float y, float rawX, float rawY);
    }

    /**
     * Both stay zero until setAspectRatio is called, and onMeasure treats a zero side as "no
     * ratio".
     */
    private int m_ratioWidth = 0;
    private int m_ratioHeight = 0;
    private HandleFocusCallback m_focusCallback = null;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置宽高比，只有比例有意义，例如 3:4 与 600:800 相同；不能为负数
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        m_ratioWidth = width;
        m_ratioHeight = height;
        // This starts a new measure pass, so onMeasure uses the new ratio.
        requestLayout();
    }

    public void setFocusCallback(HandleFocusCallback callback) {
        m_focusCallback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == m_ratioWidth || 0 == m_ratioHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Integer math keeps the side that fits and derives the other. For example, with
            // 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440 > 1080, so the size is 1080 x
            // 1080*4/3 = 1080x1440.
            if (width < height * m_ratioWidth / m_ratioHeight) {
                setMeasuredDimension(width, width * m_ratioHeight / m_ratioWidth);
            } else {
                setMeasuredDimension(height * m_ratioWidth / m_ratioHeight, height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is used, so a tap gives one focus call rather than one per move event.
        // The event still goes to super for default handling.
        if (event.getAction() == MotionEvent.ACTION_UP && m_focusCallback != null) {
            m_focusCallback.focus(event.getX(), event.getY(), event.getRawX(), event.getRawY());
        }
        return super.onTouchEvent(event);
    }
}
