/*
 * Builds the device layer from the application context. The constructor creates the Bluetooth,
 * camera and sensor managers in that order and passes each to its own SetInstance. The getters
 * then return the Bluetooth and camera managers to callers.
 */
package online.ho.Model.device;

import android.content.Context;

import online.ho.Model.device.blueTooth.BTManager;
import online.ho.Model.device.camera.CmrManager;
import online.ho.Model.device.sensor.HoSensorMngr;
import online.ho.Utils.LogUtils;

//设备层总接口
public class HoDevManager {

	/**
	 * Every manager stays null when the context is null, so callers of the getters must handle a
	 * null result.
	 */
	private BTManager	m_BTManager = null;
	private CmrManager	m_CmrManager = null;
	private HoSensorMngr m_sensorManager = null;
	private Context		m_appContext = null;
	private final String TAG = "HoDevManager";
	
	//ctor
	public HoDevManager(Context appContext){
		
		//参数检查
		if (null == appContext) {
			LogUtils.e(TAG, "Input appContext is null !");
			return;
		}
		m_appContext = appContext;
		
		//初始化 BTManager
		m_BTManager = new BTManager(appContext, 0);
		if (null == m_BTManager) {
			LogUtils.e(TAG, "new m_BTManager failed!");
			return;
		}
		m_BTManager.SetInstance(m_BTManager);
		
		//初始化 CmrManager
		m_CmrManager = new CmrManager(appContext);
		if (null == m_CmrManager) {
			LogUtils.e(TAG, "new m_CmrManager failed!");
			return;
		}
		m_CmrManager.SetInstance(m_CmrManager);
		
		//初始化传感器
		m_sensorManager = new HoSensorMngr(appContext);
		if (null == m_sensorManager) {
			LogUtils.e(TAG, "new m_sensorManager failed!");
			return;
		}
		m_sensorManager.SetInstance(m_sensorManager);
	}

    //获取 BTManager
	public BTManager GetBTManager(){
		return m_BTManager;
	}
	public CmrManager GetCmrManager() {
		return m_CmrManager;
	}
}
