/*
 * Times one request as the wall-clock milliseconds between start and finish, logs the duration
 * with the URL, and calls the listener when the duration exceeds the threshold. start must come
 * before finish, because a zero startTime makes the duration equal the whole epoch time. setUrl,
 * setParams and setListener must be called before finish for their values to appear in the log and
 * the callback.
 */
package com.framework.net;

import java.util.Map;

import logging.core.Logger;

/**
 * 检测接口访问耗时
 */
public class RequestTimer {

    /** 慢接口访问*/
    public interface SlowRequestListener {
        void onSlowRequest(String url, Map<String, Object> params, long responseTime);
    }

    // 开始和结束时间
    private long startTime;
    private long endTime;
    private String url;
    private Map<String, Object> params;
    // 设置阀值
    private int thresholdMs = 5000;

    private SlowRequestListener listener;

    /**
     * 设置URL
     */
    public  void setUrl(String url){
        this.url = url;
    }

    /**
     *  请求结束时的时间
     */
    public void finish(){
        this.endTime = System.currentTimeMillis();

        long duration = endTime - startTime;
        Logger.info("接口名为：%s，接口访问时间为：%d", url, duration);

        // The comparison is strictly greater: with the default 5000 ms, a request of 5000 ms is
        // not reported, while one of 5001 ms is.
        if (duration > thresholdMs) {
            if (listener != null) {
                listener.onSlowRequest(url, params, duration);
            }
        }
    }

    /**
     * 请求参数
     */
    public void setParams(Map<String, Object> map){
        this.params = map;
    }

    public void setListener(SlowRequestListener listener){
        this.listener = listener;
    }

    /**
     * 设置监测的时间值
     */
    public void setThresholdMs(int thresholdMs){
        this.thresholdMs = thresholdMs;
    }

    /**
     * 请求开始时的时间
     */
    public void start(){
        this.startTime = System.currentTimeMillis();
    }
}
