/*
 * Opens an outgoing RFCOMM connection to a Bluetooth device, given its address and a service UUID,
 * and passes the socket to a handler on a background thread. StartConnect gets the device from the
 * default adapter, creates the socket, stores the handler, sets the connected flag and starts the
 * thread. The thread cancels discovery, connects, and then calls the handler in a loop while the
 * flag stays set. StopConnect clears the flag and closes the socket, and these fields are shared
 * by both threads.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import online.ho.Utils.LogUtils;

//blueTooth 客户端 主动连接类
public class BTConnectClient {

	//member -----------------------------------------
	private String 				m_uuid = null;
	private BluetoothSocket 	m_socket = null;
	private BluetoothDevice 	m_device = null;
	private BluetoothAdapter	m_bluetooth = null;
	/**
	 * Volatile so that the worker's loop sees StopConnect clearing it from another thread.
	 */
	private volatile boolean	m_isConnect = false;
	private ClientConnectHandle	m_connectHd = null;
	private ConnectThread 		m_connectThread = null;
	//------------------------------------------------

	//ctor
	public BTConnectClient(String uuid){
		// A null uuid is only logged here; StartConnect then fails when it parses the uuid.
		if (null == uuid) {
			LogUtils.e("BTConnectClient", "input uuid = null !");
		}
		m_uuid = uuid;
		m_bluetooth = BluetoothAdapter.getDefaultAdapter();
	}

	//开始连接
	public boolean StartConnect(String peerAddr, ClientConnectHandle handle){
		
		//检查m_bluetooth
		if (null == m_bluetooth) {
			LogUtils.e("BTConnectClient", "m_bluetooth is null !");
			return false;
		}
		
		//获取远端设备
		m_device = m_bluetooth.getRemoteDevice(peerAddr);
		
		//检查m_device
		if (null == m_device) {
			LogUtils.e("BTConnectClient", "get peer device falied ! peerAddr = " + peerAddr);
			return false;
		}

		//生成socket
		try {
			// This only creates the socket; the blocking connect runs on the worker thread.
			m_socket = m_device.createRfcommSocketToServiceRecord(UUID.fromString(m_uuid));
		} catch (IOException e) {
			LogUtils.e("BTConnectClient", "create socket falied ! m_uuid = " + m_uuid);
			return false;
		}
		
		//设置连接处理器
		m_connectHd = handle;
	
		//启动线程
		m_connectThread = new ConnectThread();
		if(null == m_connectThread){
			LogUtils.e("BTConnectClient", "create ConnectThread falied ! ");
			return false;
		}
		// Set before the thread starts, so the loop runs as soon as connect succeeds.
		m_isConnect = true;
		m_connectThread.start();
		return true;
	}
	
	//取消连接
	public boolean StopConnect()
	{
		// Clearing the flag first lets the worker leave its loop after the current handler call;
		// closing the socket makes a pending connect or read fail.
		m_isConnect = false;
		m_connectThread = null;
		
		if (null == m_socket) {
			return true;
		}
		
		try {
			m_socket.close();
		} catch (IOException e) {
			LogUtils.e("BTConnectClient", "input uuid = null !");
			return false;
		}
		
		m_connectThread = null;
		return true;
	}
	
	//ConnectThread()
	private class ConnectThread extends Thread{
		@Override
		public void run(){
			
			//停止检索设备
			m_bluetooth.cancelDiscovery();
			
			// If connect fails, the socket is closed and the thread ends without calling the
			// handler, after StartConnect has already returned true.
			try{
				m_socket.connect();
			}catch(IOException e){
				try{
					m_socket.close();
				}catch(IOException ee){
					
				}
				return;
			}
        
            //连接已经建立
            // The handler is called again each time it returns, until StopConnect clears the flag.
            while(m_isConnect){
            
	            //管理连接
	            if ( null != m_connectHd ) {
	            	m_connectHd.ConnectSocketProc(m_socket);
				}
            }
		}
		
		/**
		 * Closes the shared socket and ignores any close error.
		 */
		public void cancel(){
			try{
				m_socket.close();
			}catch(IOException e){
				
			}
		}
	};
}
