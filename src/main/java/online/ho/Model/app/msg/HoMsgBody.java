/*
 * Base payload carried in a Message's obj field and handed to HoMsgHandle.ProcMsg.
 */
package online.ho.Model.app.msg;

import android.os.Handler;

public  class HoMsgBody {
	public int  msgClass = 0; 
	public int  msgId = 0; 
	
	public String tag;

	public Handler sendHD = null;
	public Handler recvHD = null;
}
