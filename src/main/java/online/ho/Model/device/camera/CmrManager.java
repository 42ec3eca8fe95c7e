/*
 * Owns the camera2 system service, one back-camera connection, and a background HandlerThread and
 * Handler for other code to run camera work on. Construction fetches the service and starts the
 * thread; any failure is logged and leaves later fields null, so callers must handle null results.
 * StartBackCamera opens the first back-facing camera or reuses the existing connection, and
 * StopBackCamera destroys it so the next start opens afresh. A shared instance is stored through
 * SetInstance and read through GetInstance.
 */
package online.ho.Model.device.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

import online.ho.Utils.LogUtils;

public class CmrManager {
    ////////////////////////////////// 静态变量和方法 Begin //////////////////////////////////
    public static CmrManager m_instance = null;
    ////////////////////////////////// 静态变量和方法 End //////////////////////////////////


    ////////////////////////////////// 私有实例变量和方法 Begin ///////////////////////////////
    private final String TAG = "CmrManager";

    private Context m_appContext = null;
    private CameraManager m_cameraMngr = null;
    /**
     * Non-null only between a StartBackCamera that creates a connection and the next
     * StopBackCamera.
     */
    private CameraConnect m_backConnect = null;
    private CameraConnect m_frontConnect = null;
    private HandlerThread m_bgTread = null; // 承载后台运行例程的线程
    private Handler m_bgHandler = null; // 后台运行例程的处理器
    ////////////////////////////////// 私有实例变量和方法 End ///////////////////////////////


    ////////////////////////////////// 构造方法 Begin ///////////////////////////
    public CmrManager(Context appContext) {
        if (appContext == null) {
            LogUtils.e(TAG, "CmrManager: input appContext is null!");
        } else {
            m_appContext = appContext;

            m_cameraMngr = (CameraManager) m_appContext.getSystemService(Context.CAMERA_SERVICE);
            if (m_cameraMngr == null) {
                LogUtils.e(TAG, "CmrManager: get m_cameraMngr failed!");
            } else {
                m_bgTread = new HandlerThread("CmrManagerbg");
                if (m_bgTread == null) {
                    LogUtils.e(TAG, "CmrManager: get m_bgTread failed!");
                } else {
                    // Starting the thread first gives getLooper a live looper to bind the
                    // background Handler to.
                    m_bgTread.start();

                    m_bgHandler = new Handler(m_bgTread.getLooper());

                    if (m_bgHandler == null) {
                        LogUtils.e(TAG, "CmrManager: get m_bgHandler failed!");
                    }
                }
            }
        }
    }
    ////////////////////////////////// 构造方法 End ///////////////////////////


    ////////////////////////////////// 公有方法（自身） Begin ///////////////////////////////
    public String[] GetCameraIdList() {
        // Returns null when the service is missing or the id query throws CameraAccessException;
        // otherwise returns the system's id array.
        String[] cameras = null;

        if (m_cameraMngr != null) {
            try {
                cameras = m_cameraMngr.getCameraIdList();
            } catch (CameraAccessException e) {
                LogUtils.e(TAG, "GetCameraIdList: call m_cameraMngr.getCameraIdList() failed! " +
                        "e info = " + e);
            }
        }

        return cameras;
    }

    // 获取前摄像头列表
    public List<String> GetFrontCameraList() {
        // Returns null when the camera service is missing or any query throws. Otherwise returns a
        // possibly empty list of the ids whose LENS_FACING is front, in system order.
        List<String> result = null;

        if (m_cameraMngr == null) {

        } else {
            result = new ArrayList<String>();

            try {
                String[] camera = m_cameraMngr.getCameraIdList();
                for (String cameraId : camera) {
                    CameraCharacteristics characteristics
                            = m_cameraMngr.getCameraCharacteristics(cameraId);

                    // LENS_FACING can be null, so the null test comes first to avoid unboxing
                    // null.
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        result.add(cameraId);
                    }
                }
            } catch (CameraAccessException e) {
                LogUtils.e(TAG, "GetFrontCameraList: call m_cameraMngr.getCameraIdList() failed! " +
                        "e info = " + e);

                // A partly built list is dropped so callers see a failure, not a short result.
                result = null;
            }
        }

        return result;
    }

    // 获取后摄像头列表
    public List<String> GetBackCameraList() {
        // Same scan as GetFrontCameraList but keeps LENS_FACING_BACK ids; null means no service or
        // an access error.
        List<String> result = null;

        if (m_cameraMngr == null) {

        } else {
            result = new ArrayList<String>();

            try {
                String[] camera = m_cameraMngr.getCameraIdList();
                for (String cameraId : camera) {
                    CameraCharacteristics characteristics
                            = m_cameraMngr.getCameraCharacteristics(cameraId);

                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && CameraCharacteristics.LENS_FACING_BACK == facing) {
                        result.add(cameraId);
                    }
                }
            } catch (CameraAccessException e) {
                LogUtils.e(TAG, "GetBackCameraList: call m_cameraMngr.getCameraIdList() failed! " +
                        "e info = " + e);

                result = null;
            }
        }

        return result;
    }

    /**
     * Writes the static field shared by all instances, which GetInstance reads.
     */
    public void SetInstance(CmrManager instance) {
        m_instance = instance;
    }

    public static CmrManager GetInstance() {
        return m_instance;
    }

    public CameraManager GetCameraManager() {
        return m_cameraMngr;
    }

    /**
     * Returns false on null arguments or when no back camera exists. Otherwise returns the result
     * of Start, or true when only the callback is swapped.
     */
    public boolean StartBackCamera(AutoFitTextureView preView, CameraConnectCB connectCb) {
        boolean result = false;

        if (preView == null || connectCb == null) {
            LogUtils.e(TAG, "StartBackCamera: input preView or connectCb is null!");
        } else {
            if (m_backConnect == null) {
                List<String> backCameras = GetBackCameraList();
                if (backCameras == null || backCameras.isEmpty()) {
                    LogUtils.e(TAG, "StartBackCamera: no back camera available!");
                } else {
                    // Only the first back camera id is used: with back-facing ids ["0","2"], "0"
                    // is opened.
                    m_backConnect = new CameraConnect(backCameras.get(0), m_appContext, preView, connectCb);

                    // 开启后摄像头
                    result = m_backConnect.Start();
                }
            } else {
                AutoFitTextureView tmp_view = m_backConnect.GetPreView();
                // With the same view, the running connection is kept and only the callback
                // changes. With a different view, the view is swapped and Start runs again on the
                // existing connection.
                if (preView.equals(tmp_view)) {
                    m_backConnect.SetConnectCB(connectCb);

                    result = true;
                } else {
                    m_backConnect.SetTextureView(preView);

                    result = m_backConnect.Start();
                }
            }
        }

        return result;
    }

    public boolean StopBackCamera() {
        boolean result = false;

        if (m_backConnect != null) {
            // Clearing the field after Destory makes the next StartBackCamera build a new
            // connection. This method returns true in every case.
            m_backConnect.Destory();
            m_backConnect = null;
        }

        result = true;

        return result;
    }

    public boolean StartFrontCamera() {
        boolean result = true;

        return result;
    }

    public boolean StopFrontCamera() {
        boolean result = true;

        return result;
    }

    /**
     * Null when the context or the camera service was missing at construction.
     */
    public HandlerThread GetBackgroundThread() {
        return m_bgTread;
    }

    public Handler GetBackgroundHandler() {
        return m_bgHandler;
    }

    public CameraConnect GetBackConnect() {
        return m_backConnect;
    }
    ////////////////////////////////// 公有方法（自身） End ////////////////////////////////
}
