/*
 * Shows an activity page in a WebView on a fullscreen landscape screen. onCreate copies the app
 * request headers and registers on EventBus; BaseFragment then calls initIntentData, initViews
 * (background, WebView clients, the ClientAPI bridge), initData (provider and login helper) and
 * loadData. With activeId 0 the passed url is loaded directly; otherwise the detail provider is
 * queried and its address is loaded on success, and url then names the page whose host stays
 * in-app. Page-to-app calls arrive through ClientAPI, while app-to-page calls such as login info
 * and keyboard state go through evaluateJs as javascript: URLs.
 */
package com.m4399.renvania.controllers.active;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.activity.ActiveDetailProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.LoginHelper;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.AuthUtil;
import com.m4399.renvania.util.WebViewHelper;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.RechargeUtil;
import com.m4399.renvania.util.StringHelper;
import com.m4399.renvania.util.AppConfig;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.library.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 横屏活动Fragment
 */
public class ActiveLandscapeFragment extends BaseFragment {

    private static final String TAG = "ActiveLandscapeFragment";

    private FrameLayout contentLayout;

    private WebView webView;

    private ProgressBar progressBar;

    private int activeId;

    private String url;

    private String backgroundColor;

    private ActiveDetailProvider activeProvider;

    /**
     * Headers sent with every in-app load; starts as a copy of the AppConfig headers and gains
     * auth headers on login. Built in onCreate and cleared in onDestroy.
     */
    private Map<String, String> extraHeaders;

    private LoginHelper loginManager;

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // 0 means no active id: loadData then loads url directly.
        activeId = intent.getIntExtra("activeId", 0);
        url = intent.getStringExtra("url");
        backgroundColor = intent.getStringExtra("backgroundColor");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_active_landscape, container, false);
    }

    @Override
    protected void initData() {
        initProvider();
        loginManager = new LoginHelper(getActivity());
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Runs even when the base method skipped for lack of a title bar; this bar reports
        // keyboard changes to the page.
        if (isActivityImmersionEnabled() && isImmersionEnabled()) {
            ImmersionBar.with(this)
                    .transparentNavigationBar()
                    .setOnKeyboardListener(new OnKeyboardListener() {
                        @Override
                        public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                            String keyState = "";
                            // Example: keyboard shown sends onJsToSetKeyboardChange('0'), hidden
                            // sends ('1'); the height is not passed.
                            if (isPopup) {
                                keyState = "('0')";
                            } else {
                                keyState = "('1')";
                            }
                            evaluateJs("YPJSCallback.onJsToSetKeyboardChange" + keyState);
                        }
                    })
                    .init();
        }
    }

    @Override
    protected void initViews() {
        webView = (WebView) getView().findViewById(R.id.wv_active);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        contentLayout = (FrameLayout) getView().findViewById(R.id.fl_content);
        // A missing colour gives fully transparent #00000000; a malformed one makes parseColor
        // throw.
        contentLayout.setBackgroundColor(Color.parseColor(StringHelper.isEmpty(backgroundColor) ? "#00000000" : backgroundColor));
        initWebView();
        // The WebView is configured and the bridge added here, before loadData, which BaseFragment
        // calls after initViews.
        initJsInterface();
    }

    private void initHeaders() {
        extraHeaders = new HashMap<>();
        Map<String, String> headers = AppConfig.getRequestHeaders();
        // Entries are copied into a new map, so login headers added later live only in this
        // fragment's map.
        for (String key : headers.keySet()) {
            extraHeaders.put(key, headers.get(key));
        }
    }

    @Override
    protected void loadData() {
        // Offline: the tips view shows the network error and nothing loads; handleRefresh retries
        // through this method.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showNetworkAnomaly();
            return;

        }
        showEmpty();
        // Shows the progress bar at 8 so loading is visible before the WebView reports progress.
        setProgress(8);
        if (activeId == 0) {
            if (!TextUtils.isEmpty(url)) {
                WebViewHelper.prepareUrl(url);
                loadUrlWithHeaders(webView, url);
            }
            return;
        }

        RequestParams params = new RequestParams();
        params.put("aId", activeId);
        // The result is handled asynchronously in initProvider's onSuccess, which replaces url
        // with the active's address.
        activeProvider.request("activity-detail.html", 0, params);
    }

    public boolean handleBackPressed() {
        if (webView == null) {
            return false;
        }
        // Example: with url U, a WebView showing U# is treated as the start page and the press is
        // not consumed, so the activity closes instead of going back.
        if ((this.url + "#").equals(webView.getUrl())) {
            return false;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebViewHelper.configure(webView);
        webView.setBackgroundColor(0);
        if (webView.getBackground() != null) {
            webView.getBackground().setAlpha(0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetworkAnomaly();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.i(TAG, "URL: " + url);
                Uri uri = Uri.parse(url);
                // http and https links on the same host as url stay in the WebView with
                // extraHeaders; others fall through to the default branch, as does any other
                // scheme, and are handed to the system as ACTION_VIEW.
                switch (uri.getScheme()) {
                    case "http":
                    case "https":
                        if (isActiveHost(uri)) {
                            loadUrlWithHeaders(webView, url);
                            break;
                        }
                        // 其他站点的页面交给浏览器打开，不带请求头，也不接 ClientAPI
                    default:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // EXTRA_APPLICATION_ID lets a browser reuse one tab for this app's
                            // links.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i(TAG, "没有安装跳转所需的软件");
                        }
                        break;
                }
                // Always true: the WebView never loads a link by itself, so every navigation goes
                // through the branches above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 hides the bar; any other value shows it at that progress.
                setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initJsInterface() {
        // Bridge methods are called by page script on a WebView thread, not the main thread.
        ActiveJsInterface jsInterface = new ActiveJsInterface(getActivity()) {

            @JavascriptInterface
            @Override
            public void onJsToFeedback(String data) {
                JSONObject jsonObject = JSONUtils.parseJSONDataFromString(data);
                // Missing questionId defaults to -1 and type to 1; activeId is passed as a string.
                int questionId = JSONUtils.getInt("questionId", jsonObject, -1);
                int type = JSONUtils.getInt("type", jsonObject, 1);
                SuggestActivity.enterActivity(ActiveLandscapeFragment.this.activity, "", activeId + "", questionId, type);
            }

            @JavascriptInterface
            @Override
            public void onJsToLogin() {
                loginManager.login();
            }

            @JavascriptInterface
            @Override
            public void onJsToRecharge(String data) {
                JSONObject jsonObject = JSONUtils.parseJSONDataFromString(data);
                int type = JSONUtils.getInt("type", jsonObject);
                // Money defaults to 10 when absent; type has no default given here.
                int money = JSONUtils.getInt("money", jsonObject, 10);
                RechargeUtil.rechargeWithAmount(ActiveLandscapeFragment.this.activity, activeId, type, money);
            }

            @JavascriptInterface
            @Override
            public void onJsToClose() {
                ActiveLandscapeFragment.this.activity.finish();
            }
        };
        // Page script reaches these methods as ClientAPI.<name>.
        webView.addJavascriptInterface(jsInterface, "ClientAPI");
    }

    private boolean isActiveHost(Uri uri) {
        // Hosts are compared case-insensitively against the current url; if url is empty no host
        // matches and every web link opens outside.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void loadUrlWithHeaders(WebView webView, String url) {
        webView.loadUrl(url, extraHeaders);
    }

    private void setProgress(int newProgress) {
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    protected void handleRefresh() {
        // activity is null once destroyed, so a late refresh is ignored.
        if (activity != null) {
            loadData();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        // BaseFragment adds the tips view to this container, the same FrameLayout that gets the
        // background colour.
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    //------------------------- ActiveDetailProvider 数据填充、监听 -------------------------

    private void initProvider() {
        activeProvider = new ActiveDetailProvider();
        // Errors are not toasted; onError shows the network anomaly view instead.
        activeProvider.setShowErrorToast(false);
        activeProvider.setCallback(new ProviderCallback() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (getActivity() != null) {
                    Active active = activeProvider.getActive();
                    // A null result or id 0 leaves the page as it is, with no error shown.
                    if (active == null || active.getId() == 0) {
                        return;
                    }
                    url = active.getAddress();
                    if (!TextUtils.isEmpty(url)) {
                        WebViewHelper.prepareUrl(url);
                        loadUrlWithHeaders(webView, url);
                    }
                }
            }

            @Override
            public void onError(Throwable e, String message, ResponseStatus responseStatus, JSONObject jsonObject) {
                showNetworkAnomaly();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Headers must exist before any load; onCreate precedes onActivityCreated, where loadData
        // runs.
        initHeaders();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from calling evaluateJs on a destroyed WebView.
        EventBus.getDefault().unregister(this);
        WebViewHelper.destroy(webView);
        extraHeaders.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // onStart() is sent on every resume, before super.onResume, and onStop() on every stop;
        // both are dropped if the fragment has no activity.
        evaluateJs("onStart()");
        super.onResume();
    }

    @Override
    public void onStop() {
        evaluateJs("onStop()");
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg != null) {
            if ("loginSuccess".equals(msg.getAction())) {
                // On login the page gets the uid, later in-app loads carry the auth headers, and
                // the MAUTH and MAUTHCODE values are passed to the page.
                evaluateJs("YPJSCallback.onJsToPublishUpdateUid('" + AuthUtil.getUid() + "')");
                Map<String, String> auth = SharedPreferencesUtil.getAuthHeader();
                for (String key : auth.keySet()) {
                    extraHeaders.put(key, auth.get(key));
                }
                evaluateJs("YPJSCallback.onJsToSetLoginInfo('" + auth.get("MAUTH") + "','" + auth.get("MAUTHCODE") + "')");
            } else if ("loginOut".equals(msg.getAction())) {
                evaluateJs("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event != null) {
            String action = event.getAction();
            switch (action) {
                case "callback":
                    // A callback event's string parameter is run as script in the page exactly as
                    // given.
                    evaluateJs(event.getStringParam());
                    break;
            }
        }
    }

    private void evaluateJs(final String content) {
        // runOnUiThread lets callers on any thread use this; without an activity or WebView the
        // script is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (webView != null) {
                        webView.loadUrl("javascript:" + content);
                    }
                }
            });
        }
    }
}
