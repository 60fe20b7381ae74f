/*
 * Shows a titled web page in a WebView, with a tips view for the loading, error and retry states
 * and a bridge object for page script. startActivity passes the title and URL as extras, and
 * initView reads them, wires the views, configures the WebView and loads the page. currentUrl
 * starts as pageUrl and is replaced by a failing URL, so the retry button reloads whatever last
 * failed. The start and end of the page are reported to RecorderManager on resume and pause.
 */
package com.renvania.media.recorder.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.StatusBarUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.util.UrlUtil;
import com.renvania.framework.widget.TipsView;
import com.renvania.framework.widget.YPTitleBar;
import com.renvania.media.recorder.RecorderManager;
import com.renvania.media.recorder.RecorderResources;

public class HelpActivity extends BaseActivity {

    protected YPTitleBar mTitleBar;
    protected WebView mWebView;
    protected ProgressBar mLoadingProgress;
    protected TipsView mTipsView;

    protected String title;
    protected String pageUrl;
    protected String currentUrl;

    /**
     * NEW_TASK lets callers pass a non-Activity Context such as the Application.
     */
    public static void startActivity(Context context, String title, String pageUrl){
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pageUrl", pageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return RecorderResources.LayoutRes.m4399_ypsdk_activity_help;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

        title = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("pageUrl");

        mTitleBar = (YPTitleBar)findViewById(RecorderResources.IdRes.title_bar);
        mWebView = (WebView)findViewById(RecorderResources.IdRes.web_view);
        mTipsView = (TipsView)findViewById(RecorderResources.IdRes.tips_view);
        mLoadingProgress = (ProgressBar) findViewById(RecorderResources.IdRes.pb_loading);

        StatusBarUtil.setImmersiveStatusBar(this, mTitleBar);
        mTitleBar.setTitle(title);
        // Retry reloads currentUrl, which by then may be a failing URL rather than pageUrl.
        mTipsView.setOnClickRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });

        initWebSetting();

        // Must be set before loadPage, which reads currentUrl and not pageUrl.
        currentUrl = pageUrl;

        loadPage();
    }

    protected void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript is on so that page script can call the "android" bridge object.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        // Takes these named objects out of page script's reach in case the system WebView injected
        // them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A 100 that arrives while the bar is still at 0 is ignored, so the bar stays
                // visible; with 30 and then 100, the bar is set to 30, then to 100 and hidden.
                if (newProgress == 100 && mLoadingProgress.getProgress() == 0) {
                    return;
                }
                mLoadingProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }

        });

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mTipsView.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A URL that UrlUtil.isHttpUrl accepts is kept for retry; any other failing URL
                // shows the error only when it is the page's own URL.
                if (failingUrl != null) {
                    if(UrlUtil.isHttpUrl(failingUrl)) {
                        currentUrl = failingUrl;
                        mTipsView.showError();
                    }else if (failingUrl.equals(pageUrl)) {
                        mTipsView.showError();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Follows links inside this WebView; returning true tells WebView that the app
                // handled the load itself.
                view.loadUrl(url);
                return true;
            }
        });
        // A WebView holds one WebViewClient, so the client set in addJavascriptInterface replaces
        // the one above and handles page events from here on.
        addJavascriptInterface();
    }

    @SuppressLint("JavascriptInterface")
    private void addJavascriptInterface() {
        // Exposed to page script as window.android, e.g. android.toFeedback().
        this.mWebView.addJavascriptInterface(new WebJSInterface(), "android");
        this.mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mTipsView.hide();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Unlike the earlier client, this one makes every failing URL the retry target.
                currentUrl = failingUrl;
                mTipsView.showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    protected void loadPage() {
        // Without a network or a URL the error view is shown instead, and its retry button leads
        // back here.
        if(NetworkUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(currentUrl)) {
            mTipsView.showLoading();
            mWebView.loadUrl(currentUrl);
        }else {
            mTipsView.showError();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history before leaving the activity.
        if (mWebView != null  && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume; false marks the end of the page, reported under the simple class
        // name.
        RecorderManager.getInstance().onEvent(this, false, HelpActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecorderManager.getInstance().onEvent(this, true, HelpActivity.class.getSimpleName());
    }

    public class WebJSInterface{

        @JavascriptInterface
        public void toFeedback(){
            // Opens the feedback action only when the checked package is installed and an activity
            // resolves the intent; otherwise a toast asks the user to update or download it.
            if(AppUtil.isPackageInstalled(HelpActivity.this, "com.m4399.renvania")) {
                Intent intent = new Intent("com.m4399.renvania.intent.action.FEEDBACK");
                if (AppUtil.canHandleIntent(HelpActivity.this, intent)) {
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(HelpActivity.this, getString(RecorderResources.StringRes.ypsdk_please_update_renvania));
                }
            }else {
                ToastUtil.showToast(HelpActivity.this, getString(RecorderResources.StringRes.ypsdk_please_download_renvania));
            }
        }

    }
}
