package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothSocket;

/**
 * 蓝牙客户端连接接口
 */
public interface ClientConnectHandle
{
    /**
     * 连接处理过程
     * @param socket 连接的蓝牙Socket
     */
    public void ConnectSocketProc(BluetoothSocket socket);
}
