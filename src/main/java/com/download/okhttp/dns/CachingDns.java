/*
 * Resolves host names for OkHttp through a process-wide cache of CdnModel results. On a miss it
 * queries the remote DNS service chosen by the task's download.open.http.dns parameter and falls
 * back to the system resolver. lookup goes through lookupCached, which holds one static lock while
 * it reads, evicts, queries and stores, so lookups across all instances run one at a time. The
 * resolved addresses are written back to the task as download.server.ip.
 */
package com.download.okhttp.dns;

import android.support.annotation.NonNull;

import com.download.DownloadTask;
import com.download.dns2.CdnModel;
import com.download.log.DownloadLogger;

import android.support.v4.util.ArrayMap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Dns;

public class CachingDns implements Dns {
  private DownloadTask config;
  private static final Dns SYSTEM_DNS = Dns.SYSTEM;
  /**
   * Shared by all instances and guarded by cacheLock; results marked failed are never stored.
   */
  private static ArrayMap<String, CdnModel> dnsCache = new ArrayMap<String, CdnModel>();
  private DownloadLogger reporter;

  public CachingDns(DownloadTask config, DownloadLogger reporter) {
    this.config = config;
    this.reporter = reporter;
  }

  private CdnModel queryByType(String host) throws UnknownHostException {
    Integer dnsType = (Integer) config.getParam("download.open.http.dns");
    if (dnsType == null) {
      dnsType = 0;
    }
    CdnModel cdn = null;
    // An unknown type number gives null from valueOf and, like LocalDns, skips the remote query,
    // so cdn stays null.
    DnsType type = DnsType.valueOf(dnsType.intValue());
    if (type == DnsType.ALDns) {
      cdn = HttpDnsClient.queryAliDns(host);
    } else if (type == DnsType.TXDns) {
      cdn = HttpDnsClient.queryTxDns(host);
    }
    // A null or failed result is replaced with a model built from the system lookup, and only
    // failed remote results are reported and logged.
    if (cdn == null || cdn.isFailed()) {
    	if (cdn != null && cdn.isFailed()) {
          if (reporter != null) {
            reporter.reportDnsResult(config, cdn);
          }
		  DownloadLogger.logWithCurrent("dns.", "dns type={}, 加载失败 {}",
				  config.getParam("download.open.http.dns"),
				  cdn.describe());
		}
    	// 远程解析失败时退回系统 dns
    	cdn = new CdnModel(host, systemLookup(host));
    }
    DownloadLogger.logWithCurrent("dns.", "dns 解析 dns type={}", cdn.getDnsType());
    return cdn;
  }

  /**
   * UnknownHostException passes through unchanged; any other error is rethrown as
   * UnknownHostException whose message is the host followed by a space and the original message.
   */
  private List<InetAddress> systemLookup(String hostname) throws UnknownHostException {
    try {
      return SYSTEM_DNS.lookup(hostname);
    } catch (UnknownHostException e) {
    	throw e;
    } catch (Throwable e){
    	String message = " "+e.getMessage();
    	hostname += message;
    	throw new UnknownHostException(hostname);
	}
  }

  private static Lock cacheLock = new ReentrantLock();

  public void clearCache() {
    cacheLock.lock();
    try {
      dnsCache.clear();
    } finally {
      cacheLock.unlock();
    }
  }

  @Override public List<InetAddress> lookup(String hostname) throws UnknownHostException {
    List<InetAddress> address = lookupCached(hostname).getIps();
    // Each address is followed by one space, so the stored string ends with a trailing space.
    String ips = joinAddresses(address);
    config.putParam("download.server.ip",ips,false);
    DownloadLogger.logWithCurrent("dns.", "dns 解析 dns ips={}", ips);
    return address;
  }

  @NonNull
  private String joinAddresses(List<InetAddress> address) {
    StringBuilder builder = new StringBuilder();
    if(address != null) {
      for (InetAddress addre : address) {
        builder.append(addre.getHostAddress()).append(" ");
      }
    }
    return builder.toString();
  }

  /**
   * Expired entries are removed before querying again. The query runs while the lock is held, so
   * other lookups wait on its network calls.
   */
  private CdnModel lookupCached(String hostname) throws UnknownHostException {
    cacheLock.lock();
    CdnModel cdn = null;
    try {
      CdnModel cached = dnsCache.get(hostname);
      if (null != cached) {
        if (cached.isValid()) {
          cdn = cached;
        } else {
          dnsCache.remove(hostname);
        }
      }
      if (cdn == null) {
        cdn = queryByType(hostname);
        if (cdn != null && !cdn.isFailed()) {
          dnsCache.put(hostname, cdn);
        }
      }
    } finally {
      cacheLock.unlock();
    }
    return cdn;
  }
}
