package online.ho.Model.network;

public interface NetConnCb
{
    /**
     * Called after WebSockets connection is established.
     *
     * @param     conn    Current NetConnection that now accepts user requests;
     */
    void onOpen(NetConnection conn);

    /**
     * Called after received response from server.
     *
     * @param     msg     A response content included response status and type;
     */
    void onMessage(NetConnection conn, String msg);

    /**
     * Called when the WebSockets connection has been closed.
     */
    void onClose();

    /**
     * Called as soon as an error related to WebSockets occurs.
     */
    void onError();
}
