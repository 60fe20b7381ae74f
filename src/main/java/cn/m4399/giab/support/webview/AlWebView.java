/*
 * Wraps a WebView inflated from a layout, together with a progress bar and back/close buttons, and
 * routes page events to an AlWebViewClient that it creates. Callers load pages through
 * loadUrlWithHandlers or loadUrlWithHeaders, which pass an error listener and URL interceptors to
 * the client. The chrome client here separately treats a page whose title matches a known error
 * title as a failure. Detaching from the window calls release, which swaps in plain clients and
 * drops the AlWebViewClient, and reattaching creates a fresh one.
 */
package cn.m4399.giab.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.giab.R;
import cn.m4399.giab.main.ThemeHelper;
import cn.m4399.giab.support.Logger;
import cn.m4399.giab.support.ResourceHelper;
import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.component.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView 组件, 包含 WebView 基本功能及 SSL 错误处理。
 */
public class AlWebView extends RelativeLayout {

    private WebView webView;
    private AlWebViewClient webClient;
    /**
     * URL from the last loadUrlWithHandlers or loadUrlWithHeaders call; the title check reports
     * this URL, not the page that produced the title.
     */
    private String url;
    private WebErrorListener errorCallback;
    /**
     * Static, so the localized error titles are read from resources once and shared by every
     * instance.
     */
    private static String[] errorTitles;

    public AlWebView(Context context) {
        super(context);
        initView(context);
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initWebView() {
        webView = findViewById(R.id.support_webview);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of Back, and only when history exists; otherwise
                // returning false lets the event propagate further.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && goBackIfPossible();
            }
        });

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is looked up and its drawable reapplied on every progress update, so a
                // theme change shows on the next update.
                SmoothProgressBar hsbProgressBar = findViewById(R.id.support_smooth_progress_bar);
                hsbProgressBar.setProgressDrawable(ThemeHelper.getHsbDrawable());
                hsbProgressBar.changeProgress(newProgress, true);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.verbose("onReceivedTitle: %s, %s", title, url);
                // Title checks run only while an error listener set by one of the load methods is
                // present, and they stop after release.
                if (errorCallback == null) {
                    return;
                }

                // Check whether it's on an error page
                if (title != null) {
                    for (String error : getErrorTitles()) {
                        // Substring match: a title containing any configured error title blanks
                        // the page and reports once, and the break stops further matches.
                        if (title.contains(error)) {
                            view.loadUrl("about:blank");
                            errorCallback.onLoadError(url, title);
                            break;
                        }
                    }
                }
            }
        });

        initWebSettings();
    }

    private String[] getErrorTitles() {
        if (errorTitles == null) {
            Resources res = ResourceHelper.getResources();
            errorTitles = res.getStringArray(R.array.m4399_support_error_web_titles);
        }

        return errorTitles;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();

        //设置WebView是否可以执行JavaScript脚本
        settings.setJavaScriptEnabled(true);

        //启用或禁用WebView的缩放机制
        settings.setSupportZoom(false);

        //设置WebView是否应该使用其内置的缩放机制
        settings.setBuiltInZoomControls(true);

        //是否应启用DOM存储API
        settings.setDomStorageEnabled(true);

        //设置WebView在载入页面时是否应该始终使用宽视图端口，即使是在一个标记缺失的页面
        settings.setUseWideViewPort(true);

        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //禁止保存账号密码为明文 setSavePassword is deprecated
        settings.setSavePassword(false);

        //禁止保存表单数据, setSaveFormData is deprecated
        settings.setSaveFormData(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 以上 https 页面只加载 http 图片等被动内容，不执行 http 脚本
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置WebView是否加载图像资源
            settings.setLoadsImagesAutomatically(true);
        } else {
            // Below KitKat, images start disabled; AlWebViewClient.onPageFinished switches them
            // back on once the page has loaded.
            settings.setLoadsImagesAutomatically(false);
        }

        /*
        为User-Agent追加渠道号。
         */
        String channel = SdkEnvironment.getChannel();
        // Runs once per view during construction; each later call to the public appendUserAgent
        // appends the channel again.
        appendUserAgent(channel);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.support_component_alwebview, this);
        initWebView();
    }

    /**
     * Appends the channel with no separator, so an agent ending in "Mobile" plus channel "c1"
     * becomes "Mobilec1". An empty channel changes nothing, and an empty existing agent is
     * replaced by the channel alone.
     */
    public void appendUserAgent(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            String webUserAgent = webView.getSettings().getUserAgentString();
            if (!TextUtils.isEmpty(webUserAgent)) {
                String userAgent = webUserAgent + channel;
                webView.getSettings().setUserAgentString(userAgent);
            } else {
                webView.getSettings().setUserAgentString(channel);
            }
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void release() {
        // Installing plain clients detaches the AlWebViewClient and the anonymous chrome client,
        // which both hold references back to this view.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        if (webClient != null) {
            webClient.release();
            // The load methods dereference webClient, so they need the view attached again, where
            // onAttachedToWindow rebuilds it.
            webClient = null;
        }
        errorCallback = null;
    }

    public boolean goBackIfPossible() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void hideNavButtons() {
        ImageView back = findViewById(R.id.support_nav_return);
        back.setVisibility(View.GONE);

        ImageView close = findViewById(R.id.support_nav_close);
        close.setVisibility(GONE);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    public AlWebViewClient getWebClient() {
        return webClient;
    }

    /**
     * 返回 WebView 历史记录中的上一页
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * 加载指定 Url 指定的页面
     *
     * @param url 需要开发者传入一个完整的 url
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        // Clears the back/forward list right after starting the load, unlike the two handler-based
        // load methods.
        webView.clearHistory();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the client only when release nulled it on an earlier detach; the first attach
        // keeps the one built in initWebView.
        if (webClient == null) {
            webClient = new AlWebViewClient(getContext(), this);
            webView.setWebViewClient(webClient);
        }
    }

    /**
     * Override this method to release resources when this view is detached from window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void setDownloadListener(final DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setWebClient(AlWebViewClient client) {
        // A client set here has no error listener or interceptors until one of the handler-based
        // load methods passes them in.
        webClient = client;
        webView.setWebViewClient(client);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void loadUrlWithHandlers(String url, WebErrorListener errorListener, UrlInterceptor... interceptors) {
        // Each call replaces the stored URL, listener and interceptors; the empty header map makes
        // this the same as loading without extra headers.
        this.url = url;
        this.errorCallback = errorListener;
        webClient.setErrorCallback(errorListener);
        webClient.setInterceptors(interceptors);
        webView.loadUrl(url, new HashMap<String, String>());
    }

    public void setCloseListener(OnClickListener onClickListener) {
        ImageView returnImage = findViewById(R.id.support_nav_return);
        // Back-button visibility reflects history at this moment only and is not updated as the
        // user navigates later.
        if (webView.canGoBack()) {
            returnImage.setVisibility(View.VISIBLE);
            returnImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackIfPossible();
                }
            });
        } else {
            returnImage.setVisibility(View.GONE);
        }

        ImageView closeImage = findViewById(R.id.support_nav_close);
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setOnClickListener(onClickListener);
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers, WebErrorListener errorListener,
                                   UrlInterceptor... interceptors) {
        this.url = url;
        this.errorCallback = errorListener;
        webClient.setErrorCallback(errorCallback);
        webClient.setInterceptors(interceptors);

        // WebView sends these headers with this request only.
        webView.loadUrl(url, headers);
    }
}
