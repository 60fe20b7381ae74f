/*
 * Callback contract for receiving the current NetworkState whenever the connection changes.
 */
package com.m4399.renvania.manager.network;

/**
 * desces:网络状态监听器
 */
public interface NetworkStateListener
{
    void onNetworkStateChanged(NetworkState connection);
}
