/*
 * Queries one of two HTTP DNS services for a host over HttpURLConnection and wraps the outcome in
 * a CdnModel tagged with the matching DnsType. Both methods pick their endpoint from the
 * DOWNLOAD_ENABLE_HTTP_DNS setting and use DOWNLOAD_HTTPDNS_TIMEOUT for the connect and read
 * timeouts. They read the whole body with readAll. A non-200 status or an exception during the
 * request is also turned into a CdnModel rather than thrown.
 */
package com.download.okhttp.dns;

import android.text.TextUtils;

import com.download.DownloadConfigKey;
import com.download.dns2.CdnModel;
import com.download.dns2.DesUtils;
import com.download.okhttp.OkHttpClientHolder;
import com.download.util.DownloadFileUtils;
import com.framework.config.ConfigFacade;
import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpDnsClient {
  public static CdnModel queryAliDns(String host) {
    // Hosts under this domain suffix are all queried as one fixed host name.
    if (host.endsWith(".static-files.example")) {
      host = "mirror.static-files.example";
    }
    InputStream is = null;
    HttpURLConnection connection = null;
    CdnModel result = null;
    try {
      // The timestamp is in seconds and set ten minutes ahead of now; it is hashed with the host
      // to form the s parameter.
      long timestamp = System.currentTimeMillis() / 1000 + 10 * 60;
      String sign = DesUtils.md5(host + "-HTTPDNS_SECRET_KEY" + "-" + timestamp);
      String url = null;
      // 开启 httpdns 时请求 httpdns 服务，否则请求 1.1.1.1
      if ((Boolean) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_ENABLE_HTTP_DNS)) {
        url = "http://203.107.1.33/HTTPDNS_ACCOUNT_ID/sign_d?host=" + host + "&t=" + timestamp + "&s=" + sign;
      } else {
        url = "http://1.1.1.1/HTTPDNS_ACCOUNT_ID/sign_d?host=" + host + "&t=" + timestamp + "&s=" + sign;
      }
      connection = (HttpURLConnection) new URL(OkHttpClientHolder.standIn(url)).openConnection();
      connection.setConnectTimeout((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_HTTPDNS_TIMEOUT));
      connection.setReadTimeout((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_HTTPDNS_TIMEOUT));
      connection.setRequestMethod("GET");
      // Only status 200 is parsed; any other status code is recorded in the model.
      if (connection.getResponseCode() == 200) {
        is = connection.getInputStream();
        byte[] data = readAll(is);
        String b64 = new String(data, "UTF-8");
        // A body that does not parse as a JSON object still yields a model for the host, built
        // from an empty string.
        JSONObject json = JsonUtils.parseJsonObject(b64);
        if (json != null) {
          result = new CdnModel(host, json);
        } else {
          result = new CdnModel(host, "");
        }
      } else {
        result = new CdnModel(null, connection.getResponseCode());
      }
    } catch (Exception e) {
      result = new CdnModel(e, -1);
      Logger.error(e, "loadALDns error", new Object[0]);
    } finally {
      // The connection is disconnected and the stream closed whether or not the request succeeded.
      if (connection != null) {
        connection.disconnect();
      }
      DownloadFileUtils.closeAll(is);
    }
    // This is set after the finally block so that error models also carry the type, which
    // CachingDns logs.
    result.setDnsType(DnsType.ALDns);
    return result;
  }

  public static CdnModel queryTxDns(String host) {
    InputStream is = null;
    HttpURLConnection connection = null;
    CdnModel result = null;
    try {
      // The host is encrypted with DesUtils before it is sent, and the response body is decrypted
      // the same way to get the address list.
      String encryptedHost = DesUtils.encrypt(host);
      String url = null;
      // 开启 httpdns 时请求 httpdns 服务，否则请求 1.1.1.1
      if ((Boolean) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_ENABLE_HTTP_DNS)) {
        url = "http://119.29.29.29/d?dn=" + encryptedHost + "&id=HTTPDNS_APP_ID&ttl=1";
      } else {
        url = "http://1.1.1.1/d?dn=" + encryptedHost + "&id=HTTPDNS_APP_ID&ttl=1";
      }
      connection = (HttpURLConnection) new URL(OkHttpClientHolder.standIn(url)).openConnection();
      connection.setConnectTimeout((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_HTTPDNS_TIMEOUT));
      connection.setReadTimeout((Integer) ConfigFacade.get(DownloadConfigKey.DOWNLOAD_HTTPDNS_TIMEOUT));
      connection.setRequestMethod("GET");
      if (connection.getResponseCode() == 200) {
        is = connection.getInputStream();
        byte[] data = readAll(is);
        String b64 = new String(data, "UTF-8");
        String ips = DesUtils.decrypt(b64);

        // An empty decrypted list still gives a model for the host, built from an empty string.
        if (!TextUtils.isEmpty(ips)) {
          result = new CdnModel(host, ips);
        } else {
          result = new CdnModel(host, "");
        }
      } else {
        result = new CdnModel(null, connection.getResponseCode());
      }
    } catch (Exception e) {
      result = new CdnModel(e, -1);
      Logger.error(e, "loadALDns error", new Object[0]);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      DownloadFileUtils.closeAll(is);
    }
    result.setDnsType(DnsType.TXDns);
    return result;
  }

  /**
   * Reads in 1 KB chunks until end of stream and closes the stream itself before returning the
   * bytes.
   */
  private static byte[] readAll(InputStream is) throws Exception {
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len = 0;
    while ((len = is.read(buffer)) != -1) {
      outStream.write(buffer, 0, len);
    }
    is.close();
    return outStream.toByteArray();
  }
}
