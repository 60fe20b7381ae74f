/*
 * Implements OkHttp's Dns interface with a process-wide singleton that chooses among local system
 * DNS and the two HTTP queries in HttpDnsClient. lookup goes through resolveRecord, which returns
 * a still-valid cached DnsResult or asks queryRecord, and it caches only error-free answers.
 * queryRecord falls back to system DNS when the HTTP query fails. It switches to the TXDns query
 * when the system lookup is refused for lack of permission. The selected DnsType and the host
 * cache are shared state guarded by one ReentrantLock, and cycleDnsType or setDnsType empties the
 * cache whenever they change the type.
 */
package com.framework.net;

import android.text.TextUtils;

import com.framework.models.DnsResult;
import com.framework.models.DnsType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import logging.core.Logger;
import okhttp3.Dns;

public class HttpDnsResolver implements Dns {
    private static HttpDnsResolver instance;

    private static final Dns systemDns = Dns.SYSTEM;
    /**
     * Static, so the cache and lock belong to the class; every access goes through lock because
     * HashMap does no locking of its own.
     */
    private static Map<String, DnsResult> hostCache = new HashMap<>();
    /**
     * Must be reentrant because cycleDnsType and setDnsType already hold it when they call
     * clearCache, which locks again.
     */
    private static Lock lock = new ReentrantLock();
    /**
     * Volatile so getDnsType can read it without the lock; every write happens while the lock is
     * held, including the one in queryRecord, which runs inside resolveRecord.
     */
    private volatile DnsType dnsType = DnsType.LocalDns;

    /**
     * 构造方法
     */
    private HttpDnsResolver() {

    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        lock.lock();
        try {
            hostCache.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * 单例模式
     **/
    public static HttpDnsResolver getInstance() {
        // The class monitor is taken on each call, so concurrent first calls still create only one
        // instance.
        synchronized (HttpDnsResolver.class) {
            if (instance == null)
            {
                instance = new HttpDnsResolver();
            }
        }
        return instance;
    }

    public DnsResult getCachedRecord(String host) {
        lock.lock();
        try {
            return hostCache.get(host);
        } finally {
            lock.unlock();
        }
    }

    public DnsType getDnsType() {
        return dnsType;
    }

    /**
     * resolveRecord does not return null here: queryRecord either builds a result or throws
     * UnknownHostException or SecurityException, and those propagate to OkHttp.
     */
    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        /** 解析dns记录 */
        DnsResult dnsResult = resolveRecord(host);
        /** 获取解析到的ip集合 */
        List<InetAddress> ips = dnsResult.getIps();
        String ipString = joinAddresses(ips);

        Logger.info("dns_type=%s, dns ips=%s", dnsResult.getDnsType(), ipString);
        return ips;
    }

    /**
     * 解析dns
     */
    private DnsResult resolveRecord(String host) throws UnknownHostException {
        // The lock is held across the network query below, so while one query is in flight,
        // lookups for every host wait their turn.
        lock.lock();
        try {
            /** 根据host 获取对应的record */
            DnsResult record = hostCache.get(host);
            if (record != null) {
                /** 判断ip的可用性 */
                if (record.isValid()) {
                    return record;
                } else { // ip不可用
                    // An invalid cached record is dropped before querying, so a failed query
                    // leaves no entry for the host.
                    hostCache.remove(host);
                }
            }
            /** 查询 */
            record = queryRecord(host);

            /** 判断查询的结果放入缓存中 */
            if (record != null && !record.hasError()) {
                // Results with an error are returned but not cached, so the next lookup for the
                // host queries again.
                hostCache.put(host, record);
            }

            return record;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 轮询查找dnsType
     */
    public void cycleDnsType() {
        lock.lock();
        try {
            // The rotation runs LocalDns, TXDns, ALDns, then back to LocalDns; three calls
            // starting from LocalDns end at LocalDns again.
            if (dnsType == DnsType.LocalDns) {
                dnsType = DnsType.TXDns;
            } else if (dnsType == DnsType.TXDns) {
                dnsType = DnsType.ALDns;
            } else if (dnsType == DnsType.ALDns) {
                dnsType = DnsType.LocalDns;
            }

            clearCache();
        } finally {
            lock.unlock();
        }
    }

    private DnsResult queryRecord(String host) throws UnknownHostException {
        DnsResult record = null;
        // With LocalDns selected, neither branch runs and record stays null, so the system lookup
        // below answers.
        if (dnsType == DnsType.ALDns) {// 阿里
            record = HttpDnsClient.queryAliDns(host);
        } else if (dnsType == DnsType.TXDns) {// 腾讯
            record = HttpDnsClient.queryTxDns(host);
        }

        if (record == null || record.hasError()) {// 系统
            try {
                List<InetAddress> lookup = systemDns.lookup(host);
                record = new DnsResult(host, lookup);
                // reportRequestError marks a system answer that replaced a failed HTTP query. The
                // field dnsType keeps its selected value, and only this record is tagged LocalDns.
                if (dnsType != DnsType.LocalDns) {
                    record.reportRequestError();
                }

                record.setDnsType(DnsType.LocalDns);
            } catch (SecurityException e) {
                String message = e.getMessage();
                // Only a SecurityException whose message contains "permission", in any case, is
                // handled here. The TXDns query is tried, and if its result is valid it becomes
                // the selected type for later lookups. reportMissInternet is called on the record
                // either way.
                if (!TextUtils.isEmpty(message) && message.toLowerCase().contains("permission")) {
                    record = HttpDnsClient.queryTxDns(host);
                    if (record.isValid()) {
                        dnsType = DnsType.TXDns;
                    }

                    record.reportMissInternet();
                } else {
                    throw e;
                }
            }
        }

        return record;
    }

    public void setDnsType(DnsType dnsType) {
        lock.lock();
        try {
            // Setting the type it already has keeps the cache.
            if (dnsType != this.dnsType) {
                this.dnsType = dnsType;
                clearCache();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Appends each host address followed by one space, so two addresses give "a b " and a null
     * list gives an empty string.
     */
    private String joinAddresses(List<InetAddress> ips) {
        StringBuilder sb = new StringBuilder();
        if (ips != null) {
            for (InetAddress ip : ips) {
                sb.append(ip.getHostAddress());
                sb.append(" ");
            }
        }

        return sb.toString();
    }
}
