package online.ho.Model.network;

/**
 * One request waiting for its reply: its session id, the text sent, the connection it went out on
 * and the milliseconds it may still wait (lowered by RequestManager on every check).
 */
public class RequestConnection {

	/**
	 * Milliseconds a request waits for its reply before it counts as timed out.
	 */
	public static final int LIFE_TIME = 5000;

	private String sessionId;
	private String message;
	private NetConnection netConnection;
	private int lifeTime = LIFE_TIME;

	public RequestConnection(String sessionId, String message, NetConnection netConnection) {
		this.sessionId = sessionId;
		this.message = message;
		this.netConnection = netConnection;
	}

	public String getSessionId() {
		return sessionId;
	}

	public NetConnection getNetConnection() {
		return netConnection;
	}

	public int getLifeTime() {
		return lifeTime;
	}

	public void setLifeTime(int lifeTime) {
		this.lifeTime = lifeTime;
	}

	public boolean isTimeOut() {
		return lifeTime <= 0;
	}
}
