/*
 * In-app browser screen that opens a URL passed as an Intent extra and injects SDKJsInterface for
 * page script. It drives a progress bar and a TipsView to show loading and error states. pageUrl
 * is the fixed starting address and also decides which host may load inside the view. currentUrl
 * is what loadPage loads, and it moves to a failing http address so the refresh button retries
 * that page. Links to other hosts go to an external viewer, and back presses walk the WebView
 * history before closing.
 */
package com.renvania.media.im.ui.active;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.UrlUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.im.R;
import com.renvania.media.im.util.WebViewUtil;

public class WebViewActivity extends BaseActivity {
    protected YPTitleBar titleBar;
    protected WebView webView;
    protected TipsView tipsView;
    protected ProgressBar progressBar;
    protected String title;
    /**
     * Starting URL from the Intent. This class sets it only in initView and uses it as the
     * reference host for isSameOrigin.
     */
    protected String pageUrl;
    /**
     * Address that loadPage loads. It starts as pageUrl and changes only when a load of an http
     * address fails.
     */
    protected String currentUrl;

    /**
     * The extra keys here must match the ones initView reads. A null url leads to the error view
     * rather than a load.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pageUrl", url);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_activity_web_view;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("pageUrl");
        titleBar = findViewById(R.id.title_bar);
        webView = findViewById(R.id.web_view);
        tipsView = findViewById(R.id.tips_view);
        progressBar = findViewById(R.id.pb_loading);
        StatusBarUtil.setImmersiveStatusBar(this, titleBar);
        titleBar.setTitle(title);
        tipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        // Settings, the JS bridge and both clients are installed before the first loadPage, so the
        // initial page already has them.
        initWebSetting();
        currentUrl = pageUrl;
        loadPage();
    }

    protected void initWebSetting() {
        WebViewUtil.initSafeSetting(this, webView);
        webView.addJavascriptInterface(new SDKJsInterface(this), BaseJsInterface.INJECTED_ANDROID);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //进度仍为0时收到100则忽略

                if (newProgress == 100 && progressBar.getProgress() == 0) {
                    return;
                }
                // A 100 that arrives while the bar still reads 0 is skipped above, so the bar
                // stays visible. Otherwise the progress is recorded and the bar is hidden at 100.
                // Nothing here shows it again for later loads.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading state that loadPage put on the TipsView.
                tipsView.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An http failure stores the failing address as currentUrl, so the refresh button
                // reloads that page. A failure on any other scheme shows the error only when it is
                // the starting page itself; otherwise it is ignored.
                if (failingUrl != null) {
                    if (UrlUtil.isHttpUrl(failingUrl)) {
                        currentUrl = failingUrl;
                        tipsView.showError();
                    } else if (failingUrl.equals(pageUrl)) {
                        tipsView.showError();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links load in this WebView. Other http links go to an external app
                // through ACTION_VIEW and are dropped when no app can handle them. Any other
                // scheme is dropped. Returning true always stops the WebView's own navigation, so
                // only the loadUrl here changes the page.
                if (isSameOrigin(url)) {
                    view.loadUrl(url);
                } else if (url != null && UrlUtil.isHttpUrl(url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });
    }

    private boolean isSameOrigin(String url) {
        // If either address is missing, the URL is not treated as same origin. Hosts that differ
        // only in case match, and a target without a host never matches.
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(pageUrl);
        // Same host whatever the scheme, so a redirect from http to https stays in the page.
        return target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost());
    }

    protected void loadPage() {
        // With no network or no address, the error view is shown and the WebView is left alone.
        // The refresh button calls back here to retry.
        if (!NetworkUtils.isNetworkAvailable(this) || TextUtils.isEmpty(currentUrl)) {
            tipsView.showError();
        } else {
            tipsView.showLoading();
            webView.loadUrl(currentUrl);
        }
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
