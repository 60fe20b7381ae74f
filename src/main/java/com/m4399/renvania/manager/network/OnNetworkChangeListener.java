package com.m4399.renvania.manager.network;

/**
 * 网络状态改变监听接口
 */
public interface OnNetworkChangeListener {

     /**
     * 网络状态改变的回调
     *
     * @param networkState
     */
    void onNetworkChange(NetworkState networkState);
}
