/*
 * Holds the outcome of resolving one host name: the addresses found, when they were obtained,
 * which resolver type produced them, a time-to-live in seconds, and any error code or exception.
 * The JSON and string constructors pass each entry through resolveHosts, which fills the address
 * list and sets ipEmpty; the other two take a ready list or an error. hasError and isValid combine
 * ipEmpty, error, timestamp and ttl to decide whether the addresses may still be used. The two
 * report methods send these states to StatisticsUtils.
 */
package com.framework.models;

import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.NetworkConfigKey;
import com.framework.utils.ExceptionUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.StatisticsUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsResult {

    private String hostName;
    private List<InetAddress> ips = new ArrayList<>(); //ips
    private long timestamp; //获取ip时的时间戳
    private DnsType dnsType = DnsType.LocalDns; //dns的类型
    /**
     * Read from config each time an instance is created; setDnsType(LocalDns) later replaces it
     * with 15.
     */
    private int ttl = (int) ConfigFacade.get(NetworkConfigKey.HTTPDNS_TTL); //dns的过期时间（秒）

    private Throwable error;
    private int code; //请求返回的错误码
    private boolean ipEmpty; //Dns服务器返回的数据中，是否没有IP列表

    /**
     * Each string in the "ips" array is resolved; without that key the result is marked empty and
     * timestamp stays 0, so isValid returns false.
     */
    public DnsResult(String hostName, JSONObject result){
        this.hostName = hostName;
        if (result.has("ips")) {
            JSONArray ipArray = JsonUtils.getJsonArray("ips", result);
            if (ipArray != null) {
                for (int i = 0; i < ipArray.length(); i++) {
                    String ipStr = JsonUtils.getStringAt(i, ipArray);
                    resolveHosts(ipStr);
                }
            }
            this.timestamp = System.currentTimeMillis();
        } else {
            ipEmpty = true;
        }
    }

    /**
     * InetAddress.getByName parses a literal address directly and looks up anything else; entries
     * that fail are printed and skipped, and ipEmpty ends true only if the list is still empty
     * afterwards.
     */
    private void resolveHosts(String... hosts) {
        for (String host : hosts) {
            try {
                InetAddress ip = InetAddress.getByName(host);
                ips.add(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        ipEmpty = ips.isEmpty();
    }

    public void applyExtras(Map<String, String> extras) {

    }

    public DnsResult(String hostName,String strIP){
        this.hostName = hostName;

        if (TextUtils.isEmpty(strIP)) {
            ipEmpty = true;
        } else {
            String[] dnsIps = strIP.split(",");
            int count = dnsIps.length;

            String[] ips;
            if(count > 0) {
                ips = dnsIps[0].split(";");
            } else {
                ips = strIP.split(";");
            }
            // Reached when the first group holds only semicolons, e.g. ";" splits to no entries
            // and throws.
            if(ips.length < 1){
                throw new NullPointerException("net result strIP is empty !");
            }

            resolveHosts(ips);

            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * The list is stored as passed and ipEmpty stays false, even when the list is empty.
     */
    public DnsResult(String hostName, List<InetAddress> ips){
        this.hostName = hostName;
        this.ips = ips;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * hostName and timestamp stay unset; hasError is true through error whenever error is
     * non-null.
     */
    public DnsResult(Throwable error, int code) {
        this.error = error;
        this.code = code;
    }

    /**
     * 获取请求到的Dns服务器返回的IP是否为空的标记
     * @return true 标识服务器返回的IP信息为空
     */
    public boolean isIpEmpty() {
        return ipEmpty;
    }

    /**
     * 当前DnsResult实体是否有错误的判断方法
     * @return true 请求出错或服务器返回的IP信息为空
     */
    public boolean hasError() {
        return error != null || ipEmpty;
    }

    /**
     * DNS服务器请求访问时的异常信息，以及服务器返回的错误码，进行上报统计，方便统计数据进行DNS的跟进
     */
    public void reportRequestError() {
        Map<String, String> params = new HashMap<>();
        params.put("hostName", hostName);
        params.put("dns_type", dnsType.toString());
        // With an exception, the code and full stack trace are sent; otherwise the failure was an
        // empty address list.
        if (error != null) {
            params.put("code", code + "");
            params.put("error", ExceptionUtils.getStackTraceString(error));
        } else {
            params.put("empty", "isIPEmpty");
        }
        StatisticsUtils.onEvent("dev_httpdns_request_error", params);
    }

    /**
     * Age is truncated to whole seconds: with ttl 15, a result 14.9 s old gives 14 and is valid,
     * while one 15 s old gives 15 and is not.
     */
    public boolean isValid(){
        boolean valid = false;
        if (!hasError()) {
            long currentTime = System.currentTimeMillis();
            long offset = (currentTime - timestamp) / 1000;
            valid = offset < ttl;
        }
        return valid;
    }
    public DnsType getDnsType() {
        return dnsType;
    }

    public void setDnsType(DnsType dnsType) {
        this.dnsType = dnsType;
        // 3 * 5 = 15 seconds for local lookups; other types keep the configured value.
        if(dnsType == DnsType.LocalDns) {
            ttl = 3 * 5;
        }
    }

    public List<InetAddress> getIps() {
        return ips;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * 上报当前DnsResult是否有效的统计数据，无效时再上报出错的原因，方便进行DNS的跟进
     */
    public void reportMissInternet() {
        // Validity is always sent; when invalid, a second event summarises code, exception message
        // (empty without an exception) and ipEmpty.
        StatisticsUtils.onEvent("dev_error_common_count", "missInternetResult", isValid()+"");
        //如果DnsResul是无效的，那么我们开始统计下出错的原因。
        if (!isValid()) {
            String errorMsg = "code:" + code + ", error:" + (error != null ? error.getMessage() : "") + ",isIPEmpty:" + ipEmpty;
            StatisticsUtils.onEvent("dev_error_common_count", "missInternetMsg", errorMsg);
        }
    }

    public String ipsToString() {
        StringBuilder builder = new StringBuilder();
        if (ips != null) {
            for (InetAddress ip : ips) {
                builder.append(ip.getHostAddress());
                builder.append(" ");
            }
        }
        return builder.toString();
    }
}
