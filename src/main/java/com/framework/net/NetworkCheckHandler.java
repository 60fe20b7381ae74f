/*
 * Classifies connectivity in three levels: UnAvalible when the device reports no connection,
 * otherwise a TCP connect test that yields HasNet on success and NoNet on any failure.
 * checkNetwork does the state check first and then probes a fixed public host on port 80, while
 * checkHost probes a given host directly. The connect blocks for up to 4 seconds, so on Android it
 * has to run off the main thread.
 */
package com.framework.net;

import android.text.TextUtils;

import net.lanvotro.NetworkUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkCheckHandler {

    public static NetWorkKind checkNetwork(){
        if(!NetworkUtils.getState().isConnected()){
            return NetWorkKind.UnAvalible;
        }
        return checkHost("www.baidu.com");
    }

    public static NetWorkKind checkHost(String host){
        NetWorkKind kind = NetWorkKind.NoNet;

        if(TextUtils.isEmpty(host)) {
            // An empty host is rejected before any socket is opened.
            throw new NullPointerException("host can't null");
        }
        Socket socket = null;
        try {
            socket = new Socket();
            String server = System.getProperty("renvania.server");
            // Where the setting renvania.server is set (README: "Stand-ins"), the stand-in server is checked instead.
            socket.connect(server == null ? new InetSocketAddress(host, 80)
                    : new InetSocketAddress(java.net.URI.create(server).getHost(), java.net.URI.create(server).getPort()), 4000);

            kind = NetWorkKind.HasNet;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return kind;
    }

    public enum NetWorkKind{
        UnAvalible,
        NoNet,
        HasNet
    }
}
