/*
 * A horizontal picker that draws a list of strings, with the chosen one in the middle and up to
 * two neighbours on each side, each level in its own paint. A drag is turned into index steps:
 * each full itemWidth of finger travel moves centerIndex by one. A release with enough speed
 * starts a ValueAnimator that feeds further distance into the same calcCenterIndex routine.
 * itemWidth is the screen width divided by an odd visibleItemCount. updateContent must supply the
 * list before the first draw, and each draw reports the centre string to the result callback.
 */
package online.ho.View.CustomView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.sn.library.util.PxDpUtils;

import java.util.List;

import online.ho.R;

/**
 * 水平仪 ： 左右滑动 标签
 */

public class TagRulerView extends View {

    private static final String TAG = TagRulerView.class.getSimpleName();
    /**第一个选中的项*/
    private int firstIndex = 3;

    /**
     * Number of item slots across the screen; init makes it odd so one slot sits in the centre.
     */
    private int visibleItemCount = 5;

    private Paint centerPaint, firstLevelPaint, secondLevelPaint;

    /**
     * downX is the drag origin, moved forward after each step; moveX is travel from downX;
     * lastMoveX is distance not yet turned into index steps.
     */
    private float currentX, downX, moveX = 0, lastMoveX = 0;

    /**
     * Index into content of the centred item; init copies firstIndex into it only when firstIndex
     * is above 0.
     */
    private int centerIndex;

    private List<String> content;
    /**水平宽度 ，水平高度*/
    private int width, height;

    // 默认字体大小
    private  static int DEFUALT_CENTER_TEXTSIZE;
    /**
     * Static, so shared by every instance; only the two-argument constructor assigns these, from
     * dp values.
     */
    private  static int DEFUALT_FIRST_LEVEL_TEXTSIZE;
    private  static int DEFUALT_SECOND_LEVEL_TEXTSIZE;

    // 默认颜色
    private static int DEFUALT_CENTER_TEXTCOLOR=Color.rgb(46,194,182);
    private static int DEFUALT_FIRST_LEVEL_TEXTCOLOR=Color.rgb(51,51,51);
    private static int DEFUALT_SECOND_LEVEL_TEXTCOLOR=Color.rgb(204,204,204);

    /** 字体大小:中间，一级 ，二级*/
    private float centerTextSize = 60, firstLevelTextSize = 40, secondLevelTextSize = 40;

    /**颜色 ：中间，一级 ，二级*/
    private int centerTextColor, firstLevelColor, secondLevelColor;

    /** 每个项目的宽度*/
    private int itemWidth;

    /**
     * The instance from init keeps the isRunning checks off null; each fling replaces it with a
     * new animator.
     */
    private ValueAnimator valueAnimator;

    /** 速度滑动*/
    private int xVelocity;
    /** 速度tracker*/
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /** isUp 判断手指是否离开屏幕 */
    private boolean isUp = false;

    /** 结果回调*/
    private OnSelectResultCallback resultCallback;

    private Drawable indicatorDrawable;



    /**
     * Keeps the field defaults: text sizes 60, 40 and 40 px, firstIndex 3 and five visible items.
     */
    public TagRulerView(Context context) {
        super(context);
        centerTextColor = DEFUALT_CENTER_TEXTCOLOR;
        firstLevelColor = DEFUALT_FIRST_LEVEL_TEXTCOLOR;
        secondLevelColor = DEFUALT_SECOND_LEVEL_TEXTCOLOR;
        init();
    }

    public TagRulerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Converted with the context's density: 24 dp for the centre, 18 dp for both side levels.
        DEFUALT_CENTER_TEXTSIZE = PxDpUtils.dipToPx(context, 24);
        DEFUALT_FIRST_LEVEL_TEXTSIZE = PxDpUtils.dipToPx(context, 18);
        DEFUALT_SECOND_LEVEL_TEXTSIZE = PxDpUtils.dipToPx(context, 18);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagRulerView);
        setAttibuteset(ta);
        ta.recycle();
        init();
    }

    public TagRulerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagRulerView, defStyleAttr, 0);
        setAttibuteset(ta);
        ta.recycle();
        init();
    }

    /**
     * 获取自定义属性
     *
     * @param ta
     */
    private void setAttibuteset(TypedArray ta) {
        // Read by index in styleable order; missing values fall back to firstIndex 1, three
        // visible items and the default colours and sizes.
        firstIndex = ta.getInt(0, 1);
        visibleItemCount = ta.getInt(1, 3);
        centerTextColor = ta.getColor(2, DEFUALT_CENTER_TEXTCOLOR);
        centerTextSize = ta.getDimension(3, DEFUALT_CENTER_TEXTSIZE);
        firstLevelColor = ta.getColor(4, DEFUALT_FIRST_LEVEL_TEXTCOLOR);
        firstLevelTextSize = ta.getDimension(5, DEFUALT_FIRST_LEVEL_TEXTSIZE);
        secondLevelColor = ta.getColor(6, DEFUALT_SECOND_LEVEL_TEXTCOLOR);
        secondLevelTextSize = ta.getDimension(7, DEFUALT_SECOND_LEVEL_TEXTSIZE);
        indicatorDrawable = ta.getDrawable(8);

    }

    private void init() {

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(centerTextColor);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextSize(centerTextSize);

        firstLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstLevelPaint.setColor(firstLevelColor);
        firstLevelPaint.setStyle(Paint.Style.FILL);
        firstLevelPaint.setTextSize(firstLevelTextSize);

        secondLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondLevelPaint.setColor(secondLevelColor);
        secondLevelPaint.setStyle(Paint.Style.FILL);
        secondLevelPaint.setTextSize(secondLevelTextSize);

        // An even count is raised by one, e.g. 4 becomes 5, so the centre slot has the same number
        // of slots on each side.
        if (visibleItemCount % 2 == 0) {
            visibleItemCount++;
        }
        // Based on the screen width, not the view's: a 1080 px screen with 5 items gives an
        // itemWidth of 216.
        itemWidth = PxDpUtils.getScreenMetrics(getContext()).x / visibleItemCount;
        if (firstIndex > 0) {
            centerIndex = firstIndex;
        }

        valueAnimator = new ValueAnimator();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // isUp is cleared on every event and set again only when a slow release or a fling ends.
        currentX = event.getX();
        isUp = false;

        // Velocity is computed in pixels per 500 ms before this event is added, so the value read
        // on ACTION_UP reflects the moves before the release.
        velocityTracker.computeCurrentVelocity(500);
        velocityTracker.addMovement(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling so the finger takes over from the animation.
                if (valueAnimator != null) {
                    if (valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                }
                downX = event.getX();

                break;
            case MotionEvent.ACTION_MOVE:
                // Travel measured from downX, which calcCenterIndex moves to the current finger
                // position each time it takes a step.
                moveX = currentX - downX;
                lastMoveX = moveX;
                break;
            case MotionEvent.ACTION_UP:

                lastMoveX = moveX;
                xVelocity = (int) velocityTracker.getXVelocity();
                // A slow release stops here; a faster one starts a fling.
                autoVelocityScroll(xVelocity);
                // Cleared so the next gesture's velocity is not mixed with this one.
                velocityTracker.clear();
                break;

        }
        calcCenterIndex();

        // The event is always consumed so the view keeps receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    /**
     * 计算所在位置
     */
    private void calcCenterIndex() {
        // 首先 判断是否溢出 边界
        if (centerIndex < 0 && moveX > 0) {
            Log.e(TAG, "向左超出范围: " + (centerIndex) + " ; moveX: " + moveX);
            return;
        } else if (centerIndex >= content.size() && moveX < 0) {
            Log.e(TAG, "向右超出范围: " + (centerIndex) + " ; moveX: " + moveX);
            return;
        }
        // Nothing happens until at least one full item width has built up; dragging right
        // (positive distance) lowers the index.
        if (Math.abs(lastMoveX) >= itemWidth) {
            Log.e(TAG, "lastMoveX: " + lastMoveX + " ; downX: " + downX + " ;currentX: " + currentX);
            // Float division with a truncating int assignment, e.g. itemWidth 216 and lastMoveX
            // 450 give 2.08, so a centerIndex of 5 becomes (int) 2.92 = 2.
            centerIndex -= lastMoveX / itemWidth;
            // 重置起始点
            downX = currentX;
            // Any remainder beyond the whole steps is dropped rather than carried into the next
            // step.
            lastMoveX = 0;
            // An out-of-range index is clamped to the first or last item before the redraw.
            if (centerIndex < 0) {
                centerIndex = 0;
            } else if (centerIndex >= content.size()) {
                centerIndex = content.size() - 1;
            }
            invalidate();

        }

    }

    /**
     * 滑动
     *
     * @param xVelocity
     */
    private void autoVelocityScroll(int xVelocity) {
        // Below 50 pixels per 500 ms there is no fling; the index stays where the drag left it.
        if (Math.abs(xVelocity) < 50) {

            isUp = true;
            return;
        }

        // While a fling is already running, a new release velocity is ignored.
        if (!valueAnimator.isRunning()) {

            // Animates from 0 to velocity/20 over |velocity|/10 ms, e.g. a velocity of 2000 runs
            // 0..100 over 200 ms, slowing towards the end.
            valueAnimator = ValueAnimator.ofInt(0, xVelocity / 20).setDuration(Math.abs(xVelocity / 10));
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The animated value is the running total from 0, and that total is added to
                    // lastMoveX on every frame; moveX also carries the fling's sign for the bounds
                    // check.
                    moveX = (int) animation.getAnimatedValue();
                    Log.e(TAG, "惯性滑动:centerIndex " + centerIndex + " ; moveX: " + moveX);

                    lastMoveX = lastMoveX + moveX;
                    Log.e(TAG, "惯性滑动: moveX: " + moveX);
                    calcCenterIndex();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs when a new touch cancels the fling, since Animator calls
                    // onAnimationEnd after onAnimationCancel.
                    isUp = true;
                    calcCenterIndex();
                }
            });

            valueAnimator.start();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "centerIndex: " + centerIndex);

        drawCenterText(canvas);
        drawFirstLevelText(canvas);
        drawSecondLevelText(canvas);
        drawIndicator(canvas);
    }

    private String selectResult;

    /**
     * 绘制中间文字
     * @param canvas
     */
    private void drawCenterText(Canvas canvas) {

        // The callback fires on every redraw, not only when the index changes, so a listener can
        // receive the same result repeatedly.
        selectResult = content.get(centerIndex);
        if (resultCallback != null) {
            resultCallback.onResult(this, selectResult);
        }

        // Horizontal centring uses the screen width, so the text is centred on the screen rather
        // than within the view.
        float selectxAxis = (PxDpUtils.getScreenMetrics(getContext()).x - centerPaint.measureText(selectResult)) / 2;
        // (descent + ascent) / 2 is the negative offset from the baseline to the glyphs' middle,
        // so subtracting it from half the height centres the text vertically.
        float ystartAxis = (centerPaint.descent() + centerPaint.ascent()) / 2;
        canvas.drawText(selectResult, selectxAxis, getHeight() / 2 - ystartAxis, centerPaint);
    }

    /**
     * 绘制一级
     * @param canvas
     */
    private void drawFirstLevelText(Canvas canvas) {
        // Neighbours sit one itemWidth left and right of the screen centre; indexes outside
        // content are skipped, so the first and last items have one empty side.
        int preIndex = centerIndex - 1;
        String text;
        float ystartAxis = (firstLevelPaint.descent() + firstLevelPaint.ascent()) / 2;

        if (preIndex >= 0 && preIndex < content.size()) {
            text = content.get(preIndex);
            float xStartAxis = (PxDpUtils.getScreenMetrics(getContext()).x / 2 - itemWidth) - firstLevelPaint.measureText(text) / 2;
            canvas.drawText(text, xStartAxis, getHeight() / 2 - ystartAxis, firstLevelPaint);
        }

        preIndex = centerIndex + 1;

        if (preIndex >= 0 && preIndex < content.size()) {
            text = content.get(preIndex);
            float xStartAxis = (PxDpUtils.getScreenMetrics(getContext()).x / 2 + itemWidth) - firstLevelPaint.measureText(text) / 2;

            canvas.drawText(text, xStartAxis, getHeight() / 2 - ystartAxis, firstLevelPaint);
        }

    }

    /**
     * 绘制二级
     * @param canvas
     */
    private void drawSecondLevelText(Canvas canvas) {
        // Same as the first level but two item widths out, e.g. 540 ± 432 on a 1080 px screen with
        // five slots, giving centres at 108 and 972.
        int preIndex = centerIndex - 2;
        String text;
        float ystartAxis = (secondLevelPaint.descent() + secondLevelPaint.ascent()) / 2;

        if (preIndex >= 0 && preIndex < content.size()) {
            text = content.get(preIndex);
            float xStartAxis = (PxDpUtils.getScreenMetrics(getContext()).x / 2 - itemWidth * 2) - secondLevelPaint.measureText(text) / 2;
            canvas.drawText(text, xStartAxis, getHeight() / 2 - ystartAxis, secondLevelPaint);
        }

        preIndex = centerIndex + 2;

        if (preIndex >= 0 && preIndex < content.size()) {
            text = content.get(preIndex);
            float xStartAxis = (PxDpUtils.getScreenMetrics(getContext()).x / 2 + itemWidth * 2) - secondLevelPaint.measureText(text) / 2;

            canvas.drawText(text, xStartAxis, getHeight() / 2 - ystartAxis, secondLevelPaint);
        }

    }

    private void drawIndicator(Canvas canvas) {
        if (indicatorDrawable == null) {

        }
    }

    /**
     * Pulls centerIndex back into range when the new list is shorter, e.g. index 7 with a 5-item
     * list becomes 4, and an empty list gives 0.
     */
    public void updateContent(List<String> data) {
        this.content = data;
        if (data != null && centerIndex >= data.size()) {
            centerIndex = Math.max(0, data.size() - 1);
        }
        invalidate();
    }

    /**
     * Only stores the value and redraws; centerIndex is set from firstIndex only in init, so this
     * does not move the current selection.
     */
    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
        invalidate();
    }

    public interface OnSelectResultCallback {
        /**
         * Called from onDraw with the centred string and this view.
         */
        void onResult(View view, String result);
    }

    public void setResultCallback(OnSelectResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
