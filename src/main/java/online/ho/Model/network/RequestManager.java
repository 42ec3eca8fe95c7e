/*
 * Tracks pending RequestConnection objects in one shared synchronized list and fails those that
 * outlive their lifetime. Callers register a connection with addRequest and drop it by session id
 * with removeRequest. A Timer started by the single instance ticks every second and subtracts 1000
 * ms from each lifetime. Connections that have timed out get an exception through their net
 * connection and are removed from the list.
 */
package online.ho.Model.network;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RequestManager {

	private static final String TAG = RequestManager.class.getSimpleName();
	
	/**
	 * The field is volatile so the double-checked locking in getInstance never hands another
	 * thread a partly built instance.
	 */
	private static volatile RequestManager instance = null;
	/**
	 * 当前连接列表
	 */
	private List<RequestConnection> mConnetionList = Collections
			.synchronizedList(new ArrayList<RequestConnection>());

	private Timer mTimer;
	private TimerTask checkTask;

	public static final int CHECK_INTERVAL = 1000;
	private static final String TIMEOUT_TIPS = "TIMEOUT_TIPS";
	private static final String REQUEST_TIMEOUT_ACTION = "REQUEST_TIMEOUT_ACTION";

	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	private RequestManager() {
		initCheckTask();
	}

	private void initCheckTask() {
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (checkTask == null) {
			checkTask = new TimerTask() {
				@Override
				public void run() {
					checkTimeOut();
				}
			};
		}
		// The first check runs after 1000 ms and then every 1000 ms on the Timer's own thread, so
		// timeout callbacks run on that thread, not on the caller's.
		mTimer.schedule(checkTask, CHECK_INTERVAL, CHECK_INTERVAL);
	}

    public void addRequest(RequestConnection connection) {
		mConnetionList.add(connection);
	}

	public void removeRequest(String sessionId) {
		RequestConnection connection = getConBySessionId(sessionId);
		if (connection != null) {
			// Only the first connection with this id is removed. The lookup and the removal each
			// lock the list separately.
			mConnetionList.remove(connection);
		}
	}

	/**
	 * 通过 SessionID 获取连接
	 */
	public RequestConnection getConBySessionId(String sessionID) {
		if (!StringUtils.isEmpty(sessionID)) {
			// Iterating a synchronized list requires holding its lock by hand. The first
			// connection whose id matches is returned.
			synchronized (mConnetionList) {
				for (RequestConnection connection : mConnetionList) {
					if (sessionID.equals(connection.getSessionId())) {
						return connection;
					}
				}
			}
		}
		return null;
	}

	private void checkTimeOut() {
		// 当前队列中无待发消息，直接返回
		if (CollectionUtill.isEmptyList(mConnetionList)) {
			return;
		}
		List<RequestConnection> templist = new ArrayList<RequestConnection>();
		// The loop works on a copy, so removing entries from the shared list inside it does not
		// disturb the iteration.
		templist.addAll(mConnetionList);
		for (RequestConnection connection : templist) {
			// For example, a lifetime of 3000 becomes 2000, then 1000, then 0 over three ticks;
			// isTimeOut decides at which value the connection counts as timed out. A timed-out
			// connection with no net connection stays in the list and keeps being decremented.
			connection.setLifeTime(connection.getLifeTime() - CHECK_INTERVAL);
			if (connection.isTimeOut() && connection.getNetConnection() != null) {
				connection.getNetConnection().timeOutCallback(
						new Exception("服务器响应超时"));
				mConnetionList.remove(connection);
			}
		}
	}

	/**
	 * Stops the timer and drops the list. The instance cannot take requests afterwards; the next
	 * getInstance builds a new one.
	 */
	public void release() {
		instance = null;
		if (!CollectionUtill.isEmptyList(mConnetionList)) {
			mConnetionList.clear();
		}
		mConnetionList = null;

		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
