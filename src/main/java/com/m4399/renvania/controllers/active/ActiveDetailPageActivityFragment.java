/*
 * Hosts an activity page in a WebView inside a fragment, and links that page to native screens,
 * comments, login and sharing. The page talks to the app in two ways: the "android" JavaScript
 * object (profile, reply, comment), and navigations whose URL contains "protocol", which
 * actionRoute decodes with getRequestParams and sends to a native screen or answers with a
 * javascript: call. initIntentData supplies the id, title, URL and share flag that initViews,
 * initData and loadData then use. Comment sends go through the editor dialog and
 * CommentDataProvider, and the result is reported back to the page. Share state lives in
 * mController and mSnsListener; initShare swaps both before each share.
 */
package com.m4399.renvania.controllers.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.discover.GameActivity;
import com.m4399.renvania.controllers.mine.SuggestActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.EditorDialogFragment;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.controllers.share.GameCenterShareActivity;
import com.renvania.media.upload.ui.UploadVideoActivity;
import com.m4399.renvania.dataprovider.HttpRequestFailureType;
import com.m4399.renvania.dataprovider.ILoadDataEventListener;
import com.m4399.renvania.dataprovider.active.ActiveDetailDataProvider;
import com.m4399.renvania.dataprovider.play.CommentDataProvider;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.manager.UserCenterManager;
import com.m4399.renvania.manager.network.NetworkReachabilityManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.renvania.media.library.util.LogUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SystemInfoUtil;
import com.m4399.renvania.util.ToastUtil;
import com.m4399.renvania.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description:活动详情页面Fgt
 */
public class ActiveDetailPageActivityFragment extends BaseFragment {
    /**
     * Message codes for CommentHandler: MSG_TO_COMMENT opens the editor for a top-level comment,
     * and MSG_TO_REPLY carries the replied-to user name in msg.obj.
     */
    private static final int MSG_TO_COMMENT = 1;

    private static final int MSG_TO_REPLY = 2;

    private String TAG = "ActiveDetailPageActivityFragment";

    private ToastUtil mToast;

    private WebView mActiveWebView;

    private ActiveDetailDataProvider mActiveDetailDataProvider;

    /**
     * Read from the "activeId" extra, defaulting to 0. It is sent as the "aId" request parameter
     * and also keys the UMSocialService instance.
     */
    private int mActiveId;

    /**
     * Set by the page's toReply bridge call and sent as "cid" when sendComment treats the text as
     * a reply.
     */
    private int mCommentId;

    private String mActiveTitle;

    private String mActiveUrl;

    private UserCenterManager mUserCenterManager;

    /**
     * From the "isCanShare" extra. When false, no ActiveDetailDataProvider is created and loadData
     * does nothing.
     */
    private boolean mIsCanShare;

    private TitleBar mTitleBar;

    private String mRenvaNiaUA;

    private UMSocialService mController;

    private SocializeListeners.SnsPostListener mSnsListener;

    // [start] 评论
    private String mCommentMsg;// 评论的内容

    private CommentDataProvider mCommentSender;// 评论发送

    /**
     * Created when the fragment is constructed, so its messages are handled on that thread's
     * looper. The JavaScript bridge methods hand their work to it instead of touching views
     * directly.
     */
    private CommentHandler mCommentHandler = new CommentHandler(this);// 将功能转到主线程

    private EditorDialogFragment mEditorDialogFragment;// 编辑框
    // [end] 评论

    private ProgressBar mLoadingProgress;

    /**
     * Set only by the update listener registered in initViews: status 1 makes it true, status 0
     * makes it false, and other statuses leave it unchanged. The toCheckver route reads it.
     */
    private boolean isNewVersion = false;

    // 页面可查询的协议方法（小写）
    private HashMap<String,String> map;

    /**
     * Holds the fragment through a WeakReference, so a pending message does not keep a destroyed
     * fragment alive. Messages that arrive after the fragment has been collected are dropped.
     */
    private static class CommentHandler extends Handler {
        private final WeakReference<ActiveDetailPageActivityFragment> mFragmentRef;

        public CommentHandler(ActiveDetailPageActivityFragment videoCommentFragment) {
            mFragmentRef = new WeakReference<ActiveDetailPageActivityFragment>(videoCommentFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mFragmentRef == null || mFragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TO_COMMENT:
                    mFragmentRef.get().showEditorDialogFragment(null);
                    break;
                case MSG_TO_REPLY:
                    String userName = (String) msg.obj;
                    mFragmentRef.get().showEditorDialogFragment(userName);
                    break;
            }
        }

    }


    /**
     * Builds the editor dialog on first use and reuses it afterwards. Its send listener posts the
     * comment and clears the input only when the user is logged in; otherwise it starts
     * game-center login and leaves the text in place. A non-empty userName sets a "回复 name:" hint.
     * An empty one leaves the previous hint as it was, and sendComment decides between comment and
     * reply from that hint.
     */
    public void showEditorDialogFragment(String userName) {

        if (mEditorDialogFragment == null) {
            mEditorDialogFragment = new EditorDialogFragment();
            mEditorDialogFragment.hideEmoji();
            mEditorDialogFragment.setOnSendCommentListener(new EditorDialogFragment.OnSendCommentListener() {
                @Override
                public void onSendComment(String sendCommentStr, String commentHint, EditText commentView) {
                    if (mUserCenterManager.hasLogined()) {
                        sendComment(sendCommentStr, commentHint);
                        mEditorDialogFragment.dismiss();
                        commentView.setText("");
                    } else {
                        mUserCenterManager.setContext(getActivity());
                        mUserCenterManager.loginByGameCenter();
                    }
                }
            });

        }

        if (!TextUtils.isEmpty(userName)) {
            mEditorDialogFragment.setHint("回复 " + userName + ":");
        }
        showFragmentBy(getChildFragmentManager(), mEditorDialogFragment, "defaultEditor", null, false, false);
    }

    /**
     * Inflates the layout only. The views are looked up later in initViews through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_active_detail_page_activity, container, false);
    }

    /**
     * First gives the result to the share service's SSO handler registered for this requestCode.
     * It then passes it to the user center as a login result when requestCode is 0 with RESULT_OK,
     * or when requestCode is 10 with any resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mController != null) {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // 登录
        if ((requestCode == 0 && resultCode == Activity.RESULT_OK)
                || requestCode == 10) {
            mUserCenterManager.handleLoginResult(resultCode, data);
        }

    }

    /**
     * Registers the login listener and prepares the share controller, before initViews and
     * initData run.
     */
    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        initUserCenterManager();
        initShareInfo();
    }

    /**
     * Missing extras leave the defaults: id 0, null title and URL, sharing off. With a null or
     * empty URL, initViews loads nothing.
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent data) {
        mActiveId = data.getIntExtra("activeId", 0);
        mActiveTitle = data.getStringExtra("activeTitle");
        mActiveUrl = data.getStringExtra("url");
        mIsCanShare = data.getBooleanExtra("isCanShare", false);
    }

    /**
     * Registers the update listener, the set of method names the page may query, the title bar,
     * WebView settings, the JavaScript bridge, the download, progress and navigation handlers, and
     * a custom User-Agent. It then loads mActiveUrl if one was given.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0:
                        isNewVersion = false;
                        break;
                    case 1:
                        isNewVersion = true;
                        break;
                    default:
                        break;
                }
            }
        });
        // Only key presence matters; every value is "1". Keys are lowercase because checkMethod
        // lowercases the queried name, so "toPlayVideo" finds "toplayvideo" and is answered as
        // valid.
        map=new HashMap<>();
        map.put("toplayvideo","1");
        map.put("tovideocollection","1");
        map.put("tofeedback","1");
        map.put("tocheckver","1");
        map.put("topersonalpage","1");
        map.put("toshare","1");
        map.put("tocustomshare","1");
        map.put("getversion","1");
        map.put("checkmethod","1");
        map.put("setlogininfo","1");
        map.put("tologin","1");
        map.put("uploadvideo","1");

        mToast = new ToastUtil(getActivity());

        mTitleBar = (TitleBar) getView().findViewById(R.id.titleBar);
        mTitleBar.setTitle(mActiveTitle);
        mTitleBar.setBackgroundColor(Color.parseColor("#1a1a1a"));
        mLoadingProgress = (ProgressBar) getView().findViewById(R.id.pb_loading);
        // 设置分享
        mTitleBar.setOnCustomImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareActive();
            }

        });

        // JavaScript is on and caching is off (no app cache, LOAD_NO_CACHE), so each load fetches
        // the page again. Wide viewport together with overview mode fits the page to the screen
        // width.
        mActiveWebView = (WebView) getView().findViewById(R.id.wv_active);
        WebSettings webSettings = mActiveWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // The page calls these as window.android methods. WebView runs bridge calls on a
        // background thread, so toReply and toComment post messages to CommentHandler rather than
        // showing the dialog from there.
        mActiveWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void visitPersonPage(int id, String name) {
                PersonalActivity.enterActivity(getActivity(), String.valueOf(id));
            }

            @JavascriptInterface
            public void toReply(int id, String name) {
                // Stored before the message is sent, so sendComment can add the right "cid" when
                // the user later sends the reply.
                mCommentId = id;
                Message msg = mCommentHandler.obtainMessage();
                msg.what = MSG_TO_REPLY;
                msg.obj = name;
                mCommentHandler.sendMessage(msg);
            }

            @JavascriptInterface
            public void toComment() {
                LogUtil.i(TAG, "toComment");
                mCommentHandler.sendEmptyMessage(MSG_TO_COMMENT);
            }
        }, "android");

        // 添加下载监听
        mActiveWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only checks that the public Downloads directory exists or can be created. The
                // file name comes from URLUtil.guessFileName, using the URL, Content-Disposition
                // and MIME type. If enqueue throws, the URL is handed to an ACTION_VIEW intent
                // instead.
                DownloadManager dlMgr = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                File saveDir = getSaveDir();
                if (saveDir != null) {
                    String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype); // 文件名称
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            fileName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    try {
                        dlMgr.enqueue(request);
                        mToast.show("开始下载...");
                    } catch (Exception e) {
                        // 调用DownloadManager服务失败，交给浏览器下载
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                } else {
                    mToast.show("创建目录失败...");
                }
            }
        });

        mActiveWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A report of 100 while the bar is still at 0 is ignored, so the bar stays visible
                // and hideLoading is not called for that report. Any other value moves the bar,
                // and reaching 100 hides the loading view and the bar.
                if (newProgress == 100 && mLoadingProgress.getProgress() == 0) {
                    return;
                }
                mLoadingProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    hideLoading();
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }
        });

        mActiveWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG, "URL:" + url);
                if (url.contains("protocol")) {
                    actionRoute(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetworkAnomaly();
            }
        });


        // 设置User-Agent
        mRenvaNiaUA = webSettings.getUserAgentString() + " " + getHttpRequestAgent();
        // The app suffix is appended to the WebView's default agent once, here. Network or device
        // changes after this point are not reflected in it.
        webSettings.setUserAgentString(mRenvaNiaUA);
        LogUtil.i(TAG, mActiveUrl);
        if (!TextUtils.isEmpty(mActiveUrl)) {
            mActiveWebView.loadUrl(mActiveUrl);
        }

    }

    /**
     * When user info finishes loading, the MAUTH and MAUTHCODE auth header values are pushed to
     * the page's setLoginInfo. This happens only if the WebView is still on the activity's host.
     * JSONObject.quote turns each value into a JavaScript string literal.
     */
    private void initUserCenterManager() {
        mUserCenterManager = UserCenterManager.getInstance(getActivity());
        mUserCenterManager.setOnUserInfoLoadListener(new UserCenterManager.OnUserInfoLoadListener() {

            @Override
            public void onSuccess() {
                if (!isActiveOrigin()) {
                    return;
                }
                Map<String,String> header = mUserCenterManager.getAuthHeader();
                mActiveWebView.loadUrl("javascript:setLoginInfo(" + JSONObject.quote(header.get("MAUTH")) + ","
                        + JSONObject.quote(header.get("MAUTHCODE")) + ")");
            }
        });
    }

    /**
     * 当前页面是否与活动页同一站点，登录信息只交给活动页所在站点的页面
     */
    private boolean isActiveOrigin() {
        if (mActiveWebView == null || TextUtils.isEmpty(mActiveUrl) || mActiveWebView.getUrl() == null) {
            return false;
        }
        String host = Uri.parse(mActiveUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mActiveWebView.getUrl()).getHost());
    }

    /**
     * Unregisters the previous listener from the old controller before replacing the controller,
     * so repeated shares do not stack listeners. It then builds a new listener and opens the share
     * screen when an entity is available. Callers register the new listener themselves.
     */
    private void initShare(ShareEntity shareEntity) {
        if (mController != null && mSnsListener != null) {
            mController.unregisterListener(mSnsListener);
        }
        mController = UMServiceFactory.getUMSocialService("" + mActiveId);

        mSnsListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
                mToast.show("分享中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                Activity activity = getActivity();
                // 200 shows success, but only while the fragment is attached. 40000 shows nothing.
                // Every other code shows a failure toast.
                if (eCode == 200) {
                    if (isAdded() && activity != null) {
                        mToast.show("分享成功！");
                    }
                } else if (eCode != 40000) {
                    mToast.show("分享失败！");
                }
            }
        };
        Activity activity = getActivity();
        if (activity != null && shareEntity != null) {
            ShareUtil.enterActivity(getActivity(), shareEntity);
        }

    }


    /**
     * 设置分享
     */
    private void initShareInfo() {
        Activity activity = getActivity();
        // Removing "4399game" from the platform map takes that platform out of the share panel.
        // onResume repeats this each time the fragment resumes, after fetching the controller
        // again.
        mController = UMServiceFactory.getUMSocialService("" + mActiveId);
        if (activity != null) {
            // 去掉4399平台
            mController.getConfig().getPlatformMap().remove("4399game");
        }
    }

    @Override
    protected void initData() {
        // The comment sender is always created, because comments do not depend on sharing. The
        // detail provider exists only when mIsCanShare is true, and only its onSuccess makes the
        // title-bar share button visible.
        initCommentSender();
        if (mIsCanShare) {

            mActiveDetailDataProvider = new ActiveDetailDataProvider();
            mActiveDetailDataProvider.setLoadDataEventListener(new ILoadDataEventListener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        mTitleBar.setCustomImageButtonVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject
                        jsonObject) {

                }
            });
        }

    }

    /**
     * Saves the text for the success callback, then posts it with type "hd" and channel 2. An
     * exact match of the hint with the default "戳我写评论呦~" means a top-level comment; any other hint
     * means a reply to mCommentId.
     */
    private void sendComment(String sendCommentStr, String commentHint) {
        mCommentMsg = sendCommentStr;
        RequestParams params = new RequestParams();
        params.put("type", "hd");
        params.put("aId", mActiveId);
        params.put("channel", 2);
        params.put("comment", sendCommentStr);
        if (commentHint.equals("戳我写评论呦~")) {// 主评论
            params.put("ac", "comment");

        } else { // 回复评论
            params.put("ac", "reply");
            params.put("cid", mCommentId);
        }
        mCommentSender.loadData("comment-send.html", 1, params);

    }

    private void initCommentSender() {
        mCommentSender = new CommentDataProvider();
        mCommentSender.setLoadDataEventListener(new ILoadDataEventListener() {
            @Override
            public void onSuccess() {
                // Returns if the fragment has already detached, because the steps below need
                // getActivity().
                if (getActivity() == null) {
                    return;
                }
                // Code 100 reports success and 97 reports emoji-only content; any other code
                // reports failure. Whatever the code, the page is then sent publishCommentCallback
                // with the uid, nickname and comment text.
                if (mCommentSender.getCode() == 100) {
                    mToast.show("发表成功");
                } else if (mCommentSender.getCode() == 97) {
                    mToast.show("不能发纯表情");
                } else {
                    mToast.show("发送失败！");
                }

                // The uid and nickname come from the "user" preferences, with "" as the fallback.
                // The uid is placed into the script unquoted, while the nickname and message go
                // through JSONObject.quote.
                SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
                String uid = mySharedPreferences.getString("uid", "");
                String nick = mySharedPreferences.getString("userNick", "");
                LogUtil.i(TAG, "uid:" + uid + " nick:" + nick);
                // 昵称和评论内容按JS字符串转义后传给页面
                mActiveWebView.loadUrl("javascript:publishCommentCallback(" + uid + "," + JSONObject.quote(nick) + ", " +
                        JSONObject.quote(mCommentMsg) + ")");
            }

            @Override
            public void onFailure(Throwable error, String content, HttpRequestFailureType failureType, JSONObject
                    jsonObject) {
                mToast.show("网络异常，发送失败！");
            }

            @Override
            public void onBefore() {

            }
        });
    }

    @Override
    protected void loadData() {

        // Fetches activity details, including the share entity, only when sharing is allowed.
        // Otherwise mActiveDetailDataProvider stays null.
        if (mIsCanShare) {
            RequestParams params = new RequestParams();
            params.put("aId", mActiveId);
            mActiveDetailDataProvider.loadData("activity-detail.html", 0, params);
        }
    }

    /**
     * Called from the title-bar share button. It uses the provider's share entity both to open the
     * share screen and for the "active_share_click" analytics event, which records the title as
     * activeName.
     */
    private void shareActive() {
        initShare(mActiveDetailDataProvider.getShareEntity());
        if (mSnsListener != null) {
            mController.registerListener(mSnsListener);
        }
        mController.openShare(getActivity(), false);
        HashMap<String, String> map = new HashMap<>();
        map.put("activeName", mActiveDetailDataProvider.getShareEntity().getTitle());
        MobclickAgent.onEvent(getActivity(), "active_share_click", map);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "Resume");
        // The controller is fetched again by the same mActiveId key each time the fragment
        // resumes, and the "4399game" platform is removed again.
        mController = UMServiceFactory.getUMSocialService("" + mActiveId);
        // 去掉4399平台
        mController.getConfig().getPlatformMap().remove("4399game");
    }

    /**
     * 销毁时取消监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Unregisters the share listener, clears the update listener and clears the user-info
        // listener, so those callbacks no longer reach this fragment.
        if (mController != null && mSnsListener != null) {
            mController.unregisterListener(mSnsListener);
        }
        UmengUpdateAgent.setUpdateListener(null);
        mUserCenterManager.setOnUserInfoLoadListener(null);
    }

    /**
     * Branches are checked in order with contains() over the whole URL, query included, so the
     * first match wins. A checkMethod URL whose methodName is "toLogin" also contains "toLogin",
     * and is answered as checkMethod only because that branch comes first. Branches that parse
     * "id" throw NumberFormatException if it is missing or not an integer.
     */
    private void actionRoute(String url) {
        LogUtil.i(TAG, url);
        // 获取传递参数
        Map<String, String> params = getRequestParams(url);
        if (url.contains("checkMethod")) {
            String methodName = params.get("methodName");
            String isValid;
            // A missing methodName makes toLowerCase throw. Otherwise the page receives
            // checkMethod(name, '1') for names in the map and checkMethod(name, '0') for the rest.
            if (map.get(methodName.toLowerCase())==null){
                isValid = "0";
            }else {
                isValid = "1";
            }
            mActiveWebView.loadUrl("javascript:checkMethod(" + JSONObject.quote(methodName) + ",'" + isValid + "')");
        } else if (url.contains("toLogin")) {
            // 游戏大厅登录
            mUserCenterManager.setContext(getActivity());
            mUserCenterManager.loginByGameCenter();
        } else if (url.contains("toPlayVideo")) {// 视频播放

            String vu = params.get("levu");
            if (vu == null || vu.equals("-1")) {
                vu = "";
            }
            // 视频播放
            PlayVideoActivity.enterActivity(getActivity(), Integer.parseInt(params.get("id")), params.get("title"),
                    params.get("videoSrc"), params.get("pic"), params.get("type"));
        } else if (url.contains("toGameCenterShare")) {
            // 跳转到分享界面
            if (params.containsKey("content")) {
                // With a "content" parameter the share screen gets that text; without one, the
                // shorter overload is used.
                GameCenterShareActivity.enterActivity(getActivity(), Integer.parseInt(params.get("id")),
                        params.get("title"), params.get("pic"), params.get("content"), "");
            } else {

                GameCenterShareActivity.enterActivity(getActivity(), Integer.parseInt(params.get("id")),
                        params.get("title"), params.get("pic"), "");
            }
        } else if (url.contains("toVideoCollection")) {
            // 跳转到游戏视频列表
            GameActivity.enterActivity(getActivity(), Integer.parseInt(params.get("id")),
                    params.get("name"));
        } else if (url.contains("uploadVideo")) {
            // 跳转到上传
            UploadVideoActivity.start(getActivity(), params.get("channel"), true);
        } else if (url.contains("toFeedback")) {
            // 跳转到意见反馈
            SuggestActivity.enterActivity(getActivity());
        } else if (url.contains("toPersonalPage")) {
            // 跳转到个人主页
            PersonalActivity.enterActivity(getActivity(), params.get("id"));
        } else if (url.contains("toCheckver")) {
            // If the update check already reported a new version, only a toast is shown. Otherwise
            // a forced check runs with auto popup on and downloads allowed on any network.
            if (isNewVersion) {
                Toast.makeText(getActivity(), R.string.version_new, Toast.LENGTH_SHORT).show();
            } else {
                // 自动更新
                UmengUpdateAgent.setUpdateAutoPopup(true);
                // false为wifi和移动网络都可下载，true为只能在wifi下下载
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.forceUpdate(getActivity());
            }
        } else if (url.contains("toShare")) {
            // 分享
            if (mActiveDetailDataProvider == null) {
                return;
            }
            initShare(mActiveDetailDataProvider.getShareEntity());
            if (mSnsListener != null) {
                mController.registerListener(mSnsListener);
            }
            mController.openShare(getActivity(), false);
            HashMap<String, String> map = new HashMap<>();
            map.put("activeName", mActiveDetailDataProvider.getShareEntity().getTitle());
            MobclickAgent.onEvent(getActivity(), "active_share_click", map);
        } else if (url.contains("setLoginInfo")) {
            LogUtil.i(TAG,"setLoginInfo");
            // The auth header is sent only when the current page is on the activity's host, the
            // same rule as in the login listener.
            if (isActiveOrigin()) {
                Map<String,String> header = mUserCenterManager.getAuthHeader();
                mActiveWebView.loadUrl("javascript:setLoginInfo(" + JSONObject.quote(header.get("MAUTH")) + ","
                        + JSONObject.quote(header.get("MAUTHCODE")) + ")");
            }
        } else if (url.contains("toCustomShare")) {
            // Builds a share entity entirely from the URL parameters (title, content, iconUrl,
            // redirectUrl). Absent parameters become null fields.
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(params.get("title"));
            shareEntity.setContent(params.get("content"));
            shareEntity.setThumb(params.get("iconUrl"));
            shareEntity.setActiveUrl(params.get("redirectUrl"));
            initShare(shareEntity);
            if (mSnsListener != null) {
                mController.registerListener(mSnsListener);
            }
            mController.openShare(getActivity(), false);
            HashMap<String, String> map = new HashMap<>();
            map.put("activeName", params.get("title"));
            MobclickAgent.onEvent(getActivity(), "active_share_click", map);
        } else if (url.contains("getVersion")) {
            // The app version is inserted between single quotes without escaping.
            mActiveWebView.loadUrl("javascript:setVersion('" + SystemInfoUtil.getVersion() + "')");
        }
    }

    @Override
    protected void handleRefresh() {
        showLoading();
        if (!TextUtils.isEmpty(mActiveUrl)) {
            mActiveWebView.loadUrl(mActiveUrl);
        }
        loadData();
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.fl_content);
    }

    /**
     * 获取参数的map
     */
    public Map<String, String> getRequestParams(String requestURL) {
        Map<String, String> requestParams = new HashMap<String, String>();
        if (requestURL.contains("?")) {
            int startIndex = requestURL.indexOf('?') + 1;
            String postData = requestURL.substring(startIndex);
            String[] paramsPair = postData.split("&");
            for (int i = 0; i < paramsPair.length; i++) {
                String[] paramPair = paramsPair[i].split("=");
                if (paramPair.length > 1) {
                    try {
                        requestParams.put(paramPair[0], URLDecoder.decode(paramPair[1], "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return requestParams;
    }


    public String getHttpRequestAgent() {
        String version = SystemInfoUtil.getVersion();
        String hardmodel = SystemInfoUtil.getDeviceName();
        // Device names with characters outside letters, digits, '-', ' ', '.' and '_' are
        // URL-encoded with the platform default encoding, so the agent contains no ';' or '(' from
        // the name.
        if (!hardmodel.matches("[a-zA-Z0-9- ._]*")) {
            hardmodel = URLEncoder.encode(hardmodel);
        }
        String androidver = SystemInfoUtil.geSdkVersion();
        String resolution = String.valueOf(SystemInfoUtil.getDeviceWidthPixels(RenvaNiaApplication.getApplication()))
                + "x" + String
                .valueOf(SystemInfoUtil.getDeviceHeightPixels(RenvaNiaApplication
                        .getApplication()));
        NetworkState curState = NetworkReachabilityManager.getCurrentNetwork();
        // Stays "NONE" when the network manager returns null.
        String network = "NONE";
        if (curState != null) {
            switch (curState) {
                case NONE:
                    network = "NONE";
                    break;
                case WIFI:
                    network = "WIFI";
                    break;
                case MOBILE:
                    network = "MOBILE";
                    break;
            }
        }
        int versionCode = SystemInfoUtil.getVersionCode();
        // The result has the form
        // "4399RenvaNia/<version>(android;<model>;<sdk>;<width>x<height>;<network>;<versionCode>)",
        // and initViews appends it to the default WebView agent.
        return new StringBuffer("4399RenvaNia").append("/").append(version).append("(android;")
                .append(hardmodel).append(";").append(androidver).append(";").append
                        (resolution).append(";").append(network).append(";").append(versionCode)
                .append(")").toString();
    }


    public void goBack() {
        LogUtil.i(TAG, "当前地址： " + mActiveWebView.getUrl());
        if ((mActiveUrl + "#").equals(mActiveWebView.getUrl())) {
            getActivity().finish();
        } else {
            if (mActiveWebView.canGoBack()) {
                mActiveWebView.goBack();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * 获取保存文件目录
     */
    private File getSaveDir() {
        // Returns the public Downloads directory when external storage is mounted and the
        // directory exists or mkdirs succeeds. Otherwise it returns null, which the download
        // listener reports as a failure to create the directory.
        boolean canUseSD = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (canUseSD) {
            File baseDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            boolean result = true;
            if (!baseDir.exists()) { // 判断目录是否存在
                result = baseDir.mkdirs();
            }
            if (result) {
                return baseDir;
            }
        }
        return null;
    }

    /**
     * 根据fragment name fm 显示fragment
     */
    public void showFragmentBy(FragmentManager fm, DialogFragment fragmentObject, String tag, Bundle args, boolean
            animated, boolean isAddToBackStack) {
        // 1.根据tag找到指定Fragment
        DialogFragment fragment = (DialogFragment) fm.findFragmentByTag(tag);
        // A fragment already registered under the tag is reused; only the given object gets a
        // fresh argument Bundle. Either way, nothing is done if that fragment is already added,
        // which is why repeated taps do not open the editor twice.
        if (fragment == null) {
            fragment = fragmentObject;
            fragment.setArguments(new Bundle());
        }
        if (fragment.isAdded()) {
            return;
        }
        if (fragment.isAdded()) {
            return;
        }
        // 2.设置参数
        if (args != null && !args.isEmpty()) {
            fragment.getArguments().putAll(args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // DialogFragment.show commits its own transaction. ft is a separate transaction, committed
        // allowing state loss, that adds a back-stack entry only when isAddToBackStack is true.
        fragment.show(fm, tag);
        if (isAddToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }
}
