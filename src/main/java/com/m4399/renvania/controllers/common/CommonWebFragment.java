/*
 * Loads the activity's "url" extra into a WebView under a title bar with the "title" extra. A
 * loading state shows until the page finishes, and a load error shows the network anomaly view.
 * The refresh handler clears that view and loads again. On view destruction the WebView is
 * destroyed before the bindings are released.
 */
package com.m4399.renvania.controllers.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.util.WebViewUtil;
import com.m4399.renvania.widget.TitleBar;

/**
 * web页面: shows the "url" extra of its activity under the "title" extra.
 */
public class CommonWebFragment extends BaseFragment {

    TitleBar mTbTitle;
    WebView mWebContent;
    FrameLayout mFlContent;

    private Unbinder unbinder;

    private String url;
    private String title;

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_common_web;
    }

    /**
     * Extras are read before initViews and loadData use them.
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
    }

    @Override
    protected void initViews() {
        // The three view fields are bound here and released in onDestroyView.
        unbinder = ButterKnife.bind(this, getView());
        // A missing title extra shows an empty title.
        mTbTitle.setTitle(title == null ? "" : title);
        WebViewUtil.configure(mWebContent);
        // The loading state ends on page finish, and a load error swaps in the network anomaly
        // view.
        mWebContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetworkAnomaly();
            }
        });
    }

    @Override
    protected void loadData() {
        // With no url nothing is loaded and no loading state appears.
        if (url != null) {
            showLoading();
            // WebViewUtil.prepareUrl runs on the url before each load.
            WebViewUtil.prepareUrl(url);
            mWebContent.loadUrl(url);
        }
    }

    @Override
    protected void handleRefresh() {
        // The error view is hidden first so the reload shows the loading state instead.
        hideNetworkAnomaly();
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Asked for before the views are bound.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    public void onDestroyView() {
        // The WebView is hidden and destroyed while the bindings still exist, then the unbind and
        // the superclass run.
        if (mWebContent != null) {
            mWebContent.setVisibility(View.GONE);
            mWebContent.destroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
