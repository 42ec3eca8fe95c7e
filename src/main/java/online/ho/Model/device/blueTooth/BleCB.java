package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothGattCallback;

/**
 * 蓝牙回调
 */
public abstract class BleCB
{
    /**
     * 初始化结果应答
     * @param success 成功与否
     */
    public abstract void OnInitiatedResult(boolean success);
    /**
     * 超时或其他错误时回调
     * @param msg 错误信息
     */
    public abstract void OnFailure(String msg);
    /**
     * 蓝牙回调对象
     */
    private BluetoothGattCallback bluetoothGattCallback;
    /**
     * 设置蓝牙操作回调对象
     * @param bluetoothGattCallback 给定回调对象
     * @return  正常返回对象自身
     */
    public BleCB SetBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback)
    {
        // Returns this so the setter can be chained where the callback is built.
        this.bluetoothGattCallback = bluetoothGattCallback;
        return (this);
    }
    /**
     * 获取蓝牙回调对象
     * @return 回调对象
     */
    public BluetoothGattCallback GetBluetoothGattCallback()
    {
        return (bluetoothGattCallback);
    }
}
