/*
 * A WebViewClient that hands URLs to UrlInterceptors keyed by URL prefix. The interceptor map is
 * built lazily through the abstract createInterceptors on the first page start or override check.
 * When a URL matches a prefix, that interceptor's onPageStart fires and its key is kept in
 * pendingUrl. The next onPageFinished or onReceivedError then fires onPageEnd on the same
 * interceptor and clears the key. A match in shouldOverrideUrlLoading returns true, so the WebView
 * does not load that URL itself. Because the map is a HashMap, when prefixes overlap it is not
 * defined which matching entry is found first.
 */
package cn.m4399.common.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import logging.core.Logger;

/**
 * 实现拦截器，拦截你想要接管 WebView 网页拦的 Url
 */
public abstract class InterceptingWebViewClient extends WebViewClient {

    /**
     * Stays null until the first callback; if createInterceptors returns null, it is asked again
     * on each later callback.
     */
    private HashMap<String, UrlInterceptor> interceptors = null;
    /**
     * Key of the interceptor waiting for onPageEnd; only one is tracked at a time, so a second
     * match before the page ends overwrites it.
     */
    private String pendingUrl = null;

    /**
     * An empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onAttach(Context context) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.d(url);
        view.requestFocus(View.FOCUS_DOWN);
        if (pendingUrl != null) {
            // onPageEnd receives the URL of the page that finished, which may differ from the URL
            // that matched at start.
            interceptors.get(pendingUrl).onPageEnd(view, url);
            pendingUrl = null;
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.d(url);
        if (interceptors == null) {
            interceptors = createInterceptors();
        }
        if (interceptors != null) {
            // Only the first entry whose prefix matches is considered
            for (Map.Entry<String, UrlInterceptor> entry : interceptors.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    UrlInterceptor interceptorCallback = entry.getValue();
                    // A matching key with a null interceptor still ends the search, so no other
                    // prefix is tried and no start is recorded.
                    if (interceptorCallback != null) {
                        interceptorCallback.onPageStart(view, url);
                        pendingUrl = entry.getKey();
                        Logger.i("TestIntercept interceptor url=" + url);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.d(failingUrl);
        // Here super runs before the interceptor is told, whereas onPageFinished calls super last.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pendingUrl != null) {
            interceptors.get(pendingUrl).onPageEnd(view, failingUrl);
            pendingUrl = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (interceptors == null) {
            interceptors = createInterceptors();
        }
        if (interceptors != null) {
            // Only the first entry whose prefix matches is considered
            for (Map.Entry<String, UrlInterceptor> entry : interceptors.entrySet()) {
                if (url.startsWith(entry.getKey())) {
                    UrlInterceptor interceptorCallback = entry.getValue();
                    if (interceptorCallback != null) {
                        interceptorCallback.onPageStart(view, url);
                        pendingUrl = entry.getKey();
                        Logger.i("TestIntercept interceptor url=" + url);
                        return true;
                    }
                    // With a null interceptor for the matching prefix, control falls through to
                    // the default override decision.
                    break;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 创建拦截器集合，需要在此方法中注入你的拦截器
     * 
     * @return 拦截器集合
     */
    public abstract HashMap<String, UrlInterceptor> createInterceptors();

}
