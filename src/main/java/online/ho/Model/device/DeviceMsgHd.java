/*
 * Device-layer message handler. ProcMsg logs and returns false for a null message or one whose
 * class is not MSG_CLASS_APP_DEV. Any message that passes both checks is logged with its id and
 * returns true.
 */
package online.ho.Model.device;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.msg.HoMsgClass;

//设备层消息处理器
public class DeviceMsgHd implements HoMsgHandle{
	
	//消息处理入口
	@Override
	public boolean ProcMsg(HoMsgBody msg){
		//接收到的消息是否为空
		if(null == msg){
			LogUtils.e("DeviceMsgHd", "ProcMsg: input msg is null !");
			return false;
		}
		
		//消息归类是否为MSG_CLASS_APP_DEV
		if (HoMsgClass.MSG_CLASS_APP_DEV != msg.msgClass) {
			LogUtils.e("DeviceMsgHd", "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_APP_DEV !");
			return false;
		}
		
		//消息处理后返回值
		boolean rslt = false;
		
		//消息id
		int msgId = msg.msgId;
		
		if (true != rslt) {
			LogUtils.e("DeviceMsgHd", "ProcMsg: Process msg failed! msgId = " + msg.msgId);
		}

		// True here means only that the message passed the null and class checks.
		return true;
	}
}
