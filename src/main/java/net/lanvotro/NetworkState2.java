/*
 * Interprets one Android NetworkInfo snapshot as a connection category: Wi-Fi, a mobile generation
 * from 2G to 5G, or unknown, with a display name for each code. NetworkUtils shares a single
 * instance and calls update with fresh info on every getState, so the object changes under anyone
 * holding it. For a mobile network whose subtype reads 0, getType asks TelephonyManager and writes
 * the answer back into the NetworkInfo, so later calls on the same snapshot skip the query.
 */
package net.lanvotro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.framework.utils.AppContextHolder;
import com.framework.utils.ReflectUtils;

import logging.core.Logger;

/**
 * 描述：网络状态
 */
public class NetworkState2 {
    private NetworkInfo networkInfo;

    /**
     * 1 after a successful internet check, 0 after a failed one, -1 once update has asked for a
     * recheck.
     */
    private int cachedType;

    protected NetworkState2(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    private boolean isReachable() {
        // -1: not checked since the last update
        if (cachedType == -1) {
            // The check opens sockets and blocks, so it runs at most once per update rather than
            // on every call.
            if (NetworkUtils.checkInternet()) {
                this.cachedType = 1;
            } else {
                this.cachedType = 0;
            }
        }

        return cachedType == 1;
    }

    public  boolean isWifiConnected() {
        return networkInfo != null && getType() == NetworkState2.CODE_WIFI
                && networkInfo.isConnectedOrConnecting();
    }

    public  boolean isConnected() {
        if (networkInfo != null) {
            return networkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    public boolean isMobileConnected() {
        // Any non-Wi-Fi type counts, including CODE_UNKNOWN, so a connected network that is
        // neither Wi-Fi nor mobile also reports true here.
        if (getType() != NetworkState2.CODE_WIFI) {
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    protected void update(NetworkInfo networkInfo) {
        // Marks the reachability result stale before the new info is swapped in.
        this.cachedType = -1;
        this.networkInfo = networkInfo;
    }

    public int getType() {
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return CODE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                if (subtype == 0x0) { // TelephonyManager.NETWORK_TYPE_UNKNOWN
                    try {
                        TelephonyManager manager = (TelephonyManager) AppContextHolder.getContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        if (manager != null) {
                            subtype = manager.getNetworkType();
                        }
                        if (subtype > 0) {
                            // Only a positive TelephonyManager answer is stored; if the subtype is
                            // still 0 the network maps to CODE_UNKNOWN.
                            ReflectUtils.setField(networkInfo, "mSubtype", subtype);
                        }
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }

                return mapSubtype(subtype);
            }
        }

        return NetworkState2.CODE_UNKNOWN;
    }

    public String getTypeName() {
        switch (getType()) {
            case NetworkState2.CODE_UNKNOWN:
                return NetworkState2.NAME_UNKNOWN;
            case NetworkState2.CODE_2G:
                return NetworkState2.NAME_2G;
            case NetworkState2.CODE_3G:
                return NetworkState2.NAME_3G;
            case NetworkState2.CODE_4G:
                return NetworkState2.NAME_4G;
            case NetworkState2.CODE_5G:
                return NetworkState2.NAME_5G;
            case NetworkState2.CODE_WIFI:
                return NetworkState2.NAME_WIFI;
            default:
                return NetworkState2.NAME_UNKNOWN;
        }
    }

    /**
     * Groups mobile subtypes into generations by explicit case lists; any nonzero value not
     * listed, for example 0x11 or 0x13, falls to the default and is treated as 4G, while 0 stays
     * unknown.
     */
    private static int mapSubtype(int subtype) {
        switch (subtype) {
            case 0x1:
            case 0x2:
            case 0x4:
            case 0x7:
            case 0xb:
                return CODE_2G;
            case 0x3:
            case 0x5:
            case 0x6:
            case 0x8:
            case 0x9:
            case 0xa:
            case 0xc:
            case 0xe:
            case 0xf:
                return CODE_3G;
            case 0xd: // TelephonyManager.NETWORK_TYPE_LTE
                return CODE_4G;
            case 0x14: // TelephonyManager.NETWORK_TYPE_NR
                return CODE_5G;
            default:
                if (subtype == 0x0) {
                    return CODE_UNKNOWN;
                }

                return CODE_4G;
        }
    }

    /**
     * Codes 0 to 4 rise with the generation; Wi-Fi uses 999 so it sits apart from the mobile
     * codes.
     */
    public static final int CODE_UNKNOWN = 0;
    public static final String NAME_UNKNOWN = "UNKNOWN";

    public static final int CODE_2G = 1;
    public static final String NAME_2G = "2G";

    public static final int CODE_3G = 2;
    public static final String NAME_3G = "3G";

    public static final int CODE_4G = 3;
    public static final String NAME_4G = "4G";

    public static final int CODE_5G = 4;
    public static final String NAME_5G = "5G";

    public static final int CODE_WIFI = 999;
    public static final String NAME_WIFI = "WIFI";
}
