/*
 * Plain mutable holder for a message header: a class number, a check code string, a message id,
 * and sender and receiver ids. Each field is read and written through its own getter and setter,
 * with no validation.
 */
package online.ho.Model.app.dietary;

public class MsgHead {
	private int MsgClass;

	private String CheckCode;
	private int MsgId;
	private int SendPid;
	private int ReceivePid;

	public int getMsgClass() {
		return MsgClass;
	}

	public void setMsgClass(int msgClass) {
		MsgClass = msgClass;
	}

	public String getCheckCode() {
		return CheckCode;
	}

	public void setCheckCode(String checkCode) {
		CheckCode = checkCode;
	}

	public int getMsgId() {
		return MsgId;
	}

	public void setMsgId(int msgId) {
		MsgId = msgId;
	}

	public int getSendPid() {
		return SendPid;
	}

	public void setSendPid(int sendPid) {
		SendPid = sendPid;
	}

	public int getReceivePid() {
		return ReceivePid;
	}

	public void setReceivePid(int receivePid) {
		ReceivePid = receivePid;
	}


}
