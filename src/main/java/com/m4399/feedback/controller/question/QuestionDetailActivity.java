/*
 * Opens one FAQ answer page in a WebView, taking the address from the intent extra that
 * enterActivity puts in, with a tips view covering the page while it loads or after it fails.
 * onCreate must add the tips view and read the address before loadPage runs, since loadPage uses
 * both. Retry in the tips view calls loadPage again, and the back key steps back through the page
 * history before closing the screen.
 */
package com.m4399.feedback.controller.question;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.feedback.controller.base.BaseActivity;
import com.m4399.feedback.widget.TipsView;

import app.feedback.sdk.R;

public class QuestionDetailActivity extends BaseActivity {
    public static final String PAGE_URL_KEY = "pageUrl";
    private String pageUrl;
    private TipsView tipsView;
    private WebView webView;

    /**
     * Callers pass the address here; it travels as the pageUrl extra and is read back by
     * readPageUrl.
     */
    public static void enterActivity(Context context, String pageUrl) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra(PAGE_URL_KEY, pageUrl);
        context.startActivity(intent);
    }

    private void initTipsView() {
        if (tipsView == null) {
            tipsView = new TipsView(this);
            tipsView.setOnRefreshListener(new TipsView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadPage();
                }
            });
            ViewGroup parent = (ViewGroup) findViewById(R.id.main_view);
            parent.addView(tipsView);
        }
    }

    private void readPageUrl(){
        Intent intent = getIntent();
        pageUrl = intent.getStringExtra(PAGE_URL_KEY);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_content);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces the loading view with the page once loading ends.
                tipsView.showContent();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                tipsView.showError();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // pages with an invalid certificate are not loaded
                handler.cancel();
                tipsView.showError();
            }
        });
        WebSettings settings = webView.getSettings();
        // With these two settings the page's viewport width is used and it is scaled to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        // The mixed content mode setting exists only on API 21 and later, so older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Applied after the layout settings; an exception there is only printed, so any step after
        // it is skipped.
        configureWebView(webView);
    }

    protected void loadPage() {
        // Shows loading first so each retry hides the previous error view until a callback reports
        // the outcome.
        tipsView.showLoading();
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_fbsdk_activity_question_detail);
        initTipsView();
        readPageUrl();
        initWebView();
        loadPage();
        View titleBar = findViewById(R.id.titile_bar);
        setTitleBar(titleBar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void configureWebView(WebView webView) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Keeps the WebView from offering to save passwords typed into page forms.
            webSettings.setSavePassword(false);
            // drop interfaces the system may inject into the page
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
