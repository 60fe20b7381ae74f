/*
 * After each call returns, records details of a 302 response into the same per-thread log object
 * that MonitorInterceptor reports. Each 302 appends one socket description (remote address, port,
 * local address and any proxy) to socketInfo and one header object to redirect. Several redirects
 * on one thread therefore accumulate in order.
 */
package com.framework.net.okhttp3;

import com.framework.utils.JsonUtils;

import logging.core.Logger;

import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Route;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 重定向（302）时统计相关参数
 *
 */
public class RedirectInterceptor implements Interceptor {

    private void logRedirect(Chain chain, Response response) {
        if (response == null) {
            return;
        }
        // Only status 302 is logged; 301, 303 and 307 pass through untouched.
        if (response.code() != 302) {
            return;
        }
        try {
            JSONObject log = getLogObject();
            Connection connection = chain.connection();
            // chain.connection() can be null, and then only the headers are recorded.
            if (connection != null) {
                Socket socked = connection.socket();
                if (socked != null) {
                    StringBuilder logMessage = new StringBuilder();
                    logMessage.append("address:").append(socked.getInetAddress());
                    logMessage.append(", port:").append(socked.getPort());
                    logMessage.append(", localAddress:").append(socked.getLocalSocketAddress());
                    Route route = connection.route();
                    if (route != null) {
                        Proxy proxy = route.proxy();
                        if (proxy != null) {
                            logMessage.append(", proxy:").append(proxy);
                        }
                    }
                    // The array is created once and reused, so later redirects append to it.
                    JSONArray socketInfo = log.optJSONArray("socketInfo");
                    if (socketInfo == null) {
                        socketInfo = new JSONArray();
                        log.put("socketInfo", socketInfo);
                    }
                    socketInfo.put(logMessage.toString());
                }
            }
            JSONArray logArray = log.optJSONArray("redirect");
            if (logArray == null) {
                logArray = new JSONArray();
                log.put("redirect", logArray);
            }
            logArray.put(headersToJson(response.headers()));
        } catch (Throwable e) {
            // Any logging failure is swallowed so the response is still returned.
            Logger.error(e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Logging runs after proceed, so it sees the response this chain returns, and that
        // response is returned unchanged.
        Response response = chain.proceed(chain.request());
        logRedirect(chain, response);
        return response;
    }

    private JSONObject headersToJson(Headers headers) {
        JSONObject json = new JSONObject();
        if (headers == null) {
            return json;
        }
        for (String key : headers.names()) {
            JsonUtils.putValue(key, headers.get(key), json);
        }
        return json;
    }

    /**
     * Creates and stores the holder entry when missing; MonitorInterceptor's finally later clears
     * it.
     */
    private JSONObject getLogObject() {
        JSONObject log = MonitorInterceptor.jsonHolder.get();
        if (log == null) {
            log = new JSONObject();
            MonitorInterceptor.jsonHolder.set(log);
        }
        return log;
    }
}
