package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 属性 (Characteristic) 及
 * 描述回调( Descriptor)
 */
public abstract class BleCharacterCB extends BleCB
{
    /**
     * 蓝牙操作成功
     * @param gatt 蓝牙Gatt对象
     * @param characteristicUUID 特征值
     */
    public abstract void OnSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristicUUID);
}
