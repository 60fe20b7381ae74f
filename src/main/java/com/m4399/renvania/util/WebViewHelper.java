package com.m4399.renvania.util;

import android.webkit.WebView;

/**
 * WebView set-up under the name the activity pages use; WebViewUtil does the work.
 */
public class WebViewHelper extends WebViewUtil {

    public static void destroy(WebView webView) {
        WebViewUtil.destroyWebView(webView);
    }
}
