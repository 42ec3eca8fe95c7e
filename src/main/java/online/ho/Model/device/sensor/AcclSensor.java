/*
 * Listens to the default accelerometer and forwards its accuracy changes and x, y and z readings
 * to a replaceable callback. The constructor takes the SensorManager from the given manager and
 * registers itself at normal delay. If any of these pieces is null, it logs the failure and stays
 * unregistered, so no events arrive.
 */
package online.ho.Model.device.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import online.ho.Utils.LogUtils;

public class AcclSensor implements SensorEventListener {
    private final String TAG = "AcclSensor";

    private HoSensorMngr m_hoSensorManager = null;
    private AcclSensorCb m_sensorCb = null;

    private Sensor m_sensor = null;
    private SensorManager m_sensorManager = null;

    public AcclSensor(HoSensorMngr manager, AcclSensorCb callBack) {
        if (manager == null || callBack == null) {
            LogUtils.e(TAG, "AcclSensor: input manager or callBack is null!");
        } else {
            m_hoSensorManager = manager;
            m_sensorCb = callBack;

            m_sensorManager = m_hoSensorManager.GetSensorManager();
            if (m_sensorManager == null) {
                LogUtils.e(TAG, "AcclSensor: get m_sensorManager failed!");
            } else {
                m_sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (m_sensor == null) {
                    LogUtils.e(TAG, "AcclSensor: get m_sensor failed!");
                } else {
                    m_sensorManager.registerListener(this,
                            m_sensor,
                            SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    /**
     * A null callback is rejected and returns false, keeping the current callback. Otherwise the
     * new callback receives every later event.
     */
    public boolean SetCallBack(AcclSensorCb callback) {
        boolean result = false;

        if (callback == null) {

        } else {
            m_sensorCb = callback;

            result = true;
        }

        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The null check covers a callback that a failed constructor never set.
        if (m_sensorCb != null) {
            m_sensorCb.OnAccuracyChanged(accuracy);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (m_sensorCb != null) {
            // Accelerometer events carry three values, indexed 0, 1 and 2 for the x, y and z axes.
            m_sensorCb.OnSensorDataChanged(event.accuracy,
                    event.values[0],
                    event.values[1],
                    event.values[2]);
        }
    }
}
