/*
 * Shows a web page in a dialog fragment that sits at the bottom of the screen in portrait and at
 * the right in landscape, and passes calls both ways between the page and the app. A newInstance
 * overload stores the options as arguments. onAttach then works out the dialog height, onCreate
 * reads the arguments and picks a theme, onCreateView binds the views and sets up the WebView, and
 * onActivityCreated loads the page at once or waits until it is visible. The page calls the app
 * through "protocol" links caught in shouldOverrideUrlLoading and through the ClientAPI object.
 * The app answers with runJavascript and BaseJsInterface.invoke, also for EventBus events and
 * keyboard changes. The instance stays registered on EventBus from onCreate to onDestroy.
 */
package com.renvania.media.im.ui.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.ui.click.SingleClickListener;

import com.renvania.framework.base.SafeDialogFragment;
import com.renvania.framework.http.RetrofitClient;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.widget.LoadingView;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.R;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.listener.KeyboardChangeListener;
import com.renvania.media.im.listener.OnDialogCloseBtnListener;
import com.renvania.media.im.listener.OnDismissListener;
import com.renvania.media.im.manager.WebViewFunctionManager;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.util.WebViewUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveDialogFragment extends SafeDialogFragment {

    private static final String LOG_TAG = ActiveDialogFragment.class.getSimpleName();

    /**
     * Address of the page, taken from the "url" argument; it is also the reference for the
     * same-host check in isPageHost and for the url + "#" check that closes the dialog on back.
     */
    private String url;
    private WebView webView;

    private KeyboardChangeListener keyboardChangeListener;

    private boolean needCloseBtn;
    private boolean fullScreen;
    private ImageView closeButton;

    private View loadingLayout;
    private LoadingView loadingView;
    private View networkTipView;
    private OnDismissListener onDismissListener;
    private OnDialogCloseBtnListener closeBtnListener;

    /**
     * 自定义高度
     */
    private int dialogHeight;

    /**
     * 隐藏状态栏
     */
    private boolean hideStatusBar;

    private String closeUmengKey;

    /**
     * Kept between 0 and 1 by onCreate; with the default of 0 the window does not dim.
     */
    private float dimAmount = 0f;

    /**
     * 横竖屏切换需要，标记正在显示
     */
    private boolean running = true;
    private LiveInfo liveInfo = null;

    private ReportInfo reportInfo = null;

    /**
     * supportDelayLoad switches on lazy loading; userVisible and viewCreated must both be true
     * before onVisible loads, and contentLoaded stops a second load on that path.
     */
    private boolean supportDelayLoad;
    private boolean userVisible;
    private boolean viewCreated;
    private boolean contentLoaded;
    /**
     * 横竖屏切换自动关闭
     */
    private boolean needAutoClose;

    /**
     * JS调用 Android接口
     */
    private SDKJsInterface jsInterface;

    /**
     * Every shorter overload fills in defaults down to the seven-argument one: no close button,
     * not full screen, status bar kept, dim 0, no close key, and needAutoClose true.
     */
    public static ActiveDialogFragment newInstance(String url) {
        return newInstance(url, false, false);
    }

    public static ActiveDialogFragment newInstance(String url, boolean needCloseBtn, boolean fullScreen) {
        return newInstance(url, needCloseBtn, fullScreen, null);
    }

    public static ActiveDialogFragment newInstance(String url, String closeUMengKey) {
        return newInstance(url, false, false, closeUMengKey, 0f);
    }

    public static ActiveDialogFragment newInstance(String url, boolean needCloseBtn, boolean fullScreen,
                                                   String closeUMengKey) {
        return newInstance(url, needCloseBtn, fullScreen, closeUMengKey, 0f);
    }

    public static ActiveDialogFragment newInstance(String url, boolean needCloseBtn, boolean fullScreen,
                                                   String closeUMengKey, float dimAmount) {
        return newInstance(url, needCloseBtn, fullScreen, false, closeUMengKey, dimAmount);
    }

    public static ActiveDialogFragment newInstance(String url, boolean needCloseBtn, boolean fullScreen, boolean hideStatusBar,
                                                   String closeUMengKey, float dimAmount) {
        return newInstance(url, needCloseBtn, fullScreen, hideStatusBar, closeUMengKey, dimAmount, true);
    }


    /**
     * The Bundle keys written here must match those read in onCreate and onAttach, including the
     * spelling "dimAmout"; closeUMengKey is stored only when non-empty, so an empty key reads back
     * as null.
     */
    public static ActiveDialogFragment newInstance(String url, boolean needCloseBtn, boolean fullScreen, boolean hideStatusBar,
                                                   String closeUMengKey, float dimAmount, boolean needAutoClose) {
        ActiveDialogFragment mFragment = new ActiveDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("isNeedCloseBtn", needCloseBtn);
        args.putBoolean("isFullScreen", fullScreen);
        args.putBoolean("isHideStatusbar", hideStatusBar);
        args.putFloat("dimAmout", dimAmount);
        args.putBoolean("needAutoClose", needAutoClose);
        if (!TextUtils.isEmpty(closeUMengKey)) {
            args.putString("closeUMengKey", closeUMengKey);
        }
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * Needs webView bound by bindViews first; it sets the page client for errors and link
     * handling, the progress client for hiding the loading view, and the ClientAPI bridge.
     */
    private void initWebView() {
        WebViewUtil.initSafeSetting(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the loading view with the network tip, whose retry
                // button calls loadContent again.
                showNetworkAnomaly();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(LOG_TAG, "URL: " + url);
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // A link without a scheme returns false, so the WebView handles it itself; every
                // other link returns true and is handled below.
                if (scheme == null) {
                    return false;
                }
                switch (uri.getScheme()) {
                    case "protocol":
                        handleProtocolUri(uri);
                        break;
                    case "http":
                    case "https":
                        // Pages on the same host as url are reloaded through loadUrlWithHeaders so
                        // they get the client's request headers; other hosts fall through to the
                        // default case on purpose.
                        if (isPageHost(uri)) {
                            loadUrlWithHeaders(view, url);
                            break;
                        }
                        // 其他站点的页面交给浏览器打开，不带请求头，也不接 ClientAPI
                    default:
                        // Opens the link in an external app through ACTION_VIEW; the application
                        // id extra tags the intent with this package, and a failure such as no
                        // matching activity is only printed.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                    getActivity().getPackageName());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Loading ends only once progress reaches 100; hideLoading ignores calls made
                // before the views exist.
                if (newProgress == 100) {
                    hideLoading();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //注册SDK JS接口
        jsInterface = new SDKJsInterface(getActivity()) {
            @JavascriptInterface
            @Override
            public void onJsToCheckPermission(String data) {
                // Reads needRequest (1 means true), content and the permission array from the
                // page's JSON string, copying the array into a String[] for PermissionUtil.
                JSONObject jsonObject = JSONUtils.parseJSONDataFromString(data);
                int needRequest = JSONUtils.getInt("needRequest", jsonObject);
                boolean needRequestPermisson = needRequest == 1;
                String content = JSONUtils.getString("content", jsonObject);
                JSONArray jsonArray = JSONUtils.getJSONArray("permission", jsonObject);
                String[] permissions = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    permissions[i] = JSONUtils.getString(i, jsonArray);
                }
                if (getActivity() != null) {
                    // The request and the reply run on the UI thread; a false result from
                    // activeRequestPermission is sent back as 1, a true result as 0.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseJsInterface.invoke("onJsToSetPermissionResult",
                                    !PermissionUtil.activeRequestPermission(getActivity(), permissions,
                                            needRequestPermisson, content) ? 1 : 0);
                        }
                    });
                }
            }

            @JavascriptInterface
            @Override
            public void onJsToClose() {
                dismiss();
            }

            @JavascriptInterface
            @Override
            public void onJsToGetLiveInfo() {
                if (liveInfo != null) {
                    // Sends pushId and roomId as two quoted arguments; with no liveInfo set the
                    // page gets no reply.
                    BaseJsInterface.invoke("onJsToSetLiveInfo", "'" + liveInfo.getPushId() + "'," +
                            "'" +
                            liveInfo.getRoomId() + "'");
                }
            }

            @JavascriptInterface
            @Override
            public void onJsToGetReport() {
                // The reportInfo set through setReportInfo is passed through
                // ReportUtil.getReportInfo, so the page gets null-safe data only as far as that
                // helper makes it so.
                BaseJsInterface.invoke("onJsToSetReport", ReportUtil.getReportInfo(reportInfo));
            }

            @JavascriptInterface
            @Override
            public void onJsToOpenReport(String data) {
                ReportUtil.openReportPage(ActiveDialogFragment.this, ReportUtil.getReportInfo(data));
            }
        };
        // The page sees this bridge as the global object ClientAPI.
        webView.addJavascriptInterface(jsInterface, "ClientAPI");
    }

    /**
     * Compares hosts ignoring case; an empty url gives a null host, so every http or https link
     * then goes to an external app.
     */
    private boolean isPageHost(Uri uri) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void loadUrlWithHeaders(WebView view, String actionUrl) {
        // Every page this fragment loads itself, the first one included, carries the headers
        // RetrofitClient returns at the moment of loading.
        view.loadUrl(actionUrl, RetrofitClient.getInstance(). getHeaders());
    }

    private void handleProtocolUri(Uri uri) {
        // Does nothing if the activity is gone or the link has no authority; the authority part of
        // the protocol link picks the action.
        if (ActivityUtil.isActivityDestroyed(getActivity()) || uri.getAuthority() == null) {
            return;
        }
        switch (uri.getAuthority()) {
            case "toLogin":
                ListenerUtil.onLogin(getActivity());
                break;
            case "toClose":
                dismiss();
                break;
            case "toDialog":
                WebViewFunctionManager.showDialog(getActivity(), uri);
                break;
            case "toUserDialog":
                WebViewFunctionManager.showUserDialog(getActivity(), uri);
                break;
            case "toRecharge":
                if (LiveManager.getInstance().getOnRechargeListener() != null) {
                    // With type=1 the money query value is parsed, and a missing or non-numeric
                    // value gives 0, since Integer.parseInt throws NumberFormatException for null
                    // too; any other type calls the overload without an amount. Without a
                    // registered recharge listener nothing happens.
                    if (uri.getQueryParameterNames().contains("type") &&
                            "1".equals(uri.getQueryParameter("type"))) {
                        int money = 0;
                        try {
                            money = Integer.parseInt(uri.getQueryParameter("money"));
                        } catch (NumberFormatException e) {

                        }
                        LiveManager.getInstance().getOnRechargeListener()
                                .onRecharge(getActivity(), money);
                    } else {
                        LiveManager.getInstance().getOnRechargeListener().onRecharge(getActivity());
                    }
                }
                break;
            //守护购买
            case "toGuardianBuy":
                // The activity is reached through reflection by class name, so no compile-time
                // reference is needed; the static ENTER_TYPE_ACTIVITY value is passed as the enter
                // type, and any lookup or call failure is printed and ignored.
                try {
                    Class<?> targetClass = Class.forName("com.renvania.media.live.player.ui.guardian" +
                            ".GuardianBuyActivity");
                    Method method = targetClass.getMethod("enterActivity",
                            Context.class,
                            String.class,
                            int.class);
                    String anchorId = uri.getQueryParameter("id");
                    Field field = targetClass.getField("ENTER_TYPE_ACTIVITY");
                    method.invoke(null, getActivity(), anchorId, field.getInt(targetClass));
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case "toFullActive":
                // The id query value becomes the activity id, with 0 when missing or not a number;
                // title and url are passed as given, possibly null.
                int actId = 0;
                if (!TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                    try {
                        actId = Integer.parseInt(uri.getQueryParameter("id"));
                    } catch (NumberFormatException e) {

                    }
                }
                ListenerUtil.onActive(getActivity(), actId,
                        uri.getQueryParameter("title"), uri.getQueryParameter("url"));
                break;
            case "setLoginInfo":
                //web调用了提供此API，Android需要响应返回登录状态
                runJavascript("setLoginInfo(" + "'" + LiveManager.getInstance().getMAuth()
                        + "'," + "'"
                        + LiveManager.getInstance().getMAuthCode() + "'," + "'"
                        + LiveManager.getInstance().getUid() + "')");
                break;
            case "checkAPP":
                String packageName = uri.getQueryParameter("packageName");
                // Replies through checkAPPResult with the package name and '1' when it is
                // installed or '0' when it is not.
                boolean installed = AppUtil.isPackageInstalled(getActivity(), packageName);
                runJavascript("checkAPPResult('" + packageName + "'," + "'" + (!installed ?
                        "0" : "1") + "')");
                break;
            case "toUpdateNativeData":
                // The type query value goes into the event as an int, with 0 when missing or
                // invalid; other subscribers handle it.
                int type = 0;
                if (!TextUtils.isEmpty(uri.getQueryParameter("type"))) {
                    try {
                        type = Integer.parseInt(uri.getQueryParameter("type"));
                    } catch (NumberFormatException e) {

                    }
                }
                EventBus.getDefault().post(new WebViewEvent("toUpdateNativeData", type));
                break;
            //获取直播信息
            case "getLiveInfo":
                if (liveInfo != null) {
                    runJavascript("setLiveInfo(" + "'" + liveInfo.getPushId() + "'," + "'" + liveInfo
                            .getRoomId() + "')");
                }
                break;
            case "toMobileLive":
                // As with the guardian case, the player activity is started through reflection
                // with the id query value as room id, and failures are only printed.
                String roomId = uri.getQueryParameter("id");
                try {
                    Class<?> targetClass = Class.forName("com.renvania.media.live.player.ui.LivePlayerActivity");
                    Method method = targetClass.getMethod("enterActivity", Context.class, String.class);
                    method.invoke(null, getActivity(), roomId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "toAnchorAuth":
                try {
                    Class<?> targetClass = Class.forName("com.renvania.media.im.ui.bind.AnchorAuthActivity");
                    Method method = targetClass.getMethod("enterActivity", Context.class);
                    method.invoke(null, getActivity());
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;
            case "toGiftPanel":
                EventBus.getDefault().post(new WebViewEvent("toGiftPanel"));
                break;
            default:
                // Any authority not listed above goes to ListenerUtil.onProtocol with the whole
                // link.
                ListenerUtil.onProtocol(getActivity(), uri);
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (closeBtnListener != null) {
            closeBtnListener.onDismiss();
        }
    }

    public void hideLoading() {
        // The null check covers calls that come before bindViews, such as early progress events.
        if (loadingView != null) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.stopLoading();
        }
    }


    /**
     * Lets a host step back in page history first: returns true only when the WebView is shown and
     * went back. It returns false when the page is at url + "#" or has no history, and the caller
     * should then handle back itself.
     */
    public boolean notifyBack() {
        boolean backToWeb = false;
        if (webView != null && webView.isShown()) {
            if ((url + "#").equals(webView.getUrl())) {
                return backToWeb;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                backToWeb = true;
            }
        }
        return backToWeb;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // viewCreated marks the point after which lazy loading may start; without lazy loading the
        // page loads here at once, and contentLoaded stays false on that path.
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        if (supportDelayLoad) {
            onVisible();
        } else {
            loadContent();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        // Runs before onCreate, so it reads the hide-status-bar option from the arguments rather
        // than from the field.
        super.onAttach(activity);
        int width = DensityUtil.getScreenWidth(activity);
        int height = DensityUtil.getScreenHeight(activity);
        // In portrait the two sizes are swapped so width holds the long side; for example, 1080 by
        // 1920 becomes width 1920 and height 1080.
        if (!ScreenUtil.isLandscape(activity)) {
            int temp = height;
            height = width;
            width = temp;
        }
        // The long side minus a 16:9 area across the short side: 1920 - 1080 * 9 / 16 = 1920 - 607
        // = 1313 pixels, after integer division. A height given by setDialogHeight before attach
        // replaces this, and otherwise hiding the status bar takes its height off too.
        int diff = (width - height * 9 / 16);
        if (dialogHeight > 0) {
            diff = dialogHeight;
        } else if (getArguments() != null && getArguments().getBoolean("isHideStatusbar")) {
            diff -= DensityUtil.getStatusBarHeight(activity);
        }
        dialogHeight = diff;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; both @Subscribe methods
        // receive events only between the two.
        EventBus.getDefault().register(this);
        if(getArguments() != null) {
            url = getArguments().getString("url");
            needCloseBtn = getArguments().getBoolean("isNeedCloseBtn");
            fullScreen = getArguments().getBoolean("isFullScreen");
            hideStatusBar = getArguments().getBoolean("isHideStatusbar");
            closeUmengKey = getArguments().getString("closeUMengKey");
            dimAmount = getArguments().getFloat("dimAmout");
            needAutoClose = getArguments().getBoolean("needAutoClose");
            // A dim value outside 0 to 1 falls back to 0, so the window is not dimmed.
            if (dimAmount < 0f || dimAmount > 1f) {
                dimAmount = 0f;
            }
        }

        // The theme is chosen once from the orientation at creation: a right-side panel in
        // landscape unless full screen, otherwise a bottom sheet.
        if(ScreenUtil.isLandscape(getActivity()) && !fullScreen) {
            setStyle(STYLE_NO_TITLE, R.style.YPSDK_Theme_RightDialog);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.YPSDK_Theme_BottomDialog);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(true);
            // Handles back on key-up only: it dismisses at url + "#", goes back in history when it
            // can, and otherwise dismisses. It returns false for other keys, or when the WebView
            // is null, so the dialog's default handling applies.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (webView != null) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                                KeyEvent.ACTION_UP) {
                            if ((url + "#").equals(webView.getUrl())) {
                                dismissAllowingStateLoss();
                                return true;
                            }
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            dismissAllowingStateLoss();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        View view = inflater.inflate(R.layout.m4399_ypsdk_fragment_active_dialog, container,
                false);
        // bindViews must run before initWebView, which sets up the WebView it finds.
        bindViews(view);
        initWebView();
        return view;
    }

    @Override
    public void onDestroy() {
        // A non-empty close key is reported through ListenerUtil.onReceive with no extra data when
        // the fragment is destroyed.
        if (!TextUtils.isEmpty(closeUmengKey)) {
            ListenerUtil.onReceive(closeUmengKey, null);
        }

        if (keyboardChangeListener != null) {
            keyboardChangeListener.destroy();
        }
        EventBus.getDefault().unregister(this);
        // The WebView is torn down after unregistering, so no event can reach runJavascript on a
        // destroyed view.
        WebViewUtil.destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
        if (loginEvent.isSuccess()) {
            runJavascript("setLoginInfo(" + "'" + LiveManager.getInstance().getMAuth()
                    + "'," + "'"
                    + LiveManager.getInstance().getMAuthCode() + "')");
            BaseJsInterface.invoke("onJsToSetLoginInfo", "'" + LiveManager.getInstance().getMAuth() + "'" + "," +
                    "'"
                    + LiveManager.getInstance().getMAuthCode() + "'");
        }
    }

    @Override
    public void onResume() {
        // Tells the page the dialog is in the foreground; the script is queued to the UI thread,
        // so it runs after super.onResume.
        runJavascript("onStart()");
        super.onResume();

        final View view = getView();
        if (view == null) {
            return;
        }
        if (!running) {
            // After an onStop, the window animations cleared there are set again 500 ms later, to
            // the right-side one in landscape when not full screen and to the bottom one
            // otherwise.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!running && getDialog() != null) {
                        Window window = getDialog().getWindow();
                        if (window != null) {
                            if (getContext() != null && ScreenUtil.isLandscape(getContext()) &&
                                    !fullScreen) {
                                window.setWindowAnimations(R.style.YPSDK_Base_Animation_RightDialog);

                            } else {
                                window.setWindowAnimations(R.style.YPSDK_Base_Animation_BottomDialog);
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Skips super, so neither the fragment nor its dialog writes any state to outState.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        //不保存状态
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    /**
     * Called from onStart and, when auto-close is off, from onConfigurationChanged. Hiding the
     * status bar replaces all window flags with dim-behind and full screen. Full screen fills the
     * window, portrait uses the full width with dialogHeight at the bottom, and landscape uses a
     * 375 dp panel at the right of full height.
     */
    private void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        if (hideStatusBar) {
            window.getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        final WindowManager.LayoutParams windowAttributes = window.getAttributes();
        if (fullScreen) {
            windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowAttributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowAttributes.gravity = Gravity.BOTTOM;
        } else if (!ScreenUtil.isLandscape(getActivity())) {
            windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowAttributes.height = dialogHeight;
            windowAttributes.gravity = Gravity.BOTTOM;
        } else {
            windowAttributes.width = DensityUtil.dip2px(getContext(), 375.F);
            windowAttributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            windowAttributes.gravity = Gravity.RIGHT;
        }
        // Applied after the size choice, so the dim level holds for all three layouts.
        windowAttributes.dimAmount = dimAmount;
        window.setAttributes(windowAttributes);
    }

    @Override
    public void onStop() {
        // Tells the page it is leaving the foreground, then clears window animations so the window
        // shows again without one.
        runJavascript("onStop()");
        super.onStop();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
            running = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are ignored once the activity is destroyed.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        try {
            //配置变化时，自动关闭
            if (needAutoClose) {
                dismiss();
            } else {
                applyWindowLayout();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }

    public void onVisible() {
        // Loads at most once, and only when the user can see it and the view exists, so it works
        // whether the visibility hint or onActivityCreated comes first.
        if (userVisible && viewCreated && !contentLoaded) {
            loadContent();
            contentLoaded = true;
        }
    }

    public void setCloseBtnListener(OnDialogCloseBtnListener listener) {
        this.closeBtnListener = listener;
    }

    /**
     * Takes effect only if called before onAttach; later calls are overwritten there, as onAttach
     * stores its result in the same field.
     */
    public void setDialogHeight(int height) {
        this.dialogHeight = height;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Must be set before the fragment is attached and shown; otherwise onActivityCreated loads at
     * once and setUserVisibleHint ignores hints.
     */
    public void setSupportDelayLoad(boolean supportDelayLoad) {
        this.supportDelayLoad = supportDelayLoad;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!supportDelayLoad) {
            return;
        }
        // Hides are recorded but do not unload; a later show reaches onVisible, which does nothing
        // once content is loaded.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
        }
    }

    public void showLoading() {
        if (loadingView != null) {
            // Shows the loading view and hides the network tip, so a retry after an error starts
            // from a clean state.
            loadingLayout.setVisibility(View.VISIBLE);
            networkTipView.setVisibility(View.GONE);
            loadingView.startLoading();
        }
    }

    public void showNetworkAnomaly() {
        // Uses all three views without null checks, so it relies on bindViews having run.
        loadingLayout.setVisibility(View.GONE);
        loadingView.stopLoading();
        networkTipView.setVisibility(View.VISIBLE);
    }

    private void loadContent() {
        // With no network, the tip is shown and no request is made; the retry button runs this
        // check again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showNetworkAnomaly();
            return;
        }
        showLoading();
        loadUrlWithHeaders(webView, url);
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.wv_guess);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        // The close button gets a click handler only when requested; otherwise its visibility
        // stays as the layout defines it.
        if (needCloseBtn) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismiss();
                }
            });
        }

        loadingLayout = view.findViewById(R.id.fl_loading);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        networkTipView = view.findViewById(R.id.rl_network_tip);
        view.findViewById(R.id.btn_checkNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });

        // In portrait a KeyboardChangeListener reports the keyboard: '0' when shown and '1' when
        // hidden to setKeyboardChange, and the boolean to the bridge.
        if(getActivity() != null && !ScreenUtil.isLandscape(getActivity())) {
            keyboardChangeListener = new KeyboardChangeListener(getActivity()) {
                @Override
                public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                    String params = isShow ? "'0'" : "'1'";
                    runJavascript("setKeyboardChange(" + params + ")");
                    BaseJsInterface.invoke("onJsToSetKeyboardChange", isShow);
                }
            };
        } else {
            webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, final int oldRight,
                                           int oldBottom) {
                    // In landscape the keyboard is inferred from the WebView's height. Layouts
                    // where either bottom is 0, such as the first one, are skipped, and a bottom
                    // that moved up is read as keyboard shown ('0'), any other change as hidden
                    // ('1').
                    if (oldBottom != 0 && bottom != 0) {
                        boolean isLower = false;
                        if (bottom < oldBottom) {
                            isLower = true;
                        }
                        String param = "'1'";
                        if (isLower) {
                            param = "'0'";
                        } else {
                            param = "'1'";
                        }
                        runJavascript("setKeyboardChange(" + param + ")");
                        BaseJsInterface.invoke("onJsToSetKeyboardChange", param);
                    }
                }
            });
        }
    }

    /**
     * 在UI线程中执行JS
     *
     * @param script
     */
    private void runJavascript(final String script) {
        // Any thread may call this; the script runs as a javascript: URL on the UI thread and is
        // dropped when the fragment is detached or the WebView is null.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl("javascript:" + script);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event != null) {
            // Each action maps to a page function and the matching bridge call: share result '1'
            // or '0', third-party bind success and phone bind success. "callback" runs the event's
            // string as script, and other actions are ignored.
            switch (event.getAction()) {
                case "shareSuccess":
                    runJavascript("setShareResult('1')");
                    BaseJsInterface.invoke("onJsToSetShareResult", "'1'");
                    break;
                case "shareError":
                    runJavascript("setShareResult('0')");
                    BaseJsInterface.invoke("onJsToSetShareResult", "'0'");
                    break;
                case "tpaBindSuccess":
                    runJavascript("setBindSuccess()");
                    BaseJsInterface.invoke("onJsToSetBindSuccess", "");
                    break;
                case "bindPhoneSuccess":
                    runJavascript("setBindMobileSuccess()");
                    BaseJsInterface.invoke("onJsToSetBindMobileSuccess", "");
                    break;
                case "callback":
                    runJavascript(event.getStringParam());
                    break;
            }
        }
    }
}
