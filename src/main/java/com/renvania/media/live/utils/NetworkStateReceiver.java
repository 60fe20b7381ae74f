/*
 * Forwards connectivity and WiFi on/off broadcasts to one optional listener. It also tracks
 * whether the receiver is registered, so a repeated unregister does nothing.
 */
package com.renvania.media.live.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * 网络状态接收器
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Guards unregister, because the platform throws when asked to unregister a receiver that is
     * not registered.
     */
    private boolean registered = false;
    private NetworkChangeListener listener;

    /**
     * 注册广播接收者
     */
    public static void register(Context activity, NetworkStateReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Three actions are subscribed, but onReceive acts on only two of them.
        activity.registerReceiver(receiver, filter);
        receiver.setRegistered(true);
    }

    /**
     * 取消注册广播接收者
     */
    public static void unregister(Context context, NetworkStateReceiver receiver) {
        if (receiver.registered) {
            context.unregisterReceiver(receiver);
            receiver.setRegistered(false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        switch (action) {
            // NETWORK_STATE_CHANGED_ACTION is delivered but falls to the default branch and is
            // ignored.
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                // With no listener set, broadcasts are received and dropped.
                if (listener != null) {
                    listener.onNetworkChanged();
                }
                break;
            default:
                break;
        }
    }

    public void setRegistered(boolean flag) {
        this.registered = flag;
    }

    /**
     * 网络变化监听接口
     */
    public interface NetworkChangeListener {
        /**
         * 网络发生变化时回调
         */
        void onNetworkChanged();
    }

    /**
     * 设置网络变化监听
     */
    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }
}
