/*
 * Holds the app-wide network settings and creates WebSocket connections to the server. A
 * NetManager is built with an app Context used for toasts and registered through SetInstance,
 * after which any caller can fetch it with GetInstance. SetupNetConnection wraps a URL and a
 * NetConnJsonCb in a NetConnection, remembers it as the nearest connection and starts connecting.
 */
package online.ho.Model.network;

import android.content.Context;
import android.util.Log;

import com.sn.library.util.ToastUtils;

import java.net.URI;

import online.ho.Base.AppGlobal;

/**
 * This class is used to manage all network resources, include connection, cache
 * and so on.
 */
public class NetManager
{
    public static int netType = 0;
    private static final String m_sslUrl = "https://server.example:1388/android";
    public static final String NET_ERROR_TIPS = "网络开小差去了，请检查您的网络";
    /**
     * Read from the system property ho.server.url when set, otherwise the built-in fallback; being
     * public static it can be replaced at run time, and GetDefaultUrl returns whatever it holds
     * then.
     */
    public static String m_url = System.getProperty("ho.server.url", "http://server.example:1388/android");
    private static NetManager m_instance = null;
    private final String TAG = "NetManager";
    private Context m_appContent = null;
    private NetConnection nearestConnection;
    private final int m_cacheSize = 1024 * 1024;

    public NetManager(Context appContent)
    {
        if(appContent == null)
        {
            Log.e(TAG, "input appContent is null!");
        }
        else
        {
            m_appContent = appContent;
        }
    }

    /**
     * Writes the shared static instance, so GetInstance returns null until some NetManager has
     * been passed here, and the last one passed wins.
     */
    public void SetInstance(NetManager netManager)
    {
        m_instance = netManager;
    }

    public static NetManager GetInstance()
    {
        return m_instance;
    }

    public String GetDefaultUrl()
    {
        return m_url;
    }

    public String GetDefaultSslUrl()
    {
        return m_sslUrl;
    }

    /**
     * Setup a NetConnection and start connecting.
     *
     * @return    the new connection, or null if url or cb is null;
     * @param     url   server address;
     * @param     cb    callback of the connection;
     */
    public NetConnection SetupNetConnection(String url, NetConnJsonCb cb)
    {
        NetConnection netConnection = null;

        // This offline warning does not stop setup: a connection is still created and connected
        // below.
        if(AppGlobal.isLogin&&!AppGlobal.isConnect)//网络断开
        {
            ToastUtils.showShortToast(m_appContent, "网络不可用，请检查您的网络");
            Log.e(TAG, "SetupNetConnection: the network is not enable!");
        }

        if(url == null || cb == null)
        {
            Log.e(TAG, "SetupNetConnection: input url or callback is null!");
            return netConnection;
        }

        URI serverUri = URI.create(url);
        if(serverUri == null)
        {
            Log.e(TAG, "SetupNetConnection: create serverUri failed!");
            return netConnection;
        }

        netConnection = new NetConnection(serverUri, cb);

        if(netConnection == null)
        {
            Log.e(TAG, "SetupNetConnection: Get connection failed!");
            netConnection = null;
        }
        else
        {
            // Recorded before connect() so NetConnection.timeOutCallback can find it through
            // getNearestConnection; connect() only starts the attempt, and the result arrives
            // through onOpen or onError.
            nearestConnection = netConnection;
            netConnection.connect();
        }

        return netConnection;
    }

    /**
     * Close a connection;
     *
     * @param     connection   the connection to be closed;
     */
    public void CloseNetConnection(NetConnection connection)
    {
        if(connection == null)
        {
            Log.e(TAG, "CloseNetConnection: input connection is null!");
            return;
        }
        // nearestConnection is not cleared here, so getNearestConnection can still return a closed
        // connection.
        connection.Close();
    }

    public NetConnection getNearestConnection()
    {
        return nearestConnection;
    }

}
