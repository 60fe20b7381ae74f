/*
 * Runs the feedback chat screen. On start it sends two POSTs at the same time, one for the support
 * type list and one for the message history. It builds the conversation only after both succeed,
 * in either order, through the typeLoaded and messageLoaded flags and finishInitialLoad. Typed
 * text and pictures are added to the list held by messageHandler, shown through messageAdapter,
 * and then posted; pictures pass through ImageCompressTask off the main thread first. Server
 * replies from EventBus, keyword matches after a sent text, and pull-to-refresh results all go
 * into that same list. Network callbacks check isActivityDestroy, so a callback arriving after
 * onDestroy changes nothing.
 */
package com.m4399.feedback.controller.message;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.m4399.feedback.controller.base.BaseActivity;
import com.m4399.feedback.controller.question.QuestionDetailActivity;
import com.m4399.feedback.entity.FeedbackMsg;
import com.m4399.feedback.entity.FeedbackType;
import com.m4399.feedback.widget.ContactSetDialog;
import com.m4399.feedback.widget.InputLayout;
import com.m4399.feedback.widget.PromptDialog;
import com.m4399.feedback.widget.SingleButtonDialog;
import com.m4399.feedback.widget.TitleBar;

import feedback.sdk.core.FeedbackSdk;
import app.feedback.sdk.R;
import app.feedback.sdk.adapter.MessageAdapter;
import feedback.callback.RequestCallback;
import feedback.net.request.AdminReplyRequest;
import feedback.net.request.MatchKeywordRequest;
import feedback.net.request.MessageListRequest;
import feedback.net.request.SendFeedbackRequest;
import feedback.net.request.SubmitFeedbackRequest;
import feedback.net.request.TypeListRequest;
import app.feedback.util.ApiHelper;
import app.feedback.util.DeviceUtils;
import app.feedback.util.FeedbackPrefs;
import app.feedback.util.ImageUtils;
import app.feedback.util.PermissionUtils;
import app.feedback.util.ScreenUtils;
import app.feedback.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for the input bar, for touches that hide the keyboard, for root layout
 * changes that detect the keyboard, and for the adapter's resend, question and feedback-type
 * callbacks.
 */
public class FeedbackMsgActivity extends BaseActivity implements
        InputLayout.InputLayoutListener,
        View.OnTouchListener,
        View.OnLayoutChangeListener,
        MessageAdapter.MessageAdapterListener {

    private TitleBar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private InputLayout inputLayout;
    private ContactSetDialog pickMenuDialog;
    private LinearLayoutManager layoutManager;
    private MessageAdapter messageAdapter;
    /**
     * Built anew on every onPickPictureClick, so this holds only the latest picker dialog.
     */
    private AlertDialog photoDialog;

    private AsyncHttpClient httpClient;
    /**
     * Parses the history and also owns the message list that every add in this class goes through;
     * the adapter is repeatedly handed this list via setMessages.
     */
    private MessageListRequest messageHandler;
    private TypeListRequest typeHandler;
    /**
     * The handles from the two parallel loads are kept so that the failure handler of one request
     * can abort the other.
     */
    private RequestHandle messageCall;
    private RequestHandle typeCall;

    /**
     * Written by openCamera just before the camera starts and read back when the camera result
     * arrives.
     */
    private String photoPath = "";
    // 用于屏幕适配
    private View rootLayout;
    private int screenHeight = 0;
    /**
     * Set to one third of the display height: on a 1920 px screen it is 640, so the layout must
     * shrink by more than 640 px to count as the keyboard opening.
     */
    private int keyboardThreshold = 0;

    /**
     * Each load handler checks the other's flag before setting its own. Since both run on the main
     * thread, only the one that finishes second calls finishInitialLoad.
     */
    private boolean typeLoaded = false;
    private boolean messageLoaded = false;
    /**
     * Stays true until the first full load succeeds; while it is true, a pull to refresh repeats
     * both requests instead of only the message request.
     */
    private boolean firstLoad = true;
    // 保存请求状态，用于标记请求是否在执行
    private boolean readingFeedback = false;
    /**
     * Set while the type request runs; together with readingFeedback it blocks a new
     * pull-to-refresh.
     */
    private boolean getTypeInfo = false;
    // 开始聊天自动拉取欢迎语
    private boolean loadFirstPage = true;
    /**
     * Set at the start of onDestroy; every response handler and task tests it before touching
     * views or the list.
     */
    private boolean isActivityDestroy = false;
    /**
     * Reset by each load, so when both parallel requests fail the user sees one network toast, not
     * two.
     */
    private boolean first = true;

    /**
     * Only the first failure since the last load shows a toast; later failures in the same round
     * stay silent.
     */
    private void showNetworkError() {
        if (first) {
            first = false;
            ToastUtils.showToast(this,
                    R.string.m4399_fbsdk_network_anomaly);
        }
    }

    /**
     * Cancelled or failed results do nothing. Successful camera and gallery results each become a
     * picture message and are sent at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 滚动到最底部
            scrollToBottom(250);
            switch (requestCode) {
                // 拍照
                case 45:
                    // The media scan broadcast makes the new camera file visible to other apps;
                    // the message content is the file path itself, with no Uri attached.
                    Uri uri = Uri.fromFile(new File(photoPath));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    // Content type 12 is the value this class uses for picture messages;
                    // sendMessage routes it through ImageCompressTask.
                    createMessage(12, photoPath);
                    break;

                // 相册
                case 46:
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    Uri selectUri = data.getData();
                    // The gallery image is decoded and saved to a cache file so the message has a
                    // local path. The Uri is also stored, which makes ImageCompressTask re-encode
                    // from the Uri rather than from the path.
                    Bitmap bitmap = ImageUtils.decodeUriBitmap(this, selectUri);
                    if (bitmap != null) {
                        String path = ImageUtils.getImageCacheFilePath(this);
                        ImageUtils.saveBitmap(new File(path), bitmap, false, 0);
                        createMessage(12, path, selectUri);
                    } else {
                        ToastUtils.showToast(this, "获取图片失败");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399_fbsdk_activity_feedback);

        // Views, the list and the request handlers must exist before EventBus registration and
        // loadAllData, because onEvent and the load callbacks use messageHandler, messageAdapter
        // and refreshLayout.
        initViews();
        // 初始化消息列表
        initRecyclerView();
        initRefresh();
        // 初始化网络请求
        initRequests();
        // 订阅eventbus
        EventBus.getDefault().register(this);
        // 判断是否第一次访问，第一次访问展示菜单
        showMenuIfNeeded();
        // Setting the spinner in code does not fire the refresh listener, so the first load is
        // started directly by the next call.
        refreshLayout.setRefreshing(true);
        loadAllData();
    }

    @Override
    protected void onDestroy() {
        // Set before anything else so any later callback sees the activity as gone.
        isActivityDestroy = true;
        super.onDestroy();
        // 取消订阅eventbus
        EventBus.getDefault().unregister(this);
        // Stops the requests still running on the shared client; any handler that still fires is
        // stopped by the isActivityDestroy checks.
        httpClient.cancelAllRequests(true);
    }

    //接收服务器发来的客服回复消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedbackMsg msg) {
        // 回调时页面已销毁，避免空指针
        if (isActivityDestroy) {
            return;
        }

        // 避免重复添加消息
        if (messageHandler.getMessages().contains(msg)) {
            // Duplicate detection depends on FeedbackMsg.equals, because List.contains uses it.
            return;
        }
        // Keeps the highest server message id seen; an equal or lower id leaves the stored value
        // unchanged.
        if (FeedbackPrefs.getLastServerMsgId(this) < msg.getId()) {
            FeedbackPrefs.setLastServerMsgId(this, msg.getId());
        }
        // 将服务器回复的消息添加到当前会话中
        messageHandler.addMessage(msg);
        messageAdapter.setMessages(messageHandler.getMessages());
        scrollToBottom(0);
        // Both unread red-dot flags are cleared because the reply is now on screen.
        FeedbackPrefs.setShowExternalRed(this, false);
        FeedbackPrefs.setShowInternalRed(this, false);
    }

    // 布局高度明显变小（软键盘弹起）时滚动到最底部
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom on either side, as on the first layout pass, is ignored. For example, with
        // oldBottom 1920, bottom 1100 and threshold 640, the drop of 820 triggers a scroll. When
        // the keyboard closes, the difference is negative and nothing happens.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
            scrollToBottom(0);
        }
    }

    @Override
    public void onPickPictureClick(View v) {
        // The picker layout replaces the dialog's content only after show(); each option reports
        // an analytics event and then closes the dialog.
        photoDialog = new AlertDialog.Builder(this, R.style.FeedbackSdk_Base_Dialog).create();
        photoDialog.setCanceledOnTouchOutside(false);
        photoDialog.show();
        photoDialog.getWindow().setContentView(R.layout.m4399_fbsdk_view_pick_photo_dialog_layout);
        photoDialog.getWindow().findViewById(R.id.tv_take)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event goes out only if the host app registered a listener; both
                        // options share the event name and differ by the value under the type key.
                        if (FeedbackSdk.getInstance().getEventListener() != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("类型", "拍照");
                            FeedbackSdk.getInstance().getEventListener().onReceive("suggest_button_pick_photo_click", map);
                        }

                        // If camera permission is denied, a prompt appears first and confirming it
                        // requests the permission. The camera then opens from
                        // onRequestPermissionsResult. If permission is granted, the camera opens
                        // at once.
                        if (PermissionUtils.isPermissionDenied(FeedbackMsgActivity.this, Manifest.permission.CAMERA)) {
                            PromptDialog dialog = new PromptDialog(FeedbackMsgActivity.this,
                                    "权限申请",
                                    "为正常使用拍照功能，请您允许游拍向您获得 摄像头权限 以使用拍照功能",
                                    "暂不开启",
                                    "开启", "");
                            dialog.applyConfirmColor();
                            dialog.setListener(new PromptDialog.ButtonListener() {
                                @Override
                                public void onConfirm() {
                                    // The grant result comes back through
                                    // onRequestPermissionsResult, which reacts only to request
                                    // code 1.
                                    PermissionUtils.requestPermissions(FeedbackMsgActivity.this,
                                            new String[]{Manifest.permission.CAMERA});
                                }
                            });
                            dialog.show();
                        } else {
                            openCamera();
                        }
                        photoDialog.dismiss();
                    }
                });
        photoDialog.getWindow().findViewById(R.id.tv_pick)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (FeedbackSdk.getInstance().getEventListener() != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("类型", "相册");
                            FeedbackSdk.getInstance().getEventListener().onReceive("suggest_button_pick_photo_click", map);
                        }

                        openGallery();
                        photoDialog.dismiss();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are examined; empty arrays, as from an interrupted
        // request, are ignored.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0) {
            handlePermissionResult(grantResults[0], permissions[0]);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch-down on the list or outer layout hides the keyboard; returning false leaves
        // scrolling and clicks to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            DeviceUtils.hideKeyboard(this, v);
        }
        return false;
    }

    //向客服发送消息
    private void sendFeedback(String type) {
        // A null or empty type name sends nothing. The request handle is not kept, so only
        // cancelAllRequests can stop this request.
        if (!TextUtils.isEmpty(type)) {
            SubmitFeedbackRequest submitFeedbackRequest = new SubmitFeedbackRequest();
            RequestParams params = submitFeedbackRequest.buildParams(this, type);
            httpClient.post(ApiHelper.buildUrl("feedback-SendAction.html"),
                    params, submitFeedbackRequest);
        }
    }

    private void sendAdminReply(String content) {
        // Posts the given text through the admin-send endpoint; the result is handled entirely
        // inside AdminReplyRequest.
        AdminReplyRequest adminReplyRequest = new AdminReplyRequest();
        RequestParams params = adminReplyRequest.buildParams(content);
        httpClient.post(ApiHelper.buildUrl("feedback-AdminSend.html"),
                params, adminReplyRequest);
    }

    //添加自动回复
    private void addWelcomeMessage() {
        // Builds a local-only message (content type 13, from 1) from the type list and welcome tip
        // that typeHandler parsed, so it is valid only after the type request has succeeded.
        FeedbackMsg welcome = new FeedbackMsg();
        welcome.setContentType(13);
        welcome.setFrom(1);
        welcome.setFeedbackTypeList(typeHandler.getTypes());
        welcome.setWelcomTip(typeHandler.getWelcome());
        // Datelines in this class are in seconds, so milliseconds are divided by 1000.
        welcome.setDateline(System.currentTimeMillis() / 1000);
        messageHandler.addMessage(welcome);
    }

    private void addDefaultMessage() {
        // Reached when a keyword match returns code 99; the flag limits this default message to
        // once per activity instance.
        if (loadFirstPage) {
            loadFirstPage = false;
            FeedbackMsg feedbackMsg = MessageListRequest.createWelcomeMessage(this);
            messageHandler.addMessage(feedbackMsg);
            messageAdapter.notifyDataSetChanged();
            scrollToBottom(0);
        }
    }

    // 判断是否第一次进入，第一次进入展示一个菜单栏
    private void showMenuIfNeeded() {
        // The first-visit flag is cleared before the delayed show, so the menu opens on only one
        // visit even if the user leaves within the delay.
        if (!FeedbackPrefs.isFeedbackPageFirst(this)) {
            return;
        }
        FeedbackPrefs.setFeedbackPageFirst(this, false);
        // Posted 100 ms later on the list's handler, so the dialog opens after onCreate has
        // returned.
        messageList.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMenuDialog();
            }
        }, 100);
    }

    // 首次请求有消息类型返回完成后，初始化所有消息
    private void finishInitialLoad() {
        // Called by whichever load handler finishes second. The welcome message is appended after
        // the history, so it sits at the end of the list.
        refreshLayout.setRefreshing(false);
        // 添加客服类型
        addWelcomeMessage();
        messageAdapter.setMessages(messageHandler.getMessages());
        scrollToBottom(0);

        // From now on a pull to refresh calls loadNewMessages instead of repeating both requests.
        firstLoad = false;
    }

    private void initRequests() {
        // One client serves every request in this activity and is cancelled as a whole in
        // onDestroy.
        httpClient = new AsyncHttpClient() {
            // Each request gets its own context over the client's: in the one shared context a request that runs
            // beside another reads the other's connection, which may be released already ("Connection has been shut down").
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        // Connection and response timeouts are set to 15 seconds for every request.
        httpClient.setTimeout(15000);
        httpClient.setUserAgent(DeviceUtils.getUserAgent(this));

        // 消息列表请求
        messageHandler = new MessageListRequest(this) {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isActivityDestroy) {
                    return;
                }
                // 消息列表请求失败后，直接取消类型请求
                ApiHelper.abortPendingRequest(typeCall);
                // Every in-flight flag for both requests is cleared, so the next pull is not
                // blocked and can retry from scratch.
                showNetworkError();
                refreshLayout.setRefreshing(false);
                readingFeedback = false;
                getTypeInfo = false;
                messageLoaded = false;
            }

            @Override
            public void onStart() {
                // Marks the request as in flight and clears messageLoaded, so a type response
                // arriving now will not finish the initial load early.
                readingFeedback = true;
                messageLoaded = false;
                // The count is reset before the response arrives, so a failed refresh cannot
                // scroll using an old value.
                setNewCount(0);
            }

            @Override
            public void onResultReady() {
                // 页面已销毁时不再处理
                if (isActivityDestroy) {
                    return;
                }
                // Any server code other than 100 goes through onFailure and gets the same cleanup
                // as a network error.
                if (code != 100) {
                    onFailure(code, null);
                    return;
                }
                // 判断是否首次加载，首次加载需要等到客服类型返回后处理
                if (firstLoad) {
                    // If the type list has not arrived yet, nothing is shown here; the type
                    // handler finishes the load once it sees messageLoaded.
                    if (typeLoaded) {
                        finishInitialLoad();
                    }
                } else {
                    // 再次拉取消息
                    refreshLayout.setRefreshing(false);
                    messageAdapter.setMessages(messageHandler.getMessages());
                    // 滚动到新加载消息的最后一条
                    if (messageHandler.getNewCount() > 0) {
                        // With a new count of 5, this scrolls to position 4.
                        scrollToPosition(messageHandler.getNewCount() - 1);
                    }
                }
                // Set only after the firstLoad branch, so the check above sees the type request's
                // state before this request declares itself done.
                messageLoaded = true;
                readingFeedback = false;
            }
        };

        // 客服类型请求
        typeHandler = new TypeListRequest() {
            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isActivityDestroy) {
                    return;
                }
                // A failed type list cancels the history request too, so the initial load stays
                // all or nothing.
                ApiHelper.abortPendingRequest(messageCall);
                showNetworkError();
                refreshLayout.setRefreshing(false);
                getTypeInfo = false;
                readingFeedback = false;
                typeLoaded = false;
            }

            @Override
            public void onStart() {
                // Blocks pull-to-refresh and clears typeLoaded until this response is handled.
                getTypeInfo = true;
                typeLoaded = false;
            }

            @Override
            public void onResultReady() {
                if (isActivityDestroy) {
                    return;
                }
                if (code != 100) {
                    onFailure(code, null);
                    return;
                }
                // 消息列表请求完成，立即回调
                if (messageLoaded) {
                    // The history arrived first, so the initial load finishes here; typeLoaded is
                    // set only afterwards, matching the message handler.
                    finishInitialLoad();
                }
                typeLoaded = true;
                getTypeInfo = false;
            }
        };
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        messageList = (RecyclerView) findViewById(R.id.rv_message_list);
        inputLayout = (InputLayout) findViewById(R.id.input_layout);
        // Registers the activity as the input bar's listener for submitted text and the bar's
        // other actions.
        inputLayout.setOnClickListener(this);

        titleBar.setOnCustomTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
        // Touching the outer layout hides the keyboard through onTouch.
        findViewById(R.id.linear_layout).setOnTouchListener(this);
        rootLayout = findViewById(R.id.root_layout);
        // The display height in pixels is read once here and used only to derive the keyboard
        // threshold.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //设置一个键盘弹出的误差值
        keyboardThreshold = screenHeight / 3;
        // Watches the root layout's size so a shrink from the keyboard scrolls the list to the
        // end.
        rootLayout.addOnLayoutChangeListener(this);

        setTitleBar(titleBar);
        initActionBar();
    }

    /**
     * Stops the refresh spinner when offline. After a failure, the user's next pull
     * retries both requests.
     */
    private void loadAllData() {
        // Resets the one-toast gate for this round of requests.
        first = true;
        // 没有网络时执行空网络处理
        if (!ApiHelper.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.m4399_fbsdk_network_error);
            refreshLayout.setRefreshing(false);
            return;
        }

        // 获取客服类型列表
        RequestParams typeParams = typeHandler.buildParams(this);
        // Both requests run in parallel with no fixed completion order; their handles let either
        // failure handler abort the other.
        typeCall = httpClient.post(ApiHelper.buildUrl("feedback-getType.html"),
                typeParams, typeHandler);

        // 获取反馈历史数据
        RequestParams messageParams = messageHandler.buildListParams(this, true);
        // Passing true to buildListParams requests the history as for a first load.
        messageCall = httpClient.post(ApiHelper.buildUrl("feedback-getMessage.html"),
                messageParams, messageHandler);
    }

    private void loadNewMessages() {
        first = true;
        // 没有网络时执行空网络处理
        if (!ApiHelper.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.m4399_fbsdk_network_error);
            refreshLayout.setRefreshing(false);
            return;
        }

        // 获取反馈历史数据
        RequestParams messageParams = messageHandler.buildListParams(this, firstLoad);
        // firstLoad is false whenever the refresh listener routes here, so this asks for a
        // follow-up page.
        messageCall = httpClient.post(ApiHelper.buildUrl("feedback-getMessage.html"),
                messageParams, messageHandler);
    }

    private void showMenuDialog() {
        // Created once and reused; each time it closes, focus returns to the text input.
        if (pickMenuDialog == null) {
            pickMenuDialog = new ContactSetDialog(this);
            pickMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    inputLayout.focusInput();
                }
            });
        }
        pickMenuDialog.show();
    }

    /**
     * 初始化消息列表的RV
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageAdapter = new MessageAdapter(this, this);
        messageList.setAdapter(messageAdapter);
        // Touching the list also hides the keyboard.
        messageList.setOnTouchListener(this);
    }

    /**
     * 初始化下拉刷新器
     */
    private void initRefresh() {
        int loadingColor = getResources().getColor(R.color.m4399_fbsdk_pull_to_refresh_color);
        refreshLayout.setColorSchemeColors(loadingColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while either request is running. If the first load never
                // succeeded, both requests are retried; otherwise only new messages are fetched.
                if (!readingFeedback && !getTypeInfo) {
                    if (firstLoad) {
                        loadAllData();
                    } else {
                        loadNewMessages();
                    }
                }
            }
        });
    }

    @Override
    public void onMenuClick() {
        showMenuDialog();
    }

    public void openGallery() {
        ImageUtils.openGallery(this);
    }

    /**
     * 匹配用户提交的内容与服务器提供的推荐内容是否匹配
     *
     * @param content 用户提交的内容
     */
    private void matchKeyword(String content) {
        // A new handler is made per call, so code, getMatches and getKeywords belong to this
        // request alone; any other code, and any failure, adds nothing.
        MatchKeywordRequest matchKeywordRequest = new MatchKeywordRequest() {
            @Override
            public void onResultReady() {
                if (isActivityDestroy) {
                    return;
                }
                // 无推荐问题
                if (code == 99) {
                    addDefaultMessage();
                } else if (code == 200) {
                    // Code 200 adds a local message of content type 16 that carries the matched
                    // entries and keywords.
                    FeedbackMsg msg = new FeedbackMsg();
                    msg.setContentType(16);
                    msg.setFrom(1);
                    msg.setFeedbackTypeList(getMatches());
                    msg.setKeyWord(getKeywords());
                    messageHandler.addMessage(msg);
                    messageAdapter.setMessages(messageHandler.getMessages());
                    scrollToBottom(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
            }
        };

        // The user's text is sent as the match input.
        RequestParams params = matchKeywordRequest.buildParams(this, content);
        httpClient.post(ApiHelper.buildUrl("feedback-MatchKeyword.html"), params, matchKeywordRequest);
    }

    private boolean isImageTooLarge(String contentPath) {
        // The limit is in KB, measured on a screen-sized sample re-encoded as JPEG at quality 100.
        // For example, 230,000 bytes is 224.6 KB, which is above 220 and returns true; 225,280
        // bytes is exactly 220.0 and returns false.
        int maxSize = 220;
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(contentPath, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] output = out.toByteArray();
        return (float) output.length / 1024 > maxSize;
    }

    private void sendMessage(FeedbackMsg message) {
        // When offline, the message is marked with send state 3 (the same value a failed send
        // gets) and no request is made; the user can resend it later.
        if (!ApiHelper.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.m4399_fbsdk_network_error);
            message.setSendState(3);
            messageAdapter.notifyDataSetChanged();
            return;
        }
        // The callback is tied to this message object, so the result updates that same row in the
        // list.
        SendFeedbackRequest sendFeedbackRequest = new SendFeedbackRequest(new MessageSendCallback(message));

        // Text (type 11) is posted at once. Pictures (type 12) are re-encoded in the background
        // first and then posted by postMessage. Any other type is not sent from here.
        if (message.getContentType() == 11) {
            RequestParams params = sendFeedbackRequest.buildParams(FeedbackMsgActivity.this, message);
            httpClient.post(FeedbackMsgActivity.this, ApiHelper.buildUrl("feedback-send.html"),
                    params, sendFeedbackRequest);
        } else if (message.getContentType() == 12) {
            new ImageCompressTask(sendFeedbackRequest).execute(message);
        }
    }

    /**
     * Reports a send result back onto one message: state 3 on failure, 2 on success. A successful
     * text also starts a keyword match on that text.
     */
    public final class MessageSendCallback implements RequestCallback {
        private final FeedbackMsg msg;

        public MessageSendCallback(FeedbackMsg msg) {
            this.msg = msg;
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            if (isActivityDestroy) {
                return;
            }
            msg.setSendState(3);
            // Any exception from the adapter refresh is swallowed, so a failed send only changes
            // the message state.
            try {
                messageAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
            if (isActivityDestroy) {
                return;
            }
            msg.setSendState(2);
            messageAdapter.notifyDataSetChanged();

            if (msg.getContentType() == 11) {
                // 发送成功后在请求其推荐问题
                matchKeyword(msg.getContent());
            }
        }
    }

    /**
     * Does the bitmap decoding and encoding off the main thread, then hands the message back on
     * the main thread for posting.
     */
    class ImageCompressTask extends AsyncTask<FeedbackMsg, Void, FeedbackMsg> {
        private SendFeedbackRequest callback;

        public ImageCompressTask(SendFeedbackRequest callback) {
            this.callback = callback;
        }

        @Override
        protected FeedbackMsg doInBackground(FeedbackMsg... params) {
            FeedbackMsg msg = params[0];
            // Messages with only a path, such as camera shots, are re-encoded only above the size
            // limit. The original file is left as is, and sampleContent points at the copy. Small
            // files leave sampleContent unchanged.
            if (msg.getPhotoUri() == null) {
                String imgPath = msg.getContent();
                if (isImageTooLarge(imgPath)) {
                    int lastIndexOfSplash = imgPath.lastIndexOf(".");
                    // The path needs an extension dot; for example, "/x/img.jpg" becomes
                    // "/x/img_1.jpg".
                    String targetPath = imgPath.substring(0, lastIndexOfSplash) + "_1" + imgPath.substring(lastIndexOfSplash);

                    // 压缩文件
                    msg.setSampleContent(targetPath);
                    ImageUtils.copyFile(imgPath, targetPath);
                    Bitmap bitmap = ImageUtils.decodeSampledBitmap(targetPath, ScreenUtils.getScreenWidth(FeedbackMsgActivity.this), ScreenUtils.getScreenHeight(FeedbackMsgActivity.this));
                    ImageUtils.saveBitmap(new File(targetPath), bitmap, true, 240);
                }
            } else {
                // Messages with a Uri are always re-encoded from the Uri into a new file, whatever
                // their size.
                String path = ImageUtils.getNewImageFilePath(FeedbackMsgActivity.this);
                ImageUtils.saveBitmap(new File(path), ImageUtils.decodeUriBitmap(FeedbackMsgActivity.this, msg.getPhotoUri()), true, 240);
                msg.setSampleContent(path);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(FeedbackMsg msg) {
            // postMessage checks isActivityDestroy, because the task can finish after the screen
            // is gone.
            postMessage(msg, callback);
        }
    }

    public void openCamera() {
        // A new file path is chosen for every shot and stored before the camera starts, so the
        // result handler knows where the picture went.
        photoPath = ImageUtils.getNewImageFilePath(this);
        ImageUtils.openCamera(this, new File(photoPath));
    }

    @Override
    public void onInputSubmit(String content) {
        // The text is queued and its send started before the input is cleared.
        createMessage(11, content);
        inputLayout.clearInput();
    }

    private FeedbackMsg createMessage(int type, String content) {
        return createMessage(type, content, null);
    }

    private FeedbackMsg createMessage(int type, String content, Uri photoUri) {
        // The message is added and shown before any network call, so it appears at once; its send
        // state changes later through MessageSendCallback.
        FeedbackMsg message = SendFeedbackRequest.createMessage(type, content);
        message.setDateline(System.currentTimeMillis() / 1000);
        message.setPhotoUri(photoUri);

        messageHandler.addMessage(message);
        messageAdapter.setMessages(messageHandler.getMessages());

        // 会话消息超过一定数量后立即滚动到最底部
        scrollToBottom(0);

        sendMessage(message);

        return message;
    }

    private void handlePermissionResult(int result, String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                // Only the camera permission is handled. If it is granted, the camera opens.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    PermissionUtils.showPermissionDialog(this, permission, new PromptDialog.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            PermissionUtils.openAppSettings(FeedbackMsgActivity.this, 2);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
        }
    }

    private void postMessage(FeedbackMsg message, SendFeedbackRequest cb) {
        // Skips posting when the activity is gone; this path is reached from ImageCompressTask.
        if (isActivityDestroy) {
            return;
        }
        RequestParams params = cb.buildParams(this, message);
        httpClient.post(this, ApiHelper.buildUrl("feedback-send.html"),
                params, cb);
    }

    // 滚动到制定的位置
    private void scrollToPosition(int position) {
        // Three cases: a target at or above the first visible row, or below the last, is jumped
        // to. A visible target is scrolled by its top offset. For example, with rows 10 to 15
        // visible and target 12, child index 2 is used and the list scrolls by that child's top.
        int top = layoutManager.findFirstVisibleItemPosition();
        int bottom = layoutManager.findLastVisibleItemPosition();
        // 小于最顶部，直接跳到指定item
        if (position <= top) {
            messageList.scrollToPosition(position);
        } else if (position <= bottom) {
            int itemTop = messageList.getChildAt(position - top).getTop();
            messageList.scrollBy(0, itemTop);
        } else {
            // 大于最底部
            messageList.scrollToPosition(position);
        }
    }

    @Override
    public void onResendClick(final FeedbackMsg msg) {
        SingleButtonDialog dialog = new SingleButtonDialog(this, getString(R.string.m4399_fbsdk_resend_msg));
        dialog.setListener(new SingleButtonDialog.ClickListener() {
            @Override
            public void onClick() {
                // The state is set back to 1 and the row redrawn before resending; the same object
                // is reused, so the result updates this row.
                msg.setSendState(1);
                messageAdapter.notifyDataSetChanged();
                sendMessage(msg);
            }
        });
        dialog.show();
    }

    @Override
    public void onQuestionSelected(String url, String questionName) {
        // The detail page opens only for a non-empty url, but the question name is always passed
        // to sendFeedback, which itself skips an empty name.
        if (!TextUtils.isEmpty(url)) {
            QuestionDetailActivity.enterActivity(this, url);
        }
        sendFeedback(questionName);
    }

    /**
     * 选中反馈类型时调用
     *
     * @param type 类型
     */
    @Override
    public void onFeedbackTypeSelected(final FeedbackType type, boolean addUserReply) {
        // When addUserReply is true, the chosen type name is first echoed as a user text message
        // (from 2, type 11), followed by the reply card (type 14, from 1).
        long dateline = 0;
        if (addUserReply) {
            FeedbackMsg msg = new FeedbackMsg();
            msg.setFrom(2);
            msg.setContentType(11);
            msg.setContent(type.getName());
            messageHandler.addMessage(msg);
            dateline = msg.getDateline();
        }

        FeedbackMsg message = new FeedbackMsg();
        message.setContentType(14);
        message.setFrom(1);
        message.setFeedbackType(type);
        messageHandler.addMessage(message);

        // If the echo carries a nonzero dateline, the card is stamped one second after it.
        if (dateline != 0) {
            message.setDateline(dateline + 1);
        }
        messageAdapter.setMessages(messageHandler.getMessages());
        scrollToBottom(0);

        // 发送到服务器给出回复
        sendFeedback(type.getName());
        // 向客服转达获得的消息
        if (addUserReply) {
            // The type's answer text goes to the admin endpoint only when the user echo was added.
            sendAdminReply(type.getAnswer());
        }
    }


    /**
     * 滚动到最底部
     */
    private void scrollToBottom(long delayed) {
        // With zero or one message, nothing scrolls. The scroll is posted so the list has laid out
        // the new items, with 250 ms used after returning from the camera or gallery.
        if (messageHandler.getMessages().size() > 1) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(messageHandler.getMessages().size() - 1);
                }
            }, delayed);
        }
    }
}
