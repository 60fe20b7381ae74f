/*
 * Shows the privacy agreement page in a WebView. onCreate inflates the layout from the UI model,
 * which is fetched from the current login implementation each time it is needed. initViews then
 * wires the back button, a progress bar and page visibility to the WebView's callbacks and loads
 * the agreement URL from a string resource. onDestroy wipes the WebView's history, form data and
 * cache, and clears the cookie store.
 */
package cn.m4399.login.union.dialog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.main.LoginManager;

import lib.login.core.base.R;

public class WoPrivacyContentActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        bindClick(R.id.ct_account_webview_return, v -> onBackPressed());

        // The layout from the UI model must contain the WebView, the gradient progress bar and the
        // return button, because each lookup is used without a null check.
        WebView webView = (WebView) findViewById(R.id.ct_account_webview);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsBeforeUnload(WebView webview, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(webview, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView webview, int progress) {
                final ProgressBar gradientProgressBar = (ProgressBar) findViewById(R.id.ct_account_progressbar_gradient);

                // At 100 the bar is filled first and hidden 400 ms later, so the full state shows
                // briefly; any lower value makes the bar visible again, which covers a second page
                // load.
                if (progress == 100) {
                    gradientProgressBar.setProgress(progress);
                    gradientProgressBar.postDelayed(() -> gradientProgressBar.setVisibility(View.GONE), 400);
                } else {
                    gradientProgressBar.setVisibility(View.VISIBLE);
                    gradientProgressBar.setProgress(progress);
                }

            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page stays invisible from onPageStarted until onPageFinished, so a
                // half-rendered page is not shown.
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webView.setVisibility(View.INVISIBLE);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        webSettings.setAllowFileAccess(false); // 禁止访问文件
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(getString(R.string.m4399_login_privacy_protocol_unicom));
    }

    private LoginUiModel getUiModel() {
        // The cast assumes the active login implementation is WoSdkProvider; any other type throws
        // ClassCastException.
        WoSdkProvider sdkProvider = (WoSdkProvider) LoginManager.getInstance().getLoginImpl();
        return sdkProvider.getUiModel();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(getUiModel().finishEnterAnimation(), getUiModel().finishExitAnimation());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getUiModel().privacyContentActivityLayout());
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WebView webView = (WebView) findViewById(R.id.ct_account_webview);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // CookieManager is one store shared by every WebView in the process, so these calls remove
        // cookies for all of them, not only for this page.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    private void bindClick(int resId, View.OnClickListener listener) {
        View view = findViewById(resId);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(listener);
    }
}
