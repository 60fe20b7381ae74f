/*
 * Tests internet reachability by first asking NetworkState whether any network is up, then opening
 * a plain TCP connection to port 80 of a host; the result is one of three NetWorkKind values.
 */
package com.m4399.framework.net;

import android.text.TextUtils;

import com.m4399.framework.manager.network.NetworkState;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * 网络检测结果
 */
public class NetworkCheckHandler {
    public static enum NetWorkKind {
        UnAvalible, NoNet, HasNet
    }


    public static NetWorkKind checkNetwork() {
        if (!NetworkState.getInstance().isNetworkAvailable()) {
            return NetWorkKind.UnAvalible;
        }

        return checkHost("www.baidu.com");
    }

    public static NetWorkKind checkHost(String host) {
        // Stays NoNet on any connect failure, including a timeout or an unresolvable host.
        NetWorkKind kind = NetWorkKind.NoNet;
        if (TextUtils.isEmpty(host)) {
            // Rejects null or empty hosts with NullPointerException rather than a NoNet result.
            throw new NullPointerException("host can't null");
        }
        Socket socket = null;
        try {
            socket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(host, 80);
            // Blocks the calling thread for up to four seconds.
            socket.connect(remoteAddr, 4000);//连接超时4秒
            kind = NetWorkKind.HasNet;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return kind;
    }
}
