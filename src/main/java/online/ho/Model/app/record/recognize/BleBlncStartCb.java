/*
 * Callback reporting success of a start request, or failure with an error string.
 */
package online.ho.Model.app.record.recognize;

public interface BleBlncStartCb {
    public void OnSuccess();
    public void OnFailed(String strError);
}
