package com.m4399.renvania.util;

import android.webkit.WebView;

/**
 * WebView set-up under the name the level page uses; WebViewUtil2 does the work.
 */
public class WebViewUtil {

    public static void configure(WebView webView) {
        WebViewUtil2.initWebView(webView);
    }

    /**
     * Puts the user's session cookie on the url's site before it loads.
     */
    public static void prepareUrl(String url) {
        WebViewUtil2.syncCookie(url);
    }
}
