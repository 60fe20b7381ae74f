/*
 * Wraps a WebView and a progress bar in one layout and wires them to a custom view client and an
 * inline chrome client. loadUrl records the target URL and the error listener, hands the listener
 * and URL forwarders to the view client, then starts loading. The chrome client drives the
 * progress bar and watches page titles. A title containing any entry of a string-array resource is
 * treated as an error page, reported to the listener and replaced with a blank page. Back presses
 * step through page history, and detaching the view from its window tears everything down.
 */
package cn.m4399.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import sdk.support.res.R;

public class AlWebView extends LinearLayout {

    private WebView webView;
    private AlWebViewClient client;
    private ProgressBar progressBar;
    private WebErrorListener listener;
    private String url;
    private final String[] errorTitles;

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded before initView, because the chrome client created there matches page titles
        // against this array.
        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);
        initView(context);
    }

    public AlWebView(Context context) {
        super(context);
        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399sdk_support_webview_with_progress, this);
        webView = (WebView) findViewById(R.id.m4399_support_al_webview);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of back while history exists, so one press goes back
                // one page; otherwise it returns false and the back press reaches the host.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.m4399sdk_support_al_webview_hpb);

        setupWebView();
    }


    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    public void setShouldIgnoreSslError(boolean shouldIgnore) {
        client.setShouldIgnoreSslError(shouldIgnore);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings webSetting = webView.getSettings();

        //设置js,需要与js交互时设置
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        //显示缩放按钮
        webSetting.setBuiltInZoomControls(true);

        webSetting.setDomStorageEnabled(true);

        // The strict greater-than check applies the compatibility mode only from API 22 upward.
        if (Build.VERSION.SDK_INT > 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
    }

    private void setupWebView() {
        initSettings();

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The view client is created after the settings and before the chrome client;
        // setShouldIgnoreSslError and loadUrl both rely on this field being set.
        client = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar first shows as full and hides 400 ms later, so the completed
                // state stays visible briefly; any lower value makes it visible again, so a new
                // navigation shows it again.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(GONE);
                        }
                    }, 400);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webview, String title) {
                super.onReceivedTitle(webview, title);
                if (listener != null) {
                    // 页面标题含有错误标题时通知监听者并清空页面
                    for (String errorTitle : errorTitles) {
                        if (title != null && title.contains(errorTitle)) {
                            listener.onError(url, title);
                            // Loading about:blank replaces the error page the user was seeing.
                            webview.loadUrl("about:blank");
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * The listener and forwarders replace any set by an earlier call; the listener is kept here
     * for the title checks and also given to the view client.
     */
    public void loadUrl(String url, final WebErrorListener listener, final UrlForwarder... forwarders) {
        this.url = url;
        this.listener = listener;
        client.setErrorListener(listener);
        client.setForwarders(forwarders);
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }


    /**
     * Runs automatically on detach; a second call does nothing. Afterwards every other method that
     * touches webView or client throws, so the view cannot be reused.
     */
    public void destroy() {
        if (webView == null) {
            return;
        }
        // Default clients are installed before destroy, so the inline chrome client and
        // AlWebViewClient stop getting callbacks during teardown; client.release then runs once
        // the WebView no longer refers to it.
        webView.setWebChromeClient(new android.webkit.WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.destroy();
        webView = null;
        client.release();
        client = null;
        listener = null;
    }
}
