package com.sn.library.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: crop, rotate, save, recycle.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Cuts the rectangle (x, y, width, height) out of src. The rectangle is kept inside the
     * bitmap, so a box reaching past an edge is cut at that edge.
     */
    public static Bitmap imageCrop(Bitmap src, int x, int y, int width, int height) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int left = Math.max(0, Math.min(x, src.getWidth() - 1));
        int top = Math.max(0, Math.min(y, src.getHeight() - 1));
        int right = Math.min(src.getWidth(), x + width);
        int bottom = Math.min(src.getHeight(), y + height);
        int w = Math.max(1, right - left);
        int h = Math.max(1, bottom - top);
        return Bitmap.createBitmap(src, left, top, w, h);
    }

    /**
     * Rotates clockwise by the given degrees; 90 turns a 640x480 bitmap into 480x640.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (src == null || degrees % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, src.getWidth() / 2f, src.getHeight() / 2f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG to filePath (folders are created) and returns that path, or null
     * when nothing could be written.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || bitmap.isRecycled() || StringUtils.isSpace(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!FileUtils.createOrExistsDir(file.getParentFile())) {
            return null;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                return null;
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void recycleImage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Puts the drawable resource at the left of the text, at its own size.
     */
    public static void setCompoundDrawablesLeft(TextView textView, int drawableRes) {
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        }
    }
}
