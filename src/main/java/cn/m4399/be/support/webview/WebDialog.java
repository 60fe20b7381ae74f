/*
 * Shows the page at the given URL in a web view that fills a light dialog without an action bar.
 * JavaScript is on and links stay inside the view.
 */
package cn.m4399.be.support.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog showing one web page.
 */
public class WebDialog extends Dialog {
    private final String url;

    public WebDialog(Context context, String url) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The page loads in onCreate, which runs the first time the dialog is shown, not when it
        // is constructed.
        webView.loadUrl(url);
    }
}
