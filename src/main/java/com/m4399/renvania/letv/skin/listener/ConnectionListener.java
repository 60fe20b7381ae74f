package com.m4399.renvania.letv.skin.listener;

/**
 * Told whether the network is up, with a tip to show.
 */
public interface ConnectionListener {
    void onNetworkStateChanged(boolean connected, String tips);
}
