/*
 * Tracks the app's network state in two ways. getCurrentNetwork and the three boolean helpers ask
 * ConnectivityManager each time they are called, while handleNetworkChanged classifies the active
 * network and pushes the result to registered listeners. Two static lists hold the listeners, and
 * all access to each list locks on that list. Fragment listeners are kept newest-first and are
 * notified before the plain ones. When a pushed change is NONE, a long toast is shown on the top
 * activity before any listener runs.
 */
package com.m4399.renvania.manager.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.util.ActivityUtil;
import com.renvania.media.library.util.LogUtil;

import java.util.ArrayList;

public class NetworkReachabilityManager {
    private static final String mTag = "NetworkReachabilityManager";

    /**
     * Plain listeners in registration order; the add method ignores duplicates, and all access
     * locks this list.
     */
    private static ArrayList<OnNetworkChangeListener> mListeners = new ArrayList<OnNetworkChangeListener>();
    /**
     * Fragment listeners, notified from the front of the list; each one receives both
     * onFragmentNetworkChange and onNetworkChange.
     */
    private static ArrayList<OnFragmentNetworkChangeListener> mFragmentListeners
            = new ArrayList<OnFragmentNetworkChangeListener>();

    public static void addOnNetworkChangeListener(OnNetworkChangeListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                if (!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }
    }

    public static void removeOnNetworkChangeListener(OnNetworkChangeListener listener) {
        if (listener != null) {
            synchronized (mListeners) {
                if (mListeners.contains(listener)) {
                    mListeners.remove(listener);
                }
            }
        }
    }

    public static void addOnFragmentNetworkChangeListener(OnFragmentNetworkChangeListener listener) {
        if (listener != null) {
            synchronized (mFragmentListeners) {
                // Inserting at index 0 puts the newest listener first, so after adding A and then
                // B, B is notified before A.
                if (!mFragmentListeners.contains(listener)) mFragmentListeners.add(0, listener);
            }
        }
    }

    public static void removeOnFragmentNetworkChangeListener(OnFragmentNetworkChangeListener listener) {
        if (listener != null) {
            synchronized (mFragmentListeners) {
                if (mFragmentListeners.contains(listener)) {
                    mFragmentListeners.remove(listener);
                }
            }
        }
    }

    /**
     * Moves an already registered listener to the front so it is notified first; a listener that
     * is not in the list is not added.
     */
    public static void setCurrentFragmentToTop(OnFragmentNetworkChangeListener listener) {
        if (listener != null) {
            synchronized (mFragmentListeners) {
                if (mFragmentListeners.contains(listener)) {
                    mFragmentListeners.remove(listener);
                    mFragmentListeners.add(0, listener);
                }
            }
        }
    }

    /**
     * Classifies by the active network's type alone and does not check isConnected, unlike
     * handleNetworkChanged; types other than mobile and WiFi, such as ethernet, map to NONE.
     */
    public static NetworkState getCurrentNetwork() {
        ConnectivityManager CManager = (ConnectivityManager) RenvaNiaApplication.getContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkState net = NetworkState.NONE;
        if (CManager == null) {
            net = NetworkState.NONE;
        } else {
            try {
                NetworkInfo networkinfo = CManager.getActiveNetworkInfo();

                if (networkinfo == null) {
                    net = NetworkState.NONE;
                } else {
                    int type = networkinfo.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_MOBILE://移动网络
                            net = NetworkState.MOBILE;
                            break;
                        case ConnectivityManager.TYPE_WIFI: //wifi网络
                            net = NetworkState.WIFI;
                            break;
                        default:
                            net = NetworkState.NONE;
                            break;
                    }
                }
            } catch (Exception ex) {
                // Reached when getActiveNetworkInfo throws, for example a SecurityException when
                // the network-state permission is missing; the caller then gets NONE.
                LogUtil.i(mTag, "没有权限读取您当前的网络信息，请授权下！");
                net = NetworkState.NONE;
            }
        }
        return net;
    }

    /**
     * Each of these helpers queries the system again through getCurrentNetwork, so two calls in a
     * row can disagree if the network changes between them.
     */
    public static boolean networkAvalible() {
        return getCurrentNetwork() != NetworkState.NONE;
    }

    public static boolean networkMobile() {
        return getCurrentNetwork() == NetworkState.MOBILE;
    }

    public static boolean networkWifi() {
        return getCurrentNetwork() == NetworkState.WIFI;
    }

    /**
     * A network counts as WiFi or MOBILE only when it is also connected; an active network that is
     * still connecting, or of another type, is reported as NONE.
     */
    public static void handleNetworkChanged(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();//获取当前网络服务
        if (info == null) {
            notifyNetworkChange(NetworkState.NONE);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
            notifyNetworkChange(NetworkState.WIFI);
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
            notifyNetworkChange(NetworkState.MOBILE);
        } else {
            notifyNetworkChange(NetworkState.NONE);
        }
    }

    private static void notifyNetworkChange(NetworkState networkState) {
        networkHits(networkState);
        try {
            // The lock is held while callbacks run, so other threads that add or remove listeners
            // wait until notification ends; an exception from any listener ends the whole
            // notification, skips the remaining fragment and plain listeners, and is only printed.
            synchronized (mFragmentListeners) {
                // The loop runs over a clone. A listener that removes itself during its callback
                // re-enters this lock on the same thread, so it changes the live list and not the
                // list being looped over.
                ArrayList<OnFragmentNetworkChangeListener> listeners = (ArrayList<OnFragmentNetworkChangeListener>) mFragmentListeners.clone();
                for (OnFragmentNetworkChangeListener listener : listeners) {
                    listener.onFragmentNetworkChange(networkState);
                    listener.onNetworkChange(networkState);
                }
            }

            synchronized (mListeners) {
                ArrayList<OnNetworkChangeListener> listeners = (ArrayList<OnNetworkChangeListener>) mListeners.clone();
                for (OnNetworkChangeListener listener : listeners) {
                    listener.onNetworkChange(networkState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long toast only for NONE and only when a top activity exists; other states produce
     * no toast.
     */
    private static void networkHits(NetworkState networkState) {
        if (networkState == NetworkState.NONE) {
            Activity activity = ActivityUtil.getTopActivity();
            if (activity != null) Toast.makeText(activity, "当前网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
        }
    }

}
