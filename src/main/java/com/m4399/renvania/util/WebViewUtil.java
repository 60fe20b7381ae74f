/*
 * Static WebView helpers. initWebView sets caching, layout, encoding and a user agent with the
 * app's string appended, then calls applySafeSettings, which turns on JavaScript and removes three
 * named JavaScript interfaces. syncCookie copies the stored Pauth into the CookieManager for a
 * url, and destroyWebView detaches and destroys a view. configure, setupWebView, prepareUrl,
 * syncCookies and cacheUrl only delegate, so any change to initWebView or syncCookie reaches every
 * page that calls them.
 */
package com.m4399.renvania.util;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.media.im.util.UAUtil;

/**
 * WebView相关工具类
 * <p>
 * configure and prepareUrl are the names the level page uses.
 */
public class WebViewUtil {

    public static void configure(WebView webView) {
        initWebView(webView);
    }

    /**
     * Puts the user's session cookie on the url's site before it loads.
     */
    public static void prepareUrl(String url) {
        syncCookie(url);
    }

    /**
     * 销毁WebView
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Clients are cleared first, so no callbacks reach the page while the view is torn down.
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.clearHistory();
        // The view is taken out of its parent before destroy, as WebView expects to be detached
        // first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * 启用 JavaScript，并移除系统注入的 JavaScript 接口
     */
    public static void applySafeSettings(WebView webView) {
        // Any exception is printed and swallowed, leaving whichever settings were already applied
        // in place.
        try {
            final WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSavePassword(false);
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 WebView 配置
     */
    public static void initWebView(WebView webView) {
        final WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE sends every load to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDefaultTextEncodingName("utf-8");

        //设置User Agent
        String oldUserAgent = settings.getUserAgentString();
        String userAgent = UAUtil.getUA(RenvaNiaApplication.getContext(), AppConfig.getChannel());
        // Keeps the system user agent and appends the app's string after a single space.
        settings.setUserAgentString(oldUserAgent + " " + userAgent);

        //5.0 以上 https 页面只加载 http 图片等被动内容，不执行 http 脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        applySafeSettings(webView);
    }

    /**
     * 同步Cookie
     */
    public static void syncCookie(String url) {
        String pAuth = AuthUtil.getPauth();
        // With an empty url or no stored Pauth nothing is set, so cookies already present stay
        // unchanged.
        if (StringUtil.isNullOrEmpty(url) || StringUtil.isNullOrEmpty(pAuth)) {
            return;
        }
        // Only a name=value pair is set, with no domain or expiry, so CookieManager keeps it as a
        // host-only session cookie for the url.
        String pAuthCookie = "Pauth=" + pAuth;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, pAuthCookie);
    }

    /**
     * 清除 WebView Cookie
     */

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops both session and persistent cookies, including any Pauth that syncCookie set.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public static void setupWebView(WebView webView) {
        initWebView(webView);
    }

    public static void syncCookies(String url) {
        syncCookie(url);
    }

    /**
     * Puts the user's session cookie on the web host (HttpUtil hands it its web url).
     */
    public static void cacheUrl(String url) {
        syncCookie(url);
    }
}
