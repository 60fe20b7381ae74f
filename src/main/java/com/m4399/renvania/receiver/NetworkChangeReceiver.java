/*
 * Classifies each connectivity broadcast as offline, connected without Wi-Fi, or on Wi-Fi. With a
 * NetworkStateListener set, it only reports that state to the listener. Without one, it shows a
 * toast when offline and asks the ReconnectListener to reconnect at most once on a non-Wi-Fi
 * connection. Another reconnect needs both a Wi-Fi broadcast, which re-enables
 * autoReconnectEnabled, and a call to resetReconnectFlag.
 */
package com.m4399.renvania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.NetworkUtils;
import com.m4399.renvania.util.ToastHelper;

/**
 * @Description: 网络变化广播
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    /** 网络监听器 */
    private NetworkStateListener networkStateListener;
    /** 自重连 */
    private ReconnectListener reconnectListener;

    /** 自动重连标志，WiFi可用时恢复 */
    private boolean autoReconnectEnabled = true;

    /**
     * Static, so it is shared by all instances; 1 after a reconnect was requested, and only
     * resetReconnectFlag sets it back to 0.
     */
    private static int reconnectPending = 0;

    private ToastHelper toastHelper = new ToastHelper(RenvaNiaApplication.getContext());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (networkStateListener != null) {
            // Availability is tested before Wi-Fi, so the later branches see only a connected
            // device.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                networkStateListener.onNetworkUnavailable();
            } else if (!NetworkUtils.isWifiConnected(context)) {
                networkStateListener.onMobileAvailable();
            } else if (NetworkUtils.isWifiConnected(context)) {
                networkStateListener.onWifiAvailable();
            }
        } else { // 当监听为空时，不弹出手机网络提示
            if (!(NetworkUtils.isNetworkAvailable(context))) {
                toastHelper.show("当前网络不可用，请检查网络设置");
            } else if (!NetworkUtils.isWifiConnected(context) && autoReconnectEnabled && reconnectPending == 0) { // 手机网络可用，网络重连
                // With no ReconnectListener set, the flags stay as they were, so a later broadcast
                // can still try.
                if (reconnectListener != null) {
                    reconnectListener.onReconnect();
                    autoReconnectEnabled = false;
                    reconnectPending = 1;
                }
            } else if (NetworkUtils.isWifiConnected(context)) {//WIFI可用，则重置自动重连开关
                autoReconnectEnabled = true;
            }
        }
    }

    /**
     * 设置网络监听器
     */
    public void setNetworkStateListener(NetworkStateListener networkStateListener) {
        this.networkStateListener = networkStateListener;
    }

    /**
     * 设置网络重连监听器
     */
    public void setReconnectListener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    /**
     * 重置断线重连标志
     */
    public static void resetReconnectFlag() {
        // Static, so it can be called without a receiver instance, and it clears the flag for
        // every instance.
        reconnectPending = 0;
    }

    /**
     * 网络状态监听器
     */
    public interface NetworkStateListener {
        /**
         * 当没网时回调
         */
        void onNetworkUnavailable();

        /**
         * 当WiFi可用时回调
         */
        void onWifiAvailable();

        /**
         * 当手机网络可用时回调
         */
        void onMobileAvailable();
    }

    /**
     * 网络重连监听器
     */
    public interface ReconnectListener {
        void onReconnect();
    }
}
