/*
 * Hosts a JavaScript-enabled web view that fills the activity and loads the URL taken from the
 * intent extra.
 */
package cn.m4399.be.control.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens an ad's target page (extra "cn.m4399.ad.KEY_TARGET_URL") in a web view of the SDK's own.
 */
public class TargetBrowseActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("cn.m4399.ad.KEY_TARGET_URL"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity so its resources are released.
        webView.destroy();
        super.onDestroy();
    }
}
