package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothDevice;

/**
 * 通知过程接口，用于等待请求异步操作的扫描返回结果
 */
public interface DiscoveryNotify
{
    /**
     * 通知到这个过程
     * @param device 扫获到的蓝牙设备
     * @param type 类型,0开始1发现2完成
     */
    public void DisNotifyProc(BluetoothDevice device,int type);
}
