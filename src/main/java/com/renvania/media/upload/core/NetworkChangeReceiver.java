/*
 * Listens for connectivity broadcasts, maps each one to a NetworkState through NetworkUtils and
 * forwards it to a single NetworkStateListener, which must be set before anything is reported.
 * Wi-Fi is reported only when arriving from another state. A loss of connection right after Wi-Fi
 * is held back for 1500 ms on a Handler message, and any later mobile or Wi-Fi broadcast cancels
 * that message. register and unregister bracket the receiver's life on the context given to the
 * constructor.
 */
package com.renvania.media.upload.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.NetworkUtils;

/**
 * The type Network change receiver.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private Context context;
    /**
     * While false, onReceive skips every broadcast; it starts true.
     */
    private boolean enabled = true;
    /**
     * State from the latest broadcast handled with a listener set, and null before that. It is
     * assigned after the listener call, so a listener that reads it during the call sees the
     * previous state.
     */
    private NetworkState lastState;
    private static final int WHAT_NETWORK_NONE_DELAY = 0;
    /**
     * True once Wi-Fi has been reported. It suppresses repeated Wi-Fi notifications and decides
     * whether a loss is delayed.
     */
    private boolean wasWifi = false;
    private NetworkStateListener listener;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the receiver; its only message delivers the delayed NETWORK_NONE.
     */
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_NETWORK_NONE_DELAY:
                    // Runs 1500 ms after a loss that followed Wi-Fi, unless a mobile or Wi-Fi
                    // broadcast removed the message first.
                    listener.onNetworkStateChanged(NetworkState.NETWORK_NONE);
                    wasWifi = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造方法.
     *
     * @param context 上下文对象
     */
    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    /**
     * 注册网络状态变化广播接收器.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        // Subscribes to the platform's connectivity-change broadcast action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this, filter);
    }

    /**
     * 取消注册网络状态变化广播接收器.
     */
    public void unregister() {
        // Unregistering a receiver that is not registered throws, so a second call, or a call
        // before register, is caught and only logged.
        try {
            this.context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.enabled) {
            if (this.listener != null) {
                NetworkState state = NetworkUtils.getNetworkState(context);
                switch (state) {
                    case NETWORK_MOBILE:
                        // A new connection cancels any pending delayed loss, so a drop shorter
                        // than 1500 ms is never reported.
                        this.delayHandler.removeMessages(WHAT_NETWORK_NONE_DELAY);
                        this.listener.onNetworkStateChanged(state);
                        wasWifi = false;
                        break;
                    case NETWORK_WIFI:
                        this.delayHandler.removeMessages(WHAT_NETWORK_NONE_DELAY);
                        // Repeated Wi-Fi broadcasts are reported once: for NONE, WIFI, WIFI the
                        // listener sees WIFI a single time.
                        if (!wasWifi) {
                            this.listener.onNetworkStateChanged(state);
                        }
                        wasWifi = true;
                        break;
                    case NETWORK_NONE:
                        // 从 WiFi 断开时延迟通知，避免切换网络时的短暂断网
                        if (wasWifi) {
                            // wasWifi stays true until the message fires, so a reconnect to Wi-Fi
                            // within the delay is not reported at all. A second NONE broadcast
                            // queues a second message.
                            this.delayHandler.sendEmptyMessageDelayed(WHAT_NETWORK_NONE_DELAY, 1500);
                        } else {
                            this.listener.onNetworkStateChanged(state);
                            wasWifi = false;
                        }
                        break;
                    default:
                        break;
                }
                this.lastState = state;
            }
        } else {
            this.enabled = false;
        }
    }

    /**
     * 获取最近网络状态.
     *
     * @return the network state
     */
    public NetworkState getNetworkState() {
        return lastState;
    }

    /**
     * 设置网络状态监听器.
     *
     * @param listener 监听器
     */
    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    /**
     * The interface Network state listener.
     */
    interface NetworkStateListener {
        /**
         * 网络状态变化时触发.
         *
         * @param networkState 网络状态
         */
        void onNetworkStateChanged(NetworkState networkState);
    }
}
