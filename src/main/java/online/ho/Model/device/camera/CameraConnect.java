/*
 * Start reads the camera characteristics, creates the ImageReader and opens the device. onOpened
 * then builds the capture session through CreatePreviewSession, and onConfigured starts the
 * repeating request with continuous autofocus. m_isOpening and the locks on this let CloseCamera
 * (from Destory or a failed Start) cancel an open still in flight: a device that opens afterwards
 * is closed at once. The session is rebuilt whenever the preview texture becomes available, so the
 * view joins the outputs. handleFocus maps a screen point to sensor coordinates and runs a
 * triggered auto-focus on a square around it.
 */
package online.ho.Model.device.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.msg.HoUiMsgQue;
import online.ho.Model.device.DeviceMsgId;
import online.ho.Utils.LogUtils;

/**
 * One connection to a camera through camera2: a repeating preview on the AutoFitTextureView (when
 * its surface is available) and on an ImageReader whose YUV_420_888 frames go to
 * CameraConnectCB.OnPreViewImageAvailable. Callbacks run on CmrManager's background handler.
 * The view's aspect ratio and transform are set through the UI message queue (CmrMsgBody.SetPreView).
 */
public class CameraConnect {
    ////////////////////////////////// 静态变量和方法 Begin //////////////////////////////////
    private static CameraConnect m_instance = null;

    /**
     * 最近创建且未销毁的连接，用于对焦
     */
    public static CameraConnect getInstance() {
        // Every constructor overwrites this, and only Destory of that same instance clears it; it
        // is null before any connection is built.
        return m_instance;
    }
    ////////////////////////////////// 静态变量和方法 End //////////////////////////////////


    ////////////////////////////////// 私有实例变量和方法 Begin ///////////////////////////////
    private final String TAG = "CameraConnect";
    /**
     * 预览尺寸取不小于它的最小尺寸，识别只需要这么大的图
     */
    private static final int MIN_PREVIEW_WIDTH = 640;
    private static final int MIN_PREVIEW_HEIGHT = 480;

    private String m_cameraId = null;
    private Context m_appContext = null;
    private AutoFitTextureView m_preView = null;
    private CameraConnectCB m_connectCb = null;
    private CameraManager m_cameraMngr = null;
    private CameraDevice m_cameraDevice = null;
    private CameraCaptureSession m_session = null;
    private CaptureRequest.Builder m_previewBuilder = null;
    private ImageReader m_imageReader = null;
    private Surface m_previewSurface = null;
    private Size m_previewSize = null;
    private int m_sensorOrientation = 0;
    private Rect m_activeArray = null;
    private Handler m_bgHandler = null;
    /**
     * True from openCamera until onOpened, onError, onDisconnected or CloseCamera. onOpened reads
     * it to tell whether the connection was closed while opening.
     */
    private boolean m_isOpening = false;

    private final CameraDevice.StateCallback m_stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // CloseCamera and CreatePreviewSession are synchronized on this too, so a close cannot
            // interleave with taking over the device.
            synchronized (CameraConnect.this) {
                // 打开途中已被销毁时，直接关闭
                if (!m_isOpening) {
                    cameraDevice.close();
                    return;
                }
                m_isOpening = false;
                m_cameraDevice = cameraDevice;
                CreatePreviewSession();
            }
            // The callback runs outside the lock, after the session has been requested.
            if (m_connectCb != null) {
                m_connectCb.OnOpened(CameraConnect.this);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Clearing the device makes a later Start open the camera again instead of rebuilding
            // a session on a closed device.
            m_isOpening = false;
            cameraDevice.close();
            m_cameraDevice = null;
            m_session = null;
            if (m_connectCb != null) {
                m_connectCb.OnDisconnected(CameraConnect.this);
            }
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            LogUtils.e(TAG, "onError: camera " + m_cameraId + " error = " + error);
            m_isOpening = false;
            cameraDevice.close();
            m_cameraDevice = null;
            m_session = null;
            if (m_connectCb != null) {
                m_connectCb.OnError(CameraConnect.this, error);
            }
        }
    };

    private final ImageReader.OnImageAvailableListener m_imageListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage drops older queued frames and returns only the newest, or null
            // when no new frame is ready.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // 回调中处理完后才释放，回调不能保留这一帧
            try {
                if (m_connectCb != null) {
                    m_connectCb.OnPreViewImageAvailable(image);
                }
            } finally {
                // The reader holds at most two images, so a frame left open would stop further
                // frames from arriving.
                image.close();
            }
        }
    };

    private final TextureView.SurfaceTextureListener m_textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The transform is recomputed for the view's new size before the session is (re)built.
            ConfigureTransform(width, height);
            // 相机已打开而预览视图刚就绪时，重建会话把视图加进来
            if (m_cameraDevice != null) {
                CreatePreviewSession();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            ConfigureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final CameraCaptureSession.StateCallback m_sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (CameraConnect.this) {
                // The device was closed while the session was being configured, so this session
                // has nothing to serve.
                if (m_cameraDevice == null) {
                    session.close();
                    return;
                }
                m_session = session;
                try {
                    // Normal preview uses continuous autofocus; handleFocus later switches the
                    // same builder to AUTO.
                    m_previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    // There is no capture callback; frames go to every target added in
                    // CreatePreviewSession.
                    m_session.setRepeatingRequest(m_previewBuilder.build(), null, m_bgHandler);
                } catch (CameraAccessException | IllegalStateException e) {
                    LogUtils.e(TAG, "onConfigured: start preview failed! e info = " + e);
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // m_session stays null here, so handleFocus refuses to run until a later session is
            // configured.
            LogUtils.e(TAG, "onConfigureFailed: camera " + m_cameraId);
        }
    };
    ////////////////////////////////// 私有实例变量和方法 End ///////////////////////////////


    ////////////////////////////////// 构造方法 Begin ///////////////////////////
    public CameraConnect(String cameraId, Context appContext, AutoFitTextureView preView, CameraConnectCB connectCb) {
        m_cameraId = cameraId;
        m_appContext = appContext;
        m_preView = preView;
        m_connectCb = connectCb;

        // CmrManager's camera manager and background handler are preferred. Without them, the
        // system service is used, and a main-looper handler makes the camera callbacks run on the
        // UI thread.
        CmrManager manager = CmrManager.GetInstance();
        if (manager != null) {
            m_cameraMngr = manager.GetCameraManager();
            m_bgHandler = manager.GetBackgroundHandler();
        }
        if (m_cameraMngr == null && m_appContext != null) {
            m_cameraMngr = (CameraManager) m_appContext.getSystemService(Context.CAMERA_SERVICE);
        }
        if (m_bgHandler == null) {
            m_bgHandler = new Handler(Looper.getMainLooper());
        }

        // Any earlier connection is replaced as the one getInstance returns.
        m_instance = this;
    }
    ////////////////////////////////// 构造方法 End ///////////////////////////


    ////////////////////////////////// 公有方法（自身） Begin ///////////////////////////////

    /**
     * Opens the camera, or when it is already open rebuilds the preview session on the current
     * view. Returns false when the camera cannot be opened.
     */
    public boolean Start() {
        boolean result = false;

        // With no manager or id, Start returns false and does nothing.
        if (m_cameraMngr == null || m_cameraId == null) {
            LogUtils.e(TAG, "Start: m_cameraMngr or m_cameraId is null!");
        } else if (m_cameraDevice != null) {
            ListenPreView();
            CreatePreviewSession();
            result = true;
        } else if (m_isOpening) {
            // 正在打开，打开后按当前视图建立会话
            ListenPreView();
            // onOpened will build the session for the view that is being listened to now.
            result = true;
        } else {
            try {
                // This must run before openCamera; CreatePreviewSession returns early without
                // m_imageReader, and it needs m_previewSize.
                SetUpCameraOutputs();
                ListenPreView();
                // This is set before openCamera because onOpened may run on the background
                // handler's thread and checks the flag.
                m_isOpening = true;
                m_cameraMngr.openCamera(m_cameraId, m_stateCallback, m_bgHandler);
                result = true;
            } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
                LogUtils.e(TAG, "Start: open camera " + m_cameraId + " failed! e info = " + e);
                // Resets m_isOpening and closes the reader that SetUpCameraOutputs created.
                CloseCamera();
            }
        }

        return result;
    }

    public void Destory() {
        CloseCamera();
        if (m_preView != null) {
            // Without the listener, a later texture availability cannot rebuild a session on this
            // closed connection.
            m_preView.setSurfaceTextureListener(null);
        }
        // Destroying an older connection leaves a newer one reachable through getInstance.
        if (m_instance == this) {
            m_instance = null;
        }
    }

    public AutoFitTextureView GetPreView() {
        return m_preView;
    }

    public void SetTextureView(AutoFitTextureView preView) {
        // The old view is detached here, but the new view is only listened to when Start calls
        // ListenPreView.
        if (m_preView != null && m_preView != preView) {
            m_preView.setSurfaceTextureListener(null);
        }
        m_preView = preView;
    }

    public void SetConnectCB(CameraConnectCB connectCb) {
        m_connectCb = connectCb;
    }

    public Size getPreViewSize() {
        return m_previewSize;
    }

    /**
     * 传感器方向（0、90、180、270）
     */
    public int GetRotation() {
        return m_sensorOrientation;
    }

    /**
     * 对焦到屏幕坐标 (x, y) 所在的预览位置
     */
    public void handleFocus(int x, int y) {
        // m_session is set only in onConfigured, so focus works only once preview frames are
        // flowing.
        if (m_session == null || m_previewBuilder == null || m_preView == null) {
            LogUtils.e(TAG, "handleFocus: preview is not running!");
            return;
        }
        int viewWidth = m_preView.getWidth();
        int viewHeight = m_preView.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int[] location = new int[2];
        m_preView.getLocationOnScreen(location);
        // x and y are screen coordinates, so the view's screen origin is subtracted and the result
        // is normalized to 0..1; taps outside the view are clamped to its edge.
        float nx = Clamp((x - location[0]) / (float) viewWidth);
        float ny = Clamp((y - location[1]) / (float) viewHeight);

        // 视图坐标转为传感器坐标
        float sx;
        float sy;
        // The normalized point is rotated into sensor axes. For example, at 90 degrees a tap at
        // the view's top-right corner (nx=1, ny=0) gives sx=0, sy=0.
        switch (m_sensorOrientation) {
            case 90:
                sx = ny;
                sy = 1f - nx;
                break;
            case 180:
                sx = 1f - nx;
                sy = 1f - ny;
                break;
            case 270:
                sx = 1f - ny;
                sy = nx;
                break;
            default:
                sx = nx;
                sy = ny;
                break;
        }

        // Metering rectangles are given in active-array pixels; the preview size is used when the
        // characteristic is missing.
        Rect area = m_activeArray;
        if (area == null) {
            area = new Rect(0, 0, m_previewSize.getWidth(), m_previewSize.getHeight());
        }
        int centerX = area.left + (int) (sx * area.width());
        int centerY = area.top + (int) (sy * area.height());
        // The half-size is a tenth of the shorter side and at least 1. For a 4000x3000 area this
        // is 300, giving a 600x600 square that is clipped at the area's edges.
        int halfSize = Math.max(1, Math.min(area.width(), area.height()) / 10);
        Rect focusRect = new Rect(Math.max(area.left, centerX - halfSize), Math.max(area.top, centerY - halfSize),
                Math.min(area.right, centerX + halfSize), Math.min(area.bottom, centerY + halfSize));
        MeteringRectangle[] regions = {new MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX)};

        try {
            m_previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
            m_previewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
            // AUTO mode focuses only when triggered. The repeating request carries TRIGGER_IDLE so
            // that each repeated frame does not restart the scan.
            m_previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            m_previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            m_session.setRepeatingRequest(m_previewBuilder.build(), null, m_bgHandler);
            // 触发一次对焦
            m_previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // A single capture carries the START trigger once.
            m_session.capture(m_previewBuilder.build(), null, m_bgHandler);
            // The builder is reset to IDLE so that later builds from it do not repeat the trigger.
            m_previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | IllegalStateException e) {
            LogUtils.e(TAG, "handleFocus: focus failed! e info = " + e);
        }
    }
    ////////////////////////////////// 公有方法（自身） End ////////////////////////////////


    ////////////////////////////////// 私有方法 Begin ////////////////////////////////

    private static float Clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    /**
     * 选预览尺寸、读传感器方向，建 ImageReader，并通知界面按预览比例调整视图
     */
    private void SetUpCameraOutputs() throws CameraAccessException {
        CameraCharacteristics characteristics = m_cameraMngr.getCameraCharacteristics(m_cameraId);

        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing orientation is treated as 0, so the view is not rotated.
        m_sensorOrientation = orientation == null ? 0 : orientation;
        // This may be null; handleFocus then falls back to the preview size.
        m_activeArray = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

        Size[] sizes = null;
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            // Only YUV_420_888 sizes are considered, because the reader below uses that format.
            sizes = map.getOutputSizes(ImageFormat.YUV_420_888);
        }
        m_previewSize = ChooseSize(sizes);

        if (m_imageReader != null) {
            // A reader from an earlier call is closed before it is replaced.
            m_imageReader.close();
        }
        // The reader can hold two frames; the listener closes each frame so slots are freed.
        m_imageReader = ImageReader.newInstance(m_previewSize.getWidth(), m_previewSize.getHeight(),
                ImageFormat.YUV_420_888, 2);
        m_imageReader.setOnImageAvailableListener(m_imageListener, m_bgHandler);

        // 竖屏使用，传感器横置时宽高互换
        if (m_sensorOrientation == 90 || m_sensorOrientation == 270) {
            // For example, 640x480 on a sensor at 90 degrees asks the view for a 480:640 portrait
            // ratio.
            SendPreViewMsg(new CmrMsgBody.SetPreView(m_preView, m_previewSize.getHeight(), m_previewSize.getWidth()));
        } else {
            SendPreViewMsg(new CmrMsgBody.SetPreView(m_preView, m_previewSize.getWidth(), m_previewSize.getHeight()));
        }
    }

    /**
     * 不小于 640x480 的尺寸中面积最小的；都更小时取面积最大的；没有可选尺寸时用 640x480
     */
    private static Size ChooseSize(Size[] sizes) {
        Size bigEnough = null;
        Size largest = null;
        if (sizes != null) {
            for (Size size : sizes) {
                // Using long keeps width*height from overflowing int.
                long area = (long) size.getWidth() * size.getHeight();
                if (size.getWidth() >= MIN_PREVIEW_WIDTH && size.getHeight() >= MIN_PREVIEW_HEIGHT) {
                    // A strict comparison keeps the first size found when areas tie. For example,
                    // among 1920x1080, 800x600 and 320x240, 800x600 is chosen; among 320x240 and
                    // 176x144 alone, 320x240 is chosen.
                    if (bigEnough == null || area < (long) bigEnough.getWidth() * bigEnough.getHeight()) {
                        bigEnough = size;
                    }
                }
                if (largest == null || area > (long) largest.getWidth() * largest.getHeight()) {
                    largest = size;
                }
            }
        }
        if (bigEnough != null) {
            return bigEnough;
        }
        if (largest != null) {
            return largest;
        }
        return new Size(MIN_PREVIEW_WIDTH, MIN_PREVIEW_HEIGHT);
    }

    private void ListenPreView() {
        if (m_preView != null) {
            m_preView.setSurfaceTextureListener(m_textureListener);
            // A texture that is already available is transformed now instead of waiting for the
            // listener.
            if (m_preView.isAvailable()) {
                ConfigureTransform(m_preView.getWidth(), m_preView.getHeight());
            }
        }
    }

    /**
     * 以 ImageReader 和（已就绪时的）预览视图为输出建立预览会话
     */
    private synchronized void CreatePreviewSession() {
        // Callers may reach this before the device opens or after it closes, and it then does
        // nothing.
        if (m_cameraDevice == null || m_imageReader == null) {
            return;
        }
        try {
            if (m_session != null) {
                // The old session is cleared so handleFocus does not use it until onConfigured
                // stores the new one.
                m_session.close();
                m_session = null;
            }
            List<Surface> surfaces = new ArrayList<>();
            // A fresh builder means any focus region set by handleFocus is dropped with each
            // rebuild.
            m_previewBuilder = m_cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

            if (m_preView != null && m_preView.isAvailable()) {
                SurfaceTexture texture = m_preView.getSurfaceTexture();
                // The texture receives frames at the camera's preview size; the view's matrix
                // scales them to fit.
                texture.setDefaultBufferSize(m_previewSize.getWidth(), m_previewSize.getHeight());
                // The Surface from an earlier session is released before a new one wraps the
                // texture.
                if (m_previewSurface != null) {
                    m_previewSurface.release();
                }
                m_previewSurface = new Surface(texture);
                surfaces.add(m_previewSurface);
                m_previewBuilder.addTarget(m_previewSurface);
            }

            // The reader is always an output, so frames reach OnPreViewImageAvailable even when no
            // view is ready.
            Surface readerSurface = m_imageReader.getSurface();
            surfaces.add(readerSurface);
            m_previewBuilder.addTarget(readerSurface);

            // Creation is asynchronous; the result arrives in m_sessionCallback on the background
            // handler.
            m_cameraDevice.createCaptureSession(surfaces, m_sessionCallback, m_bgHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            LogUtils.e(TAG, "CreatePreviewSession: failed! e info = " + e);
        }
    }

    /**
     * 屏幕横置时旋转预览画面
     */
    private void ConfigureTransform(int viewWidth, int viewHeight) {
        if (m_preView == null || m_previewSize == null || m_appContext == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) m_appContext.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // The buffer rectangle has the preview's width and height swapped.
        RectF bufferRect = new RectF(0, 0, m_previewSize.getHeight(), m_previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Trace for a 1920x1080 view at ROTATION_90 with a 640x480 preview: the 480x640 buffer is
        // centered, scale = max(1080/480, 1920/640) = 3, and the rotation is 90*(1-2) = -90
        // degrees (+90 for ROTATION_270).
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / m_previewSize.getHeight(),
                    (float) viewWidth / m_previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180, centerX, centerY);
        }
        // The matrix is sent even at rotation 0, where it is the identity and undoes any earlier
        // transform.
        SendPreViewMsg(new CmrMsgBody.SetPreView(m_preView, matrix));
    }

    /**
     * 视图只能在界面线程修改，经界面消息队列交给 UiDevMsgProc
     */
    private void SendPreViewMsg(CmrMsgBody.SetPreView body) {
        // Without a view, neither the ratio nor the transform messages have a target.
        if (m_preView == null) {
            return;
        }
        body.msgClass = HoMsgClass.MSG_CLASS_UI_DEV;
        body.msgId = DeviceMsgId.DEV_MSG_CMR_SET_PRE_VIEW;
        HoUiMsgQue pMsgQue = HoUiMsgQue.GetInstance();
        Message msg = pMsgQue.AllocMsg(body.msgClass, body.msgId, body);
        // A failed allocation or send is only logged, and the view keeps its earlier ratio or
        // transform.
        if (msg == null || !pMsgQue.SendMsg(msg)) {
            LogUtils.e(TAG, "SendPreViewMsg: send msg to ui failed!");
        }
    }

    private synchronized void CloseCamera() {
        // This is cleared first, so an onOpened arriving after the close shuts its device at once.
        m_isOpening = false;
        if (m_session != null) {
            m_session.close();
            m_session = null;
        }
        if (m_cameraDevice != null) {
            m_cameraDevice.close();
            m_cameraDevice = null;
        }
        if (m_imageReader != null) {
            m_imageReader.close();
            m_imageReader = null;
        }
        if (m_previewSurface != null) {
            m_previewSurface.release();
            m_previewSurface = null;
        }
        // Clearing the builder makes handleFocus return early until a new session exists.
        m_previewBuilder = null;
    }
    ////////////////////////////////// 私有方法 End ////////////////////////////////
}
