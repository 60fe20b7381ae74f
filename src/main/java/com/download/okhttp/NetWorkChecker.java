/*
 * Determines whether the device can reach the internet, not only whether a link is up.
 * detectNetWorkKind combines the link state with a host check, checkNetworkAsync moves that check
 * off the main thread, and pingHost offers a raw TCP probe.
 */
package com.download.okhttp;

import android.os.Looper;
import android.text.TextUtils;

import com.download.DownloadTask;
import com.framework.net.NetworkCheckHandler;
import com.framework.net.NetworkCheckHandler.NetWorkKind;
import logging.core.Logger;

import net.lanvotro.NetworkUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 网络类型
 */
public class NetWorkChecker {

    public interface NetWorkKindCallback {
        void onNetWorkKind(NetWorkKind netWorkKind);
    }

    public static void checkNetworkAsync(final DownloadTask info, final NetWorkKindCallback callback) {
        // On the main looper the method re-invokes itself on a new thread, so the callback runs on
        // that thread. Off the main thread it runs synchronously on the caller's thread. A null
        // task or callback produces no call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkNetworkAsync(info, callback);
                }
            }).start();
            return;
        }

        if (info != null && callback != null) {
            callback.onNetWorkKind(detectNetWorkKind(info));
        }
    }

    /**
     * 根据域名来判断当前网络连接类型
     *
     * @param info 下载信息
     * @return 当前网络连接类型
     */
    public static NetWorkKind detectNetWorkKind(DownloadTask info) {
        if (info == null) {
            return NetWorkKind.NoNet;
        }

        // UnAvalible means no link at all, and NoNet here comes only from a null task. With a link
        // up, the result comes from checking a fixed host.
        if (!NetworkUtils.getState().isConnected()) {
            return NetWorkKind.UnAvalible;
        }

        String host = "www.baidu.com";
        return NetworkCheckHandler.checkHost(host);
    }

    public static NetWorkKind pingHost(String host) {
        NetWorkKind kind = NetWorkKind.NoNet;
        if(TextUtils.isEmpty(host)){
            throw new NullPointerException("host can't null");
        }
        Socket soc = null;
        try {
            soc = new Socket();
            // TCP connect to port 80 with a 4-second timeout. Any failure is logged and yields
            // NoNet, and the socket is closed in either case. An empty or null host throws
            // NullPointerException before connecting.
            soc.connect(new InetSocketAddress(host, 80), 4000);
            kind = NetWorkKind.HasNet;
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (soc != null) {
                try {
                    soc.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return kind;
    }
}
