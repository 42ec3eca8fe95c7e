/*
 * Integer ids of the database messages; DbMsgHd matches requests against them, and DbMsgProc
 * stamps the response id on its reply.
 */
package online.ho.Model.dbms;

public class DbMsgId {
    public final static int DEV_MSG_DB_CONNECT_EQUIPMENT = 1;
    public final static int UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_REQ = 2;
    public final static int UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_RSP = 3;
}
