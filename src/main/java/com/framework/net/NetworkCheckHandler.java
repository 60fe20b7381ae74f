package com.framework.net;

import android.text.TextUtils;

import net.lanvotro.NetworkUtils;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkCheckHandler {

    public static NetWorkKind checkNetwork(){
        if(!NetworkUtils.getState().getState()){
            return NetWorkKind.UnAvalible;
        }
        return checkHost("www.baidu.com");
    }

    public static NetWorkKind checkHost(String host){
        NetWorkKind kind = NetWorkKind.NoNet;

        if(TextUtils.isEmpty(host)) {
            throw new NullPointerException("host can't null");
        }
        Socket socket = null;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, 80), 4000);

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
