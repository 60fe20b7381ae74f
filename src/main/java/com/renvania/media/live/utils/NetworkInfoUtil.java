/*
 * Builds display strings for the current connection: a WiFi IPv4 address, an IP label, a status
 * label and the WiFi network name. The two label methods branch on the NetworkUtils state into
 * WiFi, mobile and disconnected cases, each with its own fixed text. A missing context or
 * WifiManager leaves the "Unknown" default.
 */
package com.renvania.media.live.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.NetworkUtils;

/**
 * 网络信息工具类
 * 提供WiFi IP、网络IP、SSID及网络状态文本的获取
 */
public class NetworkInfoUtil {

    /**
     * 获取WiFi IP地址
     */
    public static String getWifiIp(Context context) {
        String ip = "Unknown";
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                int addr = wifiManager.getConnectionInfo().getIpAddress();
                ip = (addr & 0xFF) + "." + ((addr >> 8) & 0xFF) + "."
                        + ((addr >> 16) & 0xFF) + "." + (addr >> 24 & 0xFF);
            }
        }
        return ip;
    }

    /**
     * 获取网络IP文本
     */
    public static String getNetworkIpText(Context context) {
        NetworkState state = NetworkUtils.getNetworkState(context);
        if (NetworkState.NETWORK_WIFI.equals(state)) {
            // The WiFi case uses NetworkUtils.getWifiIp, not this class's getWifiIp.
            return "网络IP：" + NetworkUtils.getWifiIp(context);
        } else if (NetworkState.NETWORK_MOBILE.equals(state)) {
            return "网络IP：" + NetworkUtils.getLocalIpAddress();
        } else {
            return "网络IP：0.0.0.0";
        }
    }

    /**
     * 获取网络状态文本
     */
    public static String getNetworkStatusText(Context context) {
        NetworkState state = NetworkUtils.getNetworkState(context);
        if (NetworkState.NETWORK_WIFI.equals(state)) {
            String wifiName = NetworkInfoUtil.getWifiSsid(context);
            // getWifiSsid cuts off the first and last characters, so the system placeholder
            // "<unknown ssid>" arrives as "unknown ssid". Both that value and the "Unknown"
            // default count as having no name.
            if (wifiName.equals("Unknown") || wifiName.contains("unknown ssid")) {
                return "未获取到wifi名称";
            }
            return "已连接wifi：" + NetworkInfoUtil.getWifiSsid(context);
        } else if (NetworkState.NETWORK_MOBILE.equals(state)) {
            return "已连接：" + NetworkUtils.getNetworkTypeName(context) + "网络";
        } else {
            return "网络未连接";
        }
    }

    /**
     * 获取WiFi SSID
     */
    public static String getWifiSsid(Context context) {
        String ssid = "Unknown";
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // Drops the quotes the system puts around the name, so "\"Home\"" becomes
                    // Home.
                    ssid = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
                }
            }
        }
        return ssid;
    }
}
