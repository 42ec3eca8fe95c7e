package online.ho.Model.device;

//设备层消息ID
public class DeviceMsgId {
	
	//设置相机预览
	public static final int DEV_MSG_CMR_SET_PRE_VIEW = 1;
}
