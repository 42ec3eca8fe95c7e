/*
 * Receiver for accelerometer accuracy changes and per-axis readings with their accuracy.
 */
package online.ho.Model.device.sensor;

public abstract class AcclSensorCb {
    public abstract void OnAccuracyChanged(int accuracy);
    public abstract void OnSensorDataChanged(int accuracy, float xAxisValue, float yAxisValue, float zAxisValue);
}
