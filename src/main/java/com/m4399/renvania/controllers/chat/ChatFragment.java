/*
 * Runs one private conversation with the peer uid. Local database records appear first, then the
 * newest server page is fetched and merged. The merge uses shownIds to drop messages already on
 * screen. Sent messages are stored, shown as sending, then sent, and their results come back as
 * ChatMessage bus events that update the database and the row. On back, the draft and last message
 * are posted for the conversation list.
 */
package com.m4399.renvania.controllers.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.adapters.ChatMessageAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.message.PrivateMessageListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ReceiveMessage;
import com.m4399.renvania.event.ReceiveMessageItem;
import com.m4399.renvania.event.ShareInfo;
import com.m4399.renvania.storage.database.chat.ChatMessage;
import com.m4399.renvania.storage.database.chat.ChatMessageDBManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.BindPhoneUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.keyboard.ExpressionPanelController;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.manager.ChatFaceManager;
import app.ui.click.SingleClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 私聊页：本地记录先显示，再与服务器的记录合并；发送的消息先存库再发出，发送状态随 ChatMessage 事件更新。
 * 离开时把草稿和最后一条消息以 ShareInfo 交给会话列表。
 */
public class ChatFragment extends BaseFragment {
    /**
     * Checked only when an emoji spannable is inserted, against the text plus the spannable's
     * length.
     */
    private static final int MAX_INPUT_LENGTH = 500;

    /**
     * The peer's uid; bus events are matched against it, and it is sent as the request's "uid".
     */
    private String uid;
    private String avatar;
    private String nick;
    /**
     * Stored emoji names in the draft are turned back into displayable faces by nameToChinese
     * before it fills the input.
     */
    private String draftText;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private EditText messageInput;
    private CheckBox emojiToggle;
    private TextView sendButton;
    private View emojiContainer;

    private ChatMessageAdapter adapter;
    private ChatMessageDBManager dbManager;
    private PrivateMessageListProvider historyProvider;
    private ExpressionPanelController keyboardHelper;
    /**
     * 已显示的服务器消息 id，合并服务器记录时去重
     */
    private final Set<Long> shownIds = new HashSet<>();
    /**
     * true 时请求的是更早的一页（带 msg_id），否则是最新一页
     */
    private boolean loadingOlder;

    /**
     * The keys written here are the ones onCreate reads back; the nick travels under "userNick".
     */
    public static ChatFragment newInstance(String uid, String avatar, String nick, String draftText) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("avatar", avatar);
        args.putString("userNick", nick);
        args.putString("draftText", draftText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("uid");
            avatar = args.getString("avatar");
            nick = args.getString("userNick");
            draftText = args.getString("draftText");
        }
        // Registration happens before the views exist, so each event handler checks adapter or
        // historyProvider for null before using them.
        EventBus.getDefault().register(this);
        // Faces are set up before initViews, which uses nameToChinese to restore the draft.
        ChatFaceManager.getInstance().initFace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_chat, container, false);
    }

    @Override
    protected String getTitle() {
        return nick;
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
        // Pulling down never refreshes the newest page; it fetches older history through
        // loadOlder.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOlder();
            }
        });
        messageList = (RecyclerView) findViewById(R.id.rv_chat_message_list);
        messageInput = (EditText) findViewById(R.id.et_message);
        emojiToggle = (CheckBox) findViewById(R.id.chk_emoji);
        sendButton = (TextView) findViewById(R.id.tv_send);
        emojiContainer = findViewById(R.id.fl_emoji_container);

        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, status changes from refreshMessage redraw in place without change
        // animations.
        messageList.setItemAnimator(null);
        adapter = new ChatMessageAdapter(getActivity(), UserUtil.getUserInfo().getUserPhoto(), avatar, messageList,
                new ChatSendStatusHolder.OnResendListener() {
                    @Override
                    public void onResend(ChatMessage message) {
                        // The resend path matches the first send: the row shows sending, then the
                        // result returns as a ChatMessage event.
                        message.setSendState(ChatMessage.SEND_STATE_SENDING);
                        adapter.refreshMessage(message);
                        message.send(uid);
                    }
                });
        messageList.setAdapter(adapter);

        EmojiPageFragment emojiPage = EmojiPageFragment.newInstance();
        emojiPage.setInputListener(new EmojiPageFragment.EmojiInputListener() {
            @Override
            public void insertSpannable(SpannableString spannableString) {
                // 含表情共 500 字以内
                if (messageInput.getText().length() + spannableString.length() > MAX_INPUT_LENGTH) {
                    // An emoji that would push past the limit is dropped whole, not cut. For
                    // example, 498 characters plus a 3-long spannable gives 501, so nothing is
                    // inserted.
                    return;
                }
                // Inserts at the cursor, not at the end of the text.
                messageInput.getEditableText().insert(messageInput.getSelectionStart(), spannableString);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.fl_emoji_container, emojiPage).commit();

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input keeps the send button disabled, matching the trim done
                // when sending.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (!TextUtils.isEmpty(draftText)) {
            messageInput.setText(ChatFaceManager.getInstance().nameToChinese(draftText));
            messageInput.setSelection(messageInput.getText().length());
        }
        // Sets the starting state when no draft filled the input and the watcher has not fired.
        sendButton.setEnabled(!TextUtils.isEmpty(messageInput.getText().toString().trim()));
        sendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AnalyticsUtil.trackEvent("chat_button_send_click");
                sendText(messageInput.getText().toString().trim());
                // Clearing the input fires the watcher, which disables the button again.
                messageInput.setText("");
            }
        });

        keyboardHelper = new ExpressionPanelController.Builder(getActivity())
                .withContentView(refreshLayout)
                .withScrollView(messageList)
                .withPanelView(emojiContainer)
                .withInputEditText(messageInput)
                .withExpressionToggle(emojiToggle)
                .withScrollListener(new ExpressionPanelController.OnScrollListener() {
                    @Override
                    public void onScrollDistance(int scrollDistance) {
                        // Whenever the keyboard or panel reports a scroll, the list jumps to its
                        // last item so the newest message stays visible.
                        if (adapter.getItemCount() > 0) {
                            messageList.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                })
                .build();
        keyboardHelper.setMode(ExpressionPanelController.MODE_ADJUST_RESIZE);
    }

    @Override
    protected void initData() {
        // Records are kept per pair of own uid and peer uid.
        dbManager = new ChatMessageDBManager(UserUtil.getUid(), uid);
        List<ChatMessage> local = dbManager.loadHistory(0);
        // Local ids go into shownIds first, so the server page that follows does not add them
        // twice.
        rememberIds(local);
        adapter.addMessages(local, false);

        historyProvider = new PrivateMessageListProvider();
        historyProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject response) {
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // Any response code other than 100 only stops the spinner.
                if (historyProvider.getCode() != 100) {
                    return;
                }
                List<ChatMessage> fresh = new ArrayList<>();
                for (ChatMessage m : historyProvider.getMessages()) {
                    // Set.add returns false for ids already shown, so duplicates are skipped;
                    // messages with a null id are dropped as well.
                    if (m.getUserId() != null && shownIds.add(m.getUserId())) {
                        fresh.add(m);
                    }
                }
                if (fresh.isEmpty()) {
                    return;
                }
                // New server messages are saved locally before display. loadingOlder, set when the
                // request was sent, tells the adapter to place them as older history or as the
                // newest page.
                dbManager.insertMessages(fresh);
                adapter.addMessages(fresh, loadingOlder);
            }
        });
        // The first server request is for the newest page.
        requestMessages(null);
    }

    private void rememberIds(List<ChatMessage> messages) {
        for (ChatMessage m : messages) {
            if (m.getUserId() != null) {
                shownIds.add(m.getUserId());
            }
        }
    }

    /**
     * 最新一页（msgId 为 null）或 msgId 之前的一页
     */
    private void requestMessages(Long msgId) {
        // Read back by onSuccess to decide where the results go.
        loadingOlder = msgId != null;
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        if (msgId != null) {
            params.put("msg_id", msgId);
        }
        historyProvider.request("msg-list.html", 0, params);
    }

    /**
     * 下拉：先取本地更早的记录，本地没有了再向服务器要
     */
    private void loadOlder() {
        // The adapter's item count is passed as the argument; the server is asked only when the
        // database has nothing more.
        List<ChatMessage> older = dbManager.loadHistory(adapter.getItemCount());
        if (!older.isEmpty()) {
            rememberIds(older);
            adapter.addMessages(older, true);
            // The spinner stops here only on the local path; on the server path the provider
            // callback stops it.
            refreshLayout.setRefreshing(false);
            return;
        }
        ChatMessage first = adapter.getItem(0);
        // The oldest shown message's id is the msg_id anchor. With no first item, or no id on it,
        // the newest page is requested instead.
        requestMessages(first != null && first.getUserId() != null ? first.getUserId() : null);
    }

    private void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.setStatus(0);
        // 发送者 uid 存在 avatar，接收者 uid 存在 name（见 ChatMessageDao）
        message.setAvatar(UserUtil.getUid());
        message.setName(uid);
        message.setContent(text);
        message.setTimestamp(System.currentTimeMillis());
        message.setSendState(ChatMessage.SEND_STATE_SENDING);
        // The message is saved and shown before it is sent, so the sending row exists when the
        // result event arrives.
        dbManager.insertMessage(message);
        adapter.addMessage(message);
        message.send(uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatMessage message) {
        // 发送结果：只处理本页发出的消息
        if (message == null || !uid.equals(message.getName()) || adapter == null) {
            // The adapter null check covers events that arrive before initViews, since
            // registration happens in onCreate.
            return;
        }
        if (message.getUserId() != null) {
            // The server id from a send result goes into shownIds so the next server page does not
            // repeat the message.
            shownIds.add(message.getUserId());
        }
        dbManager.updateMessage(message);
        adapter.refreshMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageItem item) {
        ReceiveMessage message = item == null ? null : item.getMessage();
        if (message == null || historyProvider == null) {
            return;
        }
        // 对方发来的新消息：取最新一页合并
        if (uid.equals(message.getFromUid()) && !shownIds.contains(parseId(message.getId()))) {
            // A message from this peer that is not yet shown triggers a fetch of the newest page,
            // and the merge adds it. An id that does not parse becomes -1 and also triggers the
            // fetch unless -1 is already in shownIds.
            requestMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        // "showBind" opens the phone-binding prompt; "loginOut" closes the page if the activity is
        // still alive.
        if ("showBind".equals(event.getAction())) {
            BindPhoneUtil.showBindPhone(getActivity(), true);
        } else if ("loginOut".equals(event.getAction()) && !ActivityUtil.isActivityDestroyed(getActivity())) {
            getActivity().finish();
        }
    }

    private static Long parseId(String id) {
        try {
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * 返回键先收起表情面板；否则把会话的草稿和最后一条消息交给会话列表，返回 false 让页面关闭
     */
    public boolean onBackPressed() {
        // While the panel or keyboard takes the back press, the page stays open and nothing is
        // posted.
        if (keyboardHelper != null && keyboardHelper.handleBackPressed()) {
            return true;
        }
        postConversationState();
        return false;
    }

    /**
     * Fills ShareInfo with the peer uid as title, the trimmed draft as coverUrl, and the last
     * message's content, id and timestamp as summary, url and durationMillis. With no message,
     * finished is set to true instead. The event is posted in both cases.
     */
    private void postConversationState() {
        if (adapter == null || messageInput == null) {
            return;
        }
        ShareInfo info = new ShareInfo();
        info.setTitle(uid);
        info.setCoverUrl(messageInput.getText().toString().trim());
        ChatMessage last = adapter.getLastNonTipMessage();
        if (last == null) {
            info.setFinished(true);
        } else {
            info.setSummary(last.getContent());
            info.setUrl(last.getUserId() == null ? null : String.valueOf(last.getUserId()));
            info.setDurationMillis(last.getTimestamp());
            // 发送失败的最后一条消息在会话列表里标 [重试]
            boolean failed = UserUtil.getUid().equals(last.getAvatar())
                    && last.getSendState() != ChatMessage.SEND_STATE_SENT
                    && last.getSendState() != ChatMessage.SEND_STATE_SENDING;
            info.setShareCount(failed ? 0 : 1);
        }
        EventBus.getDefault().post(info);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboardHelper != null) {
            // The soft keyboard is hidden whenever the page leaves the foreground.
            keyboardHelper.hideKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, matching the registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
