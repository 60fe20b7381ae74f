/*
 * Composite view that wraps a WebView with a horizontal progress bar, inflated under a theme
 * picked from the GiabContext config. loadUrl records the URL, hands the callback, SSL handler and
 * filters to the UWebViewClient, and loads the page with a fixed Referer header. The chrome client
 * drives the progress bar. When a page title contains one of the resource-defined error titles, it
 * reports the page through PageCapture and replaces it with about:blank. The Back key steps back
 * through WebView history unless backKeyDisabled is set.
 */
package cn.m4399.giab.support.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.m4399.giab.model.GiabContext;
import lib.giab.support.R;
import lib.giab.support.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UWebView extends LinearLayout {

    private ProgressBar progressBar;
    private WebView webView;
    private UWebViewClient webViewClient;
    /**
     * Read from app resources in both constructors before initView runs, and only read afterwards
     * by the title check in the chrome client.
     */
    private final String[] errorTitles;
    /**
     * Optional; while null, onReceivedTitle skips the error-title scan entirely.
     */
    private PageCapture pageCaptureListener;
    /**
     * Holds the URL given to the most recent loadUrl call, not the address after redirects or
     * in-page navigation, and that is the URL passed to onCapture.
     */
    private String currentUrl;

    public UWebView(Context context) {
        super(context);
        errorTitles = GiabContext.getAppContext().getResources()
                .getStringArray(R.array.m4399_support_error_web_titles);
        initView(context);
    }

    public UWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorTitles = GiabContext.getAppContext().getResources()
                .getStringArray(R.array.m4399_support_error_web_titles);
        initView(context);
    }

    public void setPageCapture(PageCapture captureListener) {
        pageCaptureListener = captureListener;
    }

    /**
     * Forwarded to the UWebViewClient, so it takes effect only once construction has created that
     * client; PageCapture, by contrast, is kept in this view.
     */
    public void setUrlTimeoutHandler(UrlTimeoutHandler timeoutListener) {
        webViewClient.setUrlTimeoutHandler(timeoutListener);
    }

    /**
     * webView的按键是否禁用 默认没禁用
     */
    private boolean backKeyDisabled;

    private void initView(Context context) {
        // Here we need a theme that can inflate the layout correctly.
        LayoutInflater inflater = createThemedInflater(context.getApplicationContext());
        inflater.inflate(R.layout.m4399_support_webview_with_hspb, this);

        webView = (WebView) findViewById(R.id.mc_pay_webview);
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // On key down this steps back in history when the key is Back and
                    // backKeyDisabled is false.
                    if ((keyCode == KeyEvent.KEYCODE_BACK && !backKeyDisabled)
                            && webView.canGoBack()) {
                        webView.goBack();
                        // Consuming the key stops the host from handling Back while history
                        // remains; with no history, or when disabled, it falls through to false
                        // and the host handles Back.
                        return true;
                    }
                }
                return false;
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        initWebSettings();
        setupWebClients();
    }

    private LayoutInflater createThemedInflater(Context context) {
        // A config uiTheme of 1 selects the orange style; any other value keeps the default style.
        int uiTheme = R.style.Gdui_Theme_HPSB_Default;
        if (GiabContext.getInstance().getConfig().getUiTheme() == 1) {
            uiTheme = R.style.Gdui_Theme_HPSB_Orange;
        }
        final Context themedContext = new ContextThemeWrapper(context, uiTheme);
        // cloneInContext keeps the application-context inflater but resolves theme attributes
        // against the themed wrapper, so the layout's themed attributes resolve.
        return LayoutInflater.from(context).cloneInContext(themedContext);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(webViewClient);
    }

    private void setupWebClients() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webViewClient = new UWebViewClient(getContext());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is filled, then hidden 400 ms later so the full bar is briefly
                // seen; any lower value makes it visible again, so a later load shows it anew.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressBar.setVisibility(GONE);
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

                if (pageCaptureListener != null) {
                    Logger.debug("onReceivedTitle:%s, %s, %s", title, currentUrl, Arrays.asList
                            (errorTitles));
                    // Substring match in resource order; the first error title found in the page
                    // title triggers one capture and ends the scan, and a null title matches
                    // nothing.
                    for (String errorTitle : errorTitles) {
                        if (title != null && title.contains(errorTitle)) {
                            Logger.debug("####: %s, %s", errorTitle, title);

                            pageCaptureListener.onCapture(view, title, currentUrl);
                            // Blanking the page after reporting keeps the error page's content off
                            // screen.
                            view.loadUrl("about:blank");
                            break;
                        }
                    }
                }
            }
        });
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * clearCache(true) also drops on-disk cache files; the CookieManager calls act on the
     * process-wide cookie store, so other WebViews lose their cookies too.
     */
    public void clearWebData() {
        // 清除Webview的缓存
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        // 清除Cookie（Session）
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.removeSessionCookie();
        cm.removeAllCookie();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void appendUserAgent(String ua) {
        WebSettings webSettings = webView.getSettings();
        String originUA = webSettings.getUserAgentString();
        // The suffix is appended with no separator, so callers must supply any leading space; each
        // call appends again, so repeated calls pile up suffixes.
        webSettings.setUserAgentString(originUA + ua);
    }

    public void loadUrl(String url, UrlLoadCallback cb, GiabSslErrorHandler sslErrorHandler,
                        UrlFilter... filters) {
        currentUrl = url;
        webViewClient.setup(cb, sslErrorHandler, filters);
        Map<String, String> header = new HashMap<String, String>();
        header.put("Referer", "http://pay.example");
        webView.loadUrl(url, header);
    }

    /**
     * Convenience overload whose SSL handler only logs the failing URL.
     */
    public void loadUrlWithDefaultHandler(String url, UrlLoadCallback callbackHandler, UrlFilter... filters) {
        loadUrl(url, callbackHandler, new GiabSslErrorHandler() {
            @Override
            public void onSslError(String url) {
                Logger.error("Dummy GiabSslErrorHandler for %s", url);
            }
        }, filters);
    }
}
