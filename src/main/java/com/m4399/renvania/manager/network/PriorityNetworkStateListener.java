/*
 * Network listener that NetworkStateManager notifies first, through both callbacks, before
 * ordinary listeners.
 */
package com.m4399.renvania.manager.network;

/**
 * desces:优先级别的网络状态监听器
 */
public interface PriorityNetworkStateListener extends NetworkStateListener
{
    void onPriorityNetworkStateChanged(NetworkState connection);
}
