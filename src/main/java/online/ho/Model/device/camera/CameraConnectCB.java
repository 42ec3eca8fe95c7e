/*
 * Contract a camera connection reports to: open, disconnect and error events, plus preview frames
 * and captured still images.
 */
package online.ho.Model.device.camera;

import android.media.Image;

public abstract class CameraConnectCB {
    public abstract void OnOpened(CameraConnect cameraConnect);
    public abstract void OnDisconnected(CameraConnect cameraConnect);
    public abstract void OnError(CameraConnect cameraConnect, int error);
    public abstract void OnPreViewImageAvailable(Image image);
    public abstract void OnCaptureImageAvailable(Image image);
}
