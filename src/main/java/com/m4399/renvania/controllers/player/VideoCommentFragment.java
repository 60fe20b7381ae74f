/*
 * Shows a video's comment list in a WebView loaded from a local asset page and bridges that page
 * to native commenting. The page calls into Java through the "ClientAPI" JavaScript bridge to open
 * the editor, reply, delete, report, log in or report the comment count. Bridge calls post
 * messages to CommentHandler, which runs the UI work on the handler's thread. prepareReply and
 * prepareDelete fill the shared pendingComment and deleteInfo objects before their message fires,
 * and sendComment and sendDeleteRequest read them back. Server results return to the page as JS
 * calls through BaseJsInterface.invoke, while EventBus events push login data and raw callbacks
 * into the WebView.
 */
package com.m4399.renvania.controllers.player;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveJsInterface;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.dye.DyeManager;
import com.m4399.renvania.dataprovider.video2.CommentDeleteDataProvider;
import com.m4399.renvania.dataprovider.video2.CommentInfo;
import com.m4399.renvania.dataprovider.video2.CommentInfoDataProvider;
import com.m4399.renvania.device.EditTextUtils;
import com.m4399.renvania.entity.CommentSendInfo;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.BindPhoneUtil;
import com.m4399.renvania.util.HttpUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UnbindAuthUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.WebViewUtil;
import com.m4399.renvania.util.AppConfig;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.ui.active.BaseJsInterface;
import com.renvania.media.im.util.JSONUtils;
import com.renvania.media.im.util.PermissionUtil;
import com.renvania.media.im.util.ReportUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VideoCommentFragment extends BaseFragment implements NetworkStateListener {

    /**
     * Receives the total that the page reports through onJsToSetCommentCount, delivered from
     * CommentHandler rather than from the bridge thread.
     */
    public interface CommentCountListener {
        void onCommentCount(int count);
    }

    private static final String LOG_TAG = "VideoCommentFragment";
    /**
     * Sent as the "type" parameter by both sendComment and sendDeleteRequest.
     */
    private static final String COMMENT_TYPE = "yp";

    /**
     * Message codes for CommentHandler; they only need to be distinct from one another within this
     * handler.
     */
    private static final int MSG_UPDATE_COUNT = 291;
    private static final int MSG_REPLY = 292;
    private static final int MSG_DELETE = 293;

    /**
     * Set by initWebView and nulled in onDestroy; evaluateJs checks for null so late events do
     * nothing after destruction.
     */
    private WebView webView;

    /**
     * Replaced by a new instance on every showEditor call, so it always refers to the most
     * recently opened editor.
     */
    private CommentEditorDialogFragment editor;
    /**
     * These three views are handed over by the editor on each send; they stay null until the first
     * send, and setInputEnabled does nothing while any of them is null.
     */
    private EditText inputEditText;
    private ImageView inputImageView;
    private Button sendButton;

    private LoginManager loginHelper;

    /**
     * The video's id goes into every send and delete request and into the page's init call; until
     * this is called, a default Video is used.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    private CommentInfoDataProvider commentSender;
    private CommentDeleteDataProvider commentDeleter;

    /**
     * Headers sent with every page load; initHeaders seeds them and the login event later merges
     * auth headers into them.
     */
    private Map<String, String> headers;

    /**
     * Unsent editor text kept between openings: the dismiss listener stores it, showEditor
     * restores it, and server codes 100 and 98 clear it.
     */
    private String draftText;

    /**
     * A single reused reply target. prepareReply sets parent id, target nick and uid, fromRoot and
     * quoted content, and sendComment then sets the text and type 1, 2 or 3 that the send callback
     * reads.
     */
    private CommentSendInfo pendingComment = new CommentSendInfo();
    /**
     * Filled by prepareDelete and read by sendDeleteRequest when the MSG_DELETE message runs.
     */
    private CommentSendInfo deleteInfo = new CommentSendInfo();

    private Video video = new Video();

    /**
     * Bridge methods post to this handler instead of touching views directly.
     */
    private CommentHandler handler = new CommentHandler(this);

    private CommentCountListener commentCountListener;

    public void setCommentCountListener(CommentCountListener commentCountListener) {
        this.commentCountListener = commentCountListener;
    }

    /**
     * Static and weakly referenced, so queued messages don't keep the fragment alive after it is
     * gone.
     */
    private static class CommentHandler extends Handler {

        private final WeakReference<VideoCommentFragment> fragmentRef;

        public CommentHandler(VideoCommentFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment has been collected or its activity destroyed, so
            // none of the cases below run on a dead screen.
            if (fragmentRef.get() == null || ActivityUtil.isActivityDestroyed(fragmentRef.get().getActivity()))
                return;
            switch (msg.what) {
                case MSG_DELETE:
                    fragmentRef.get().sendDeleteRequest();
                    break;

                case MSG_REPLY:
                    // The nick may be null when the message comes from onJsToComment;
                    // replyTo(null) then opens the editor for a new top-level comment.
                    String toNick = (String) msg.obj;
                    fragmentRef.get().replyTo(toNick);
                    break;

                case MSG_UPDATE_COUNT:
                    String count = (String) msg.obj;
                    // The count arrives as a string made in onJsToSetCommentCount, for example 12
                    // becomes "12" and is parsed back to 12 here.
                    fragmentRef.get().updateCommentCount(Integer.parseInt(count));
                    break;
            }
        }
    }

    /**
     * The delete callback maps server codes to page updates. Code 100 calls
     * onJsToPublishCommentDel with argument 1 and shows a toast, code 98 calls it with no
     * argument, and any other code shows the server's message. A network error only shows a toast.
     */
    private void initDeleteProvider() {
        commentDeleter = new CommentDeleteDataProvider();
        commentDeleter.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "删除失败，请检查网络");
            }

            @Override
            public void onSuccess() {
                if (commentDeleter.getCode() == 100) {
                    BaseJsInterface.invoke("onJsToPublishCommentDel", 1);
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已删除");
                } else if (commentDeleter.getCode() == 98) {
                    BaseJsInterface.invoke("onJsToPublishCommentDel");
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), commentDeleter.getMessage());
                }
            }
        });
    }

    /**
     * The send callback drives both the editor and the page. onBefore hides the keyboard, locks
     * the input and puts the editor into its sending state. onSuccess branches on the server code,
     * and onError shows a network toast and unlocks the input.
     */
    private void initSendProvider() {
        commentSender = new CommentInfoDataProvider();
        commentSender.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // editor is never null here, because requests start only from the editor's onSend
                // in showEditor.
                SoftInputUtils.hideSoftInput(getActivity(), inputEditText);
                setInputEnabled(false);
                editor.showSending();
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "发送中");
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject rawData) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_anomaly);
                setInputEnabled(true);
            }

            @Override
            public void onSuccess() {
                // Skips all UI work once the fragment is detached from its activity.
                if (getActivity() == null) return;
                // Code 100 with data is a posted comment: the input, editor and draft are cleared,
                // and the new comment is added to the page without reloading it.
                if (commentSender.getCode() == 100
                        && commentSender.hasData()) {

                    inputEditText.setText("");

                    if (editor != null && getActivity() != null) {
                        try {
                            editor.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    draftText = "";

                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "评论成功");

                    // The current user's id, nick, avatar and certification type are read locally,
                    // so the page can draw the new entry from these values plus the ids the server
                    // returned.
                    String uid = UserUtil.getUid();
                    String nick = SharedPreferencesUtil.getUserNick();
                    String myAvatar = SharedPreferencesUtil.getAvatar();
                    int certificationType = SharedPreferencesUtil.getCertificationType();
                    CommentInfo curAddedData = commentSender.getCommentInfo();

                    switch (pendingComment.getType()) {
                        case 1://发布评论
                            BaseJsInterface.invoke("onJsToPublishComment", curAddedData.getId() + ",'"
                                    + escapeJsString(pendingComment.getContent()) + "','"
                                    + escapeJsString(nick) + "','"
                                    + escapeJsString(uid) + "','"
                                    + escapeJsString(myAvatar) + "'," + certificationType);
                            break;
                        case 2://回复楼主
                            // A reply to a top-level comment passes the server's parent id before
                            // the new id and sends no avatar or certification type.
                            BaseJsInterface.invoke("onJsToPublishCommentReply", curAddedData.getParentId() + ","
                                    + curAddedData.getId() + ",'"
                                    + escapeJsString(pendingComment.getContent()) + "','"
                                    + escapeJsString(nick) + "','"
                                    + escapeJsString(uid) + "'");
                            break;
                        case 3://回复
                            // A nested reply also passes the target's nick and uid from
                            // prepareReply.
                            BaseJsInterface.invoke("onJsToPublishCommentReplyChild", curAddedData.getParentId() + ","
                                    + curAddedData.getId() + ",'"
                                    + escapeJsString(pendingComment.getContent()) + "','"
                                    + escapeJsString(nick) + "','"
                                    + escapeJsString(uid) + "','"
                                    + escapeJsString(pendingComment.getToNick()) + "','"
                                    + escapeJsString(pendingComment.getToUid()) + "'");
                            break;
                    }
                } else if (commentSender.getCode() == 101) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), commentSender.getMessage());
                    BaseJsInterface.invoke("onJsToPublishCommentDel");
                    inputEditText.setText("");

                    if (editor != null && getActivity() != null) {
                        try {
                            editor.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (commentSender.getCode() == 0) {
                    // Code 0 starts the login flow.
                    loginHelper.login2();
                } else if (commentSender.getCode() == 80) {
                    // Code 80 cancels the "sending" toast, closes the editor and asks the user to
                    // bind a phone. It returns before the re-enable at the end of the method.
                    ToastUtil.cancelToast();
                    dismissEditor();
                    BindPhoneUtil.showBindPhone(getActivity(), true);
                    return;
                } else if (commentSender.getCode() == 123) {
                    // Code 123 passes the server's message and result to the unbind-auth dialog.
                    UnbindAuthUtil.showUnbindAuthDialog(getActivity(), commentSender.getMessage(), commentSender.getResult());
                } else if (commentSender.getCode() == 98) {
                    // Code 98 clears the input, editor and draft like a success, but adds nothing
                    // to the page and shows the server's message instead.
                    inputEditText.setText("");

                    if (editor != null && getActivity() != null) {
                        try {
                            editor.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    draftText = "";

                    ToastUtil.showToast(RenvaNiaApplication.getContext(), commentSender.getMessage());
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), commentSender.getMessage());
                }

                // Reached by every branch except the detached return and code 80, so the captured
                // input views are unlocked again.
                setInputEnabled(true);
            }
        });

    }

    /**
     * 评论根类型
     */
    private int getReplyType() {
        // A non-empty target nick means a reply: fromRoot 1 gives type 2 and any other value gives
        // type 3. A null or empty nick gives type 1, a new comment. Only showEditor uses this, to
        // choose the hint.
        if (!StringUtil.isNullOrEmpty(pendingComment.getToNick())) {
            //回复类型
            if (pendingComment.getFromRoot() == 1) {
                return 2;
            }
            return 3;
        } else {
            //评论类型
            return 1;
        }
    }

    /**
     * Builds the delete request from deleteInfo.
     */
    private void sendDeleteRequest() {
        RequestParams params = new RequestParams();
        params.put("type", COMMENT_TYPE);
        params.put("videoId", video.getId());

        HashMap<String, String> map = new HashMap<>();

        // A child id other than -1 means a reply inside a thread is being deleted. Its own id and
        // uid are sent as id and from_uid along with the parent's. Otherwise the parent comment's
        // id and uid are sent as id and from_uid.
        if (deleteInfo.getChildCid() != -1) {
            params.put("id", deleteInfo.getChildCid());
            params.put("from_uid", deleteInfo.getToUid());

            params.put("parentId", deleteInfo.getParentCid());
            params.put("parent_uid", deleteInfo.getParentUid());

            map.put("按钮类型", "删除");
            AnalyticsUtil.trackEventWithParams("playvideo_comment_content_click", map);
        } else {
            params.put("id", deleteInfo.getParentCid());
            params.put("from_uid", deleteInfo.getParentUid());

            map.put("按钮类型", "删除");
            AnalyticsUtil.trackEventWithParams("playvideo_comment_button_reply_click", map);
        }
        commentDeleter.request("comment-del.html", 1, params);
    }

    private void initHeaders() {
        // Copies the app's request headers into a map owned by this fragment, so the auth headers
        // added on login go into this map.
        headers = new HashMap<>();
        Map<String, String> sourceHeader = AppConfig.getRequestHeaders();
        for (String key : sourceHeader.keySet()) {
            headers.put(key, sourceHeader.get(key));
        }
    }

    @Override
    protected void initData() {
        // Creates the headers and both providers that the page loads and the bridge actions depend
        // on.
        initHeaders();
        initSendProvider();
        initDeleteProvider();
    }

    @Override
    protected void initViews() {
        // Sets the title, then the WebView and its "ClientAPI" bridge.
        setPageTitle("视频评论");

        initWebView();
        initJsBridge();
    }

    @Override
    protected void loadData() {
        // Loads the bundled comment page with the current headers; the page then asks for its
        // settings through onJsToInitComment.
        loadUrl(webView, "file:///android_asset/renvania_comment_list.html");
    }

    @Override
    protected void handleRefresh() {
        // Reloads only while attached, since the WebView client checks the network state through
        // the activity.
        if (getActivity() != null) {
            loadData();
        }
    }

    public void dismissEditor() {
        // Dismisses the editor only while it is added and resumed and a fragment manager exists;
        // any exception from dismiss is printed and swallowed.
        if (getActivity() == null) return;
        if (editor != null && editor.isAdded() && editor.isResumed() && getFragmentManager() != null) {
            try {
                editor.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initFragment(Bundle saved) {
        super.initFragment(saved);
        // Used by the bridge and the send paths to start the login flow.
        loginHelper = new LoginManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_video_comment, container, false);
    }

    public void initWebView() {
        // Requires getView() to be non-null, so this must run after onCreateView has inflated the
        // layout.
        webView = (WebView) getView().findViewById(R.id.wv_comment);
        WebViewUtil.setupWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            // Loading finishes by hiding the loading view.
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                // A page start shows the loading view if the network is up, or the network-anomaly
                // view if it is not.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    showLoading();
                } else {
                    showNetworkAnomaly();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Any load error switches to the network-anomaly view.
                showNetworkAnomaly();
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initJsBridge() {

        // Bridge exposed to the page; its @JavascriptInterface methods are called by WebView off
        // the main thread, so the ones that show UI post to handler.
        ActiveJsInterface commentsJsBridge = new ActiveJsInterface(getActivity()) {
            long lastClickTime = 0;

            // Returns true when less than 1000 ms have passed since the previous call and records
            // the current time either way. For calls at t, t+800 and t+2000 ms it returns false,
            // true, false.
            private boolean isRapidClick() {
                long tmp = System.currentTimeMillis();
                if (tmp - lastClickTime < 1000) {
                    lastClickTime = tmp;
                    return true;
                }

                lastClickTime = tmp;
                return false;
            }

            @Override
            @JavascriptInterface
            public void onJsToComment(String str) {
                AnalyticsUtil.trackEvent("playvideo_comment_button_send_click");
                // A reply with no target nick opens the default editor, the same as replyTo(null).
                handler.obtainMessage(MSG_REPLY).sendToTarget();
            }

            @Override
            @JavascriptInterface
            public void onJsToDelete(String str) {
                // The child fields identify a reply and the commentID fields identify its parent
                // comment.
                JSONObject obj = JSONUtils.parseJSONDataFromString(str);
                int curCommentId = JSONUtils.getInt("commentChildID", obj);
                String curCommentUid = JSONUtils.getString("commentChildUid", obj);
                int parentCommentId = JSONUtils.getInt("commentID", obj);
                String parentCommentUid = JSONUtils.getString("commentUid", obj);

                prepareDelete(parentCommentId, parentCommentUid, curCommentId, curCommentUid);
            }

            @Override
            @JavascriptInterface
            public void onJsToLogin() {
                loginHelper.login2();
            }

            @Override
            @JavascriptInterface
            public void onJsToReply(String str) {
                // A reply to a top-level comment, so -1 is passed as the child id.
                JSONObject obj = JSONUtils.parseJSONDataFromString(str);
                int parentCommentId = JSONUtils.getInt("commentID", obj);
                int fromRoot = JSONUtils.getInt("froot", obj);
                String toAuthorContent = JSONUtils.getString("toAuthorContent", obj);
                String authorNick = JSONUtils.getString("toNick", obj);
                String authorUid = JSONUtils.getString("toUid", obj);

                HashMap<String, String> map = new HashMap<>();
                map.put("按钮类型", "回复");
                AnalyticsUtil.trackEventWithParams("playvideo_comment_button_reply_click", map);

                prepareReply(parentCommentId, -1, authorNick, authorUid, fromRoot, toAuthorContent);
            }

            @Override
            @JavascriptInterface
            public void onJsToReplyChild(String str) {
                // A reply to a reply, carrying both the parent id and the child id.
                JSONObject obj = JSONUtils.parseJSONDataFromString(str);
                int parentCommentId = JSONUtils.getInt("commentID", obj);
                int curCommentId = JSONUtils.getInt("commentChildID", obj);
                int fromRoot = JSONUtils.getInt("froot", obj);
                String toAuthorContent = JSONUtils.getString("toAuthorContent", obj);
                String authorNick = JSONUtils.getString("toNick", obj);
                String authorUid = JSONUtils.getString("toUid", obj);

                HashMap<String, String> map = new HashMap<>();
                map.put("按钮类型", "回复");
                AnalyticsUtil.trackEventWithParams("playvideo_comment_content_click", map);

                prepareReply(parentCommentId, curCommentId, authorNick, authorUid, fromRoot, toAuthorContent);
            }

            @Override
            @JavascriptInterface
            public void onJsToInitComment(String str) {
                // Answers the page with three single-quoted JS strings: the video id, the web base
                // URL and the current uid.
                String userUid = UserUtil.getUid();
                BaseJsInterface.invoke("onJsToInitComment", "'" + video.getId() + "','" + HttpUtil.getWebUrl() + "','"
                        + userUid + "'");
            }

            @Override
            @JavascriptInterface
            public void onJsToOpenReport(String str) {
                // Builds the report details from the page's string and opens the report page from
                // this fragment.
                ReportUtil.openReportPage(VideoCommentFragment.this, ReportUtil.getReportInfo(str));
            }

            @Override
            @JavascriptInterface
            public void onJsToSetCommentCount(String str) {
                JSONObject obj = JSONUtils.parseJSONDataFromString(str);
                // The count goes through the handler, so the listener is called on the handler's
                // thread rather than the bridge thread.
                int count = JSONUtils.getInt("count", obj);

                Message msg = handler.obtainMessage();
                msg.what = MSG_UPDATE_COUNT;
                msg.obj = count + "";
                handler.sendMessage(msg);
            }
        };

        // The page reaches these methods under the name "ClientAPI".
        webView.addJavascriptInterface(commentsJsBridge, "ClientAPI");

    }

    private boolean isNotDefaultHint(String hint) {
        // sendComment relies on this: only replies get a custom hint from showEditor, so a hint
        // equal to the default marks a new comment.
        return !getString(R.string.comment_edit_hint).equals(hint);
    }

    private void showEditor(String toNick) {
        // The target nick must be stored before getReplyType runs below.
        pendingComment.setToNick(toNick);
        editor = new CommentEditorDialogFragment();
        editor.setSendListener(new CommentEditorDialogFragment.SendCallback() {
            @Override
            public void onSend(String content, String context, EditText inputEditText, ImageView inputImageView, Button sendButton) {
                // Rejects text over 200 characters. A logged-in user may first be shown the
                // permission dialog, and sending stops when showPermissionDialog returns true.
                // Otherwise the editor's views are captured for setInputEnabled and the comment is
                // sent. A user who is not logged in is sent to log in.
                DyeManager.getInstance().uploadDyeLog(getActivity());

                if (content.length() > 200) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.words_max_length);
                    return;
                }

                if (LoginManager.isLoggedIn()) {
                    boolean result = PermissionUtil.showPermissionDialog(getActivity(),
                            "为正常使用评论功能，请您允许游拍向您获取设备识别权限以帮助我们保证您的帐户安全");
                    if (result) {
                        return;
                    }

                    VideoCommentFragment.this.inputEditText = inputEditText;
                    VideoCommentFragment.this.inputImageView = inputImageView;
                    VideoCommentFragment.this.sendButton = sendButton;

                    sendComment(content, context);
                } else {
                    loginHelper.login2();
                }
            }
        });
        // Types 2 and 3 are replies and get the "回复@nick:" hint below; type 1 keeps the editor's
        // default hint.
        int type = getReplyType();
        editor.setDismissListener(new CommentEditorDialogFragment.DismissCallback() {
            @Override
            public void onResult(String input, String hint) {
                // A non-null input is kept as the draft for the next opening.
                if (input != null) {
                    draftText = input;
                }
            }
        });
        if (type != 1) {
            editor.setHint("回复@" + toNick + ":");
        }
        // Restores any text left over from an earlier opening.
        editor.setText(draftText);
    }

    private void setInputEnabled(boolean flag) {
        // Does nothing until a send has handed over the editor's views.
        if (inputEditText == null || inputImageView == null || sendButton == null) {
            return;
        }
        // Locks or unlocks the text field, the image view and the send button together.
        EditTextUtils.setEditable(inputEditText, flag);
        inputImageView.setEnabled(flag);
        sendButton.setEnabled(flag);
    }

    /**
     * 请求评论或者回复
     */
    private void sendComment(String content, String context) {
        // Stores the text for the page update in the send callback.
        pendingComment.setContent(content);
        RequestParams params = new RequestParams();
        params.put("type", COMMENT_TYPE);
        params.put("videoId", video.getId());
        params.put("comment", content);
        params.put("ypsafe", AppConfig.getDeviceId());
        params.put("self_show", 1);

        // "context" is the editor hint. The default hint sends ac=comment as type 1. Any other
        // hint sends ac=reply with the target fields from prepareReply, as type 2 when fromRoot is
        // 1 and type 3 otherwise.
        if (!isNotDefaultHint(context)) {
            params.put("ac", "comment");
            pendingComment.setType(1);
        } else {
            params.put("ac", "reply");
            params.put("cid", pendingComment.getParentCid());
            params.put("toUid", pendingComment.getToUid());
            params.put("fromRoot", pendingComment.getFromRoot());
            params.put("toAuthor", pendingComment.getToNick());
            params.put("toAuthorContent", pendingComment.getToContent());

            if (pendingComment.getFromRoot() == 1) {
                pendingComment.setType(2);
            } else {
                pendingComment.setType(3);
            }
        }

        params.put("is_new_version", 1);

        commentSender.request("comment-send.html", 1, params);
    }


    private void loadUrl(WebView view, String url) {
        // Every page load carries the fragment's headers, including any auth headers merged in
        // after login.
        view.loadUrl(url, headers);
    }

    private void prepareDelete(int parentCid, String parentUid, int childCid, String childUid) {
        // The child's uid goes into the toUid field, which sendDeleteRequest sends as from_uid for
        // a reply.
        deleteInfo.setParentCid(parentCid);
        deleteInfo.setParentUid(parentUid);
        deleteInfo.setToUid(childUid);
        deleteInfo.setChildCid(childCid);

        // The request is sent from the handler rather than from the bridge thread.
        handler.sendEmptyMessage(MSG_DELETE);
    }

    private void updateCommentCount(int count) {
        // Does nothing when no listener is set.
        if (commentCountListener != null) {
            commentCountListener.onCommentCount(count);
        }
    }

    private void prepareReply(int parentCid, int childCid, String toNick, String toUid, int fromRoot, String content) {
        // Stores the reply target for getReplyType and sendComment, then posts MSG_REPLY with the
        // nick so the editor opens on the handler's thread.
        pendingComment.setParentCid(parentCid);
        pendingComment.setChildCid(childCid);
        pendingComment.setToUid(toUid);
        pendingComment.setToNick(toNick);
        pendingComment.setFromRoot(fromRoot);
        pendingComment.setToContent(content);

        Message msg = handler.obtainMessage();
        msg.what = MSG_REPLY;
        msg.obj = toNick;
        handler.sendMessage(msg);
    }

    public void replyTo(String toNick) {
        // showEditor must build the editor first; showDialog then shows it on the child fragment
        // manager under the "defaultEditor" tag, with no back-stack entry.
        showEditor(toNick);
        showDialog(getChildFragmentManager(), editor, "defaultEditor", null, false, false);
    }

    @Override
    public ViewGroup getContentContainer() {
        return (ViewGroup) getView().findViewById(R.id.rl_main);
    }

    @Override
    public void onNetworkStateChanged(NetworkState status) {
        // Any state other than NONE reloads the page.
        if (status != NetworkState.NONE) {
            handleRefresh();
        }
    }

    private void evaluateJs(String expression) {
        if (webView != null) {
            // Runs the expression in the page through a "javascript:" URL.
            webView.loadUrl("javascript:" + expression);
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void onCreate(@Nullable Bundle saved) {
        super.onCreate(saved);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Queued bridge messages are dropped before teardown. The WebView is then destroyed and
        // nulled, so evaluateJs does nothing for events that arrive later.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }

        // After login the page gets the new uid, the auth headers are merged into headers for
        // later loads, and MAUTH and MAUTHCODE are passed to the page.
        if ("loginSuccess".equals(eventMessage.getAction())) {
            evaluateJs("YPJSCallback.onJsToPublishUpdateUid('" + escapeJsString(UserUtil.getUid()) + "')");

            Map<String, String> header = SharedPreferencesUtil.getAuthHeader();

            for (String key : header.keySet()) {
                headers.put(key, header.get(key));
            }

            evaluateJs("YPJSCallback.onJsToSetLoginInfo('" + escapeJsString(header.get("MAUTH")) + "','"
                    + escapeJsString(header.get("MAUTHCODE")) + "')");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event) {
        if (event == null) {
            return;
        }

        // A "callback" action runs its string parameter as JavaScript in the page; other actions
        // are ignored.
        switch (event.getAction()) {
            case "callback":
                evaluateJs(event.getStringParam());
                break;
        }
    }

    public void showDialog(final FragmentManager manager, DialogFragment dialog, String tag, Bundle arguments,
            boolean ignored, boolean addToBackStack) {
        // Returns without showing anything once state is saved, since fragment transactions are
        // not allowed after that.
        if (isStateSaved()) {
            return;
        }

        //check whether exits
        DialogFragment oldDialog = (DialogFragment) manager.findFragmentByTag(tag);
        // Reuses a dialog already registered under the same tag; a new one gets an empty Bundle,
        // so the putAll below has a bundle to write into.
        if (oldDialog == null) {
            dialog.setArguments(new Bundle());
        } else {
            dialog = oldDialog;
        }

        // A dialog that is already added is not shown again.
        if (dialog.isAdded()) {
            return;
        }

        if (!dialog.isAdded()) {
            if (arguments != null && !arguments.isEmpty()) {
                dialog.getArguments().putAll(arguments);
            }

            // dialog.show runs its own transaction; ft only carries the optional back-stack entry.
            FragmentTransaction ft = manager.beginTransaction();
            dialog.show(manager, tag);
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }

            ft.commit();
        }
    }
}
