/*
 * Combines a WebView and a progress bar in one themed layout, wired up in init with a back-key
 * listener, web settings and clients. loadUrl stores the url, passes the callback, SSL handler and
 * params to the UWebViewClient, then loads with a fixed Referer header. The chrome client drives
 * the progress bar and checks each page title against an error-title list, reporting matches to
 * the PageCapture. GiabCore must hold an app context and config before construction.
 */
package cn.m4399.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.api.GiabCore;
import cn.m4399.giabmodel.R;
import common.util.log.Logger;

/**
 * 自定义的 WebView
 */
public class UWebView extends LinearLayout {
    private boolean backKeyOnly = true;
    private UWebViewClient webViewClient;
    private WebView webView;
    private ProgressBar progressBar;
    private PageCapture pageCapture;
    private String url;
    /**
     * Read once per instance; a title containing any of these strings is treated as an error page.
     */
    private String[] errorTitles = GiabCore.getAppContext().getResources().getStringArray
            (R.array.m4399_support_error_web_titles);

    public UWebView(Context context) {
        super(context);

        init(context);
    }

    public UWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Optional; while null, page titles are not checked.
     */
    public void setPageCapture(PageCapture pageCapture) {
        this.pageCapture = pageCapture;
    }

    /**
     * Works only after construction, since webViewClient is created in init.
     */
    public void setUrlTimeoutHandler(UrlTimeoutHandler handler) {
        webViewClient.setUrlTimeoutHandler(handler);
    }

    private void init(Context context) {
        createInflater(context.getApplicationContext()).inflate(R.layout.m4399_support_webview_with_hspb, this);
        webView = (WebView) findViewById(R.id.mc_pay_webview);
        // Consumes only ACTION_DOWN when page history exists; otherwise it returns false so the
        // key reaches the enclosing view. With backKeyOnly false, any key steps back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // navigate back in the page history instead of leaving the view
                if (event.getAction() == KeyEvent.ACTION_DOWN && (
                        keyCode == KeyEvent.KEYCODE_BACK || !backKeyOnly) && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        configureSettings();
        // Creates the UWebViewClient that setUrlTimeoutHandler and loadUrl rely on.
        setupClients();
    }

    private LayoutInflater createInflater(Context context) {
        // Theme value 1 selects the orange style; any other value, e.g. 0, keeps the default.
        int themeId = R.style.Gdui_Theme_HPSB_Default;
        if (GiabCore.getInstance().getConfig().getTheme() == 1)
            themeId = R.style.Gdui_Theme_HPSB_Orange;

        Context contextThemeWrapper = new ContextThemeWrapper(context, themeId);
        return LayoutInflater.from(context).cloneInContext(contextThemeWrapper);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        // Images load automatically only from API 19 up.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(webViewClient);
    }

    private void setupClients() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webViewClient = new UWebViewClient(getContext());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled, then hidden 400 ms later so the full bar shows
                // briefly; any lower value makes it visible again, e.g. when a new page starts.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 400);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.d("onReceivedTitle: %s, %s", title, url);

                if (pageCapture != null) {
                    for (String text : errorTitles) {
                        // A null title counts as an error; the capture gets the url from the last
                        // loadUrl call, not the WebView's current one.
                        if (title == null || title.contains(text)) {
                            pageCapture.onCapture(view, title, url);
                            // replace the error page with a blank one
                            view.loadUrl("about:blank");
                            // Stop at the first match so the capture fires at most once per title.
                            break;
                        }
                    }
                }
            }
        });
    }

    public void loadUrl(String url, LoadCallback client,
                        GiabSslErrorHandler sslHandler,
                        RequestParam... params) {
        // Kept so onReceivedTitle can report it.
        this.url = url;
        webViewClient.setHandlers(client, sslHandler, params);
        Map<String, String> headers = new HashMap<>();
        // Every load through this method sends the same Referer.
        headers.put("Referer", "http://pay.example");
        webView.loadUrl(url, headers);
    }

    public void loadUrl(String url, LoadCallback client,
                        RequestParam... params) {

        // For callers without an SSL handler; SSL errors are then only logged.
        final String msg = "Dummy GiabSslErrorHandler for %s";
        loadUrl(url, client, new GiabSslErrorHandler() {
            @Override
            public void onError(String errMsg) {
                Logger.e(msg, errMsg);
            }
        }, params);
    }

    public void stopLoading() {
        if (webView != null) webView.stopLoading();
    }
}
