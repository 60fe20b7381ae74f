/*
 * Runs a guild chat screen: it shows a message list, a text box with an emoji grid, and a send
 * button, and keeps them in step with the shared GuildChatManager. Setup either reuses the
 * manager's ready session and cached messages, or fetches connect info from a provider and hands
 * it to the manager. A pull-to-refresh loads older pages through a history provider, or retries
 * the connection while not yet connected. Each sent message is shown at once with a pending
 * status, then marked sent or failed when its own send request answers. EventBus events lock the
 * input or close the screen.
 */
package com.m4399.renvania.controllers.guild;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.ChatEmojiAdapter;
import com.m4399.renvania.adapters.GuildChatAdapter;
import com.m4399.renvania.chat.GuildChatManager;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildChatConnectProvider;
import com.m4399.renvania.dataprovider.guild.GuildChatMsgListProvider;
import com.m4399.renvania.dataprovider.guild.GuildMsgSendProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildChatMsg;
import com.m4399.renvania.event.Counter;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.ClipboardUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.keyboard.ExpressionPanelController;
import com.m4399.renvania.widget.ChatFaceEditText;
import com.m4399.renvania.widget.GestureItemClickListener;
import com.m4399.renvania.widget.GuildChatOperationPopup;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.Face;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.util.ReportUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 公会聊天fragment
 */
public class GuildChatFragment extends BaseFragment {
    /**
     * Read from the "guildId" intent extra in initIntentData; it is sent with every connect,
     * history and send request.
     */
    private String guildId;
    /**
     * Set by the manager's onConnected callback, or at once when the manager is already ready; the
     * refresh gesture reads it to choose between reconnecting and paging history.
     */
    private boolean connected = false;
    /**
     * Guard against overlapping history requests; set in loadHistory and cleared only in the
     * history provider's success and error callbacks.
     */
    private boolean loadingHistory = false;
    /**
     * 本次拉取历史记录时的第一条消息id
     */
    private long lastMessageId = -1;
    /**
     * Last state applied by setInputDisabled, so repeated calls with the same value do nothing; it
     * starts false, so an early call with false changes no views.
     */
    private boolean inputDisabled = false;
    /**
     * 封号遮罩层
     */
    private View forbidMaskView;
    private CheckBox emojiToggle;
    private ChatFaceEditText messageInput;
    private TextView sendButton;
    private View emojiContainer;
    private RecyclerView emojiRecyclerView;
    private ChatEmojiAdapter emojiAdapter;
    /**
     * 输入框的键盘隐藏/显示工具
     */
    private ExpressionPanelController keyboardHelper;
    /**
     * 聊天连接信息提供者
     */
    private GuildChatConnectProvider latestMessagesProvider;
    /**
     * 历史消息提供者
     */
    private GuildChatMsgListProvider historyMessagesProvider;
    /**
     * 发送消息的提供者
     */
    private GuildMsgSendProvider sendMessageProvider;
    /**
     * 聊天内容容器
     */
    private RecyclerView chatRecyclerView;
    /**
     * 聊天内容适配器
     */
    private GuildChatAdapter chatAdapter;
    /**
     * 聊天消息监听
     */
    private GuildChatManager.ChatMessageListener messageListener;
    /**
     * 消息操作菜单
     */
    private GuildChatOperationPopup messageOptionsDialog;

    /**
     * 拉取网络聊天记录
     */
    private void loadHistory() {
        // A pull while a page is still loading is dropped; the refresh spinner is stopped later by
        // that request's own callback.
        if (loadingHistory) {
            return;
        }

        loadingHistory = true;

        RequestParams params = new RequestParams();
        params.put("group_id", guildId);
        // 带上当前第一条消息的id
        lastMessageId = chatAdapter.getFirstMessageId();
        if (lastMessageId != -1) {
            params.put("msg_id", lastMessageId);
        }

        // The same lastMessageId is later passed to chatAdapter.addMessages in the success
        // callback, so it must not change until that request returns.
        historyMessagesProvider.requestMessages(params);
    }

    private SwipeRefreshLayout refreshLayout;

    /**
     * 聊天页面初始化
     */
    private void initChat() {
        // 初始化连接启动提供者
        if (latestMessagesProvider == null) {
            // Created once per fragment and kept, so a later call can reuse its connect info
            // without another request.
            latestMessagesProvider = new GuildChatConnectProvider();
            latestMessagesProvider.setCallback(new ProviderCallback() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject rawData) {
                    // Only the spinner is stopped here; connected stays false, so the next pull
                    // calls initChat again.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess() {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }

                    refreshLayout.setRefreshing(false);

                    // Connecting is left to the manager; connected becomes true only when the
                    // manager reports onConnected to the listener added in initChatList.
                    if (latestMessagesProvider.hasData()) {
                        // 处理提供者返回的连接信息
                        GuildChatManager.getInstance().connect(guildId, latestMessagesProvider.getConnectInfo());
                    }
                }
            });
        }

        // Without cached info a channel request is made and the success callback connects. With
        // cached info (for example after an earlier success that did not end in onConnected), the
        // manager is asked to connect again at once.
        if (!latestMessagesProvider.hasData()) {
            latestMessagesProvider.requestChannel(guildId);
        } else {
            refreshLayout.setRefreshing(false);
            GuildChatManager.getInstance().connect(guildId, latestMessagesProvider.getConnectInfo());
        }
    }

    /**
     * 初始化表情面板
     */
    private void initEmojiPanel() {

        // Face images in the text box are scaled to 20 dp, turned into pixels once for this
        // screen's density.
        final int dpPx = DensityUtil.dpToPx(getContext(), 20.0F);

        // Seven faces per row in the emoji grid.
        emojiRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        // 初始化表情
        if (ChatFaceManager.getInstance().getFaceList() == null
                || ChatFaceManager.getInstance().getFaceList().size() == 0) {
            // With no faces loaded, the grid gets no adapter and no click handler, so the panel
            // stays empty.
            return;
        }
        emojiAdapter = new ChatEmojiAdapter(getActivity(),
                ChatFaceManager.getInstance().getFaceList());
        emojiRecyclerView.setAdapter(emojiAdapter);

        emojiRecyclerView.addOnItemTouchListener(new GestureItemClickListener(
                getActivity()) {

            @Override
            protected void onItemClick(View rowView, int position, MotionEvent e) {
                Face item = emojiAdapter.getItem(position);

                if (item == null) {
                    return;
                }

                SpannableString spannable = ChatFaceManager.getInstance()
                        .getFaceSpannable(item, dpPx);

                // The whole face span counts toward the limit. For example, 495 characters plus a
                // 6-character span gives 501, so the face is not inserted.
                int len = messageInput.getText().length() + spannable.length();

                if (len > 500) {
                    // 超过500字符
                    return;
                }

                // The face goes in at the caret, or at the start of the selection, rather than at
                // the end of the text.
                int cursor = messageInput.getSelectionStart();
                messageInput.getEditableText().insert(cursor, spannable);
            }
        });
    }

    /**
     * 聊天内容初始化
     */
    private void initChatList() {
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        chatAdapter = new GuildChatAdapter();
        chatAdapter.setMessageActionListener(new GuildChatAdapter.MessageActionListener() {
            @Override
            public void onMessageResend(GuildChatMsg message) {
                // A resend reuses the same message object that is already in the list, so
                // sendMessage only updates its status and adds no new row.
                sendMessage(message);
            }

            @Override
            public void onMessageLongClick(View view, final GuildChatMsg message) {
                // A new popup is built on each long press and stored in the field; the message
                // listener checks it to avoid scrolling while it is open.
                messageOptionsDialog = new GuildChatOperationPopup(getActivity());
                messageOptionsDialog.setListener(new GuildChatOperationPopup.ChatOperationListener() {
                    @Override
                    public void onCopy() {
                        ClipboardUtil.copy(message.getMessage());
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.msg_copy);
                    }

                    @Override
                    public void onReport() {
                        ReportInfo info = new ReportInfo();
                        // The report type and page type numbers are passed to the report page
                        // exactly as given.
                        info.reportType = 11;
                        info.pageType = 1;
                        info.uid = message.getUid();//被举报人id
                        info.guildId = message.getGuildId();//公会id
                        info.content = message.getMessage();//内容

                        ReportUtil.openReportPage(GuildChatFragment.this, info);
                    }
                });
                messageOptionsDialog.showAtAnchor(view);
            }
        });
        chatRecyclerView.setAdapter(chatAdapter);
        // Without item animations, the notifyDataSetChanged calls that change send status redraw
        // rows with no animation.
        chatRecyclerView.setItemAnimator(null);

        messageListener = new GuildChatManager.ChatMessageListener() {
            @Override
            public void onMessageReceived(GuildChatMsg message) {
                // Type 1 messages that are mine were already added locally by the send button, so
                // their echo from the manager is skipped to avoid a duplicate row.
                if (message.getType() == 1 && message.isMine()) {
                    return;
                }

                final LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
                final int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Checked before the new row is added. For example, with 10 rows and row 9
                // visible, the user counts as at the bottom, and the list then follows the new
                // 11th row.
                boolean isAtBottom = lastPosition == layoutManager.getItemCount() - 1;

                chatAdapter.addMessage(message);

                if (isAtBottom) {
                    // While a message popup is open the list is not moved, so the popup stays by
                    // the row it was opened on.
                    if (messageOptionsDialog != null && messageOptionsDialog.getPopupWindow().isShowing()) return;
                    chatRecyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
                }
            }

            @Override
            public void onConnected() {
                connected = true;
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onReceiveHistory(List<GuildChatMsg> messages) {
                if (messages.size() > 0) {
                    // A lastMessageId of -1 is passed here, as for cached messages, and the list
                    // then jumps to its newest row.
                    chatAdapter.addMessages(messages, -1);

                    chatRecyclerView.scrollToPosition(
                            chatRecyclerView.getLayoutManager().getItemCount() - 1);
                }
            }
        };

        // The cached ban state is applied first so the mask shows at once; the fresh status is
        // then requested from the manager.
        setInputDisabled(GuildChatManager.getInstance().isForbidden());
        GuildChatManager.getInstance().loadForbidStatus();
        GuildChatManager.getInstance().addListener(messageListener);

        // When the manager already has a session, its stored messages fill the list and no connect
        // request is made.
        if (GuildChatManager.getInstance().isReady()) {
            connected = true;

            GuildChatManager.getInstance().connectIfNeeded();

            chatAdapter.addMessages(GuildChatManager.getInstance().getMessages(), -1);
        } else {
            initChat();
        }
    }

    /**
     * 键盘工具初始化
     */
    private void initKeyboardHelper() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        keyboardHelper = new ExpressionPanelController.Builder(getActivity())
                .withContentView(refreshLayout)
                .withScrollView(chatRecyclerView)
                .withPanelView(emojiContainer)
                .withInputEditText(messageInput)
                .withExpressionToggle(emojiToggle)
                .withScrollListener(new ExpressionPanelController.OnScrollListener() {
                    @Override
                    public void onScrollDistance(int scrollDistance) {
                        // Scrolling by Integer.MAX_VALUE pins the list to its end while the
                        // keyboard or panel changes the height; the adapter count check avoids
                        // scrolling to position -1 on an empty list.
                        chatRecyclerView.scrollBy(0, Integer.MAX_VALUE);

                        if (chatRecyclerView.getAdapter() != null && chatRecyclerView.getAdapter().getItemCount() > 0) {
                            chatRecyclerView.scrollToPosition(chatRecyclerView.getAdapter().getItemCount() - 1);
                            chatRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                })
                .build();

        // The mode value is passed to ExpressionPanelController as given.
        keyboardHelper.setMode(1);
    }

    @Override
    protected void initData() {
        super.initData();
        historyMessagesProvider = new GuildChatMsgListProvider();
        historyMessagesProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // The provider's list is cleared before each request, so a page never includes
                // messages from the page before it.
                historyMessagesProvider.getMessages().clear();
            }

            @Override
            public void onError(Throwable error, String message, ResponseStatus responseStatus, JSONObject rawData) {
                // The flag is cleared before the destroyed check, so a response that arrives late
                // still unblocks loadHistory.
                loadingHistory = false;

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess() {
                loadingHistory = false;

                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                refreshLayout.setRefreshing(false);

                // Only a code of 100 with data adds messages; any other answer just stops the
                // spinner.
                if (historyMessagesProvider.getCode() != 100
                        || !historyMessagesProvider.hasData()) {
                    return;
                }

                chatAdapter.addMessages(historyMessagesProvider.getMessages(), lastMessageId);

                LinearLayoutManager layoutManager = (LinearLayoutManager) chatRecyclerView.getLayoutManager();
                // The scroll target is the page size plus the visible span, minus one. For
                // example, 20 loaded rows with rows 0 to 5 visible gives 20 + 5 - 1 = 24.
                int currentPosition = layoutManager.findLastVisibleItemPosition() -
                        layoutManager.findFirstVisibleItemPosition();

                chatRecyclerView.scrollToPosition(historyMessagesProvider.getMessages().size() + currentPosition - 1);
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        enableKeyboardAdjust();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#FDB300"));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Until the manager reports a connection, pulling down retries the connect flow
                // instead of paging history.
                if (!connected) {
                    initChat();
                } else {
                    loadHistory();
                }
            }
        });

        chatRecyclerView = (RecyclerView) findViewById(R.id.rv_chat_message_list);
        forbidMaskView = findViewById(R.id.tv_forbid_mask);
        messageInput = (ChatFaceEditText) findViewById(R.id.et_message);
        emojiToggle = (CheckBox) findViewById(R.id.chk_emoji);
        sendButton = (TextView) findViewById(R.id.tv_send);
        emojiContainer = findViewById(R.id.fl_emoji_container);
        emojiRecyclerView = (RecyclerView) findViewById(R.id.rv_emoji_pane);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only when the text is not blank after trimming, so input made
                // only of spaces cannot be sent.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.trackEvent("guild_chat_button_send_click");

                final GuildChatMsg message = new GuildChatMsg();
                message.setMine(true);
                // Status 0 marks the message as pending; sendMessage later sets 1 on success or 2
                // on failure.
                message.setSendStatus(0);
                message.setType(1);
                message.setMessage(messageInput.getText().toString().trim());
                message.setGuildId(guildId);
                message.setUid(UserUtil.getUid());
                message.setUserNick(UserUtil.getUserNick());
                message.setUserImg(UserUtil.getUserInfo().getUserPhoto());
                // The local time is stored in seconds, to match the time field of server messages.
                message.setCreateTime(System.currentTimeMillis() / 1000);
                message.setCertificationType(SharedPreferencesUtil.getCertificationType());

                // The message is added and sent before the box is cleared, because the text has
                // already been copied into the message.
                chatAdapter.addMessage(message);
                sendMessage(message);
                messageInput.setText("");
            }
        });

        titleBar.setOnCustomImageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuildMemberActivity.enterActivity(getActivity(), guildId);
                AnalyticsUtil.trackEvent("guild_chat_member_more_click");
            }
        });

        titleBar.setCustomImageButtonVisibility(View.VISIBLE);

        initKeyboardHelper();
        initEmojiPanel();
    }

    /**
     * Returns the keyboard helper's result, or false when the helper was never built (for example
     * when the activity was already destroyed during setup).
     */
    public boolean handleBackPressed() {
        if (keyboardHelper != null) {
            return keyboardHelper.handleBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the Counter and EventMessage handlers run; onDestroy unregisters.
        EventBus.getDefault().register(this);

        ChatFaceManager.getInstance().initFace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_guild_chat, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed from the shared singleton so it does not keep notifying a
        // destroyed fragment.
        if (messageListener != null) {
            GuildChatManager.getInstance().removeListener(messageListener);
        }
        if (chatAdapter != null) {
            chatAdapter.clearMessages();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Counter counter) {
        // Input is locked only while the counter equals Counter.totalCount; any other value
        // unlocks it.
        if (counter.getValue() == Counter.totalCount) {
            setInputDisabled(true);
        } else {
            setInputDisabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (keyboardHelper != null) {
            // The keyboard is closed whenever the fragment is paused.
            keyboardHelper.hideKeyboard();
        }
    }

    /**
     * 修改输入框的可输入性
     */
    private void setInputDisabled(boolean disabled) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        if (inputDisabled == disabled) {
            return;
        }

        if (disabled) {
            emojiToggle.setEnabled(false);
            messageInput.setEnabled(false);
            sendButton.setEnabled(false);
            forbidMaskView.setVisibility(View.VISIBLE);
            // Lets the keyboard helper process a back press, so the keyboard or emoji panel can
            // close while input is locked; its result is not used.
            handleBackPressed();
        } else {
            emojiToggle.setEnabled(true);
            messageInput.setEnabled(true);
            // On unlock, the send button again depends on the current trimmed text, as the
            // TextWatcher does.
            sendButton.setEnabled(!TextUtils.isEmpty(messageInput.getText().toString().trim()));
            forbidMaskView.setVisibility(View.GONE);
        }

        inputDisabled = disabled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) return;
        // Quitting or dissolving the guild, or logging out, closes the host activity; any other
        // action is ignored.
        if (eventMessage.getAction().equals("quitGuild")
                || eventMessage.getAction().equals("loginOut")
                || eventMessage.getAction().equals("dissolveGuild")) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);

        guildId = intent.getStringExtra("guildId");
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // initChatList runs from initFragment and builds chatAdapter and the message listener;
        // loadHistory and sendMessage both use chatAdapter.
        initChatList();
    }

    /**
     * 发送消息
     */
    private void sendMessage(final GuildChatMsg message) {
        // Called both for new messages and for resends, so the list jumps to its end in both
        // cases.
        chatRecyclerView.scrollToPosition(chatRecyclerView.getLayoutManager().getItemCount() - 1);

        final GuildMsgSendProvider provider = new GuildMsgSendProvider();
        sendMessageProvider = provider;

        // Each send uses its own provider and callback, so every response updates its own message.
        provider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable error, String body, ResponseStatus responseStatus, JSONObject rawData) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // A failed request marks the message with status 2; the adapter can then offer a
                // resend.
                message.setSendStatus(2);
                chatAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }

                // A code of 100 takes the server's id and text for the message, so loadHistory can
                // later use its id; any other code marks it as failed and shows the server's
                // message.
                if (provider.getCode() == 100) {
                    message.setId(provider.getMsgId());
                    message.setMessage(provider.getMsg());
                    message.setSendStatus(1);
                    chatAdapter.notifyDataSetChanged();
                } else {
                    message.setSendStatus(2);
                    chatAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), provider.getMessage());
                }
            }
        });

        // Sends the guild id and the message text; the callback set above handles the reply.
        provider.createResponseHandler(guildId, message.getMessage());
    }
}
