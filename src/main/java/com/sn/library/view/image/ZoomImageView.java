/*
 * A View that draws one bitmap through a Matrix and supports one-finger drag, two-finger pinch
 * zoom, single and double tap callbacks, rotation and alpha. Touch handling only updates shared
 * fields (currentStatus, totalRatio, totalTranslateX/Y, moved distances) and calls
 * invalidateInner. onDraw then reads currentStatus and rebuilds the matrix through initBitmap,
 * zoom or move. isInner tells redraws started by this view's own gestures apart from other
 * redraws, which only repaint with the stored ratio and offset. Touch events can also be forwarded
 * to a linked nextView, so two views follow the same gesture.
 */
package com.sn.library.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class ZoomImageView extends View {
    /**
     * Values of currentStatus. The draw path is chosen from these values, and STATUS_INIT makes
     * the next draw refit the bitmap to the view.
     */
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;
    /**
     * 旋转
     */
    public static final int STATUS_ROTATE = 5;

    /**
     * 透明度
     */
    public static final int STATUS_ALPHA = 6;

    /**
     * 最大放大倍数 10倍
     */
    public static final int ZOOM_MAX = 10;

    /*
        *记录当前的状态，可选值为STATUS_INIT、STATUS_ZOOM_OUT、STATUS_ZOOM_IN和STATUS_MOVE
        */
    private int     currentStatus;
    /*
     *ZoomImageView控件的宽度
     */
    private int     width;
    /*
     *ZoomImageView控件的高度
     */
    private int     height;
    /*
     *通过缩放比例，图片的当前宽度
     */
    private float   currentBitmapWidth;
    /*
     *通过缩放比例，图片的当前高度
     */
    private float   currentBitmapHeight;
    /*
     *记录两根手指之间的距离
     */
    private double  lastFingerDis;
    /*
     *记录手指按下时的横坐标
     */
    float   lastXTouch;
    /*
     *记录手指按下时的纵坐标
     */
    float   lastYTouch;
    /**
     * 两指中心点
     */
    private float   centerPointX, centerPointY;
    /**
     * 简单用手指移动的距离来计算滑动
     */
    private float   movedDistanceX, movedDistanceY;
    /**
     * 记录图片在矩阵上的横向偏移值
     */
    protected float totalTranslateX;
    /**
     * 记录图片在矩阵上的纵向偏移值
     */
    protected float totalTranslateY;
    /**
     * 记录图片在矩阵上的总缩放比例
     */
    protected float totalRatio;
    /**
     * 记录上次手指移动时的横坐标
     */
    private float   lastXMove = -1;
    /**
     * 记录上次手指移动时的纵坐标
     */
    private float   lastYMove = -1;
    /**
     * 记录上次手指点击时的时间
     */
    private long    clickTime = 0;
    /**
     * 记录上次单击抬起时的时间
     */
    private long    lastClickTime = 0;
    /**
     * 记录进入这一次缩放时的初始比例
     */
    private float   initRatio;
    /**
     * 记录上一次缩放时的比例
     */
    private float   scaledRatio;
    /**
     * 是否检查边界，默认为true，即不允许图片偏移出边界
     */
    private boolean isStrokeCheck;
    /**
     * 是否透明
     */
    private boolean isTranspant;
    /**
     * 是否可以移动
     */
    private boolean canMove;
    /**
     * 是否可以点击
     */
    private boolean canTouchable;
    /**
     * 是否是类内部处理
     */
    private boolean isInner;

    /**
     * ZoomImageView控件显示的图片
     */
    private Bitmap sourceBitmap;
    /**
     * 对图片进行操作矩阵
     */
    private Matrix matrix = new Matrix();
    //此向量比较亮
    private ColorMatrix lightMatrix = new ColorMatrix();
    /**
     * Paint and lightMatrix are used only by alpha().
     */
    private Paint paint = new Paint();
    private IClickListener clickListener;
    /**
     * Receives every touch event this view does not consume as a click.
     */
    private ZoomImageView nextView;
    /**
     * The last drag offset as a fraction of the view width and height. move uses these to restore
     * the position on redraws it did not start.
     */
    private float percentageX, percentageY;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        currentStatus = STATUS_INIT;
        isStrokeCheck = true;
        isInner = true;
        // A hardware layer lets setAlpha and setRotation apply to the drawn bitmap as a whole.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setNextView(ZoomImageView nextView) {
        this.nextView = nextView;
    }

    public void setStrokeCheck(boolean strokeCheck) {
        isStrokeCheck = strokeCheck;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setCanTouchable(boolean canTouchable) {
        this.canTouchable = canTouchable;
    }

    public boolean isTranspant() {
        return isTranspant;
    }

    public void setTranspant(boolean extraTranspant) {
        isTranspant = extraTranspant;
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is only re-read when the bounds change, and the reset status makes the next
        // draw refit the bitmap to the new size.
        if (changed) {
            currentStatus = STATUS_INIT;
            width = getWidth();
            height = getHeight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view owns its bitmap: it is recycled here, so callers must not draw it elsewhere
        // afterwards.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    private void invalidateInner() {
        // Marks the coming redraw as caused by this view's own gesture handling.
        isInner = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to views below.
        if (!canTouchable) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // clickTime being above 0 marks the gesture as a possible tap. Any move past the
                // threshold, or any second finger, sets it back to 0.
                if (event.getPointerCount() == 1) {
                    lastXTouch = event.getX();
                    lastYTouch = event.getY();
                    clickTime = System.currentTimeMillis();
                } else {
                    clickTime = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // This stores the starting finger distance against which each pinch step is
                // measured.
                if (event.getPointerCount() == 2) {
                    // 当有两个手指按在屏幕上时，计算两指之间的距离
                    lastFingerDis = distanceBetweenFingers(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (!canMove) break;
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // The move is ignored until either axis has moved more than 8 px from the
                    // touch-down point.
                    if (Math.abs(xMove - lastXTouch) <= 8 && Math.abs(yMove - lastYTouch) <= 8) {
                        break;
                    }
                    // Once the finger has moved past the threshold, the gesture can no longer
                    // count as a tap.
                    clickTime = 0;
                    // 只有单指按在屏幕上移动时，为拖动状态
                    if (lastXMove == -1 && lastYMove == -1) {
                        lastXMove = xMove;
                        lastYMove = yMove;
                    }
                    currentStatus = STATUS_MOVE;
                    movedDistanceX = xMove - lastXMove;
                    movedDistanceY = yMove - lastYMove;
                    // 进行边界检查，不允许将图片拖出边界
                    if (isStrokeCheck) {
                        // The step is dropped if it would pull the left edge right of 0, or the
                        // right edge left of width. For example, width 1080, image width 2000,
                        // translate -900 and step -200 give 1080 + 1100 = 2180 > 2000, so the step
                        // is dropped.
                        if (totalTranslateX + movedDistanceX > 0) {
                            movedDistanceX = 0;
                        } else if (width - (totalTranslateX + movedDistanceX) > currentBitmapWidth) {
                            movedDistanceX = 0;
                        }
                        if (totalTranslateY + movedDistanceY > 0) {
                            movedDistanceY = 0;
                        } else if (height - (totalTranslateY + movedDistanceY) > currentBitmapHeight) {
                            movedDistanceY = 0;
                        }
                    }
                    invalidateInner();
                    lastXMove = xMove;
                    lastYMove = yMove;
                } else if (event.getPointerCount() == 2) {
                    clickTime = 0;
                    // 有两个手指按在屏幕上时，为缩放状态
                    centerPointBetweenFingers(event);
                    double fingerDis = distanceBetweenFingers(event);
                    if (fingerDis > lastFingerDis) {
                        currentStatus = STATUS_ZOOM_OUT;
                    } else {
                        currentStatus = STATUS_ZOOM_IN;
                    }
                    // 进行缩放倍数检查，最大只允许将图片放大ZOOM_MAX倍，最小可以缩小到初始化比例
                    if ((currentStatus == STATUS_ZOOM_OUT && totalRatio < ZOOM_MAX * initRatio)) {
                        // Trace with initRatio 0.5, so the maximum is 5. totalRatio 4.5 times step
                        // 1.2 gives 5.4, so scaledRatio becomes 5 / 4.5 ≈ 1.11 and totalRatio is
                        // set to 5. That keeps zoom's offset maths consistent with the clamped
                        // ratio.
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio *= scaledRatio;
                        if (totalRatio > (ZOOM_MAX * initRatio)) {
                            scaledRatio = ZOOM_MAX * initRatio / (totalRatio / scaledRatio);
                            totalRatio = ZOOM_MAX * initRatio;
                        }
                        invalidateInner();
                        lastFingerDis = fingerDis;
                    }
                    // Zooming in stops at initRatio. The step is reduced the same way, so the
                    // image never ends smaller than its fitted size.
                    if (currentStatus == STATUS_ZOOM_IN && totalRatio > initRatio) {
                        scaledRatio = (float) (fingerDis / lastFingerDis);
                        totalRatio *= scaledRatio;
                        if (totalRatio < initRatio) {
                            scaledRatio = initRatio / (totalRatio / scaledRatio);
                            totalRatio = initRatio;
                        }
                        invalidateInner();
                        lastFingerDis = fingerDis;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // One finger is leaving and one stays. Clearing the drag start stops the remaining
                // finger's next move from jumping by the gap between the two fingers.
                if (event.getPointerCount() == 2) {
                    lastXMove = -1;
                    lastYMove = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastXMove = -1;
                lastYMove = -1;
                if (event.getPointerCount() == 1 && clickTime > 0) {
                    // 距上次单击抬起不超过双击超时的再次点击视为双击，否则为单击
                    if (clickTime - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        // The double-tap window is measured from the previous single tap's release
                        // to this tap's press. Setting lastClickTime to 0 makes the next tap count
                        // as single again.
                        lastClickTime = 0;
                        if (clickListener != null) {
                            clickListener.doubleClick();
                        }
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        if (clickListener != null) {
                            clickListener.singleClick();
                        }
                    }
                    // A tap is consumed here and is not forwarded to nextView.
                    return false;
                }
                break;
            default:
                break;
        }
        // nextView runs its own checks (canTouchable, canMove) on the same event.
        if (nextView != null) {
            nextView.onTouchEvent(event);
        }
        return true;
    }

    public void reset() {
        // Returning to STATUS_INIT makes the next draw refit through initBitmap, which sets the
        // real initRatio and totalRatio again.
        currentStatus = STATUS_INIT;
        movedDistanceX = 0;
        movedDistanceY = 0;
        totalTranslateX = 0;
        totalTranslateY = 0;
        initRatio = 1f;
        scaledRatio = 1f;
        initRatio = 1f;
        lastFingerDis = 0;
        rotate = 0;
        alpha = 1;
        invalidateInner();
    }

    public void resetAlpha() {
        setViewAlpha(1);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Setting the same bitmap again does not recycle it. A null bitmap skips reset, and onDraw
        // then draws nothing.
        if (sourceBitmap != null && sourceBitmap != bitmap) {
            sourceBitmap.recycle();
        }
        sourceBitmap = bitmap;
        if (sourceBitmap != null) {
            reset();
        }
    }

    int rotate = 0;

    public void setRotationOut(int offest) {
        currentStatus = STATUS_ROTATE;
        // A non-positive offset turns by 10°. The angle wraps to 0 only when the sum is exactly
        // 360, for example 350 + 10.
        if (offest > 0) {
            rotate += offest;
        } else {
            rotate += 10;
        }
        if (rotate == 360) {
            rotate = 0;
        }
        setRotation(rotate);
    }

    float alpha = 1;

    public void setViewAlpha(float al) {
        // STATUS_INIT is kept so that the first draw still fits the bitmap.
        if (currentStatus != STATUS_INIT) currentStatus = STATUS_ALPHA;
        alpha = al;
        setAlpha(al);
    }

    public float getViewAlpha() {
        return alpha;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Outside gestures, the stored matrix values are repainted, after a fit first if the
        // status is STATUS_INIT.
        if (sourceBitmap == null) return;
        if (!isInner) {
            if (currentStatus == STATUS_INIT) {
                initBitmap(canvas);
                zoom(canvas, true);
                setAlpha(alpha);
            }
            zoom(canvas, false);

        } else {
            // A move keeps isInner set until move() has used it to choose its branch. All other
            // statuses clear it here.
            if (currentStatus != STATUS_MOVE) isInner = false;
            switch (currentStatus) {
                case STATUS_ZOOM_OUT:
                case STATUS_ZOOM_IN:
                    zoom(canvas, true);
                    setAlpha(alpha);
                    break;
                case STATUS_INIT:
                    initBitmap(canvas);
                    canvas.drawBitmap(sourceBitmap, matrix, null);
                    break;
                case STATUS_MOVE:
                    move(canvas);
                    setAlpha(alpha);
                    break;
                // Rotation refits the bitmap and turns the whole view, not the matrix.
                case STATUS_ROTATE:
                    initBitmap(canvas);
                    setRotation(rotate);
                    setAlpha(alpha);
                    break;
                case STATUS_ALPHA:
                    setAlpha(alpha);
                    break;
                default:
                    canvas.drawBitmap(sourceBitmap, matrix, null);
                    break;
            }
        }
    }

    protected void alpha(Canvas canvas) {
        // Scales the red, green and blue channels by alpha, which darkens the bitmap while keeping
        // its opacity.
        lightMatrix.setScale(alpha, alpha, alpha, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(lightMatrix));
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        // In transparent mode, view alpha drops to 0.01 at 0.5 or below and is cubed above it, so
        // 0.8 gives 0.512.
        if (isTranspant) {
            if (alpha <= 0.5f) {
                setAlpha(0.01f);
            } else {
                setAlpha(alpha * alpha * alpha);
            }
        }
    }

    protected void zoom(Canvas canvas, boolean caculate) {
        // The matrix is rebuilt from totalRatio and the stored offset. Only when caculate is true
        // are new offsets worked out.
        matrix.reset();
        matrix.postScale(totalRatio, totalRatio);
        if (caculate) {
            float scaledWidth = sourceBitmap.getWidth() * totalRatio;
            float scaledHeight = sourceBitmap.getHeight() * totalRatio;
            float translateX;
            float translateY;

            // These checks use the size from before this step. An image narrower or shorter than
            // the view is centred on that axis.
            if (currentBitmapWidth < width) {
                translateX = (width - scaledWidth) / 2f;
            } else {
                // Keeps the pinch centre fixed: the new offset is old × s + c × (1 − s). For
                // example, offset -100, centre 500 and s = 2 give -700. The image point that was
                // at 500 then stays at 500.
                translateX = totalTranslateX * scaledRatio + centerPointX * (1 - scaledRatio);
                // 进行边界检查，保证图片缩放后在水平方向上不会偏移出屏幕
                if (translateX > 0) {
                    translateX = 0;
                } else if (width - translateX > scaledWidth) {
                    translateX = width - scaledWidth;
                }
            }
            if (currentBitmapHeight < height) {
                translateY = (height - scaledHeight) / 2f;
            } else {
                translateY = totalTranslateY * scaledRatio + centerPointY * (1 - scaledRatio);
                // 进行边界检查，保证图片缩放后在垂直方向上不会偏移出屏幕
                if (translateY > 0) {
                    translateY = 0;
                } else if (height - translateY > scaledHeight) {
                    translateY = height - scaledHeight;
                }
            }
            // The results are stored so that the drag bounds checks and later zoom steps work from
            // the new size and offset.
            totalTranslateX = translateX;
            totalTranslateY = translateY;
            currentBitmapWidth = scaledWidth;
            currentBitmapHeight = scaledHeight;
        }
        matrix.postTranslate(totalTranslateX, totalTranslateY);
        canvas.drawBitmap(sourceBitmap, matrix, null);
    }

    protected void move(Canvas canvas) {
        matrix.reset();
        float translateX;
        float translateY;
        // A redraw not started here, with a positive stored fraction, restores the offset from
        // that fraction. Otherwise the drag step is added and the fraction is recorded, so -270 on
        // a width of 1080 becomes -0.25.
        if (!isInner && (percentageX > 0 || percentageY > 0)) {
            translateX = percentageX * width;
            translateY = percentageY * height;
        } else {
            translateX = totalTranslateX + movedDistanceX;
            translateY = totalTranslateY + movedDistanceY;
            percentageX = translateX / width;
            percentageY = translateY / height;
        }
        // Clearing isInner ends the drag redraw. The next redraw from elsewhere takes the fraction
        // branch above.
        isInner = false;
        matrix.postScale(totalRatio, totalRatio);
        matrix.postTranslate(translateX, translateY);
        totalTranslateX = translateX;
        totalTranslateY = translateY;
        canvas.drawBitmap(sourceBitmap, matrix, null);
    }

    private void initBitmap(Canvas canvas) {
        if (sourceBitmap != null) {
            matrix.reset();
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            // A bitmap that fits both ways is centred at 1:1 and can still be zoomed up to
            // ZOOM_MAX times.
            if (bitmapWidth <= width && bitmapHeight <= height) {
                float translateX = (width - sourceBitmap.getWidth()) / 2f;
                float translateY = (height - sourceBitmap.getHeight()) / 2f;
                matrix.postTranslate(translateX, translateY);
                totalTranslateX = translateX;
                totalTranslateY = translateY;
                initRatio = 1f;
                totalRatio = 1f;
                currentBitmapWidth = bitmapWidth;
                currentBitmapHeight = bitmapHeight;
            } else {
                // The axis that overflows more sets the fit ratio. For example, a 1080×1920 view
                // and a 3000×2000 bitmap overflow by 1920 against 80, so ratio = 0.36. The scaled
                // height is 720, and the bitmap is centred with translateY = 600.
                if (bitmapWidth - width > bitmapHeight - height) {
                    float ratio = width / (bitmapWidth * 1.0f);
                    matrix.postScale(ratio, ratio);
                    float translateY = (height - (bitmapHeight * ratio)) / 2f;
                    matrix.postTranslate(0, translateY);
                    totalTranslateY = translateY;
                    initRatio = ratio;
                    totalRatio = ratio;
                } else {
                    float ratio = height / (bitmapHeight * 1.0f);
                    matrix.postScale(ratio, ratio);
                    float translateX = (width - (bitmapWidth * ratio)) / 2f;
                    matrix.postTranslate(translateX, 0);
                    totalTranslateX = translateX;
                    initRatio = ratio;
                    totalRatio = ratio;
                }
                // The fitted size is stored as the baseline for drag bounds and zoom centring.
                currentBitmapWidth = bitmapWidth * initRatio;
                currentBitmapHeight = bitmapHeight * initRatio;
            }
            canvas.drawBitmap(sourceBitmap, matrix, null);
        }
    }

    /**
     * 计算两个手指之间的距离
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // The straight-line distance between pointers 0 and 1. It is only used for ratios, so the
        // units cancel out.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两根手指的中心点的坐标
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        // The midpoint of the first two pointers, in view coordinates.
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

    /**
     * Called from ACTION_UP when a one-finger gesture ends without a drag or a second finger.
     */
    public interface IClickListener {

        void singleClick();

        void doubleClick();

    }
}
