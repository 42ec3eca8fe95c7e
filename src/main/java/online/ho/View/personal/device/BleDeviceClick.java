/*
 * Callbacks that the Bluetooth device list rows forward to their hosting screen.
 */
package online.ho.View.personal.device;

import android.view.View;

public interface BleDeviceClick
{
    void HistConnectBlue(View view);
    void Disconnect(View view);
}
