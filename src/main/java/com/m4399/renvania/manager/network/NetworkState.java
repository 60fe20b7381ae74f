package com.m4399.renvania.manager.network;

/**
 * desces:网络状态
 *
 */
public enum NetworkState {
    /**
     * not connected to the network
     */
    NONE,

    /**
     * connected to a Wi-Fi
     */
    WIFI,

    /**
     * connected to mobile data
     */
    MOBILE
}
