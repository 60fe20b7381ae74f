/*
 * Shows the upload protocol as a web page in a WebView, fitted to the screen width. If the load
 * fails, it swaps to the base fragment's network error view. handleRefresh loads the same address
 * again and hides the error view.
 */
package com.m4399.renvania.controllers.upload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class UploadProtocolFragment extends BaseFragment {

    private WebView mProtocolWebView;


    public UploadProtocolFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_upload_protocol, container, false);
    }

    @Override
    protected void initViews() {
        mProtocolWebView = (WebView) getActivity().findViewById(R.id.wv_protocol);
        mProtocolWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Loading an empty HTML document blanks out the WebView's own error page before
                // the app's error view is shown.
                view.loadData("", "text/html", "UTF-8");
                showNetworkAnomaly();
            }
        });
        WebSettings webSettings = mProtocolWebView.getSettings();

        //设置自适应屏幕,两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        mProtocolWebView.loadUrl("http://www.videoshare.example/mobile/protocol.html");

    }

    @Override
    protected void handleRefresh() {
        // The error view is hidden as soon as the reload starts. If the load fails again,
        // onReceivedError shows it once more.
        mProtocolWebView.loadUrl("http://www.videoshare.example/mobile/protocol.html");
        hideNetworkAnomaly();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Like the WebView, the container is looked up through the activity and not through this
        // fragment's view.
        return (ViewGroup) getActivity().findViewById(R.id.fl_content);
    }
}
