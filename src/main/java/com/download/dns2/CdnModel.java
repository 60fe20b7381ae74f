/*
 * Holds the outcome of resolving one host name: the addresses, the DNS source, and either a
 * resolve time or a failure. Instances are built from a ready address list, from a delimited IP
 * string, from a JSON object with an "ips" array, or from an error with a status code. isFailed
 * marks errored or empty results. getFirstIp and isValid both check it first, so a failed result
 * gives no address and never counts as fresh. isValid compares the age in seconds with a TTL read
 * from configuration when the object is built.
 */
package com.download.dns2;

import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.okhttp.dns.DnsType;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析CDN结果
 *  
 */
public class CdnModel {

  private String         hostName;
  private List<InetAddress> ips = new ArrayList<InetAddress>();
  private DnsType dnsType =DnsType.LocalDns;
  private boolean empty;
  /**
   * TTL in seconds, read from configuration once per instance; isValid divides elapsed
   * milliseconds by 1000 before comparing with it.
   */
  private int     httpDnsTtl = (Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_HTTPDNS_TTL);
  private long    resolveTime;
  private Throwable error;
  private int statusCode;

  public CdnModel(String hostName, List<InetAddress> ips) {
    this.hostName = hostName;
    this.ips = ips;
    this.resolveTime = System.currentTimeMillis();
  }

  /**
   * Entries that throw UnknownHostException are logged and skipped, so ips can end up shorter than
   * the input.
   */
  private void resolveIps(String... strIP) {
    for (String ip : strIP) {
      try {
        ips.add(InetAddress.getByName(ip));
      } catch (UnknownHostException e) {
        Logger.error(e);
      }
    }
  }

  public List<InetAddress> getIps() {
    return ips;
  }




  public DnsType getDnsType() {
    return dnsType;
  }

  public String getFirstIp() {
    if(!isFailed() && ips.size() > 0) {
      return ips.get(0).getHostAddress();
    }
    return "";
  }

  public String getHostName() {
    return hostName;
  }

  public boolean isEmpty() {
    return empty;
  }

  /**
   * Example: resolved 90 s ago with a TTL of 60 gives delay 90, which is not below 60, so the
   * result is stale.
   */
  public boolean isValid() {
    if(isFailed()) {
      return false;
    }
    long nowTime = System.currentTimeMillis();
    long delay = (nowTime - resolveTime) / 1000;
    return delay < httpDnsTtl;
  }

  public String describe() {
    return toString() + "\n" + DownloadFileUtils.stackTraceToString(error);
  }

  @Override
  public String toString() {
    return "CdnModel{" + "mDnsType=" + dnsType + ", mHostName=" + hostName + ", ips="
        + ips + '}';
  }

  public boolean isFailed() {
    return error != null || empty;
  }

  public void setDnsType(DnsType dnsType) {
    this.dnsType = dnsType;
  }

  public void fillJson(JSONObject jsonObject) throws JSONException {
    if(jsonObject == null) {
      return;
    }
    String throwable = DownloadFileUtils.stackTraceToString(error);
    jsonObject.put("statusCode", statusCode);
    jsonObject.put("throwable", throwable);
  }

  public CdnModel(Throwable error, int statusCode) {
    this.error = error;
    this.statusCode = statusCode;
  }

  public CdnModel(String hostName, String strIp) {
    this.hostName = hostName;
    if(TextUtils.isEmpty(strIp)) {
      empty = true;
    } else {
      String[] s = strIp.split(",");
      if(s.length > 0) {
        strIp = s[0];
      }
      String[] ips = strIp.split(";");

      if(ips.length < 1) {
        throw new NullPointerException("net result strIP is empty !");
      }
      resolveIps(ips);
      resolveTime = System.currentTimeMillis();
    }
  }

  /**
   * Without an "ips" key the result is marked empty; with one, each string entry is resolved and
   * unresolvable ones are dropped.
   */
  public CdnModel(String hostName, JSONObject jsonObject) {
    this.hostName = hostName;
    if(jsonObject.has("ips")) {
      JSONArray ips = JsonUtils.getJsonArray("ips", jsonObject);
      if(ips != null) {
        for(int i = 0; i < ips.length(); i++) {
          resolveIps(JsonUtils.getStringAt(i, ips));
        }
      }
      resolveTime = System.currentTimeMillis();
    } else {
      empty = true;
    }
  }
}
