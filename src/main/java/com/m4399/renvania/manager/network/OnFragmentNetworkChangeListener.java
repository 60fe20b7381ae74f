/*
 * Listener that gets a fragment-specific network callback in addition to the plain one.
 */
package com.m4399.renvania.manager.network;

public interface OnFragmentNetworkChangeListener extends OnNetworkChangeListener {
    void onFragmentNetworkChange(NetworkState networkState);
}
