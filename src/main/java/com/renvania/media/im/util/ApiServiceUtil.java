/*
 * Derives an https form of the configured live API base URL and builds a Retrofit ApiService on
 * it. When no URL is configured it falls back to LiveManager's shared service.
 */
package com.renvania.media.im.util;

import android.text.TextUtils;

import com.renvania.framework.http.RetrofitClient;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.ApiService;

public class ApiServiceUtil {

    /**
     * 提供使用https地址的ApiService，https地址为空时返回默认的ApiService
     */
    public static ApiService createHttpsApiService() {
        String httpsUrl = getHttpsUrl();
        if (!TextUtils.isEmpty(httpsUrl)){
            // Builds a new Retrofit instance and service on every call; nothing here caches them.
            return RetrofitClient.getInstance().createRetrofit(httpsUrl).create(ApiService.class);
        }
        return LiveManager.getInstance().getApiService();
    }

    /**
     *  获取直播接口https地址
     * @return 直播接口https地址
     */
    public static String getHttpsUrl() {
        String originUrl = LiveManager.getInstance().getUrl();
        if (!TextUtils.isEmpty(originUrl)) {
            // The production address gets its first "http" turned into "https". Any other URL
            // changes only if it contains the test host and is otherwise returned unchanged,
            // possibly still plain http.
            if ("http://api.live.example/app/android/v3.7/".equals(originUrl)) {
                originUrl = originUrl.replaceFirst("http", "https");
            } else {
                originUrl = originUrl.replaceFirst("http://test.live.example", "https://secure-test.live.example");
            }
        }
        return originUrl;
    }
}
