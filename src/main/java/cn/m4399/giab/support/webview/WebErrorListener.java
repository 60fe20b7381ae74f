/*
 * Callback given the failed URL and an error message or page title.
 */
package cn.m4399.giab.support.webview;

/**
 * WebView 组件遇到错误时回调。
 */
public interface WebErrorListener {
    void onLoadError(String pendingUrl, String err);
}
