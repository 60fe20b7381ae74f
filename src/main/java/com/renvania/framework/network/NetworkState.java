/*
 * Names the kinds of network connection a device can have, including none.
 */
package com.renvania.framework.network;

/**
 * <p/>
 * 网络状态
 */
public enum NetworkState {
    NETWORK_NONE,
    NETWORK_MOBILE,
    NETWORK_WIFI,
    NETWORK_OTHER
}
