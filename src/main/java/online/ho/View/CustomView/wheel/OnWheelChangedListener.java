/*
 * Callback interface that receives a wheel's old and new values whenever it changes.
 */
package online.ho.View.CustomView.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
