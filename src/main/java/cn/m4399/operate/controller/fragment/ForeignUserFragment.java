/*
 * Shows a web page for foreign users inside the base web fragment's view, with the URL, a cookie
 * string and an optional title taken from the arguments. The cookies are stored for that URL
 * before loading, and the progress bar hides when a page finishes. A JavaScript object named
 * "android" lets the page close the host activity. The back key inside the web view, the close
 * button and an id card success all finish the whole activity rather than popping a page.
 */
package cn.m4399.operate.controller.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.common.view.widget.NavigationBarView;

import logging.core.Logger;
import app.ui.web.BaseWebFragment;

import app.sdk.core.util.ResUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForeignUserFragment extends BaseWebFragment {
    @Override
    protected void initViews() {
        // The web view initiation was come with loadContent();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void loadContent() {
        Bundle args = getArguments();
        // Both keys are read verbatim from the arguments, and a missing key yields null.
        String open = args.getString("ForeignUserFragment.KEY_FOREIGN_USER_URL");
        String cookie = args.getString("ForeignUserFragment.KEY_PREVIOUS_COOKIES");
        Logger.debugFormat("+++++++: %s", open);

        // The cookies must be set before loadUrl so that the first request already carries them.
        syncCookies(open, cookie);

        WebView web = webView.getWebView();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden once; later page loads leave it gone.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // This exposes JsBridge to page scripts as window.android, and only its
        // @JavascriptInterface methods can be called.
        web.addJavascriptInterface(new JsBridge(), "android");
        web.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is handled. The web view therefore never walks
                // back through its history; the activity is finished instead.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    showErrorPage();
                    return true;
                }
                return false;
            }
        });
        web.loadUrl(open);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        NavigationBarView navigationBarView = (NavigationBarView) contentView.findViewById(ResUtil.getId("webview_navigation_bar"));
        // Falls back to the account-login label when no title argument was passed.
        navigationBarView.setTitle(args.getString("ForeignUserFragment.KEY_FRAGMENT_TITLE",
                ResUtil.getString("m4399loginsdk_login_account_login")));
        navigationBarView.setCloseListener(new NavigationBarView.OnCloseListener() {
            @Override
            public void onClose() {
                showErrorPage();
            }
        });
    }

    /**
     * Finishes the host activity if it is still attached, so every exit from this page closes the
     * whole flow.
     */
    private void showErrorPage() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void syncCookies(String url, String cookiestr) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // createInstance has to come before CookieSyncManager.getInstance(), which fails when
            // no instance exists, and sync() then flushes the stored cookie. Failures are only
            // printed, and the page still loads.
            CookieSyncManager.createInstance(getActivity());
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookiestr);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void finishActivity(String message) {
            JSONObject json;
            try {
                json = new JSONObject(message);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            int code = json.optInt("code");
            String action = json.optString("action");
            if (code == 100 && "idcardVerify".equals(action)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
