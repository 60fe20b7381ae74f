/*
 * Retries a RequestConfig-tagged request in a loop, treating both thrown exceptions and non-2xx
 * responses as failures. A failure is rethrown at once when the attempt limit is reached, when the
 * host manager's addHost returns true, or when the DNS type is switched. Otherwise it waits 300
 * ms, closes any failed response and tries again. Every attempt after the first reports a
 * yxh_api_retry stat event with its outcome.
 */
package com.framework.net.okhttp3;

import android.os.SystemClock;

import com.framework.config.ConfigFacade;
import com.framework.config.SysConfigKey;
import com.framework.net.HttpDnsResolver;
import com.framework.net.NetworkCheckHandler;

import app.core.ServiceRegistry;
import app.core.api.StatEvent;

import logging.core.Logger;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RPC请求自动重试
 *
 */
public class RetryInterceptor implements Interceptor {
    /**
     * 重试的间隔
     */
    private final long retryDelayMs = 300L;


    private boolean isHttpDnsOpen() {
        // The config value is cast to Integer; modes 1, 2 and 3 count as HTTPDNS on, and anything
        // else as off.
        int mode = (Integer) ConfigFacade.get(SysConfigKey.OPEN_API_HTTPDNS);
        return mode == 1 || mode == 2 || mode == 3;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final RequestConfig config = request.tag(RequestConfig.class);
        if (config == null) {
            return chain.proceed(request);
        }
        NetworkCheckHandler.NetWorkKind netWork = NetworkCheckHandler.NetWorkKind.NoNet;
        int maxAttempts = config.getRetryTimes();
        //online environment
        boolean isOnlineEnv = ServiceRegistry.getInstance().getStartupConfig().getRegion().equals("online");
        // Clamps to 1..20: retryTimes -1 reads as 3, 0 becomes 1, and 50 becomes 20.
        maxAttempts = Math.min(20, Math.max(1, maxAttempts));
        int attempt = 0;
        boolean changeDnsType;
        while (true) {
            attempt++;
            changeDnsType = false;
            boolean retry = false;
            Response response = null;
            try {
                try {
                    response = chain.proceed(request);
                    if (!response.isSuccessful()) {
                        // Wrapping a non-successful response lets the same catch handle it and
                        // passes the response on to callers.
                        throw new ResponseException(response);
                    }
                } catch (Exception e) {
                    // With maxAttempts 3, a failure on attempt 3 rethrows here instead of waiting
                    // again.
                    if (attempt >= maxAttempts) {
                        //throw error to fallback
                        throw e;
                    }
                    if (ServiceRegistry.getInstance().getServerHostManager().addHost(request.url().toString())) {
                        throw e;
                    }
                    // In the online region, with HTTPDNS on, DNS enabled for this request and a
                    // network present, the DNS type is cycled and the error ends this request
                    // instead of retrying in the loop.
                    if (isOnlineEnv && isHttpDnsOpen() && config.isDnsEnabled() && NetworkCheckHandler.NetWorkKind.HasNet == NetworkCheckHandler.checkNetwork()) {
                        //retry change dns strategy
                        HttpDnsResolver.getInstance().cycleDnsType();
                        changeDnsType = true;
                        //interrupt retry
                        throw e;
                    }
                    SystemClock.sleep(retryDelayMs);
                    //retry tag
                    Logger.tag("RetryInterceptor").info("try time" + attempt);
                    if (response != null) {
                        // okhttp requires the previous response to be closed before proceed is
                        // called again in the same interceptor.
                        response.close();
                    }
                    retry = true;
                }
            } catch (Throwable e) {
                // The first attempt alone is never reported, so a DNS switch on attempt 1 produces
                // no event.
                if (attempt > 1) {
                    RetryRecord record = new RetryRecord();
                    record.dnsChanged = changeDnsType;
                    record.attempt = attempt;
                    record.maxTries = maxAttempts;
                    record.url = chain.request().url().toString();
                    record.hostChanged = config.isHostChanged();
                    //retry failed
                    reportRetry(record, false);
                }
                throw e;
            }
            // Example with max 3: attempt 1 fails and retries silently, attempt 2 fails and
            // reports a failure, and attempt 3 then succeeds and reports success.
            if (retry) {
                if (attempt > 1) {
                    RetryRecord record = new RetryRecord();
                    record.dnsChanged = false;
                    record.attempt = attempt;
                    record.maxTries = maxAttempts;
                    record.url = chain.request().url().toString();
                    record.hostChanged = config.isHostChanged();
                    //retry failed
                    reportRetry(record, false);
                }
                continue;
            }
            if (attempt > 1) {
                RetryRecord record = new RetryRecord();
                record.dnsChanged = false;
                record.attempt = attempt;
                record.maxTries = maxAttempts;
                record.url = chain.request().url().toString();
                record.hostChanged = config.isHostChanged();
                //retry successful
                reportRetry(record, true);
            }
            return response;
        }
    }

    /**
     * A null record sends nothing, and a missing StatEvent service also skips sending.
     */
    private void reportRetry(RetryRecord record, boolean success) {
        if (record == null) {
            return;
        }
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("max_try", String.valueOf(record.maxTries));
        properties.put("url", String.valueOf(record.url));
        properties.put("retry", String.valueOf(record.attempt));
        properties.put("dns_change", record.dnsChanged ? "1" : "0");
        properties.put("host_change", record.hostChanged ? "1" : "0");
        properties.put("success", !success ? "0" : "1");
        StatEvent statEvent = ServiceRegistry.getInstance().getStatEvent();
        if (statEvent != null) {
            statEvent.trackEventWithObjects("yxh_api_retry", properties, false);
        }
    }

    /**
     * Values copied into one stat event; every field is sent as a string.
     */
    static class RetryRecord {
        private int maxTries;
        private int attempt;
        private boolean dnsChanged = false;
        private String url = "";
        private boolean hostChanged = false;
    }
}
