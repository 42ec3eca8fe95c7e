/*
 * Runs a worker thread with its own Looper and routes each Message to the HoMsgHandle registered
 * for its class. Callers register handlers and start the thread, and must let run() create
 * msgHandler before sending. AllocMsg builds a Message with what and arg2 set to msgId, arg1 to
 * msgClass and obj to the body. The handler looks up arg1 in m_classHd and calls ProcMsg on the
 * body. SendMsg2UI and SendMsg2Target re-target a Message to the HoUiMsgQue handler or to another
 * HoMsgQue, and DestoryQue drops the map and quits the Looper.
 */
package online.ho.Model.app.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.ho.Utils.LogUtils;

public class HoMsgQue extends Thread {

	/**
	 * Assigned only inside run(), so it stays null until the thread has started; until then
	 * AllocMsg returns null and the send methods return false.
	 */
	public  Handler          		msgHandler = null;
	
	HoMsgQue  m_instance = null;
	/**
	 * Keyed by message class, the value taken from Message.arg1; it holds at most one handler per
	 * class.
	 */
	private Map<Integer, HoMsgHandle> m_classHd;

	private final String TAG = "HoMsgQue";

	public HoMsgQue()
	{
		m_classHd = new HashMap<Integer, HoMsgHandle>();
	}

	@Override
	public void run() {

		// Must come before the Handler is created, since a Handler built with no Looper argument
		// binds to the current thread's Looper.
		Looper.prepare();

		msgHandler = new Handler(){

			public void handleMessage(Message msg) {

				if(msg == null){
					LogUtils.e(TAG, "run(): input msg is null!");
					return ;
				}

				Map<Integer, HoMsgHandle> classHd = m_classHd;
				if(classHd == null){
					LogUtils.e(TAG, "run(): input m_classHd is null!");
					return; 
				}


				// A class with no registered handler is logged and the message dropped.
				HoMsgHandle recvMsgHd = classHd.get(msg.arg1);
				if(recvMsgHd == null){
					LogUtils.e(TAG, "run(): not support this msg class! msgClass = "+msg.arg1);
					return;
				}

				// The body must be a HoMsgBody or null for this cast, and ProcMsg's boolean result
				// is ignored.
				recvMsgHd.ProcMsg((HoMsgBody)msg.obj);
                
				msg.obj = null;
				
			}
		};

		if(msgHandler == null) {
			LogUtils.e(TAG, "run(): get msgHandler failed!");
			return ;
		}

		Looper.loop();
	}

	public  boolean SetInstance(HoMsgQue instance)
	{
		if(instance == null)
			return false;

		m_instance = instance;

		return true;
	}

	public  HoMsgQue GetInstance()
	{
		return m_instance;
	}

	public  Handler GetMsgHander()
	{
		return  msgHandler;
	}

	public boolean RegisterMsgClassHandler(int msgClass, HoMsgHandle handle)
	{
		if(handle == null){
			LogUtils.e(TAG, "RegisterMsgClassHandler: input handle is null!");
			return false; 
		}

		if(m_classHd == null){
			LogUtils.e(TAG, "RegisterMsgClassHandler: m_classHd is null!");
			return false;
		}

		// Registering the same handler object again returns true; a different handler for a class
		// already taken is rejected, and the first one is kept.
		if(m_classHd.containsKey(msgClass)){
			HoMsgHandle tmp_hd = m_classHd.get(msgClass);
			if(tmp_hd!=handle){
				LogUtils.e(TAG, "RegisterMsgClassHandler: the handle is aleady registed! and the handle is not equal!");
			}
			else{
				LogUtils.i(TAG, "RegisterMsgClassHandler: the handle is aleady registed!");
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
		if(msgHandler == null){
			return null;
		}

		// Example: AllocMsg(5, 1, body) gives what = 1, arg1 = 5, arg2 = 1, obj = body, with this
		// queue's handler as target.
		tmp_msg = msgHandler.obtainMessage(msgId, msgClass, msgId, content);

		return tmp_msg;	
	}

	public boolean SendMessage(Message msg)
	{
		if(msgHandler == null || msg == null)
			return false;

		boolean ret = msgHandler.sendMessage(msg);


		return ret;
	}

	public boolean SendMessageDealy(Message msg, long delayMs)
	{
		if(msgHandler == null || msg == null)
			return false;

		boolean ret = msgHandler.sendMessageDelayed(msg, delayMs);


		return ret;
	}


	public boolean SendMsg2UI(Message msg)
	{
		if(msg != null){

			HoUiMsgQue uiQue = HoUiMsgQue.GetInstance();
			if(uiQue == null){
				return false;
			}

			// Overwrites the target so the message is handled on the main thread by HoUiMsgQue
			// instead of by this queue.
			msg.setTarget(uiQue.GetUiMsgHander());
			if(msg.getTarget() == null){
				return false;
			}

			return msg.getTarget().sendMessage(msg);

		}

		return false;
	}

	public boolean SendMsg2Target(Message msg, HoMsgQue target)
	{
		if((target == null) || (msg == null))
			return false;

		msg.setTarget(target.GetMsgHander());
		if(msg.getTarget() == null)
			return false;

		return msg.getTarget().sendMessage(msg);
	}

	public void DestoryQue()
	{
		if(m_classHd != null){
			for(HoMsgHandle msgHandle : m_classHd.values()){
				msgHandle = null;
			}
			m_classHd = null;
		}

		Handler tmp_hd = msgHandler;
		if(tmp_hd != null){
			Looper tmp_loop = tmp_hd.getLooper();
			// quitSafely handles messages already due, then ends loop(), so run() returns and the
			// thread finishes.
			tmp_loop.quitSafely();
		}

		msgHandler = null;
		m_instance = null;

	}

}
