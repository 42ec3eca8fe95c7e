// Stand-in for PhotoView (not served by any registry here): an ImageView that zooms by a Matrix scale on double tap and pinch.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The library's PhotoView also lets a zoomed picture be dragged and flung; this stub only zooms
 * and consumes every touch.
 */
public class PhotoView extends ImageView {
    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private float scale = 1.0f;
    private float focusX;
    private float focusY;
    private final Matrix drawMatrix = new Matrix();
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float next = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                setScale(next, e.getX(), e.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * The library throws IllegalArgumentException when the maximum is not above the medium scale;
     * this stub silently raises it and lowers the medium.
     */
    public void setMaximumScale(float maximumScale) {
        maxScale = Math.max(maximumScale, minScale);
        midScale = Math.min(midScale, maxScale);
        if (scale > maxScale) {
            setScale(maxScale);
        }
    }

    public float getMinimumScale() {
        return minScale;
    }

    /** Zooms about the view's centre; the value is kept between the minimum and maximum scale. */
    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * The library throws IllegalArgumentException for a scale outside min..max; this stub clamps
     * it.
     */
    public void setScale(float scale, float focalX, float focalY) {
        this.scale = Math.max(minScale, Math.min(maxScale, scale));
        focusX = focalX;
        focusY = focalY;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The library resets the zoom to 1 on a new drawable; this stub keeps the current scale.
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (focusX == 0 && focusY == 0) {
            focusX = w / 2f;
            focusY = h / 2f;
        }
        updateMatrix();
    }

    /** Fits the picture to the view (centred), then applies the zoom about the focus point. */
    private void updateMatrix() {
        if (drawMatrix == null) {
            return; // called from ImageView's constructor, before this class is set up
        }
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        drawMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            drawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
            drawMatrix.postScale(scale, scale, focusX, focusY);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
