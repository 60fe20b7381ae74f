package com.m4399.renvania.controllers.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapter.base.EmptyView;
import com.m4399.renvania.adapters.ImChatAdapter;
import com.m4399.renvania.controllers.base.BasePullToRefreshRecyclerFragment;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.chat.ChatFollowListActivity;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.message2.MessageListProvider;
import com.m4399.renvania.db.conversation.Conversation;
import com.m4399.renvania.db.conversation.ConversationCache;
import com.m4399.renvania.storage.database.chat.ChatMessageDBManager;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ReceiveMessage;
import com.m4399.renvania.event.ReceiveMessageItem;
import com.m4399.renvania.event.ShareInfo;
import com.m4399.renvania.manager.UserLoginManager;
import com.m4399.renvania.settings.UserPreferences;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.widget.DeleteConversationDialog;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.manager.ChatFaceManager;
import app.ui.click.SingleClickListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Chat list. It shows conversations from the local ConversationCache first, then merges the server
 * contact list and live events (new messages, share updates) into them, keeping the cache and the
 * adapter in step.
 */
public class ChatListFragment extends BasePullToRefreshRecyclerFragment {

    private ImChatAdapter chatAdapter;
    private ConversationCache conversationStore;
    private MessageListProvider contactProvider;
    private List<Conversation> cachedConversations;
    private NetworkDataProvider actionProvider;
    private String currentUserId;
    private NetworkDataProvider clearProvider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime and unregistered in onDestroy, so events
        // can arrive while no view exists.
        EventBus.getDefault().register(this);
        ChatFaceManager.getInstance().initFace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's view goes in at index 0, so it is drawn beneath this layout's own views,
        // such as the open-chat button.
        View view = inflater.inflate(R.layout.m4399_fragment_chat_list, container, false);
        ((ViewGroup) view).addView(superView, 0);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // After an IM login: an empty currentUserId means initIntentData has not run yet, so
        // nothing is reloaded. The same user only reloads. A different user gets a fresh cache and
        // adapter contents.
        if (event != null && "loginSuccess".equals(event.getAction())) {
            //登录IM成功
            if (TextUtils.isEmpty(currentUserId)) {
                return;
            }
            //当前用户相同
            if (UserUtil.getUserId().equals(currentUserId)) {
                loadData();
                return;
            }

            //当前用户更换
            currentUserId = UserUtil.getUserId();
            // The cache is keyed to the user, so the previous user's conversations are dropped
            // from the list before the reload.
            conversationStore = new ConversationCache(currentUserId);
            chatAdapter.clear();
            chatAdapter.addAll(conversationStore.loadAllConversations());

            //重置
            UserPreferences.getInstance().putIntAndCommit("chat_notify_count", 0);
            loadData();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opening a conversation clears its unread total in both the cache and the list.
        Conversation conversation = chatAdapter.getItem(position);
        conversation.setTotalCount(0);
        conversationStore.updateEntity(conversation);
        chatAdapter.notifyDataSetChanged();
        ChatActivity.enterActivity(getActivity(), conversation.getId().toString(), conversation.getTitle(), conversation.getLastMessage(), conversation.getSummary());
        HashMap<String, String> map = new HashMap<>();
        map.put("位置", "聊天列表");
        AnalyticsUtil.trackEventWithParams("chat_entry_click", map);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        DeleteConversationDialog dialog = new DeleteConversationDialog(getContext());
        // The listener keeps the position from the moment of the long press, not the row's
        // identity.
        dialog.setListener(new ChatDeleteListener(this, position));
        dialog.show();
    }

    public void clearAllConversations() {
        requestClearAll();
    }

    @Override
    protected View getEmptyView() {
        return new EmptyView(getActivity(), R.drawable.m4399_png_im_chat_no_conversion, "暂无聊天内容");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setPageTitle("聊天列表");
        Button addChat = getView().findViewById(R.id.btn_open_chat);
        addChat.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AnalyticsUtil.trackEvent("chat_list_button_openchat_click");
                if (UserLoginManager.isLoggedIn()) {
                    ChatFollowListActivity.enterActivity(getActivity());
                } else {
                    ((MessageFragment) getParentFragment()).lazyLoad();
                }
            }
        });
    }

    /**
     * getAdapter adds cachedConversations only when it is non-null and non-empty, so it must be
     * loaded here first.
     */
    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        //当前用户
        currentUserId = UserUtil.getUserId();
        //聊天列表本地缓存
        conversationStore = new ConversationCache(currentUserId);
        //加载数据
        cachedConversations = conversationStore.loadAllConversations();

        //重置
        UserPreferences.getInstance().putIntAndCommit("chat_notify_count", 0);
    }

    @Override
    protected void loadData() {
        // Null params request the first page; addRequestParams sends the same request with paging
        // params.
        contactProvider.request("msg-contact.html", 0, null);
    }

    @Override
    protected void addRequestParams(RequestParams params) {
        contactProvider.request("msg-contact.html", 0, params);
    }

    @Override
    protected NetworkDataProvider createDataProvider() {
        contactProvider = new MessageListProvider();
        return contactProvider;
    }

    @Override
    protected boolean hasLoadedData() {
        //是否加载过数据
        return chatAdapter != null && chatAdapter.getItems().size() > 0;
    }

    /**
     * Merges the server contact list into the current list. A non-100 code is shown as a toast,
     * but merging still runs whenever the provider has data.
     */
    @Override
    protected void onLastPageReached() {
        if (contactProvider.getCode() != 100) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), contactProvider.getMessage());
        }
        if (contactProvider.hasData()) {
            //有更新
            if (chatAdapter != null) {
                //更新数据库
                if (chatAdapter.getItems().size() > 0) {
                    //保留
                    for (int i = 0; i < chatAdapter.getItems().size(); i++) {
                        // Each existing row is matched by id against the server rows. A matched
                        // server row is removed, so only rows not yet in the list remain for the
                        // insert below.
                        Conversation conversation = chatAdapter.getItem(i);
                        if (contactProvider.getMessages().size() != 0) {
                            for (int j = 0; j < contactProvider.getMessages().size(); j++) {
                                Conversation conversationNew = contactProvider.getMessages().get(j);

                                if (conversation.getId().equals(conversationNew.getId())) {
                                    conversation.setTitle(conversationNew.getTitle());
                                    conversation.setLastMessage(conversationNew.getLastMessage());
                                    conversation.setUnreadCount(conversationNew.getUnreadCount());
                                    conversation.setCategory(conversationNew.getCategory());
                                    conversation.setSendState(conversationNew.getSendState());
                                    // Subtitle, nickname, time, sort order and total count are
                                    // copied only when the subtitle or sort order changed. A
                                    // repeated last message therefore keeps its local unread
                                    // count.
                                    if (!conversation.getSubtitle().equals(conversationNew.getSubtitle())
                                            || conversation.getSortOrder() != conversationNew.getSortOrder()) {
                                        conversation.setSubtitle(conversationNew.getSubtitle());
                                        conversation.setNickname(conversationNew.getNickname());
                                        conversation.setLastTimeMillis(conversationNew.getLastTimeMillis());
                                        conversation.setSortOrder(conversationNew.getSortOrder());
                                        conversation.setTotalCount(conversationNew.getTotalCount());
                                    }
                                    conversationStore.updateEntity(conversation);
                                    contactProvider.getMessages().remove(j);
                                    break;
                                }
                            }
                        } else {
                            // No server rows are left to match, so the remaining existing rows
                            // need no checking.
                            break;
                        }
                    }
                }

                //新增
                if (contactProvider.getMessages().size() > 0) {
                    // Only conversations that were not already in the list reach this point.
                    conversationStore.insertOrReplaceAll(contactProvider.getMessages());
                    chatAdapter.addAll(contactProvider.getMessages());
                }
                //重新排序
                sortConversations();
            } else {
                conversationStore.insertOrReplaceAll(contactProvider.getMessages());
                chatAdapter.addAll(contactProvider.getMessages());
                Collections.sort(chatAdapter.getItems(), new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation lhs, Conversation rhs) {
                        long diff = rhs.getLastTimeMillis() - lhs.getLastTimeMillis();
                        return (int) diff;
                    }
                });
            }

            chatAdapter.notifyDataSetChanged();
            updateUnreadState();
        } else {
            // No new data, so only the load-more state is rechecked.
            chatAdapter.checkLoadMoreFilled();
        }
    }

    @Override
    protected BaseRecyclerAdapter getAdapter() {
        chatAdapter = new ImChatAdapter(getActivity());
        List<Conversation> list = cachedConversations;
        if (list != null && list.size() > 0) {
            chatAdapter.addAll(cachedConversations);
        }
        return chatAdapter;
    }

    @Override
    protected void handleRefresh() {
        loadData();
    }

    /**
     * Sorts the adapter's list newest first by sortTime. The long difference is reduced to -1, 0
     * or 1 before the int cast, because the cast can flip the sign: a difference of 2,147,483,648
     * ms becomes -2,147,483,648.
     */
    private void sortConversations() {
        Collections.sort(chatAdapter.getItems(), new Comparator<Conversation>() {
            @Override
            public int compare(Conversation lhs, Conversation rhs) {
                // 按时间倒序
                long diff = sortTime(rhs) - sortTime(lhs);
                if (diff > 0) {
                    diff = 1;
                } else if (diff < 0) {
                    diff = -1;
                }
                return (int) diff;
            }

            // The read time is used only when the summary is non-empty and the read time is not
            // before the last message time. Example: last 1000, read 1500, summary set gives 1500;
            // an empty summary gives 1000.
            private long sortTime(Conversation conversation) {
                return TextUtils.isEmpty(conversation.getSummary())
                        || conversation.getReadTimeMillis() < conversation.getLastTimeMillis()
                        ? conversation.getLastTimeMillis()
                        : conversation.getReadTimeMillis();
            }
        });
    }


    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return createDivider();
    }

    @Override
    protected int getRefreshMode() {
        return 2;
    }


    /**
     * Applies a live share update to the conversation whose id string equals shareInfo.getTitle().
     * A muted share deletes that conversation. A cover that is already synced only clears the
     * unread count. Any other update changes the summary, sort order, nickname and time, then
     * resorts the list. When no conversation matches, the whole list is refreshed from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareInfo shareInfo) {

        if (shareInfo == null) {
            return;
        }
        String liveId = shareInfo.getTitle();
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        boolean isHitChat = false;
        String coverUrl = shareInfo.getCoverUrl();
        int shareCount = shareInfo.getShareCount();
        for (Conversation c : chatAdapter.getItems()) {
            if (!liveId.equals(c.getId().toString())) {
                continue;
            }
            // 命中聊天列表
            isHitChat = true;
            if (shareInfo.isMuted()) {
                conversationStore.deleteEntity(c);
                chatAdapter.removeItem(c);
                chatAdapter.notifyDataSetChanged();
                updateUnreadState();
                break;
            }
            if (!TextUtils.isEmpty(coverUrl)) {
                // A matching cover means this update was already applied.
                if (coverUrl.equals(c.getSummary())) {
                    // 已同步
                    c.setTotalCount(0);// 清空未读数
                    conversationStore.updateEntity(c);
                    chatAdapter.notifyDataSetChanged();
                    updateUnreadState();
                    break;
                } else {
                    c.setSummary(coverUrl);
                    // With the summary set, sortTime ranks this row by the current time unless its
                    // last message time is later.
                    c.setReadTimeMillis(System.currentTimeMillis());
                }
            } else {
                c.setSummary("");
            }
            // Finished: sort order 1, nickname cleared, time set to now. Share count 0: sort order
            // 0. Otherwise sort order 1, and nickname and time change only when the URL differs
            // from the subtitle.
            if (shareInfo.isFinished()) {
                c.setSortOrder(1);
                c.setNickname("");
                c.setLastTimeMillis(System.currentTimeMillis());
            } else if (shareCount == 0) {
                c.setSortOrder(0);
                if (shareInfo.getSummary() != null) {
                    c.setNickname(shareInfo.getSummary());
                    c.setLastTimeMillis(shareInfo.getDurationMillis());
                }
            } else {
                c.setSortOrder(1);
                if (shareInfo.getUrl() != null && !shareInfo.getUrl().equals(c.getSubtitle())) {
                    if (shareInfo.getSummary() != null) {
                        c.setNickname(shareInfo.getSummary());
                        c.setLastTimeMillis(shareInfo.getDurationMillis());
                    }
                }
            }
            conversationStore.updateEntity(c);
            sortConversations();
            c.setTotalCount(0);// 清空未读数
            conversationStore.updateEntity(c);
            chatAdapter.notifyDataSetChanged();
            updateUnreadState();
            break;
        }
        if (!isHitChat) {
            // 未命中聊天列表，同步聊天列表
            onRefresh();
        }
    }


    /**
     * Files an incoming message, or an echo of one the current user sent, under its conversation.
     * The conversation id is the other party: the recipient when the current user sent it (type
     * 1), otherwise the sender (type 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReceiveMessageItem event) {
        if (event == null) {
            return;
        }

        ReceiveMessage message = event.getMessage();
        if (message == null) {
            return;
        }
        Conversation c = null;
        Long id;
        int type;
        try {
            if (message.getFromUid().equals(UserUtil.getUserId())) {
                id = Long.parseLong(message.getToUid());
                type = 1;
            } else {
                id = Long.parseLong(message.getFromUid());
                type = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        for (Conversation conversation : chatAdapter.getItems()) {
            if (conversation.getId().equals(id)) {
                c = conversation;
                break;
            }
        }
        boolean isNew = c == null;
        if (isNew) {
            c = new Conversation();
            c.setId(id);
        }
        c.setSubtitle(message.getId());
        c.setNickname(message.getContent());
        // Create time is in seconds; for example 1,500 becomes 1,500,000 ms.
        c.setLastTimeMillis(message.getCreateTime() * 1000L);
        int messageStatus = message.getStatus();
        if (type == 0) {
            // Only messages from the other party raise the unread total.
            c.setTotalCount(c.getTotalCount() + 1);
            c.setLastMessage(message.getFromAvatar());
            c.setTitle(message.getFromNick());
            c.setUnreadCount(message.getFromVip());
            c.setCategory(message.getFromCertificationType());
            c.setSendState(message.getFromOfficial());
        } else {
            c.setLastMessage(message.getToAvatar());
            c.setTitle(message.getToNick());
            c.setUnreadCount(message.getToVip());
            c.setCategory(message.getToCertificationType());
            c.setSendState(message.getToOfficial());
        }
        if (messageStatus != 0) {
            c.setSortOrder(0);
        } else {
            c.setSortOrder(1);
        }

        if (isNew) {
            conversationStore.insertOrReplace(c);
            chatAdapter.addItem(c);
        } else {
            conversationStore.updateEntity(c);
        }
        sortConversations();
        chatAdapter.notifyDataSetChanged();
        updateUnreadState();
    }


    /**
     * Positions outside the current list are ignored, since the position was captured when the
     * dialog opened and events may have changed the list since. Deletes the cache row if one
     * exists, then the stored messages and the adapter row, and finally tells the server.
     */
    final void removeConversation(int position) {
        if (position < 0 || position >= chatAdapter.getItemCount()) {
            return;
        }
        Long conversationId = chatAdapter.getItem(position).getId();
        Conversation conversation = conversationStore.findConversation(conversationId);
        if (conversation != null) {
            conversationStore.deleteEntity(conversation);
        }
        ChatMessageDBManager.deleteConversation(currentUserId, conversationId + "");
        chatAdapter.remove(position);
        sendContactAction("contact", "delete", String.valueOf(conversationId));
    }

    /**
     * Does nothing without a parent MessageFragment. The badge on tab 1 shows 0 for an empty list,
     * otherwise the value from conversationStore.resolveEntityClass().
     */
    private void updateUnreadState() {

        if (getParentFragment() == null) {
            return;
        }
        MessageFragment messageFragment = (MessageFragment) getParentFragment();
        if (chatAdapter == null || chatAdapter.getItems().isEmpty()) {
            messageFragment.updateTabBadge(1, 0);
        } else {
            messageFragment.updateTabBadge(1, conversationStore.resolveEntityClass());
        }
        if (chatAdapter.getItems() != null && chatAdapter.getItems().size() > 0) {
            contactProvider.setHasUpdate(true);
            hideEmpty();
            chatAdapter.checkLoadMoreFilled();
        } else {
            showEmpty();
        }
    }

    /**
     * The provider and its callback are created once and reused. Errors are ignored, and only a
     * non-100 code is shown.
     */
    private void sendContactAction(String action, String op, String uid) {
        if (actionProvider == null) {
            actionProvider = new GenericDataProvider(ApiType.Dynamic);
            actionProvider.setCallback(new ProviderCallback() {
                @Override
                public void onSuccess() {
                    if (actionProvider.getCode() != 100) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), actionProvider.getMessage());
                    }
                }

                @Override
                public void onError(Throwable error, String message, ResponseStatus status, JSONObject response) {

                }

                @Override
                public void onBefore() {
                }
            });
        }
        RequestParams params = new RequestParams();
        params.put("action", action);
        params.put("op", op);
        params.put("data[uid]", uid);
        actionProvider.request("msg-user.html", 1, params);
        updateUnreadState();
    }

    /**
     * Unlike sendContactAction, no uid is sent here. The local cache and list are cleared only
     * after code 100, and the callbacks return early once the fragment has no activity.
     */
    private void requestClearAll() {
        if (clearProvider == null) {
            clearProvider = new GenericDataProvider(ApiType.Dynamic);
            clearProvider.setCallback(new ProviderCallback() {
                @Override
                public void onBefore() {
                    showDefaultProgressDialog();
                }

                @Override
                public void onSuccess() {
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgressDialog();
                    if (clearProvider.getCode() == 100) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), "已清空聊天列表");
                        if (conversationStore != null) {
                            conversationStore.deleteAll();
                        }
                        if (chatAdapter != null) {
                            chatAdapter.clear();
                        }
                        updateUnreadState();
                    } else {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), clearProvider.getMessage());
                    }
                }

                @Override
                public void onError(Throwable error, String message, ResponseStatus status, JSONObject response) {
                    if (getActivity() == null) {
                        return;
                    }
                    hideProgressDialog();
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "清空聊天列表失败");
                }
            });
        }
        RequestParams params = new RequestParams();
        params.put("action", "contact");
        params.put("op", "delete");
        clearProvider.request("msg-user.html", 1, params);
    }

}
