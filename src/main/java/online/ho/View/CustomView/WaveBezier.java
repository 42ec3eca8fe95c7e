/*
 * A view that draws a filled wave along its vertical middle and scrolls it by animating a
 * horizontal offset. Each loop pass adds one wavelength as two quadratic curves, one dipping below
 * the midline and one rising above it. onSizeChanged picks how many wavelengths are needed to
 * cover the width. startAnima runs an endless linear animator from 0 to one wavelength, so the
 * shift repeats without a visible jump. Attaching the view restarts that animator and detaching
 * cancels it.
 */
package online.ho.View.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import online.ho.R;

/**
 * 贝塞尔 ：绘制 波浪滚动
 */

public class WaveBezier extends View {
    private Paint mPaint;
    private Path linePath;

    /**高度，宽度，中间高度*/
    private  int height, width, centerY;

    /**偏移值*/
    private int mOffset;
    /**波浪动画*/
    private ValueAnimator mAnimator;
    /**波长*/
    private int mWaveLength;

    /**二阶：控制点数量*/
    private int controlPointNum=2;
    /**波高度*/
    private int waveHeight=40;

    /**动画时间*/
    private int animationTime;

    /**线条颜色*/
    private  int mStrokeColor;
    /**线条宽度*/
    private  int strokeWidth;

    public WaveBezier(Context context) {
        super(context);
        init(null);
    }

    public WaveBezier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WaveBezier(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        initAttibuteset(attrs);

        // Fixed at 1000 px regardless of attributes; both the curve spacing and the animation
        // range derive from it.
        mWaveLength = 1000;
        linePath = new Path();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mStrokeColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(strokeWidth);



    }


    /**
     * 获取自定义属性
     * @param attrs
     */
    private void initAttibuteset(AttributeSet attrs) {
        TypedArray ta=getContext().obtainStyledAttributes(attrs, R.styleable.WaveBezier);

        try {
            animationTime=ta.getInt(3,1000);
            // Attribute indexes are 0 point count, 1 wave height, 2 colour, 3 duration and 4
            // stroke width; a missing height gives 10 px.
            waveHeight=ta.getDimensionPixelSize(1,10);
            mStrokeColor=ta.getColor(2,getResources().getColor(R.color.theme_color));
            controlPointNum=ta.getInt(0,2);
            strokeWidth=ta.getDimensionPixelSize(4,1);

        }finally {
            ta.recycle();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        centerY = height / 2;

        // Replaces the attribute value: width / mWaveLength is integer division, so a 1080 px view
        // gives 1 + 1.5 = 2.5, rounded to 3 wavelengths.
        controlPointNum= (int) Math.round(width / mWaveLength + 1.5);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePath.reset();

        // Starting one wavelength left of the view lets the offset slide the wave right by up to a
        // full wavelength without exposing a gap at the left edge.
        linePath.moveTo(-mWaveLength + mOffset, centerY);
        for (int i = 0; i < controlPointNum; i++) {
            // First curve: the control point is a quarter wavelength in and waveHeight below the
            // midline, ending on the midline half a wavelength in; the second curve mirrors it
            // above.
            linePath.quadTo(-mWaveLength * 3 / 4 + i * mWaveLength + mOffset, centerY + waveHeight, -mWaveLength / 2 + i
                    * mWaveLength + mOffset, centerY);
            linePath.quadTo(-mWaveLength / 4 + i * mWaveLength + mOffset, centerY - waveHeight, i * mWaveLength + mOffset,
                    centerY);

        }
        // The path returns along the midline and closes, so FILL_AND_STROKE fills the area between
        // the curves and the midline.
        linePath.lineTo(width, centerY);
        linePath.lineTo(0, centerY);
        linePath.close();
        canvas.drawPath(linePath, mPaint);
    }

    /**
     * 开始动画
     */
    public void startAnima() {
        // One wavelength of travel per cycle, so the last frame matches the first and the repeat
        // hides the jump back to 0.
        final ValueAnimator animator = ValueAnimator.ofInt(0, mWaveLength);
        animator.setDuration(animationTime);
        // -1 repeats forever. The animator is kept and cancelled when the view is detached.
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (int) animation.getAnimatedValue();
                // postInvalidate schedules the redraw that reads the new mOffset.
                postInvalidate();
            }
        });
        // A second call replaces the running animator rather than running two at once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the kept animator when the view is reattached; nothing runs until startAnima
        // has been called once.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
