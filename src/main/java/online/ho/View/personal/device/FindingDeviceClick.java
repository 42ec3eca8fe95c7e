/*
 * Callback that a found-device row invokes to connect.
 */
package online.ho.View.personal.device;

import android.view.View;

public interface FindingDeviceClick
{
    void ConnectBlue(View view);
}
