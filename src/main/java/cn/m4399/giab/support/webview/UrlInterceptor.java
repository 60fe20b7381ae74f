package cn.m4399.giab.support.webview;

import android.support.annotation.NonNull;
import android.webkit.WebView;

/**
 * 提供请求拦截功能
 */
public interface UrlInterceptor {
    /**
     * url 拦截匹配的关键字。
     *
     * @return 需要拦截的 url 的关键字，用于匹配 url。
     */
    @NonNull
    String key();

    /**
     * 拦截到匹配的 url 时回调
     */
    void onIntercept(WebView view, String url);
}
