/*
 * Callback contract for a message-class handler: a queue calls ProcMsg with the Message's body.
 */
package online.ho.Model.app.msg;

public interface HoMsgHandle {
	public boolean ProcMsg(HoMsgBody msg);
}
