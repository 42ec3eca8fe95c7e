/*
 * Callback pair through which a scale weight request reports its result or an error message.
 */
package online.ho.Model.app.record.recognize;

public interface ElecScaleWeightListener {
    /*
    功能：成功回调函数
     */
    void OnGetWeightSuccess(int weight);

    /*
    功能：失败回调函数
     */
    void OnGetWeightFailed(String errorInfo);
}
