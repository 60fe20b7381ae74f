/*
 * Resolves a host name through two HTTP-based DNS queries and wraps each answer, HTTP error or
 * exception in a DnsResult tagged with the DnsType of the query used. Each method builds a GET URL
 * and passes it through standIn, so that a configured server can receive it. It then opens an
 * HttpURLConnection with the configured HTTPDNS timeout and reads the whole body with readStream.
 * The finally block disconnects the connection and closes the stream. Neither method throws:
 * failures become results carrying an error code, and HttpDnsResolver uses them to decide whether
 * to fall back to system DNS.
 */
package com.framework.net;

import android.text.TextUtils;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.models.DnsResult;
import com.framework.models.DnsType;
import com.framework.utils.FileUtils;
import com.framework.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.core.Logger;
import org.json.JSONObject;

public class HttpDnsClient {
    /**
     * Seconds added to the current epoch second to form the signed timestamp t in queryAliDns.
     */
    private static final int ttl         = 600;

    /**
     * 获取阿里的Dns信息
     */
    public static DnsResult queryAliDns(String host) {
        String url = "";
        InputStream is = null;
        HttpURLConnection request = null;
        DnsResult result = null;

        try {
            // Any host ending in this suffix is replaced by one fixed host before signing, so the
            // signature, the query and the returned DnsResult all carry the rewritten name.
            if (host.endsWith(".assets.example")) {
                host = "host.assets.example";
            }

            StringBuilder sb = new StringBuilder();
            long currentSecond = System.currentTimeMillis() / 1000;
            // With currentSecond 1000 and ttl 600, the request carries t=1600, and the same value
            // ends the signed string.
            long timestamp = currentSecond + ttl;

            sb.append("http://203.107.1.33/YOUR_ACCOUNT_ID/sign_d?");
            sb.append("host=").append(host);
            sb.append("&t=").append(timestamp);
            sb.append("&s=");

            String signBody = host;
            String alSecret = "YOUR_SECRET_KEY";
            signBody = signBody + "-" + alSecret + "-";
            signBody += timestamp;

            // The s parameter is the MD5 hex of host, secret and timestamp joined as
            // host-secret-t. Changing the host rewrite or t above therefore also changes the
            // signature.
            sb.append(CryptoUtil.md5Hex(signBody));

            url = standIn(sb.toString());

            URL u = new URL(url);
            request = (HttpURLConnection) u.openConnection();
            // The timeout setting is cast to Integer and unboxed, so a missing or non-Integer
            // value throws here and the catch block turns it into an error result.
            request.setConnectTimeout((Integer) ConfigFacade.get(SysConfigKey.HTTPDNS_TIMEOUT));
            request.setReadTimeout((Integer) ConfigFacade.get(SysConfigKey.HTTPDNS_TIMEOUT));
            request.setRequestMethod("GET");

            int rspCode = request.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                is = request.getInputStream();
                byte[] data = readStream(is);
                String content = new String(data, "UTF-8");
                JSONObject rsp = JsonUtils.parseJsonObject(content);
                if (rsp != null) {
                    // When parseJsonObject returns null, the result is still built for the host,
                    // from an empty string rather than as an error.
                    result = new DnsResult(host, rsp);
                } else {
                    result = new DnsResult(host, "");
                }
            } else {
                // A non-200 response produces a result with a null host and the response code as
                // its error code.
                int errorCode = request.getResponseCode();
                result = new DnsResult(null, errorCode);
            }
        } catch (Exception e) {
            // Every exception, including a malformed URL or a null host, becomes a result with
            // error code -1, so the method returns instead of throwing.
            result = new DnsResult(e, -1);
            Logger.error(e, "loadALDns error");
        } finally {
            if (request != null) {
                request.disconnect();
            }
            FileUtils.closeQuietly(is);
        }

        // Every path through try or catch has assigned result by this point, so the type is set
        // without a null check.
        result.setDnsType(DnsType.ALDns);
        return result;
    }

    /**
     * 获取腾讯的Dns信息
     */
    public static DnsResult queryTxDns(String host) {
        String url = "";
        InputStream is = null;
        HttpURLConnection request = null;
        DnsResult result = null;

        try {
            StringBuilder sb = new StringBuilder();
            sb.append("http://119.29.29.29/d?");
            // The host goes out through CryptoUtil.encrypt, and the body comes back through
            // CryptoUtil.decrypt before it is used.
            sb.append("dn=").append(CryptoUtil.encrypt(host));
            sb.append("&id=YOUR_DNSPOD_ID");
            sb.append("&ttl=1");
            url = standIn(sb.toString());

            URL u = new URL(url);
            request = (HttpURLConnection) u.openConnection();
            request.setConnectTimeout((Integer) ConfigFacade.get(SysConfigKey.HTTPDNS_TIMEOUT));
            request.setReadTimeout((Integer) ConfigFacade.get(SysConfigKey.HTTPDNS_TIMEOUT));
            request.setRequestMethod("GET");

            int rspCode = request.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                is = request.getInputStream();
                byte[] data = readStream(is);
                String content = new String(data, "UTF-8");
                content = CryptoUtil.decrypt(content);

                // An empty decrypted body still gives a non-error result for the host, with empty
                // content.
                if (!TextUtils.isEmpty(content)) {
                    result = new DnsResult(host, content);
                } else {
                    result = new DnsResult(host, "");
                }
            } else {
                int errorCode = request.getResponseCode();
                result = new DnsResult(null, errorCode);
            }
        } catch (Exception e) {
            result = new DnsResult(e, -1);
            Logger.error(e, "loadALDns error");
        } finally {
            if (request != null) {
                request.disconnect();
            }
            FileUtils.closeQuietly(is);
        }

        result.setDnsType(DnsType.TXDns);
        return result;
    }

    /**
     * Where the setting renvania.server is set (README: "Stand-ins"), the DNS query
     * scheme://host/path goes to ${renvania.server}/host/path instead.
     */
    private static String standIn(String url) {
        String server = System.getProperty("renvania.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://", server + "/");
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes it. The
     * whole body ends up in one byte array.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inputStream.close();
        return outSteam.toByteArray();
    }
}
