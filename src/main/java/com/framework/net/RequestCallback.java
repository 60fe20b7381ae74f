package com.framework.net;

import java.util.Map;

/**
 * Low-level callbacks for one request. In shouldRetry, the third parameter is a long despite its
 * name. HttpManager passes it on as progress.
 */
public interface RequestCallback {

    /**
     * 开始请求，在请求开始之前执行
     **/
    void onStart();

    /**
     * 请求完成之后执行。
     */
    void onResponse(int statusCode, Map<String, String> headers, String responseString);

    /**
     * 请求失败之后执行
     */
    void onError(int statusCode, Map<String, String> headers, Throwable error);

    /**
     * 下载进度变化回调
     *
     * @param transferredBytes 已经传输的字节数
     * @param totalSize        总共需要传输的字节数
     */
    void onProgress(long transferredBytes, long totalSize);

    /**
     * 询问是否再次重试
     *
     * @param retryCount 已经重试的次数
     * @return 是否继续重试这次请求
     */
    boolean shouldRetry(int retryCount, Map<String, String> headers, long responseText);

}
