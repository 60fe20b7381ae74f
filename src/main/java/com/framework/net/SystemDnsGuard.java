/*
 * Wraps the system resolver for OkHttp. A SecurityException whose message mentions permission, in
 * any case, becomes an UnknownHostException, which the Dns interface declares; other
 * SecurityExceptions propagate unchanged. The holder class creates the single instance when
 * getInstance first loads it.
 */
package com.framework.net;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class SystemDnsGuard implements Dns {
    public static SystemDnsGuard getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(host);
        } catch (SecurityException e) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.toLowerCase().contains("permission")) {
                throw new UnknownHostException(msg);
            }

            throw e;
        }
    }

    private static class SingletonHolder {
        static final SystemDnsGuard INSTANCE = new SystemDnsGuard();
    }
}
