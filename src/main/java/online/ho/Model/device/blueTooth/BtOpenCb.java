package online.ho.Model.device.blueTooth;

/**
 * 蓝牙打开操作成功后，回调接口
 */
public interface BtOpenCb
{
    /**
     * 回调过程:
     * 当蓝牙打开时回调
     */
    public    void OnOpened();
    /**
     * 当蓝牙关闭时回调
     */
    public    void OnClosed();
}
