/*
 * Abstract callback handed a bitmap together with an array of float values.
 */
package online.ho.Model.app.record.recognize;

import android.graphics.Bitmap;

public abstract class DetectCb {
    public abstract void OnDetctOk(Bitmap bmp , float[] values);
}
