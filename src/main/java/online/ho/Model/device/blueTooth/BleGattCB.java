package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanResult;

/**
 * 连接,主次服务发现回调抽象类
 */
public abstract class BleGattCB extends BluetoothGattCallback
{
    /**
     * 连接失败回调
     * @param msg 失败消息
     */
    public abstract void OnConnectError(String msg);
    /**
     * 开始连接
     * @param gatt 蓝牙Gatt对象
     * @param status 状态
     */
    public void OnConnecting(BluetoothGatt gatt,int status)
    {
    }
    /**
     * 连接成功
     * @param gatt 蓝牙Gatt对象
     * @param newState CONNECTING * CONNECTED * DISCONNECTING * DISCONNECTED
     */
    public abstract void OnConnectSuccess(BluetoothGatt gatt,int newState );
    /**
     * 连接断开
     * @param gatt 蓝牙Gatt对象
     * @param status 状态
     * @param address 设备地址
     */
    public abstract void OnDisConnected(BluetoothGatt gatt, int status,String address);
    /**
     * 扫描到设备
     * @param result 扫描结果
     */
    public void OnFoundDevice(ScanResult result)
    {

    }
}
