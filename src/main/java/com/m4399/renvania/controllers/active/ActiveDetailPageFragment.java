/*
 * Shows a web-based activity page in a WebView and links it to native features such as login,
 * sharing, collecting, shake detection, photo upload, recharge, feedback and comments. When an
 * activity id is passed in, loadData requests the activity detail, and the provider callback sets
 * up the title bar before loading the address it returns; with no id, the intent URL is loaded
 * directly. The page reaches native code in two ways: links with the "protocol" scheme go through
 * handleUri, and script calls methods on the object registered as ClientAPI. Native code answers
 * by running script through runJs. EventBus messages about login, sharing, binding and logout are
 * forwarded into the page the same way, so registration in onCreate must be paired with
 * unregistration in onDestroy.
 */
package com.m4399.renvania.controllers.active;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gyf.immersionbar.OnKeyboardListener;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.activity.ActiveDetailProvider;
import com.m4399.renvania.dataprovider.activity.ActiveLikeProvider;
import com.m4399.renvania.dataprovider.activity.ActiveTypeProvider;
import com.m4399.renvania.entity.Active;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.manager.CommentManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.ShakeDetector;
import com.m4399.renvania.manager.ShareManager;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.ProtocolRouter;
import com.m4399.renvania.util.RechargeUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.WebViewUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.widget.ActiveTitleBar;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.ui.LiveSettingActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveDetailPageFragment extends BaseFragment {

    /**
     * The Lollipop-and-later chooser (onShowFileChooser) and the older openFileChooser overloads
     * both use this request code. onActivityResult tells them apart by SDK level.
     */
    private final static int REQUEST_FILE_CHOOSER = 1;
    /**
     * Request code for the gallery pick started by the uploadPhoto protocol or onJsToUploadPhoto.
     * Its result goes to shareManager, not back to the WebView's file chooser.
     */
    private final static int REQUEST_UPLOAD_PHOTO = 2;

    private WebView webView;
    private ProgressBar progressBar;
    private ActiveTitleBar activeTitleBar;
    /**
     * Pending callback from the pre-Lollipop openFileChooser path. It receives one value and is
     * then cleared, so a later result cannot be delivered twice.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending callback from onShowFileChooser. handleFileChooserResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri[]> fileUploadCallbacks;
    private CommentManager commentManager;
    private ShareManager shareManager;
    private LoginManager loginManager;
    private ShakeDetector shakeManager;

    private ActiveDetailProvider activeProvider;
    private ActiveTypeProvider collectProvider;
    /**
     * activeUrl starts as the intent's "url" extra and is replaced by the address in the detail
     * response. isActiveHost, the close-button check and handleBackPressed all compare against it.
     * When activeTitle is "-1", updateTitle always shows an empty title.
     */
    private String activeTitle, activeUrl, titleColor;
    /**
     * Stays 0 when the intent has no "activeId". In that case no detail request is sent, no like
     * or collect provider is created, and the intent URL is loaded as is.
     */
    private int activeId;
    /**
     * Gates sharing that the page asks for (toShare, onJsToShare). It stays false until a
     * successful detail response marks the activity as shareable.
     */
    private boolean canShare = false;

    private String TAG = "ActiveDetailPageFragment";
    private ActiveLikeProvider likeProvider;
    /**
     * Records whether the page turned shake detection on. onResume and onStop use it to
     * re-register and unregister the detector around the fragment lifecycle.
     */
    private boolean isShaking = false;
    /**
     * Report info carried by the intent. onJsToGetReport hands it back to the page.
     */
    private ReportInfo reportInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_active_detail_page, container, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    @Override
    protected View getTitleBarView() {
        return activeTitleBar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration lets both onEvent methods receive login, share and bind results for
        // the whole life of the fragment. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initIntentData(Bundle saveInstanceState, Intent intent) {
        setPageTitle("活动页");
        // A missing extra gives 0, which makes loadData skip the detail request.
        activeId = intent.getIntExtra("activeId", 0);
        activeTitle = intent.getStringExtra("activeTitle");
        activeUrl = intent.getStringExtra("url");
        titleColor = intent.getStringExtra("titleColor");
        reportInfo = (ReportInfo) intent.getSerializableExtra("reportInfo");
        StatLogger.logError(4, "ActivityId", activeId + "");
    }

    @Override
    protected void initData() {
        activeProvider = new ActiveDetailProvider();
        // Failures are shown through the network anomaly view in onError rather than through the
        // provider's own toast.
        activeProvider.setShowErrorToast(false);
        activeProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable exception, String msg, ResponseStatus status, JSONObject extras) {
                showNetworkAnomaly();
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The response can arrive after the fragment has detached. Without an activity,
                // the title bar and WebView are left untouched.
                if (getActivity() != null) {
                    Active active = activeProvider.getActive();
                    // With no entity or an id of 0, nothing is loaded and the collect button stays
                    // hidden.
                    if (active == null || active.getId() == 0) {
                        return;
                    }
                    activeTitleBar.setCollectButtonStatus(active.isCollect());
                    activeTitleBar.setCollectButtonVisibility(View.VISIBLE);

                    // 展示分享按钮
                    canShare = active.isCanShare();
                    activeTitleBar.setShareButtonVisibility(active.isCanShare() ? View.VISIBLE : View.GONE);
                    updateTitle(active.getTitle(), true);
                    getPageTracer().setPageName(active.getTitle());
                    // The server address replaces the intent URL, so later host checks and the "#"
                    // comparison use this value.
                    activeUrl = active.getAddress();
                    if (!TextUtils.isEmpty(activeUrl)) {
                        // Cookies are synced before the load so the first request carries them,
                        // together with the headers that loadUrl adds.
                        WebViewUtil.syncCookies(activeUrl);
                        loadUrl(webView, activeUrl);
                    }
                }
            }
        });
        // 活动点赞
        if (activeId != 0) {
            likeProvider = new ActiveLikeProvider();
            likeProvider.setCallback(new ProviderCallback() {

                @Override
                public void onSuccess() {
                    // The like status is shown on the same button as the collect status.
                    activeTitleBar.setCollectButtonStatus(likeProvider.isLiked());
                }

                @Override
                public void onError(Throwable error, String msg, ResponseStatus status, JSONObject extras) {

                }

                @Override
                public void onBefore() {

                }
            });

            collectProvider = new ActiveTypeProvider();
            collectProvider.setCallback(new ProviderCallback() {
                @Override
                public void onError(Throwable error, String msg, ResponseStatus status, JSONObject extras) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }

                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // The flag is the new collected state after the toggle. The toast shows the
                    // message the server returned.
                    activeTitleBar.setCollectButtonStatus(collectProvider.getFlag());
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), collectProvider.getMessage());
                    HashMap<String, String> map = new HashMap<>();
                    // The analytics action says whether the user confirmed or cancelled the
                    // collect.
                    map.put("action", collectProvider.getFlag() ? "confirm" : "cancle");
                    AnalyticsUtil.trackEventWithParams("active_collect_btn_click", map);
                }
            });
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Keyboard adjustment is turned on before the keyboard listener is attached.
        enableKeyboardAdjust();
        if (isImmersionEnabled() && immersionBar != null) {
            immersionBar.setOnKeyboardListener(new OnKeyboardListener() {// 软键盘监听回调
                @Override
                public void onKeyboardChange(boolean isShowing, int keyboardHeight) {
                    // The page receives '0' when the keyboard opens and '1' when it closes. Both
                    // the global function and the YPJSCallback form are called, so a page written
                    // in either style gets the change.
                    String arg = isShowing ? "('0')" : "('1')";
                    runJs("setKeyboardChange" + arg);
                    runJs("YPJSCallback.onJsToSetKeyboardChange" + arg);
                }
            }).init();
        }
    }

    @Override
    protected void initViews() {
        webView = (WebView) getView().findViewById(R.id.wv_active);
        progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
        activeTitleBar = (ActiveTitleBar) getView().findViewById(R.id.atb_bar);
        updateTitle(activeTitle, true);
        // Falls back to white when no titleColor extra is given. Otherwise the extra must be a
        // string that Color.parseColor accepts, such as "#RRGGBB".
        activeTitleBar.setBackgroundColor(Color.parseColor(StringUtil.isNullOrEmpty(titleColor) ? "#FFFFFF" : titleColor));
        activeTitleBar.setOnClickShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share entity comes from the detail response held by activeProvider.
                ShareManager.share(activity, activeProvider.getShareEntity(), activeId + "");
            }
        });

        // The debounced listener filters out repeated taps. Logged-out users are sent to login
        // instead of collecting.
        activeTitleBar.setOnClickCollectListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (LoginManager.isLoggedIn()) {
                    requestCollect();
                } else {
                    loginManager.login2();
                }
            }
        });
        activeTitleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is not asked to go back once it is already finishing. The analytics
                // event is still recorded.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().onBackPressed();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("按钮", "返回");
                AnalyticsUtil.trackEventWithParams("active_title_button_click", params);
            }
        });
        // A title of "-1" means a blank page name, matching the empty title that updateTitle
        // shows.
        getPageTracer().setPageName("-1".equals(activeTitle) ? "" : activeTitle);
        // Managers are created before the WebView clients and the JS interface, because their
        // callbacks use shareManager, loginManager, shakeManager and commentManager.
        initManagers();
        initWebView();
        initJsInterface();
    }

    @Override
    protected void loadData() {
        // When offline, the anomaly view is shown and neither the detail request nor the direct
        // load happens.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showNetworkAnomaly();
            return;
        }
        showEmpty();
        // The bar stays hidden until WebView progress updates make it visible.
        progressBar.setVisibility(View.GONE);

        // Without an id, the intent URL is loaded directly. If that URL is empty, nothing is
        // loaded at all.
        if (activeId == 0) {
            if (!TextUtils.isEmpty(activeUrl)) {
                WebViewUtil.syncCookies(activeUrl);
                loadUrl(webView, activeUrl);
            }
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("aId", activeId);
        // The onSuccess callback set up in initData then loads the returned address.
        activeProvider.request("activity-detail.html", 0, requestParams);
    }

    @Override
    protected void handleRefresh() {
        // Refresh is ignored while the fragment has no activity.
        if (activity != null) {
            loadData();
        }
    }

    /**
     * Returns true only when it consumed the back press by stepping back in the WebView history;
     * false leaves the press to the host activity. For example, if activeUrl is P and the WebView
     * is at P#, the method returns false even when history exists, so the page closes instead of
     * stepping back through the hash.
     */
    public boolean handleBackPressed() {
        if (webView == null) {
            return false;
        } else if ((activeUrl + "#").equals(webView.getUrl())) {// 确定返回上级页面时退出当前页面
            return false;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // On Lollipop and later the pending callback is the array form from onShowFileChooser, so
        // the result goes to handleFileChooserResult. Older versions use the single-Uri callback
        // below.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                handleFileChooserResult(resultCode, intent);
                return;
            }
            if (fileUploadCallback == null) return;
            // A cancelled pick or missing intent hands null to the WebView, which tells it no file
            // was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK
                    ? null : intent.getData();
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        } else if (requestCode == REQUEST_UPLOAD_PHOTO) {
            Uri uri = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // Cancelling passes null to shareManager, the same as the file chooser path does.
            shareManager.setPhotoFromUri(uri);
        }
    }

    @Override
    public void onResume() {
        // The detector is re-registered only if the page had turned shaking on before the fragment
        // stopped.
        if (isShaking) {
            shakeManager.register();
        }
        // Tells the page it is visible again before the base class resumes.
        runJs("onStart()");
        super.onResume();
    }

    @Override
    public void onStop() {
        if (isShaking) {
            shakeManager.unregister();
        }
        // Tells the page it is no longer visible. onResume's onStart() call is the matching
        // signal.
        runJs("onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops event handlers from running script in a WebView that is about
        // to be destroyed.
        EventBus.getDefault().unregister(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("页面", "活动页");
        AnalyticsUtil.trackEventWithParams("page_out", params);
        ShareUtil.release(getActivity());
        WebViewUtil.destroyWebView(webView);
        // shareManager exists only after initViews has run, hence the null check.
        if (shareManager != null) {
            shareManager.cancelSubscriptions();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Asks the page to pause any playing video whenever the fragment pauses.
        pauseVideo();
    }

    private void initManagers() {
        shareManager = new ShareManager(activity);
        // Lets shareManager report its results into the page through runJs.
        shareManager.setJsCallback(new ShareManager.JsCallback() {
            @Override
            public void executeScript(String script) {
                runJs(script);
            }
        });
        loginManager = new LoginManager(activity);
        shakeManager = new ShakeDetector(activity);
        // Each shake calls both the global setShake() and the YPJSCallback form.
        shakeManager.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                runJs("setShake()");
                runJs("YPJSCallback.onJsToSetShake()");
            }
        });
        // The comment manager starts with the activity id. Each comment call from the page then
        // sets its own aid.
        commentManager = new CommentManager(this, activeId);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Common WebView setup runs before the clients below are attached.
        WebViewUtil.setupWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 设置webView页面的title
                if (!TextUtils.isEmpty(webView.getTitle()) && !webView.getTitle().endsWith(".html")) {
                    updateTitle(webView.getTitle(), false);
                }

                // 如果webView能够回退，展示“关闭”按钮
                boolean shouldShow = webView.canGoBack() && !(activeUrl + "#").equals(s);
                activeTitleBar.setCloseButtonVisibility(shouldShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error swaps the content for the network anomaly view.
                showNetworkAnomaly();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                LogUtil.i(TAG, "URL: " + s);
                Uri uri = Uri.parse(s);
                switch (uri.getScheme()) {
                    case "protocol":
                        handleUri(uri);
                        break;
                    case "http":
                    case "https":
                        // Only a host that equals activeUrl's host (ignoring case) stays inside
                        // the WebView. Any other http(s) host falls through to the external-app
                        // branch.
                        if (isActiveHost(uri)) {
                            loadUrl(webView, s);
                            break;
                        }
                        // 其他站点的页面交给浏览器打开，不带请求头，也不接 ClientAPI
                    default:
                        // Opens the URI in another app. EXTRA_APPLICATION_ID lets a browser reuse
                        // one window for this app. If no app can handle the URI, the exception is
                        // caught and logged, and the page stays where it is.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i(TAG, "没有安装跳转所需的软件");
                        }
                }
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The file name is the text after the last '/'. For example, ".../files/a.apk?v=1"
                // gives "a.apk?v=1", and a URL with no slash is used whole.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                com.m4399.renvania.util.DownloadHelper2.downloadFile(activity, url, mimetype, fileName);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            // These overloads are not overrides; older WebViews call them by name. All three end
            // here, ignore acceptType and capture, and always ask for images.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileUploadCallback = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that filePathCallback will be answered later,
                // in onActivityResult.
                openFileBrowser(filePathCallback);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                updateProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void pauseVideo() {
        runJs("pauseVideo()");
    }

    /**
     * Sends the collect toggle for this activity. The collectProvider callback updates the button,
     * shows a toast and records the action.
     */
    private void requestCollect() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("activity_id", activeId);
        collectProvider.request("activity-like.html", 1, requestParams);
    }

    /**
     * Asks for the current like status. It is called after login so the button reflects the new
     * user.
     */
    private void requestLike() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("activity_id", activeId);
        likeProvider.request("activity-showLIke.html", 0, requestParams);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int resultCode, Intent intent) {
        // Stays null when the pick is cancelled, and null is what the callback receives in that
        // case.
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // Multiple selections arrive as ClipData, one Uri per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // If a single data string is also present, it replaces the ClipData list. For example,
            // 3 clip items plus a data string yield an array of 1.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        fileUploadCallbacks.onReceiveValue(results);
        fileUploadCallbacks = null;
    }

    private void openFileBrowser(ValueCallback<Uri[]> filePathCallback) {
        // Stores the callback for onActivityResult, replacing any earlier one that is still
        // pending.
        fileUploadCallbacks = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_FILE_CHOOSER);
    }

    private void updateProgress(int progress) {
        // At 100 the bar is hidden; any other value shows it with that progress.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Passing change as true also stores the title in activeTitle, which feedback pages receive
     * later. A "-1" activeTitle always forces an empty title. A null or empty title is ignored and
     * the current title stays.
     */
    private void updateTitle(String title, boolean change) {
        if ("-1".equals(activeTitle)) {
            activeTitleBar.setTitle("");
        } else if (!StringUtil.isNullOrEmpty(title)) {
            if (change) {
                activeTitle = title;
            }
            activeTitleBar.setTitle(title);
        }
    }

    private void loadUrl(WebView view, String url) {
        // Every load inside the WebView carries the AppConfig headers. Pages opened in an external
        // app do not get them.
        view.loadUrl(url, AppConfig.getRequestHeaders());
    }

    private boolean isActiveOrigin() {
        // Checks that the page currently shown is on the activity's host. onEvent uses this before
        // passing auth values into the page.
        return webView != null && webView.getUrl() != null && isActiveHost(Uri.parse(webView.getUrl()));
    }

    private boolean isActiveHost(Uri uri) {
        // When activeUrl is empty the host is null, so the method returns false for every URI.
        String host = TextUtils.isEmpty(activeUrl) ? null : Uri.parse(activeUrl).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        if ("loginSuccess".equals(message.getAction())) {
            // The user id goes to the page after every login. The auth values are sent only when
            // isActiveOrigin holds.
            runJs("YPJSCallback.onJsToPublishUpdateUid('" + UserUtil.getUserId() + "')");
            Map<String, String> auth = SharedPreferencesUtil.getAuthHeader();
            if (isActiveOrigin()) {
                runJs("setLoginInfo('" + auth.get("MAUTH") + "','" + auth.get("MAUTHCODE") + "')");
                runJs("YPJSCallback.onJsToSetLoginInfo('" + auth.get("MAUTH") + "','" + auth.get("MAUTHCODE") + "')");
            }
            // 获取活动点赞状态
            if (activeId != 0) {
                requestLike();
            }
        } else if ("shareSuccess".equals(message.getAction())) {
            runJs("setShareResult('1')");
            runJs("YPJSCallback.onJsToSetShareResult('1')");
        } else if ("shareError".equals(message.getAction())) {
            runJs("setShareResult('0')");
            runJs("YPJSCallback.onJsToSetShareResult('0')");
        } else if ("tpaBindSuccess".equals(message.getAction())) {
            runJs("setBindSuccess()");
            runJs("YPJSCallback.onJsToSetBindSuccess()");
        } else if ("loginOut".equals(message.getAction())) {//要注意这里现在jsInterface里面没有暴露用户退出的方法
            runJs("onUserLogout()");
            runJs("YPJSCallback.onJsToLogout()");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case "bindPhoneSuccess":
                runJs("setBindMobileSuccess()");
                runJs("YPJSCallback.onJsToSetBindMobileSuccess()");
                break;
            // The "callback" action runs the event's string parameter as script, exactly as given.
            case "callback":
                // Other actions match no case and are ignored, including the "toUpdateNativeData"
                // event that handleUri posts.
                String data = event.getStringParam();
                runJs(data);
                break;

        }
    }

    /**
     * Script is posted to the UI thread because the JS interface methods run on a WebView thread.
     * With no activity, or before webView is set, the script is dropped. The "javascript:" prefix
     * runs it in the current page.
     */
    private void runJs(final String script) {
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


    private void handleUri(Uri uri) {
        switch (uri.getAuthority()) {
            case "toLogin":
                loginManager.login2();
                break;
            case "toClose":
                activity.finish();
                break;
            case "toShake":
                // operate 0 stops shake detection and 1 starts it; any other number changes
                // nothing. onJsToShake behaves the same way.
                if (uri.getQueryParameterNames().contains("operate")) {
                    if (Integer.parseInt(uri.getQueryParameter("operate")) == 0) {
                        isShaking = false;
                        shakeManager.unregister();
                    } else if (Integer.parseInt(uri.getQueryParameter("operate")) == 1) {
                        isShaking = true;
                        shakeManager.register();
                    }
                }
                break;
            // Same gallery pick as onJsToUploadPhoto; the result goes to shareManager.
            case "uploadPhoto":
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_UPLOAD_PHOTO);
                break;
            case "toOpenLive":
                LiveSettingActivity.enterActivity(activity);
                break;
            case "toShare":
                // Ignored until the detail response has allowed sharing.
                if (canShare) {
                    ShareManager.share(activity, activeProvider.getShareEntity(), activeId + "");
                }
                break;
            case "setTitle":
                updateTitle(uri.getQueryParameter("title"), false);
                break;
            case "setNavBarStyle":
                String titleColor = uri.getQueryParameter("titleColor");
                String backgroundColor = uri.getQueryParameter("backgroundColor");
                if (!StringUtil.isNullOrEmpty(titleColor)) {
                    activeTitleBar.setTitleColor(Color.parseColor(titleColor));
                }
                if (!StringUtil.isNullOrEmpty(backgroundColor)) {
                    activeTitleBar.setBackgroundColor(Color.parseColor(backgroundColor));
                }
                break;
            case "hideNavBar":
                activeTitleBar.setVisibility(View.GONE);
                break;
            case "setStatusBar":
                // The flag is inverted before it reaches updateStatusBar, as in
                // onJsToSetStatusBar. getBooleanQueryParameter returns false when the parameter is
                // missing, "false" or "0", so updateStatusBar gets true in those cases.
                boolean isLightFont = !uri.getBooleanQueryParameter("isLightFont", false);
                updateStatusBar(isLightFont);
                break;
            case "toRecharge":
                // With a type given, a missing or non-numeric money value becomes 0. Without a
                // type, a plain recharge with 0 is started instead.
                if (uri.getQueryParameterNames().contains("type")) {
                    int money;
                    try {
                        money = Integer.parseInt(uri.getQueryParameter("money"));
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                    RechargeUtil.rechargeWithAmount(
                            activity,
                            activeId,
                            Integer.parseInt(uri.getQueryParameter("type")),
                            money);
                } else {
                    RechargeUtil.recharge(activity, activeId, 0);
                }
                break;
            case "toFeedback":
                int questionId;
                int type;
                // questionId is -1 when the parameter is absent or empty. Otherwise parseIntOr is
                // called with -1 as its fallback argument.
                if (uri.getQueryParameterNames().contains("questionId") && !StringUtil.isNullOrEmpty(uri.getQueryParameter("questionId"))) {
                    questionId = ProtocolRouter.parseIntOr(uri.getQueryParameter("questionId"), -1);
                } else {
                    questionId = -1;
                }
                // The type defaults to SuggestActivity.TYPE_QUESTION, whereas onJsToFeedback
                // defaults to 1.
                if (uri.getQueryParameterNames().contains("type")) {
                    type = ProtocolRouter.parseIntOr(uri.getQueryParameter("type"), SuggestActivity.TYPE_QUESTION);
                } else {
                    type = SuggestActivity.TYPE_QUESTION;
                }

                SuggestActivity.enterActivity(activity, activeTitle, activeId + "", questionId, type);
                break;
            case "toSharePicture":
                // The image address comes from shareManager.getUrlParam; an empty result shows a
                // toast instead of sharing.
                String urlPara = shareManager.getUrlParam(uri);
                String singleChannel = uri.getQueryParameter("singleChannel");
                String channel = ShareUtil.getPlatformName(singleChannel);
                if (!TextUtils.isEmpty(urlPara)) {
                    shareManager.shareImage(urlPara, activeUrl, channel);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片有误，无法分享！");
                }
                break;
            case "toSavePicture":
                String name = uri.getQueryParameter("name");
                String urlPara2 = shareManager.getUrlParam(uri);
                if (!TextUtils.isEmpty(urlPara2)) {
                    shareManager.saveImage(name, urlPara2);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片有误，无法保存！");
                }
                break;
            case "toDialog":
                shareManager.showDialog(uri);
                break;
            case "checkAPP":
                String mName = uri.getQueryParameter("packageName");
                // Replies through checkAPPResult with the package name and "1" if it is installed,
                // "0" if not.
                String status = AppUtil.isPackageInstalled(activity, mName) ? "1" : "0";
                runJs("checkAPPResult('" + mName + "','" + status + "')");
                break;
            case "toUpdateNativeData":
                // The type defaults to 0 when missing or empty. The event is posted on the default
                // bus so subscribers elsewhere can react.
                int webViewType = 0;
                if (!TextUtils.isEmpty(uri.getQueryParameter("type"))) {
                    webViewType = ProtocolRouter.parseIntOr(uri.getQueryParameter("type"), 0);
                }
                WebViewEvent bannerEvent = new WebViewEvent("toUpdateNativeData", webViewType);
                EventBus.getDefault().post(bannerEvent);
                break;
            default:
                // Any other command is passed to ProtocolRouter.dispatch.
                ProtocolRouter.dispatch(activity, uri);
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initJsInterface() {
        // Methods of this object run on a WebView thread, so the ones that change views post their
        // work with runOnUiThread. The others call managers or start activities directly.
        ActiveJsInterface jsInterface = new ActiveJsInterface(getActivity()) {
            @Override
            @JavascriptInterface
            public void onJsToSetTitle(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                final String title = JSONUtils.getString("title", params);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTitle(title, false);
                        }
                    });
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToClose() {
                ActiveDetailPageFragment.this.activity.finish();
            }

            @Override
            @JavascriptInterface
            public void onJsToLogin() {
                loginManager.login2();
            }

            @Override
            @JavascriptInterface
            public void onJsToShare() {
                if (canShare) {
                    ShareManager.share(ActiveDetailPageFragment.this.activity, activeProvider.getShareEntity(), activeId + "");
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToSetNavBarStyle(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                final String titleColor = JSONUtils.getString("titleColor", params);
                final String backgroundColor = JSONUtils.getString("backgroundColor", params);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!StringUtil.isNullOrEmpty(titleColor)) {
                                activeTitleBar.setTitleColor(Color.parseColor(titleColor));
                            }
                            if (!StringUtil.isNullOrEmpty(backgroundColor)) {
                                activeTitleBar.setBackgroundColor(Color.parseColor(backgroundColor));
                            }
                        }
                    });
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToSavePicture(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                String url = JSONUtils.getString("url", params);
                String name = JSONUtils.getString("name", params);
                if (!TextUtils.isEmpty(url)) {
                    shareManager.saveImage(name, url);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片有误，无法保存！");
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToSharePicture(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                String url = JSONUtils.getString("url", params);
                String channel = JSONUtils.getString("singleChannel", params);
                String singleChannel = ShareUtil.getPlatformName(channel);
                if (!TextUtils.isEmpty(url)) {
                    shareManager.shareImage(url, activeUrl, singleChannel);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "图片有误，无法分享！");
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToShake(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                // Same rule as the toShake protocol: 0 stops detection, 1 starts it, and other
                // values do nothing.
                int operate = JSONUtils.getInt("operate", params);
                if (operate == 0) {
                    isShaking = false;
                    shakeManager.unregister();
                } else if (operate == 1) {
                    isShaking = true;
                    shakeManager.register();
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToHideNavBar() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activeTitleBar.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToSetStatusBar(String param) {
                // The page's isLightFont flag is inverted before updateStatusBar, matching the
                // setStatusBar protocol.
                final boolean isLightFont = JSONUtils.getBoolean("isLightFont", JSONUtils.parseJSONDataFromString(param));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStatusBar(!isLightFont);
                        }
                    });
                }
            }

            @Override
            @JavascriptInterface
            public void onJsToUploadPhoto() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ActiveDetailPageFragment.this.startActivityForResult(intent, REQUEST_UPLOAD_PHOTO);
            }

            @Override
            @JavascriptInterface
            public void onJsToComment(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int articleId = JSONUtils.getInt("aid", params);
                // The article id from the page replaces the one held by commentManager before the
                // editor opens.
                commentManager.setArticleId(articleId);
                commentManager.showEditor(null);
            }

            @Override
            @JavascriptInterface
            public void onJsToInitComment(String param) {
                commentManager.initComment();
            }

            @Override
            @JavascriptInterface
            public void onJsToReply(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int articleId = JSONUtils.getInt("aid", params);
                int commentId = JSONUtils.getInt("commentID", params);
                int froot = JSONUtils.getInt("froot", params);
                String toAuthorContent = JSONUtils.getString("toAuthorContent", params);
                String toNick = JSONUtils.getString("toNick", params);
                String toUid = JSONUtils.getString("toUid", params);
                commentManager.setArticleId(articleId);
                // Passes -1 as the child comment id, while onJsToReplyChild passes commentChildID.
                commentManager.replyToComment(commentId, -1, toNick, toUid, froot, toAuthorContent);
            }

            @Override
            @JavascriptInterface
            public void onJsToReplyChild(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int articleId = JSONUtils.getInt("aid", params);
                int commentId = JSONUtils.getInt("commentID", params);
                int commentChildId = JSONUtils.getInt("commentChildID", params);
                int froot = JSONUtils.getInt("froot", params);
                String toAuthorContent = JSONUtils.getString("toAuthorContent", params);
                String toNick = JSONUtils.getString("toNick", params);
                String toUid = JSONUtils.getString("toUid", params);
                commentManager.setArticleId(articleId);
                commentManager.replyToComment(commentId, commentChildId, toNick, toUid, froot, toAuthorContent);
            }

            @Override
            @JavascriptInterface
            public void onJsToDelete(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int articleId = JSONUtils.getInt("aid", params);
                int commentChildId = JSONUtils.getInt("commentChildID", params);
                String commentChildUid = JSONUtils.getString("commentChildUid", params);
                int commentId = JSONUtils.getInt("commentID", params);
                String commentUid = JSONUtils.getString("commentUid", params);
                commentManager.setArticleId(articleId);
                commentManager.deleteComment(commentId, commentUid, commentChildId, commentChildUid);
            }

            @Override
            @JavascriptInterface
            public void onJsToGetReport() {
                // The intent's ReportInfo is converted by ReportUtil and sent back to the page
                // under onJsToSetReport.
                BaseJsInterface.invoke("onJsToSetReport", ReportUtil.getReportInfo(reportInfo));
            }

            @Override
            @JavascriptInterface
            public void onJsToOpenReport(String param) {
                ReportUtil.openReportPage(ActiveDetailPageFragment.this, ReportUtil.getReportInfo(param));
            }

            @Override
            @JavascriptInterface
            public void onJsToRecharge(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int type = JSONUtils.getInt("type", params);
                // Money defaults to 10 here, whereas the toRecharge protocol falls back to 0.
                int money = JSONUtils.getInt("money", params, 10);
                RechargeUtil.rechargeWithAmount(ActiveDetailPageFragment.this.activity, activeId, type, money);
            }

            @Override
            @JavascriptInterface
            public void onJsToFeedback(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                int questionId = JSONUtils.getInt("questionId", params, -1);
                // Type defaults to 1 here, whereas the toFeedback protocol uses
                // SuggestActivity.TYPE_QUESTION.
                int type = JSONUtils.getInt("type", params, 1);
                SuggestActivity.enterActivity(ActiveDetailPageFragment.this.activity, activeTitle, activeId + "", questionId, type);
            }

            @Override
            @JavascriptInterface
            public void onJsToCheckPermission(String param) {
                JSONObject params = JSONUtils.parseJSONDataFromString(param);
                // needRequest is true only when the page sends exactly 1. The permission names are
                // copied from the JSON array in order.
                final boolean needRequest = JSONUtils.getInt("needRequest", params) == 1;
                final String content = JSONUtils.getString("content", params);
                JSONArray jsonArray = JSONUtils.getJSONArray("permission", params);
                final String[] permissions = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    permissions[i] = JSONUtils.getString(i, jsonArray);
                }
                if (ActiveDetailPageFragment.this.getActivity() != null) {
                    ActiveDetailPageFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page receives code 0 when activeRequestPermission returns true
                            // and 1 otherwise.
                            int code = PermissionUtil.activeRequestPermission(ActiveDetailPageFragment.this.getActivity(), permissions, needRequest, content) ? 0 : 1;
                            BaseJsInterface.invoke("onJsToSetPermissionResult", code);
                        }
                    });
                }
            }

        };
        // Script in the page reaches the methods above under the name ClientAPI.
        webView.addJavascriptInterface(jsInterface, "ClientAPI");
    }
}
