/*
 * Runs a model on one frame at a time in a background thread. StartDetect leaves a bitmap and a
 * callback. The run loop polls about every millisecond, and ProcDetect rotates the frame 90
 * degrees, packs it into a planar float array normalized for the model type, calls
 * MDL.predictImage, and hands the rotated bitmap and raw scores to the callback on this thread. A
 * non-null m_srcFrameBitmap marks a frame as pending. The one-permit semaphore keeps a running
 * detection from having its frame or callback swapped out. StopTask ends the loop after the
 * current pass.
 */
package online.ho.Model.app.record.recognize;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.baidu.mdl.demo.MDL;

import java.util.Calendar;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import online.ho.Model.app.HoManager;
import online.ho.Utils.LogUtils;

public class ObjDetect extends Thread {
    private final String TAG = "ObjDetect";
    /**
     * volatile so that a StopTask call from another thread is seen by the run loop.
     */
    private volatile boolean m_taskRun           = true;
    /**
     * Null means idle. ProcDetect resets it to null after the callback, or after a failure, before
     * giving the permit back.
     */
    private volatile Bitmap  m_srcFrameBitmap    = null;
    private Bitmap  m_detectFrameBitmap          = null;
    DetectCb        m_detetCb                    = null;
    /**
     * One permit, held by ProcDetect for a whole detection and briefly by StartDetect when it
     * swaps frames.
     */
    private Semaphore m_detectSem                = new Semaphore(1);
    private MDL     m_mdlSolver                  = null;
    private HoManager.TYPE     m_type            = HoManager.TYPE.googlenet;
    /**
     * Side of the square model input: 224, or 227 for squeezenet. StartDetect picks it from
     * m_type.
     */
    private int     m_input                      = 224;

    /**
     * A missing manager or MDL is only logged, and the thread can still be started.
     */
    public ObjDetect () {
        HoManager manager = HoManager.GetInstance();
        if (manager == null) {
            LogUtils.e(TAG, "ObjDetect: get manager failed!");
        } else {
            m_mdlSolver = manager.GetMDL();
            if (null == m_mdlSolver) {
                LogUtils.e(TAG, "ObjDetect: get m_mdlSolver failed!");
            }
        }
    }

    @Override
    public void run() {
        // An interrupt is swallowed, so only StopTask ends this loop.
        while (m_taskRun) {
            ProcDetect();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
            }
        }
    }

    public void StopTask() {
        m_taskRun = false;
    }

    /**
     * Returns false only for null arguments. It returns true even when the frame is dropped by the
     * timeout or by an exception. In the idle branch the volatile frame is written last, so a
     * worker that sees it non-null also sees the callback and input size.
     */
    public boolean StartDetect(Bitmap inputData, DetectCb callback) {
        if ((null == inputData) || (null == callback)) {
            LogUtils.e(TAG, "StartDetect: input inputData or callback is null!");
            return false;
        }

        if (null == m_srcFrameBitmap) {
            m_detetCb        = callback;
            if ((HoManager.TYPE.mobilenet == m_type) || (HoManager.TYPE.googlenet == m_type)) {
                m_input = 224;
            } else if (HoManager.TYPE.squeezenet == m_type) {
                m_input = 227;
            }
            m_srcFrameBitmap = inputData;

        } else {
            try {
                // Waits up to 1500 ms for a running detection to finish before replacing the
                // frame; the frame is dropped if it does not finish in time.
                if (m_detectSem.tryAcquire(1, 1500, TimeUnit.MILLISECONDS)) {
                    // While the permit is held no detection is running, so the pending frame and
                    // callback can be replaced together.
                    m_srcFrameBitmap = inputData;
                    m_detetCb        = callback;
                    m_detectSem.release();
                }
            } catch (java.lang.RuntimeException e) {
                LogUtils.e(TAG, "StartDetect: m_detectSem.tryAcquire() failed! get RuntimeException e = " + e);
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "StartDetect: m_detectSem.tryAcquire() failed! get InterruptedException e = " + e);
            }
        }
        return true;
    }

    private void ProcDetect() {
        float[] inputData;
        float[] result;
        if (null != m_srcFrameBitmap) {
            try {
                m_detectSem.acquire();
                // The detector sees the frame turned 90 degrees, and the callback gets this
                // rotated bitmap and not the one passed in.
                m_detectFrameBitmap = RotateBitmap(m_srcFrameBitmap, 90);
                inputData = GetScaledMatrix(m_detectFrameBitmap, m_input, m_input);
                long startTime    = Calendar.getInstance().getTimeInMillis();
                result = MDL.predictImage(inputData);
                long endTime      = Calendar.getInstance().getTimeInMillis();
                long usedTime     = (endTime - startTime);
                // For mobilenet, a first value below 1 is taken to mean fractions, and every value
                // is scaled to input pixels. For example, 0.25 becomes 56 at size 224.
                if ((HoManager.TYPE.mobilenet == m_type) && (result[0] < 1)) {
                    for (int i = 0; i < result.length; i++) {
                        result[i] = result[i] * m_input;
                    }
                }
                if (null == m_detetCb) {
                    LogUtils.e(TAG, "ProcDetect: the m_detetCb is null!");
                } else {
                    m_detetCb.OnDetctOk(m_detectFrameBitmap, result);
                }
                // Cleared before release, so StartDetect after its acquire sees no detection
                // running and the next pass waits for a new frame.
                m_srcFrameBitmap = null;
                m_detectSem.release();
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "StartDetect: ProcDetect.acquire() failed! e = " + e);
            } catch (Exception e) {
                LogUtils.e(TAG, "StartDetect: m_mdlSolver.predictImage(inputData) failed! e = " + e);
                m_srcFrameBitmap = null;
                m_detectSem.release();
            }

        }
    }


    /**
     * Scales to desWidth x desHeight and writes planes one after another: all red, then all green,
     * then all blue. At 224, pixel (k=3, j=2) goes to 451 for red, 50627 for green and 100803 for
     * blue.
     */
    private float[] GetScaledMatrix(Bitmap bitmap, int desWidth, int desHeight) {
        /*
         * 把图片转变成矩阵 */
        float[] dataBuf = new float[desWidth * 3 * desHeight];
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, false);
        for (int j = 0; j < desHeight; j++) {
            for (int k = 0; k < desWidth; k++) {
                int pos = j * desWidth + k;
                int index1 = pos;
                int index2 = index1 + desWidth * desHeight;
                int index3 = index2 + desWidth * desHeight;

                int pixel = bitmap1.getPixel(k, j);
                if (m_type == HoManager.TYPE.googlenet) {
                    dataBuf[index1] = Color.red(pixel) - 148;
                    dataBuf[index2] = Color.green(pixel) - 148;
                    dataBuf[index3] = Color.blue(pixel) - 148;
                } else if (m_type == HoManager.TYPE.mobilenet) {
                    // For mobilenet each channel has its own mean taken off and is then multiplied
                    // by 0.017. Red 255 becomes (255 - 123.68) * 0.017 ≈ 2.23.
                    dataBuf[index1] = (float)((Color.red(pixel) - 123.68) * 0.017);
                    dataBuf[index2] = (float)((Color.green(pixel) - 116.78) * 0.017);
                    dataBuf[index3] = (float)((Color.blue(pixel) - 103.94) * 0.017);
                } else if (m_type == HoManager.TYPE.squeezenet) {
                    dataBuf[index1] = Color.red(pixel) - 123;
                    dataBuf[index2] = Color.green(pixel) - 117;
                    dataBuf[index3] = Color.blue(pixel) - 104;
                }

            }
        }

        return dataBuf;

    }

    /**
     * Rotates about the origin. createBitmap shifts the result back into view, so a 90-degree turn
     * swaps width and height.
     */
    private Bitmap RotateBitmap (Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
        }
        return newBM;
    }

}
