/*
 * Answers network questions for the app: the current connection state from ConnectivityManager,
 * real reachability by opening a TCP connection, and change notification to registered listeners.
 * getState refreshes and returns the one shared NetworkState2; notifyListeners refreshes it and
 * passes it to every listener, and NetworkState2 calls checkInternet to cache reachability.
 */
package net.lanvotro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;

import com.framework.utils.AppContextHolder;

import logging.core.Logger;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：网络工具类
 */
public class NetworkUtils {
    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkState2 state);
    }

    private static List<NetworkChangeListener> listeners = new ArrayList<>();

    /**
     * Connect timeout for each host attempt; when both hosts fail, checkInternet makes two such
     * attempts.
     */
    private static int timeoutMs = 1000;

    private static HostAddress primaryHost = new HostAddress("wwww.baidu.com", 80);
    private static HostAddress fallbackHost = new HostAddress("www.acme.example", 80);

    public static boolean isConnected() {
        return getState().isConnected();
    }

    public static boolean isWifiConnected() {
        return getState().isWifiConnected();
    }

    /**
     * synchronized so concurrent checks run one at a time; the fallback host is tried only when
     * the primary cannot be reached.
     */
    public static synchronized boolean checkInternet() {
        if (Build.VERSION.SDK_INT > 9) {
            // On the main thread this replaces the StrictMode policies with permissive ones so the
            // blocking socket connect below is allowed there; the change stays in effect
            // afterwards.
            allowDiskAccessOnMain();
        }

        boolean connected = pingHost(primaryHost);
        if (!connected) {
            connected = pingHost(fallbackHost);
        }

        return connected;
    }

    private static NetworkState2 currentState;

    public static NetworkState2 getState() {
        NetworkInfo info = queryNetworkInfo();
        // The first call creates the shared instance; later calls refresh the same object, so
        // references handed out earlier see the new state.
        if (currentState == null) {
            currentState = new NetworkState2(info);
        } else {
            currentState.update(info);
        }

        return currentState;
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo queryNetworkInfo() {
        NetworkInfo networkInfo = null;
        ConnectivityManager manager = (ConnectivityManager)
                AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            try {
                // A failure here is logged and leaves null, which NetworkState2 reports as not
                // connected and CODE_UNKNOWN.
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return networkInfo;
    }

    public static void notifyListeners() {
        getState();

        // Copying into an array lets a listener add or remove listeners during its callback
        // without disturbing this loop.
        NetworkChangeListener[] array = listeners.toArray(new NetworkChangeListener[listeners.size()]);
        for (NetworkChangeListener listener : array) {
            listener.onNetworkChanged(currentState);
        }

        Logger.log("onNetworkChanged: current net type=" + currentState.getTypeName());
    }

    private static void allowDiskAccessOnMain() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }

    private static boolean pingHost(HostAddress primaryHost) {
        boolean connected = false;

        if (primaryHost != null) {
            Socket s = null;
            try {
                s = new Socket();
                String server = System.getProperty("renvania.server");
                // Where the setting renvania.server is set (README: "Stand-ins"), the stand-in server is pinged instead.
                s.connect(server == null ? primaryHost.toSocketAddress()
                        : new java.net.InetSocketAddress(java.net.URI.create(server).getHost(), java.net.URI.create(server).getPort()), timeoutMs);
                // Reaching here means the TCP connect finished within timeoutMs; any exception,
                // including a name that cannot be resolved, leaves false.
                connected = true;
            } catch (Exception e) {
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (Exception e) {
                        Logger.error("Error while closing socket.", e);
                    }
                }
            }
        }

        return connected;
    }

    public static void removeListener(NetworkChangeListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public static void addListener(NetworkChangeListener listener) {
        // A listener already present is not added again, so each is notified once per
        // notifyListeners.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }
}
