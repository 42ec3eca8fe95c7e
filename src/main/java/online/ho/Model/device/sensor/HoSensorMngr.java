/*
 * Holds the system SensorManager obtained from a context and hands out a single accelerometer
 * wrapper. A null context or a missing service leaves the manager null, which the wrapper then
 * logs.
 */
package online.ho.Model.device.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import online.ho.Utils.LogUtils;

public class HoSensorMngr{
    private static HoSensorMngr m_instance = null;

    private final String TAG = "HoSensorMngr";

    private Context m_appContext = null;
    private SensorManager m_sensorManager = null;

    private AcclSensor m_acclSensor = null;

    public HoSensorMngr(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "HoSensorMngr: input context is null!");
        } else {
            m_appContext = context;

            m_sensorManager = (SensorManager) m_appContext.getSystemService(Context.SENSOR_SERVICE);
            if (m_sensorManager == null) {
                LogUtils.e(TAG, "HoSensorMngr: get m_sensorManager failed!");
            }
        }
    }

    /**
     * Sets the static instance that GetInstance returns. GetAcclSensor passes this instance to a
     * new AcclSensor, so calling this first lets that wrapper reach the SensorManager.
     */
    public void SetInstance(HoSensorMngr instance) {
        m_instance = instance;
    }

    public static HoSensorMngr GetInstance() {
        return m_instance;
    }

    public SensorManager GetSensorManager() {
        return m_sensorManager;
    }

    /**
     * A null callback gives null. The first call builds the wrapper, and later calls only swap its
     * callback, so every caller shares one listener.
     */
    public AcclSensor GetAcclSensor(AcclSensorCb callBack) {
        AcclSensor result = null;

        if (callBack == null) {
            LogUtils.e(TAG, "GetAcclSensor: input callBack is null!");
        } else {
            if (m_acclSensor == null) {
                m_acclSensor = new AcclSensor(m_instance, callBack);
            } else {
                m_acclSensor.SetCallBack(callBack);
            }

            result = m_acclSensor;
        }

        return result;
    }

}
