/*
 * Per-request settings attached as a request tag and read by the fallback, monitor and retry
 * interceptors through request.tag(RequestConfig.class).
 */
package com.framework.net.okhttp3;

import app.loader.ErrorMapper;

import java.util.List;

public class RequestConfig {
    private int maxAttempts;
    private int retryTimes;
    /**
     * Defaults to true, so RetryInterceptor may switch DNS type unless a caller disables it.
     */
    private boolean dnsEnabled = true;
    private List<ErrorMapper> handlers;
    private boolean hostChanged = false;

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getRetryTimes() {
        // Negative values read as 3; zero is returned as zero, and RetryInterceptor raises it to
        // 1.
        return retryTimes < 0 ? 3 : retryTimes;
    }

    public boolean isHostChanged() {
        return hostChanged;
    }

    public boolean isDnsEnabled() {
        return dnsEnabled;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setDnsEnabled(boolean dnsEnabled) {
        this.dnsEnabled = dnsEnabled;
    }

    public void setHandlers(List<ErrorMapper> handlers) {
        this.handlers = handlers;
    }

    public List<ErrorMapper> getHandlers() {
        return handlers;
    }

    public void setHostChanged(boolean hostChanged) {
        this.hostChanged = hostChanged;
    }

}
