/*
 * Turns camera YUV frames into rotated ARGB bitmaps, maps detector boxes given on a 224-unit scale
 * onto bitmaps and an ImageView, crops the detected region, and estimates real sizes in
 * centimetres. SetPreViewSizeChosen must run before PreImageHandle, because it allocates the RGB
 * buffer, the frame bitmap and the YUV plane array that every later frame reuses. Nothing here
 * draws on the view directly: DrawRect and SetImageViewClear pass the finished bitmap to
 * SendDrawTask2UI, which posts it on the app's UI message queue. SetImageView must be called first
 * for PostImageHandle to draw, and SetImageViewClear reads m_imageView with no check, so it needs
 * the view set.
 */
package online.ho.Model.app.record.recognize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.Image;
import android.os.Message;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.nio.ByteBuffer;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoUiMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Utils.ImageUtils;
import online.ho.Utils.LogUtils;
import online.ho.View.CustomView.BorderedText;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

public class ImageHandle {
    private final String TAG = "ImageHandle";
    /**
     * Side length, in pixels, of the square bitmaps returned by GetCutPicture and
     * GetCutSrcPicture.
     */
    private static final int INPUT_SIZE = 299;
    /**
     * Label text size in dp; SetPreViewSizeChosen converts it to pixels for m_borderedText.
     */
    private static final float TEXT_SIZE_DIP = 10;

    private Context             m_appContext    = null;
    private ImageHandle         m_instance      = null;
    private ImageView           m_imageView     = null;
    private BorderedText        m_borderedText;
    /**
     * Set in SetPreViewSizeChosen to the given sensor orientation plus the value from
     * Display.getRotation().
     */
    private Integer             m_sensorOrientation = null;
    private int                 m_previewWidth  = 0;
    private int                 m_previewHeight = 0;
    /**
     * One ARGB int per preview pixel, filled again by each PreImageHandle call.
     */
    private int[]               m_rgbBytes      = null;
    private Bitmap              m_rgbFrameBitmap= null;
    /**
     * Y, U and V plane copies; each row stays null until FillBytes sizes it on the first frame.
     */
    private byte[][]            m_yuvBytes      = null;
    /**
     * Margin in pixels added around the square crop box by getObjectAcreage and the cut methods.
     */
    private int                 m_drawOffset    = 10;
    private HoManager.TYPE      m_type          =  HoManager.TYPE.googlenet;

    public ImageHandle (Context appContext) {
        m_appContext = appContext;
    }

    public void SetImageView (ImageView imageView) {
        if (null == imageView) {
            LogUtils.e(TAG, "SetImageView: input imageView is null!");
        } else {
            m_imageView = imageView;
        }
    }

    public void SetInstance (ImageHandle instance) {
        m_instance = instance;
    }

    public ImageHandle GetInstance () {
        return m_instance;
    }

    /**
     * Must be called before the first frame. Calling it again with a new size replaces every
     * buffer, and the fresh null plane rows make FillBytes size them again from the next frame's
     * buffers.
     */
    public void SetPreViewSizeChosen (Size size, int sensorOrientation) {
        final float textSizePx =
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIP, m_appContext.getResources().getDisplayMetrics());
        m_borderedText = new BorderedText(textSizePx);
        m_borderedText.setTypeface(Typeface.MONOSPACE);
        m_previewWidth = size.getWidth();
        m_previewHeight = size.getHeight();
        WindowManager winManager =
                        (WindowManager) (m_appContext.getSystemService(Context.WINDOW_SERVICE));
        Display display = winManager.getDefaultDisplay();
        int displayRotation = display.getRotation();

        // 传感器方向加上屏幕旋转
        m_sensorOrientation = sensorOrientation + displayRotation;

        m_rgbBytes = new int[m_previewWidth * m_previewHeight];
        m_rgbFrameBitmap = Bitmap.createBitmap(m_previewWidth, m_previewHeight, Bitmap.Config.ARGB_8888);
        m_yuvBytes = new byte[3][];
    }

    /**
     * Each plane array is sized once from the buffer's capacity. buffer.get fills the whole array,
     * so a later frame whose plane has fewer remaining bytes throws BufferUnderflowException.
     */
    private void FillBytes(final Image.Plane[] planes, final byte[][] yuvBytes) {
        // Because of the variable row stride it's not possible to know in
        // advance the actual necessary dimensions of the yuv planes.
        for (int i = 0; i < planes.length; ++i) {
            final ByteBuffer buffer = planes[i].getBuffer();
            if (yuvBytes[i] == null) {
                yuvBytes[i] = new byte[buffer.capacity()];
            }
            buffer.get(yuvBytes[i]);
        }
    }

    /**
     * Copies the planes, converts them to ARGB using the real row and pixel strides, writes the
     * pixels into the shared frame bitmap, and returns the result of rotateBitmap with 90 degrees.
     * A 640x480 preview thus yields a 480x640 bitmap.
     */
    public Bitmap PreImageHandle(Image image) {
        final Image.Plane[] planes = image.getPlanes();
        FillBytes(planes, m_yuvBytes);

        final int yRowStride = planes[0].getRowStride();
        // Only plane 1's strides are read, so the U and V planes are taken to share the same row
        // and pixel stride.
        final int uvRowStride = planes[1].getRowStride();
        final int uvPixelStride = planes[1].getPixelStride();
        ImageUtils.convertYUV420ToARGB8888(
                m_yuvBytes[0],
                m_yuvBytes[1],
                m_yuvBytes[2],
                m_previewWidth,
                m_previewHeight,
                yRowStride,
                uvRowStride,
                uvPixelStride,
                m_rgbBytes);

        // The shared bitmap is rebuilt at preview size if a caller recycled it after an earlier
        // frame.
        if (m_rgbFrameBitmap.isRecycled()) {
            m_rgbFrameBitmap = Bitmap.createBitmap(m_previewWidth, m_previewHeight, Bitmap.Config.ARGB_8888);
        }

        m_rgbFrameBitmap.setPixels(m_rgbBytes, 0, m_previewWidth, 0, 0, m_previewWidth, m_previewHeight);

        return com.sn.library.util.ImageUtils.rotateBitmap(m_rgbFrameBitmap, 90);

    }

    /**
     * Scales the frame to the view's current size and draws the box on the copy. If the view or
     * the bitmap is null it only logs.
     */
    public void PostImageHandle(Bitmap bitmapPic, float[] result) {
        if ((null == m_imageView) || (null == bitmapPic)) {
            LogUtils.e(TAG, "PostImageHandle: input m_imageView or bitmapPic is null!");
        } else {
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapPic,
                    m_imageView.getWidth(),
                    m_imageView.getHeight(),
                    false);
            // 画矩形
            DrawRect(bitmap, result, m_imageView);
        }
    }

    /**
     * Scales to exactly newWidth x newHeight with a matrix, so the aspect ratio is not kept. A
     * 120x80 source going to 299x299 scales by about 2.49 and 3.74. The source is recycled
     * whenever a new bitmap comes back, so callers must not use it afterwards.
     */
    private Bitmap ScaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth =  ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can hand back origin itself, for example with a unit scale, and that object
        // must not be recycled.
        if (newBM != origin && !origin.isRecycled()) {
            origin.recycle();
        }
        return newBM;
    }

    /**
     * Returns the position of the largest entry as a float. The first of equal maxima wins, and
     * because the search starts from 0, an array with no positive value gives 0.
     */
    private float GetMaxIndex(final float[] predicted) {
        float maxV = 0;
        int index = 0;
        for (int i = 0; i < predicted.length; i++) {
            if (predicted[i] > maxV) {
                maxV = predicted[i];
                index = i;
            }
        }
        return index;
    }


    /**
     * Estimates the object's size in cm from the box, whose result[0..3] are x1, y1, x2, y2 on a
     * 224 scale. The image diagonal in pixels is divided by 40 * tan(38°) ≈ 31.25 to get pixels
     * per cm. For a 480x640 bitmap the diagonal is 800, which gives about 25.6 px per cm.
     */
    public PreviewResult getObjectAcreage(Bitmap detectImage, float[] result){

        PreviewResult temp = new PreviewResult();

        //根据摄像头参数求焦距
        double Z4ViewDistance = 40 * Math.tan(38 * Math.PI / 180);
        //图片宽度和高度
        int bitmapWidth = detectImage.getWidth();
        int bitmapHeight = detectImage.getHeight();
        //将长度和宽度转成斜边得到一个数值
        double Z4Photo = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
        //1cm对应多少个像素点: 手机图片像素点个数: 传感器最小分辨单位尺寸(cm)
        double pixelEveryCM = Z4Photo / Z4ViewDistance;
        //根据算法找到截取图片的宽高 ,左上和右下的像素点
        int x1 = (int) (result[0] * bitmapWidth / 224);
        // Example: result {56, 56, 168, 168} on 480x640 gives x1=120, y1=160, x2=360, y2=480. That
        // makes offsets 240 and 320, which become 9.4 cm and 12.5 cm, an area of 117, width 9 and
        // height 12.
        int y1 = (int) (result[1] * bitmapHeight / 224);
        int x2 = (int) (result[2] * bitmapWidth / 224);
        int y2 = (int) (result[3] * bitmapHeight / 224);
        //根据左上角顶点和右下角顶点求取距离差
        int offset_x = (x2 > x1) ? (x2 - x1) : (x1 - x2);
        int offset_y = (y2 > y1) ? (y2 - y1) : (y1 - y2);
        //根据1cm对应的像素点 转成实际地 宽cm和高cm
        double offset_xByCM = offset_x / pixelEveryCM;
        // Each side is rounded to one decimal before the product, so the area is built from the
        // rounded values.
        offset_xByCM = Math.round(offset_xByCM * 10) / 10.0;
        double offset_yByCM = offset_y / pixelEveryCM;
        offset_yByCM = Math.round(offset_yByCM * 10) / 10.0;
        //得到近似的面积
        int objectAcreage = (int) (offset_xByCM *offset_yByCM);
        temp.setDetectRectangleArea(objectAcreage);

        // Width and height are cut to whole cm, while the area above used the one-decimal values.
        temp.setWidth((int) offset_xByCM);
        temp.setHeight((int) offset_yByCM);

        //将结果框扩大 m_drawOffset 宽高更新
        // 选择宽和高中较大的一方 作为边长再加上一定像素
        int max = (offset_x > offset_y) ? offset_x : offset_y;
        // The crop is a square with the larger side plus the margin on both sides. In the example
        // that is 320 + 20 = 340.
        int width = max + m_drawOffset * 2;
        int hight = width;

        // The margin is taken off only when the corner lies beyond it, so a box near the edge is
        // not centred. The side is then clipped so the square ends inside the bitmap. In the
        // example the corner moves to (110, 150) and 340 fits both ways.
        x1 = (x1 > m_drawOffset) ? x1 - m_drawOffset : x1;
        y1 = (y1 > m_drawOffset) ? y1 - m_drawOffset : y1;
        width = ((x1 + width) > bitmapWidth) ? (bitmapWidth - x1) : width;
        hight = ((y1 + hight) > bitmapHeight) ? (bitmapHeight - y1) : hight;

        // 得到截取图片的面积
        int cutImageAcreage = getCutImageAcreage(pixelEveryCM, width, hight);
        // In the example, 340 px is about 13.3 cm, so the crop area is 13.3 * 13.3 = 176 after
        // truncation.
        temp.setImageArea(cutImageAcreage);

        return temp;

    }

    /**
     *
     * @param pixelsEveryCM 1个单位cm对应多少个图片像素
     */

    public int getCutImageAcreage(double pixelsEveryCM, int cutImageLength, int cutImageHeight){
        // Converts each side from pixels to cm, rounds it to one decimal, then truncates the
        // product to an int. A zero pixel length gives 0.
        int imageArea = 0;
        // 求出截取图片的实际面积
        double cmLength = cutImageLength / pixelsEveryCM;
        cmLength = Math.round(cmLength * 10) / 10.0;
        double cmHeight = cutImageHeight / pixelsEveryCM;
        cmHeight = Math.round(cmHeight * 10) / 10.0;
        imageArea = (int) (cmLength * cmHeight);
        return imageArea;
    }

    /**
     * Builds the same square crop as getObjectAcreage from a box on the 224 scale, then scales it
     * to 299x299. If the box maps outside the bitmap, the clipped width or height turns zero or
     * negative and createBitmap throws IllegalArgumentException.
     */
    public Bitmap GetCutPicture(Bitmap bitmap, float[] result){
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int x1 = (int) (result[0] * bitmapWidth / 224);
        int y1 = (int) (result[1] * bitmapHeight / 224);
        int x2 = (int) (result[2] * bitmapWidth / 224);
        int y2 = (int) (result[3] * bitmapHeight / 224);


        //根据左上角顶点和右下角顶点求取距离差
        int offset_x = (x2 > x1) ? (x2 - x1) : (x1 - x2);
        int offset_y = (y2 > y1) ? (y2 - y1) : (y1 - y2);

        int max = (offset_x > offset_y) ? offset_x : offset_y;
        int width = max + m_drawOffset * 2;
        int hight = width;

        x1 = (x1 > m_drawOffset) ? x1 - m_drawOffset : x1;
        y1 = (y1 > m_drawOffset) ? y1 - m_drawOffset : y1;
        width = ((x1 + width) > bitmapWidth) ? (bitmapWidth - x1) : width;
        hight = ((y1 + hight) > bitmapHeight) ? (bitmapHeight - y1) : hight;

        LogUtils.i(TAG, "x1-" + x1 + ", x2-" + x2 + ", width value is " + width);
        LogUtils.i(TAG, "y1-" + y1 + ", y2-" + y2 + ", Height value is " + hight);

        // bitmapTmp is recycled inside ScaleBitmap unless it is the input bitmap itself.
        Bitmap bitmapTmp = Bitmap.createBitmap(bitmap, x1, y1, width, hight, null, false);
        Bitmap bitmapDraw = ScaleBitmap (bitmapTmp, INPUT_SIZE, INPUT_SIZE);

        return bitmapDraw;
    }

    /**
     * Same crop as GetCutPicture, but location is already in bitmap pixels and ordered y1, x1, y2,
     * x2, which is why indices 1 and 0 are swapped.
     */
    public Bitmap GetCutSrcPicture(Bitmap bitmap, float[] location){
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int x1 = (int)location[1];
        int y1 = (int)location[0];
        int x2 = (int)location[3];
        int y2 = (int)location[2];


        //根据左上角顶点和右下角顶点求取距离差
        int offset_x = (x2 > x1) ? (x2 - x1) : (x1 - x2);
        int offset_y = (y2 > y1) ? (y2 - y1) : (y1 - y2);

        int max = (offset_x > offset_y) ? offset_x : offset_y;
        int width = max + m_drawOffset * 2;
        int hight = width;

        x1 = (x1 > m_drawOffset) ? x1 - m_drawOffset : x1;
        y1 = (y1 > m_drawOffset) ? y1 - m_drawOffset : y1;
        width = ((x1 + width) > bitmapWidth) ? (bitmapWidth - x1) : width;
        hight = ((y1 + hight) > bitmapHeight) ? (bitmapHeight - y1) : hight;

        LogUtils.i(TAG, "x1-" + x1 + ", x2-" + x2 + ", width value is " + width);
        LogUtils.i(TAG, "y1-" + y1 + ", y2-" + y2 + ", Height value is " + hight);

        Bitmap bitmapTmp = Bitmap.createBitmap(bitmap, x1, y1, width, hight, null, false);
        Bitmap bitmapDraw = ScaleBitmap (bitmapTmp, INPUT_SIZE, INPUT_SIZE);

        return bitmapDraw;
    }

    /**
     * Scales the frame to the view and posts it with no box drawn.
     */
    public void SetImageViewClear(Bitmap bitmap) {

        Bitmap bitmapDraw = Bitmap.createScaledBitmap(bitmap,
                m_imageView.getWidth(),
                m_imageView.getHeight(),
                false);
        SendDrawTask2UI(bitmapDraw, m_imageView);
    }

    /**
     * Draws the box on bitmap, which must be mutable for Canvas, and then posts it.
     */
    private void DrawRect(Bitmap bitmap, float[] result, ImageView mImageView){
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(bitmap, 0, 0, null);
        // CLEAR makes every pixel transparent, so the posted bitmap holds only the yellow box
        // drawn next.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        float imageViewWidth = mImageView.getWidth();
        float imageViewHeight = mImageView.getHeight();

        // The box is scaled from the 224 scale to view pixels. For example, result[0] = 112 in a
        // 1080-wide view gives x1 = 540.
        float x1 = result[0] * imageViewWidth / 224;
        float y1 = result[1] * imageViewHeight / 224;
        float x2 = result[2] * imageViewWidth / 224;
        float y2 = result[3] * imageViewHeight / 224;

        canvas.drawRect(x1, y1, x2, y2, paint);

        SendDrawTask2UI(bitmap, mImageView);
    }

    /**
     * Wraps the bitmap and view in a DrawImageViewInd tagged with the record UI class and
     * draw-image id, then queues it. A send failure is only logged, and the caller is not told.
     */
    private void SendDrawTask2UI(Bitmap bitmap, ImageView mImageView) {
        HoManager hoManager = HoManager.GetInstance();
        HoUiMsgQue pMsgQue  = hoManager.GetUiMsgQue();
        RecordMsgBody.DrawImageViewInd content =
                new RecordMsgBody.DrawImageViewInd(bitmap, mImageView);
        if (null == content) {
            LogUtils.e(TAG, "SendDrawTask2UI: get content failed!");
            return;
        }

        content.msgClass = HoMsgClass.MSG_CLASS_UI_RECORD;
        content.msgId    = RecordMsgId.RECORD_MSG_UI_DRAW_IMAGE_IND;

        Message msg = pMsgQue.AllocMsg(
                content.msgClass,
                content.msgId,
                content);
        boolean ret = pMsgQue.SendMsg(msg);
        if (false == ret) {
            LogUtils.e(TAG, "SendDrawTask2UI: send msg falied! ");
            return;
        }

    }
}
