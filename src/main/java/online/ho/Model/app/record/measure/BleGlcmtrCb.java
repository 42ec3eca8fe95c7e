package online.ho.Model.app.record.measure;

//与 android 低功耗蓝牙通信相关代码配合使用
public interface BleGlcmtrCb {
    //连接设备成功后，先上报此消息
    public void OnConnectSuccess();

    //连接失败
    public void OnConnectFailed(String error_info);

    //测量数据到来上报此消息
    public void OnDataReport(float blood_glu_val);
}
