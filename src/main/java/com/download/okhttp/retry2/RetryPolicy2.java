/*
 * Contract for deciding whether a failed request should be retried.
 */
package com.download.okhttp.retry2;

/**
 * 决定当请求失败后是否需要进行重试
 * 
 */
public interface RetryPolicy2 {
    
    public boolean shouldRetry(Exception exception, int retryCount);
}
