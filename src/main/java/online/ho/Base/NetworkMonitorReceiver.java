/*
 * Handles connectivity broadcasts. On each one it reads the active network, stores the result in
 * AppGlobal.isConnect and notifies the single registered NetworkStateListener. A missing network
 * and a present but unconnected one both count as disconnected, each with its own toast, while a
 * connected network shows none.
 */
package online.ho.Base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sn.library.util.ToastUtils;

/**
 * 监听网络变化的广播接收器
 */

public class NetworkMonitorReceiver extends BroadcastReceiver {

    /**
     * Static and single-valued: addNetChangeListener replaces any earlier listener, and passing
     * null stops notifications.
     */
    private static NetworkStateListener netChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        //这里可以相应的处理各种网络状态的变化
        ConnectivityManager cm =

                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network at all.
        if (networkInfo == null) {
            ToastUtils.showShortToast(context, "当前无网络连接");
            AppGlobal.isConnect = false;
            if (netChangeListener != null)
                netChangeListener.onNetDisConnect();
        } else if (networkInfo.isConnected()) {
            AppGlobal.isConnect = true;
            if (netChangeListener != null)
                netChangeListener.onNetConnect();
        } else {
            AppGlobal.isConnect = false;
            ToastUtils.showShortToast(context, "当前网络未连接");
            if (netChangeListener != null)
                netChangeListener.onNetDisConnect();
        }
    }

    public static void addNetChangeListener(NetworkStateListener netListener) {
        netChangeListener = netListener;
    }

    public interface NetworkStateListener {
        void onNetDisConnect();

        void onNetConnect();
    }


}
