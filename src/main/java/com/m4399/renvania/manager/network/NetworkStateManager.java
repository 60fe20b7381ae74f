/*
 * Keeps two static, synchronized listener lists and passes connection changes to them, while also
 * answering on-demand queries about the active connection. Changes enter through onNetworkChanged,
 * which turns a connected flag and a ConnectivityManager type into a NetworkState. notifyListeners
 * then shows an error toast when that state is NONE, and calls every priority listener before
 * every ordinary listener. The isWifi, isMobile and isNetworkAvailable queries do not use the
 * lists; they read the active network through NetworkUtil on each call. Only mobile and Wi-Fi
 * types count as connected, and any other type is reported as NONE.
 */
package com.m4399.renvania.manager.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;

/**
 * desces:网络监听管理类
 */
public class NetworkStateManager {
    /**
     * 网络状态变化事件
     */
    public static final String NETWORK_CHANGE_EVENT = "NetworkChange";
    private static final String TAG = "NetworkReachabilityManager";

    /**
     * Ordinary listeners in registration order; the contains check in addListener keeps each
     * instance in the list at most once.
     */
    private static ArrayList<NetworkStateListener> connectionListeners = new ArrayList<NetworkStateListener>();
    /**
     * Priority listeners are kept newest-first, because both adding and promoting insert at index
     * 0, and notification walks this order.
     */
    private static ArrayList<PriorityNetworkStateListener> priorityListeners = new ArrayList<PriorityNetworkStateListener>();

    /**
     * desces:添加网络监听观察者
     */
    public static void addListener(NetworkStateListener listener) {
        if (listener == null) return;

        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    /**
     * desces:移除网络监听观察者
     */
    public static void removeListener(NetworkStateListener listener) {
        if (listener == null) return;

        synchronized (connectionListeners) {
            if (connectionListeners.contains(listener)) {
                connectionListeners.remove(listener);
            }
        }
    }

    /**
     * desces:将监听器提升到第一位 因为可能多个监听
     */
    public static void promotePriorityListener(PriorityNetworkStateListener listener) {
        if (listener == null) return;

        synchronized (priorityListeners) {
            // A listener that was never added is ignored rather than inserted.
            if (priorityListeners.contains(listener)) {
                priorityListeners.remove(listener);
                priorityListeners.add(0, listener);
            }
        }
    }

    /**
     * desces:当前是否在wifi网络
     */
    public static boolean isWifi() {
        return getNetworkState() == NetworkState.WIFI;
    }

    /**
     * desces:添加优先级网络监听观察者
     */
    public static void addPriorityListener(PriorityNetworkStateListener listener) {
        if (listener == null) return;

        synchronized (priorityListeners) {
            if (!priorityListeners.contains(listener)) {
                priorityListeners.add(0, listener);
            }
        }
    }

    /**
     * desces:移除优先级网络监听观察者
     */
    public static void removePriorityListener(PriorityNetworkStateListener listener) {
        if (listener == null) return;

        synchronized (priorityListeners) {
            if (priorityListeners.contains(listener)) {
                priorityListeners.remove(listener);
            }
        }
    }

    /**
     * desces:当前是否在移动网络上
     */
    public static boolean isMobile() {
        return getNetworkState() == NetworkState.MOBILE;
    }

    /**
     * desces: 获取当前的网络状态
     */
    private static NetworkState getNetworkState() {
        // Stays NONE when there is no active network info or when reading its type throws, so
        // callers treat both cases as offline.
        NetworkState connection = NetworkState.NONE;
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo();

        if (info != null) {
            try {
                connection = toNetworkState(info.getType());
            } catch (Exception e) {
                LogUtil.i(TAG, "没有权限读取您当前的网络信息，请授权下！");
            }
        }
        return connection;
    }

    /**
     * desces: 当前是否已经连链接网络
     */
    public static boolean isNetworkAvailable() {
        return getNetworkState() != NetworkState.NONE;
    }

    /**
     * desces: 通知网络监听器网络状态改变
     */
    private static void notifyListeners(NetworkState connection) {
        // The toast runs before any listener is called, and it runs even when no listener is
        // registered.
        showErrorIfOffline(connection);

        // One catch wraps both loops, so an exception from any listener stops the listeners after
        // it, including all ordinary ones.
        try {
            synchronized (priorityListeners) {
                // Iterating a clone lets a listener add or remove itself inside its callback
                // without disturbing this loop; the lock is reentrant for the calling thread.
                for (PriorityNetworkStateListener listener : (ArrayList<PriorityNetworkStateListener>) priorityListeners
                        .clone()) {
                    // Each priority listener gets the priority callback and then the ordinary one,
                    // before any ordinary listener hears of the change.
                    listener.onPriorityNetworkStateChanged(connection);
                    listener.onNetworkStateChanged(connection);
                }
            }

            synchronized (connectionListeners) {
                for (NetworkStateListener listener : (ArrayList<NetworkStateListener>) connectionListeners
                        .clone()) {
                    listener.onNetworkStateChanged(connection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * desces: 网络状态转换
     *
     * @param networkType Nerwork Type
     * @return NetwrokState
     */
    private static NetworkState toNetworkState(int networkType) {
        NetworkState connection = NetworkState.NONE;
        // Example: TYPE_WIFI gives WIFI, while a type such as TYPE_ETHERNET matches no case and
        // stays NONE.
        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                connection = NetworkState.MOBILE;
                break;

            case ConnectivityManager.TYPE_WIFI:
                connection = NetworkState.WIFI;
                break;
        }
        return connection;
    }

    /**
     * desces:网络状态发生改变
     *
     * @param isConnected 是否已连网络
     */
    public static void onNetworkChanged(boolean isConnected, int networkType) {
        // A connected event with an unmapped type still reaches listeners as NONE and triggers the
        // offline toast.
        if (isConnected) {
            notifyListeners(toNetworkState(networkType));
        } else {
            notifyListeners(NetworkState.NONE);
        }
    }

    /**
     * desces:网络链接失败
     */
    private static void showErrorIfOffline(NetworkState connection) {
        if (connection == NetworkState.NONE) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
        }
    }

    /**
     * register and unregister are aliases for addListener and removeListener on the ordinary list.
     */
    public static void register(NetworkStateListener listener) {
        addListener(listener);
    }

    public static void unregister(NetworkStateListener listener) {
        removeListener(listener);
    }
}
