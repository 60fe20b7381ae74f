/*
 * Collects a per-thread JSON log for each request: request details before proceeding, and on
 * failure the DNS type, server IP, response details and stack trace. On failure it reports these
 * as the http_api_request_monitor stat event when a network is present and a StatEvent exists. The
 * log lives in the jsonHolder ThreadLocal, which RedirectInterceptor also writes to. intercept
 * clears it in finally, so the next request on the same thread starts empty. Logging errors are
 * caught and logged so they never replace the request's own outcome.
 */
package com.framework.net.okhttp3;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.models.DnsResult;
import com.framework.net.HttpDnsResolver;
import com.framework.net.NetworkCheckHandler;
import com.framework.utils.ExceptionUtils;
import com.framework.utils.JsonUtils;

import app.core.ServiceRegistry;
import app.core.api.StatEvent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import logging.core.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * network log collect
 * <p>
 * log collector
 *
 */
public class MonitorInterceptor implements Interceptor {
    /**
     * Shared with RedirectInterceptor; only code that runs on the same thread between logRequest
     * and the finally block adds to the same object.
     */
    public static final ThreadLocal<JSONObject> jsonHolder = new ThreadLocal<>();

    private void logRequest(Chain chain) {
        try {
            Request request = chain.request();
            JSONObject log = getLogObject();
            log.put("udid", ConfigFacade.get(SysConfigKey.APP_UDID));
            log.put("url", request.url());
            log.put("log_time", System.currentTimeMillis());
            RequestConfig config = request.tag(RequestConfig.class);
            if (config != null) {
                log.put("supportHttpDns", config.isDnsEnabled());
                // The config's attempt limit is recorded under the apiType key.
                log.put("apiType", config.getMaxAttempts());
            }
            log.put("requestHeader", headersToJson(request.headers()));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            logRequest(chain);
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            logFailure(chain, e);
            // Catching Throwable still compiles with throws IOException because the rethrow uses
            // the same effectively final variable.
            throw e;
        } finally {
            // Removing the entry after every call stops logs from leaking into a later request on
            // a pooled thread.
            jsonHolder.remove();
        }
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

    private void logFailure(Chain chain, Throwable error) {
        try {
            // Failures while offline are not reported.
            if (NetworkCheckHandler.NetWorkKind.HasNet != NetworkCheckHandler.checkNetwork())
                return;
            //skip some exceptions
            Class[] ignoreExceptions = new Class[]{SocketTimeoutException.class, SSLException.class, JSONException.class};
            for (Class ignoreException : ignoreExceptions) {
                // Matching is by exact class, so subclasses such as SSLHandshakeException are
                // still reported.
                if (ignoreException == error.getClass())
                    return;
            }
            JSONObject log = getLogObject();
            log.put("dnsType", HttpDnsResolver.getInstance().getDnsType());
            Request request = chain.request();
            DnsResult dnsResult = HttpDnsResolver.getInstance().getCachedRecord(request.url().host());
            if (dnsResult != null) {
                log.put("serverIp", dnsResult.ipsToString());
            }
            // Only ResponseException carries the response, so code, headers, message and body are
            // logged only for non-successful replies wrapped that way.
            if (error instanceof ResponseException) {
                ResponseException responseError = (ResponseException) error;
                Response response = responseError.getResponse();
                if (response != null) {
                    log.put("code", response.code());
                    log.put("responseHeader", headersToJson(response.headers()));
                    log.put("message", response.message());
                    // string() reads the body to its end, so it can no longer be read afterwards.
                    log.put("body", response.body().string());
                }
            }
            String stackMessage = ExceptionUtils.getStackTraceString(error);
            log.put("error", stackMessage);
            //http log
            StatEvent statEvent = ServiceRegistry.getInstance().getStatEvent();
            if (statEvent != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("http_log", log);
                params.put("code", 1);
                statEvent.trackEventWithObjects("http_api_request_monitor", params, true);
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    private JSONObject getLogObject() {
        JSONObject log = jsonHolder.get();
        if (log == null) {
            log = new JSONObject();
            jsonHolder.set(log);
        }
        return log;
    }

}
