/*
 * A RelativeLayout that inflates a WebView and a back button from a layout resource. It configures
 * the WebView with JavaScript, zoom, DOM storage, no caching, an extended user agent and, on newer
 * platforms, mixed-content compatibility. It then tries to put the WebView into a shift-held
 * state. updateBackButton shows a button that fades to half opacity while the WebView has history;
 * a click goes back and hides it again. removeAllViews destroys the WebView, after which loadUrl
 * and updateBackButton do nothing.
 */
package cn.m4399.common.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import cn.m4399.operate.OperateCenter;

import app.sdk.core.util.ResUtil;

public class BaseWebView extends RelativeLayout {

    private WebView webView;
    private ImageView backButton;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below find them as descendants of this view.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                ResUtil.getLayoutId("m4399loginsdk_view_base_webview"), this);
        webView = layout.findViewById(ResUtil.getId("webview_base_page"));
        backButton = layout.findViewById(ResUtil.getId("webview_back_btn"));
        initSettings();
        bindBackButton();
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Runs last, once the WebView has been found and configured.
        simulateShiftKey();
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden and its fade cleared on every click; the next
                // updateBackButton call shows it again if history remains.
                backButton.setVisibility(GONE);
                webView.goBack();
                backButton.clearAnimation();
            }
        });
    }

    private void hideBackButton() {
        backButton.clearAnimation();
        backButton.setVisibility(GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client id from the operate center config is appended to the platform's default user
        // agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + ";AcmeAndroidLoginSDK/"
                + OperateCenter.getInstance().getConfig().getClientID()
                + " acmeandroid");
        // SDK_INT above KITKAT_WATCH means API 21 or later, where setMixedContentMode exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Any exception from turning off password saving is printed and swallowed, so the rest of
        // the setup still completes.
        try {
            // 关闭密码保存
            webSettings.setSavePassword(false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }


    }

    private void simulateShiftKey() {
        try {
            // The method is looked up by reflection; if the lookup or the call throws, the
            // fallback instead sends a left-shift ACTION_DOWN key event to the WebView.
            Method method = WebView.class.getMethod("emulateShiftHeld");
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(webView, getKeyDispatcherState(), webView);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // The null check makes repeated calls harmless; afterwards getWebView returns null and the
        // other public methods skip the WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void updateBackButton() {
        if (webView != null && webView.canGoBack()) {
            backButton.setVisibility(VISIBLE);
            // The fade is started only when no animation is attached, so repeated calls do not
            // restart it; with fillAfter the button stays at 0.5 alpha once the 1500 ms have
            // passed.
            if (backButton.getAnimation() == null) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
                alphaAnimation.setDuration(1500);
                alphaAnimation.setFillAfter(true);
                backButton.startAnimation(alphaAnimation);
            }
        } else {
            // Hiding also clears the animation, so the next time the button is shown the fade runs
            // again from full opacity.
            hideBackButton();
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            // Requesting focus after each load lets the page's inputs receive key events.
            webView.requestFocus(View.FOCUS_DOWN);
        }
    }
}
