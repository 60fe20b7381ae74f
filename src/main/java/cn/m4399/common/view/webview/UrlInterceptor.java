/*
 * Receives the start and end of a page whose URL matched a prefix.
 */
package cn.m4399.common.view.webview;

import android.webkit.WebView;

/**
 * 自定义拦截器，进行具体拦截处理
 */
public interface UrlInterceptor {

    void onPageStart(WebView view, String url);

    void onPageEnd(WebView view, String url);
}
