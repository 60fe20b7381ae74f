/*
 * Generic web page screen: it reads a title and a page URL from the launching intent's extras,
 * sets up the title bar, and loads the URL in a WebView with JavaScript on. The TipsView overlay
 * shows loading and error states; its refresh action calls loadPage again with currentUrl, which
 * the error handler may have moved to the URL that failed. Links open inside the same WebView, and
 * the back key walks its history before closing the screen. Subclasses can override
 * initWebSetting, setStatusBarColor or loadPage to change the setup.
 */
package com.renvania.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvania.framework.ResourceIds;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.TitleBarUtil;
import com.renvania.framework.util.UrlUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;

/**
 * 通用Web Activity
 * intent args:
 * bundle key: title 标题 value type: String
 * bundle key: pageUrl  页面地址 value type: String
 * <p>
 * 注意事项: method initWebSetting()设置WebView属性, 可以继承该类后实现自己的WebView属性设置
 * </p>
 */
public class BaseWebViewActivity extends BaseActivity {

    protected TipsView mTipsView;
    protected WebView mWebView;
    protected ProgressBar mLoadingProgress;
    protected YPTitleBar mTitleBar;

    protected String title;
    protected String pageUrl;
    /**
     * 当前加载的url，可能与pageUrl不同
     */
    protected String currentUrl;

    @Override
    protected int getLayoutId() {
        // The layout must contain title_bar, web_view, tips_view and pb_loading views of the types
        // initView casts them to.
        return ResourceIds.layout.renvania_framework_activity_base_web_view;
    }

    protected void setStatusBarColor() {
        // The status bar color can only be set from API 21; the draws-system-bar-backgrounds flag
        // is needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(ResourceIds.color.renvania_framework_black_color));
        }

    }

    @Override
    protected void initView(@Nullable Bundle intent) {
        setStatusBarColor();
        // Extras come from getIntent(), not from the Bundle parameter; a missing extra yields
        // null, and a null pageUrl makes loadPage show the error state.
        title = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("pageUrl");
        mTitleBar = (YPTitleBar) findViewById(ResourceIds.id.title_bar);
        mWebView = (WebView) findViewById(ResourceIds.id.web_view);
        mTipsView = (TipsView) findViewById(ResourceIds.id.tips_view);
        mLoadingProgress = (ProgressBar) findViewById(ResourceIds.id.pb_loading);

        TitleBarUtil.initTitleBar(this, mTitleBar);
        mTitleBar.setTitle(title);

        mTipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        // Clients are attached before the first load so its progress and errors are reported;
        // currentUrl must be set before loadPage reads it.
        initWebSetting();

        currentUrl = pageUrl;
        loadPage();

    }

    @Override
    public void onBackPressed() {
        // Back navigates WebView history first and closes the screen only when there is no earlier
        // page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void initWebSetting() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 使用js
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A completion report while the bar is still at 0 is ignored, leaving the bar as
                // it is; otherwise progress is shown and the bar hidden at 100. Nothing in this
                // class shows it again once hidden.
                if (newProgress == 100 && mLoadingProgress.getProgress() == 0) {
                    return;
                }
                mLoadingProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView; returning true stops the system from
                // handling the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mTipsView.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A valid failing URL becomes currentUrl, so refresh retries the page that failed
                // rather than the start page. An invalid one shows the error only when it is the
                // start page; any other failure is ignored.
                if (failingUrl != null) {
                    if (UrlUtil.isValidUrl(failingUrl)) {
                        currentUrl = failingUrl;
                        mTipsView.showError();
                    } else if (failingUrl.equals(pageUrl)) {
                        mTipsView.showError();
                    }
                }
            }
        });
    }

    protected void loadPage() {
        // Without a network or a URL the error state is shown and nothing is loaded, so the
        // overlay's refresh acts as a retry.
        if (!NetworkUtils.isNetworkAvailable(this) || TextUtils.isEmpty(currentUrl)) {
            mTipsView.showError();
            return;
        }
        mTipsView.showLoading();
        mWebView.loadUrl(currentUrl);
    }

    /**
     * The extras use the same keys that initView reads.
     */
    public static void startActivity(Context context, String title, String pageUrl) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pageUrl", pageUrl);
        context.startActivity(intent);
    }
}
