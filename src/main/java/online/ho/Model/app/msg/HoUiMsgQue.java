/*
 * Main-thread counterpart of HoMsgQue: a lazily created shared instance whose Handler is bound to
 * the main Looper and dispatches each Message by arg1 to the HoMsgHandle registered for that
 * class. Worker queues reach it through GetInstance().GetUiMsgHander(), as HoMsgQue.SendMsg2UI
 * does. Registration follows the same rules as HoMsgQue: one handler per class, and re-registering
 * the same object succeeds.
 */
package online.ho.Model.app.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;


public class HoUiMsgQue {
	static HoUiMsgQue  		m_instance = null;
	public  Handler         msgHandler = null;

	private Map<Integer, HoMsgHandle> m_classHd;
	private final String TAG = "HoUiMsgQue";

	/**
	 * Package-private; callers go through GetInstance. Because the Handler is given the main
	 * Looper explicitly, the constructor can run on any thread.
	 */
	HoUiMsgQue(){

		m_classHd = new HashMap<Integer, HoMsgHandle>();

		msgHandler = new Handler(Looper.getMainLooper()){
				public void handleMessage(Message msg) {

					Map<Integer, HoMsgHandle> classHd = m_classHd;
					if( (msg != null) && classHd != null){
	
						HoMsgHandle recvMsgHd = classHd.get(msg.arg1);
						// An unregistered class is dropped without logging, unlike HoMsgQue, which
						// logs it.
						if(recvMsgHd == null)
							return;
	
						recvMsgHd.ProcMsg((HoMsgBody)msg.obj);
						msg.obj = null;
					}
				}
			} ;

		if(msgHandler == null){
		}
	}

	public  boolean SetInstance(HoUiMsgQue instance)
	{
		if(instance == null)
			return false;

		m_instance = instance;

		return true;
	}

	/**
	 * Creates the instance on first call, with no locking; after DestoryQue clears m_instance, the
	 * next call builds a fresh one with an empty handler map.
	 */
	public static HoUiMsgQue GetInstance()
	{
		if(m_instance == null) {
			m_instance = new HoUiMsgQue();
		}

		return m_instance;
	}

	public  Handler GetUiMsgHander()
	{
		return  msgHandler;
	}

	public boolean RegisterMsgClassHandler(int msgClass, HoMsgHandle handle)
	{
		if(handle == null || m_classHd == null)
			return false;

		if(m_classHd.containsKey(msgClass)){
			HoMsgHandle tmp_hd = m_classHd.get(msgClass);
			if(tmp_hd==handle){
				return true;
			}

			return false;
		}

		m_classHd.put(msgClass, handle);

		return true;
	}

	public Message AllocMsg(int msgClass, int msgId, HoMsgBody content)
	{
		Message tmp_msg = null;
		if(msgHandler == null)
			return null;

		tmp_msg = msgHandler.obtainMessage(msgId, msgClass, msgId, content);

		return tmp_msg;	
	}

	public boolean SendMsg2Target(Message msg, HoMsgQue target)
	{
		if((msg == null) || (target == null))
			return false;

		msg.setTarget(target.GetMsgHander());
		if(msg.getTarget() == null)
			return false;

		return msg.getTarget().sendMessage(msg);
	}

	/**
	 * There is no null check on msgHandler, so this must not be called after DestoryQue has
	 * cleared it.
	 */
	public boolean SendMsg(Message msg)
	{
		return msgHandler.sendMessage(msg);
	}

	public boolean SendMsgDelay(Message msg, long delay)
	{
		return msgHandler.sendMessageDelayed(msg, delay);
	}



	public void DestoryQue()
	{
		if(m_classHd != null){
			for(HoMsgHandle msgHandle : m_classHd.values()){
				msgHandle = null;
			}
			m_classHd = null;
		}

		msgHandler = null;
		m_instance = null;

	}

}
