/*
 * Activity that shows one web page with a title bar, a progress bar and pull-to-refresh. The title
 * and page URL arrive as intent extras written by the static startActivity helper. Pulling down
 * reloads the same URL. The WebChromeClient's progress callbacks move the progress bar, and at 100
 * they hide it and stop the refresh animation.
 */
package com.renvania.media.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renvania.media.library.R;
import com.renvania.media.library.widget.NestedScrollSwipeLayout;
import com.renvania.media.library.widget.TitleBar;

/**
 * 通用的WebView页面, 支持下拉刷新
 */

public class CommonWebViewActivity extends Activity {

    private TitleBar titleBar;
    private ProgressBar progressBar;
    private NestedScrollSwipeLayout refreshLayout;
    private WebView webView;

    private String title;
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_ypsdk_activity_common_web_view);
        // getStringExtra returns null when a key is missing. These keys must match the ones that
        // startActivity writes.
        title = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("pageUrl");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.wv_anchor_rule);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        refreshLayout = (NestedScrollSwipeLayout) findViewById(R.id.refresh_layouts);
        refreshLayout.setScrollChild(webView);

        titleBar.setTitle(title);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.parseColor("#FDB300"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onProgressChanged receives 100.
                refreshLayout.setRefreshing(true);
                loadPage();
            }
        });
        WebSettings webSettings = webView.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // A progress of 100 that arrives while the bar still reads 0 is skipped, so in
                // that case the bar is not hidden and the refresh is not stopped. Any other value
                // is shown on the bar.
                if (newProgress == 100 && progressBar.getProgress() == 0) {
                    return;
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(false);
                }

            }
        });
        // First load of the page. The refresh listener calls the same loadPage, so both paths load
        // pageUrl the same way.
        loadPage();
    }

    private void loadPage() {
        webView.loadUrl(pageUrl);
    }

    public static void startActivity(Context context, String title, String pageUrl) {
        // Puts in the two extras that onCreate reads back by the same key names.
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("pageUrl", pageUrl);
        context.startActivity(intent);
    }
}
