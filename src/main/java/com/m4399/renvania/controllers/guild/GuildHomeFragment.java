/*
 * Drives the guild home screen. It loads guild details through one provider and fetches chat
 * connection info through another. Both results feed the title, the red dots, the shortcut tiles,
 * the member panel and a small live chat preview. Every resume re-requests details and rejoins
 * chat unless an exit flag is already set. Those flags come either from response code 92 or from
 * EventBus messages, and they close the page at once only while resumed, otherwise on the next
 * onResume. onDestroy removes the single chat listener from GuildChatManager and cancels the fish
 * animation.
 */
package com.m4399.renvania.controllers.guild;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.GuildChatAdapter2;
import com.m4399.renvania.chat.GuildChatManager;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.active.ActiveLandscapeActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.guild.GuildChatConnectProvider;
import com.m4399.renvania.dataprovider.guild.GuildChatInfoProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.GuildChatMsg;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.view.GuildHomeTipsView;
import com.m4399.renvania.view.GuildMemberInfoView;
import com.m4399.renvania.widget.CircularProgress;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.style.UrlImageSpan;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 公会首页
 */
public class GuildHomeFragment extends BaseFragment {
    /**
     * Supplies guild details, shortcut targets and red-dot flags. Its getters are read by the
     * click listener and by showGuildInfo after a code-100 response.
     */
    private GuildChatInfoProvider guildInfoProvider;
    /**
     * Fetches chat connection info. Once it holds data, joinGuildChat reuses that info to connect
     * directly instead of requesting a channel again.
     */
    private GuildChatConnectProvider chatProvider;
    /**
     * The one listener this fragment registers with the shared GuildChatManager. It is kept so it
     * can be removed before a replacement is added and again in onDestroy.
     */
    private GuildChatManager.GuildChatListener chatListener;

    /**
     * 公会id
     */
    private String guildId;
    /**
     * 加载提示view
     */
    private GuildHomeTipsView guildHomeTipsView;
    /**
     * 公会详情信息是否尚未加载成功
     */
    private boolean guildInfoPending = true;
    /**
     * 是否正在请求聊天服务器
     */
    private boolean chatJoining = false;
    /**
     * 是否已经连接上聊天服务器
     */
    private boolean chatConnected = false;
    /**
     * 被移出公会
     */
    private boolean removedFromGuild = false;
    /**
     * 主动退出公会
     */
    private boolean manualQuit = false;
    /**
     * 公会已解散
     */
    private boolean guildDissolved = false;
    /**
     * 缓存公会名称和等级图标信息
     */
    private String cachedGuildName;
    /**
     * Together with cachedGuildName, lets showGuildInfo skip rebuilding the title span when
     * neither the name nor the level icon changed. Both start null, so the first successful
     * response always builds the title.
     */
    private String cachedLevelPic;
    /**
     * 公会聊天容器
     */
    private FrameLayout chatContainer;
    /**
     * 聊天列表
     */
    private RecyclerView chatList;
    /**
     * Holds the preview messages. History and live messages are appended here, and the list is
     * scrolled to the last item after each addition.
     */
    private GuildChatAdapter2 chatAdapter;
    /**
     * 聊天信息状态布局
     */
    private LinearLayout chatStatusLayout;
    /**
     * Shows join progress, a failure text whose "点击重试" part is coloured, or an empty-chat prompt.
     * Its parent layout's click handler decides between retrying and opening chat.
     */
    private ColourTextView chatStatusText;
    /**
     * 聊天状态加载提示
     */
    private CircularProgress chatJoinLoading;
    /**
     * 公会成员信息
     */
    private GuildMemberInfoView memberInfoView;
    /**
     * 远征
     */
    private View expeditionView;
    /**
     * 公会战
     */
    private View guildWarView;
    /**
     * 商店
     */
    private View shopView;
    /**
     * 锦鲤池
     */
    private View koiFishPoolView;
    /**
     * 公会告示
     */
    private View guildNoticeView;
    /**
     * 任务
     */
    private View taskView;
    /**
     * 消息
     */
    private View messageView;
    /**
     * 消息提示小红点
     */
    private View noticeTipView, msgTipView, taskTipView, fishTipView;
    /**
     * 鱼群动画
     */
    private ObjectAnimator fishAnimator;
    /**
     * 公会战图标相关
     */
    private LottieAnimationView battleAnimation;
    /**
     * Static war icon. It shows the countdown image for status 1, the battle image next to the
     * Lottie animation for status 2, and is hidden otherwise.
     */
    private ImageView warIcon;


    /**
     * Routes taps on the seven shortcut tiles by view id, logging each tap before acting on it.
     * Tile actions read guildInfoProvider's current values, so they reflect the most recent
     * details response.
     */
    private class ShortcutClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.v_expedition:
                    trackButtonClick("expedition");
                    // Either a non-empty URL or a positive expedition id is enough. For example,
                    // an empty URL with id 3 still opens the landscape page, passing the id, URL
                    // and colour through unchanged.
                    if (!TextUtils.isEmpty(guildInfoProvider.getExpUrl()) || guildInfoProvider.getExpedition() > 0) {
                        // 进入远征
                        ActiveLandscapeActivity.enterActivity(getActivity(), guildInfoProvider.getExpedition(),
                                guildInfoProvider.getExpUrl(), guildInfoProvider.getExpColor());
                    } else {
                        // Reached only when the URL is empty and the id is zero or below. The
                        // toast text is whatever the details provider supplied.
                        ToastUtil.showToast(getActivity(), guildInfoProvider.getExpToast());
                    }
                    break;
                case R.id.v_guild_notice:
                    trackButtonClick("proclamation");
                    // 进入公会公告
                    noticeTipView.setVisibility(View.GONE);
                    // The red dot is hidden locally before navigating. showGuildInfo shows it
                    // again only if a later response still reports an announcement.
                    GuildAnnounceListActivity.enterActivity(getActivity(), guildId);
                    break;
                case R.id.v_guild_war:
                    trackButtonClick("guild_war");
                    // 进入公会战
                    if (!TextUtils.isEmpty(guildInfoProvider.getGvgUrl()) || guildInfoProvider.getGvg() > 0) {
                        // Same rule as the expedition tile, using the guild war id, URL and
                        // colour. The fallback toast uses getGvgToast2.
                        ActiveLandscapeActivity.enterActivity(getActivity(), guildInfoProvider.getGvg(),
                                guildInfoProvider.getGvgUrl(), guildInfoProvider.getGvgColor());
                    } else {
                        ToastUtil.showToast(getActivity(), guildInfoProvider.getGvgToast2());
                    }
                    break;
                case R.id.v_koi_fish_pool:
                    trackButtonClick("pool");
                    // 进入锦鲤池
                    LuckyFishActivity.enterActivity(getActivity());
                    break;
                case R.id.v_message:
                    trackButtonClick("information");
                    // 进入公会消息
                    msgTipView.setVisibility(View.GONE);
                    // Only managers may open the message list. The red dot above is cleared even
                    // when access is denied.
                    if (guildInfoProvider.getManager()) {
                        GuildMessageListActivity.enterActivity(getActivity(), guildId);
                    } else {
                        ToastUtil.showToast(getActivity(), "暂无权限查看");
                    }
                    break;
                case R.id.v_shop:
                    trackButtonClick("store");
                    // 进入商店
                    if (!TextUtils.isEmpty(guildInfoProvider.getGroupShop())) {
                        // The shop opens only when its URL is non-empty. Otherwise the tap does
                        // nothing beyond the analytics event already sent.
                        ActiveDetailPageActivity.enterActivity(getActivity(), guildInfoProvider.getGroupShop());
                    }
                    break;
                case R.id.v_task:
                    trackButtonClick("task");
                    // 进入任务
                    GuildTaskDialog taskDialog = new GuildTaskDialog();
                    // A new dialog is created on each tap and shown through the child fragment
                    // manager, so it belongs to this fragment rather than the activity.
                    taskDialog.show(getChildFragmentManager(), "taskDialogFragment");
                    // The listener is attached after show(). On dismiss, guild info is
                    // re-requested so red dots and other page state reflect anything done in the
                    // dialog.
                    taskDialog.setDismissListener(new GuildTaskDialog.DismissListener() {
                        @Override
                        public void onDismiss() {
                            // 刷新信息
                            requestGuildInfo();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Stores the guild id in the arguments bundle under "guild_id", which initIntentData reads
     * back with the same key. Arguments are restored by Android when the fragment is re-created,
     * so the id is not lost.
     */
    public static GuildHomeFragment newInstance(String guildId) {
        GuildHomeFragment fragment = new GuildHomeFragment();
        Bundle args = new Bundle();
        args.putString("guild_id", guildId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        guildInfoProvider = new GuildChatInfoProvider();
        guildInfoProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // The full-page loading indicator shows only while no successful load has happened
                // yet. Later refreshes update the page without it.
                if (guildInfoPending) {
                    guildHomeTipsView.showLoading();
                }
            }

            @Override
            public void onSuccess() {
                // A response can arrive after the host activity is gone. Returning early keeps the
                // callback from touching its views.
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // Code 100 with data is the only path that renders the page. It clears the loading
                // and error tips, hides the tips view and marks the page loaded.
                if (guildInfoProvider.getCode() == 100 && guildInfoProvider.hasData()) {
                    // 更新页面内容
                    showGuildInfo();
                    // 隐藏提示
                    guildHomeTipsView.hideLoading();
                    guildHomeTipsView.hideNetworkAnomaly();
                    guildHomeTipsView.setVisibility(View.GONE);
                    guildInfoPending = false;
                } else if (guildInfoProvider.getCode() == 92) {
                    // 公会已解散
                    guildDissolved = true;
                    // When the fragment is not resumed, only the flag is kept. onResume then sees
                    // it and calls handleGuildExit instead of reloading.
                    if (isResumed()) {
                        handleGuildExit();
                    }
                } else {
                    // Any other code shows the provider's message, or a generic network text when
                    // that message is empty. The page then falls back to the error tip, and
                    // pending is reset so the next load shows the loading indicator again.
                    if (TextUtils.isEmpty(guildInfoProvider.getMessage())) {
                        ToastUtil.showToast(getActivity(), R.string.network_anomaly);
                    } else {
                        ToastUtil.showToast(getActivity(), guildInfoProvider.getMessage());
                    }
                    // 网络不可用提示
                    guildHomeTipsView.showNetworkAnomaly();
                    guildInfoPending = true;
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject jsonObject) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // 网络不可用提示
                guildHomeTipsView.showNetworkAnomaly();
                // A failed request hides the member panel and its detail pane. showGuildInfo makes
                // the panel visible again on the next success.
                memberInfoView.setVisibility(View.GONE);
                memberInfoView.setDetailPaneVisibility(false);
                guildInfoPending = true;
            }
        });

        chatProvider = new GuildChatConnectProvider();
        chatProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Set before the request so taps on the chat status are ignored until a success, a
                // failure or a disconnect clears the flag.
                chatJoining = true;

                // When the spinner is already visible, as after a user retry tap, the status text
                // is left unchanged.
                if (chatJoinLoading.getVisibility() != View.VISIBLE) {
                    chatStatusText.setText("聊天加入中...");
                }
            }

            @Override
            public void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // 连接服务器
                if (chatProvider.hasData()) {
                    // 注册聊天监听器
                    if (chatListener != null) {
                        // Any earlier listener is removed first, so repeated joins do not leave
                        // two listeners each appending the same messages.
                        GuildChatManager.getInstance().removeListener(chatListener);
                    }
                    chatListener = new GuildChatManager.GuildChatListener() {
                        @Override
                        public void onDisconnected2() {
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            chatJoining = false;
                            // After a disconnect, the retry prompt appears only if the chat list
                            // never became visible. Once connected, the list stays up and no
                            // failure text is shown.
                            if (chatList.getVisibility() != View.VISIBLE) {
                                chatStatusText.setColouredText("聊天加入失败，点击重试",
                                        R.color.m4399youpai_primary_color, new String[]{"点击重试"});
                                chatJoinLoading.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onConnected() {
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            chatJoining = false;
                            // chatConnected switches the status-layout tap from rejoining to
                            // opening the full chat page.
                            chatConnected = true;
                            chatJoinLoading.setVisibility(View.GONE);
                            chatList.setVisibility(View.VISIBLE);
                            // The whole container opens full chat only after connecting. Before
                            // that, only the status layout reacts to taps.
                            chatContainer.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    openGuildChat();
                                }
                            });
                        }

                        @Override
                        public void onReceiveHistory(List<GuildChatMsg> history) {
                            // An empty history keeps the status layout visible and replaces its
                            // text with an invitation to chat.
                            if (history.size() > 0) {
                                chatStatusLayout.setVisibility(View.GONE);
                                chatAdapter.addMessages(history);
                                // Jumps to the last item. For example, 20 history messages scroll
                                // to position 19.
                                chatList.scrollToPosition(chatList.getLayoutManager().getItemCount() - 1);
                            } else {
                                chatStatusText.setText("聊聊天，冒个泡~");
                            }
                        }

                        @Override
                        public void onMessageReceived(GuildChatMsg msg) {
                            chatStatusLayout.setVisibility(View.GONE);
                            chatAdapter.addMessage(msg);
                            chatList.scrollToPosition(chatList.getLayoutManager().getItemCount() - 1);
                            // 自己发出的类型5消息需要刷新公会信息
                            if (msg.getType() == 5 && msg.isMine()) {
                                requestGuildInfo();
                            }
                        }
                    };
                    // The listener is registered before connect is called, so callbacks raised
                    // during the connection already have a receiver.
                    GuildChatManager.getInstance().addListener(chatListener);
                    GuildChatManager.getInstance().connect(guildId, chatProvider.getConnectInfo());
                } else {
                    // 失败
                    chatJoining = false;
                    // A successful response without connect info is treated like onError: it shows
                    // the same retry prompt and hides the spinner.
                    chatStatusText.setColouredText("聊天加入失败，点击重试", R.color.m4399youpai_primary_color,
                            new String[]{"点击重试"});
                    chatJoinLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error, String content, ResponseStatus status, JSONObject jsonObject) {
                // 失败
                chatJoining = false;
                // A network failure clears the joining flag so the next status tap can retry.
                chatStatusText.setColouredText("聊天加入失败，点击重试", R.color.m4399youpai_primary_color,
                        new String[]{"点击重试"});
                chatJoinLoading.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.m4399_fragment_guild_home;
    }

    @Override
    protected void initViews() {
        // Each view is looked up by id before listeners are attached below. The provider callbacks
        // and showGuildInfo also use these fields.
        taskTipView = findViewById(R.id.v_task_tip);
        msgTipView = findViewById(R.id.v_msg_tip);
        noticeTipView = findViewById(R.id.v_notice_tip);
        fishTipView = findViewById(R.id.v_fish_tip);

        battleAnimation = findViewById(R.id.lav_battle);
        warIcon = findViewById(R.id.v_war_icon);

        expeditionView = findViewById(R.id.v_expedition);
        guildWarView = findViewById(R.id.v_guild_war);
        shopView = findViewById(R.id.v_shop);
        koiFishPoolView = findViewById(R.id.v_koi_fish_pool);
        guildNoticeView = findViewById(R.id.v_guild_notice);
        taskView = findViewById(R.id.v_task);
        messageView = findViewById(R.id.v_message);
        guildHomeTipsView = findViewById(R.id.guild_tips_view);
        chatContainer = findViewById(R.id.fl_guild_chat_container);
        chatList = findViewById(R.id.rv_guild_chat_list);
        chatStatusLayout = findViewById(R.id.ll_guild_chat_status_layout);
        chatStatusText = findViewById(R.id.tv_guild_chat_status);
        chatJoinLoading = findViewById(R.id.cp_guild_chat_join_loading);
        memberInfoView = findViewById(R.id.gm_view);

        // All seven tiles share the same routing logic, and each gets its own listener instance.
        expeditionView.setOnClickListener(new ShortcutClickListener());
        guildWarView.setOnClickListener(new ShortcutClickListener());
        shopView.setOnClickListener(new ShortcutClickListener());
        koiFishPoolView.setOnClickListener(new ShortcutClickListener());
        guildNoticeView.setOnClickListener(new ShortcutClickListener());
        taskView.setOnClickListener(new ShortcutClickListener());
        messageView.setOnClickListener(new ShortcutClickListener());
        // The title bar background is made transparent.
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        // The title bar's custom image button opens the guild settings page for this guild id.
        titleBar.setOnCustomImageButtonClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackButtonClick("set");
                // 进入公会信息
                GuildInfoActivity.enterActivity(getActivity(), guildId);
            }
        });
        // 初始化聊天列表布局
        chatList.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatAdapter = new GuildChatAdapter2();
        chatList.setAdapter(chatAdapter);
        // With no item animator, appended messages appear at once while the list jumps to the end.
        chatList.setItemAnimator(null);

        // 聊天状态点击事件
        chatStatusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                trackButtonClick("chat");
                // Taps during a pending join are ignored. An unconnected tap shows the spinner and
                // rejoins, and a connected tap opens full chat. Because the spinner is shown
                // first, onBefore leaves the status text alone.
                if (chatJoining) {
                    return;
                }
                if (!chatConnected) {
                    chatJoinLoading.setVisibility(View.VISIBLE);
                    joinGuildChat();
                } else {
                    openGuildChat();
                }
            }
        });

        // 设置重新刷新监听
        guildHomeTipsView.setOnRefreshListener(new GuildHomeTipsView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handleRefresh();
            }
        });
    }

    @Override
    protected void handleRefresh() {
        // A manual refresh re-requests only guild details; the chat connection is left as it is.
        requestGuildInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so exit events are received even
        // while paused and are acted on later in onResume.
        EventBus.getDefault().register(this);
        ChatFaceManager.getInstance().initFace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The EventBus subscription ends here, before the animation and chat listener are cleaned
        // up.
        EventBus.getDefault().unregister(this);
        // 取消动画
        stopFishAnimation();
        // 取消注册
        if (chatListener != null) {
            // Removes the listener from the shared chat manager so it stops calling back into this
            // fragment.
            GuildChatManager.getInstance().removeListener(chatListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        if (msg == null) {
            return;
        }
        // Dissolve and quit events only set flags and close the page at once when resumed. A
        // logout finishes the activity immediately, whatever the fragment's state.
        switch (msg.getAction()) {
            case "dissolveGuild":
                guildDissolved = true;
                if (isResumed()) {
                    handleGuildExit();
                }
                break;
            case "quitGuild":
                removedFromGuild = true;
                if (msg.getData() != null) {
                    // isManualQuit decides whether handleGuildExit shows the removal toast.
                    // Without data, manualQuit keeps its previous value, which starts as false.
                    manualQuit = msg.getData().getBoolean("isManualQuit");
                }
                if (isResumed()) {
                    handleGuildExit();
                }
                break;
            case "loginOut":
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads details and rejoins chat. If an exit flag was set while paused, the
        // page closes instead.
        if (!removedFromGuild && !guildDissolved) {
            requestGuildInfo();
            joinGuildChat();
        } else {
            handleGuildExit();
        }
    }

    /**
     * 跳转到公会聊天
     */
    private void openGuildChat() {
        GuildChatActivity.enterActivity(getActivity(), guildId);
    }

    /**
     * 加入公会聊天：尚无连接信息时先请求，否则直接连接
     */
    private void joinGuildChat() {
        // Connect info is kept after the first successful request, so later joins reconnect
        // directly. On that branch the provider callbacks do not run, and chatJoining is not set.
        if (!chatProvider.hasData()) {
            chatProvider.requestChannel(guildId);
        } else {
            GuildChatManager.getInstance().connect(guildId, chatProvider.getConnectInfo());
        }
    }

    /**
     * 请求公会信息
     */
    private void requestGuildInfo() {
        // requestGuildInfo is called from resume, refresh, the task dialog and chat messages. A running
        // request is dropped so that only the latest response updates the page.
        if (guildInfoProvider.isRunning()) {
            guildInfoProvider.cancel();
        }
        RequestParams params = new RequestParams();
        // Only the guild id is sent as a parameter.
        params.put("group_id", guildId);
        // 请求网络
        guildInfoProvider.request("group-groupChatInfo.html", 0, params);
    }

    /**
     * 根据公会信息设置页面内容
     */
    private void showGuildInfo() {
        // 名称和等级图标
        if (!guildInfoProvider.getGuild().getName().equals(cachedGuildName) ||
                !guildInfoProvider.getGuild().getLevelPic().equals(cachedLevelPic)) {
            // The cache is updated before the span is built, so the next identical response skips
            // this block.
            cachedGuildName = guildInfoProvider.getGuild().getName();
            cachedLevelPic = guildInfoProvider.getGuild().getLevelPic();

            // Two spaces separate the name from a one-character placeholder that the image span
            // replaces. For example, name "Abc" gives "Abc  *", and the span covers indices 5 to
            // 6, the "*".
            String removeImg = cachedGuildName + "  ";
            SpannableString span = new SpannableString(removeImg + "*");
            // The level icon is loaded from its URL at 20dp square, converted to pixels for the
            // current display density.
            int px = DensityUtil.dpToPx(getActivity(), 20.0F);
            UrlImageSpan imageSpan = new UrlImageSpan(getActivity(), android.R.color.transparent, cachedLevelPic,
                    titleBar.getTitleTextView(), px, px);
            span.setSpan(imageSpan, removeImg.length(), removeImg.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleBar.setTitle(span);
        }
        // 小红点
        msgTipView.setVisibility(guildInfoProvider.getHasMsg() && guildInfoProvider.getManager()? View.VISIBLE : View.GONE);
        // The message dot needs both a pending message and manager rights, matching the tile that
        // lets only managers in. The task and notice dots follow their own flags alone.
        taskTipView.setVisibility(guildInfoProvider.getHasTask() ? View.VISIBLE : View.GONE);
        noticeTipView.setVisibility(guildInfoProvider.getHasAd() ? View.VISIBLE : View.GONE);
        // 鱼群动画
        if (guildInfoProvider.getGroupPool()) {
            fishTipView.setVisibility(View.VISIBLE);
            // post defers the start until after layout, because the shake distance is read from
            // the view's width, which is 0 on a view just made visible.
            fishTipView.post(new Runnable() {
                @Override
                public void run() {
                    startFishAnimation();
                }
            });
        } else {
            fishTipView.setVisibility(View.GONE);
            stopFishAnimation();
        }
        // 公会战
        if (guildInfoProvider.getGvgStatus() == 1) {
            // Status 1 shows only the countdown icon with the Lottie animation stopped and hidden.
            // Status 2 shows both. Any other value hides both.
            if (battleAnimation.isAnimating()) {
                battleAnimation.cancelAnimation();
            }
            // 倒计时
            warIcon.setImageResource(R.drawable.m4399_png_guild_war_countdown);
            battleAnimation.setVisibility(View.GONE);
            warIcon.setVisibility(View.VISIBLE);
        } else if (guildInfoProvider.getGvgStatus() == 2) {
            // The animation plays only when not already playing, so repeated refreshes do not
            // restart it.
            if (!battleAnimation.isAnimating()) {
                battleAnimation.playAnimation();
            }
            // 进行中
            warIcon.setImageResource(R.drawable.m4399_png_guild_war_battle);
            battleAnimation.setVisibility(View.VISIBLE);
            warIcon.setVisibility(View.VISIBLE);
        } else {
            if (battleAnimation.isAnimating()) {
                battleAnimation.cancelAnimation();
            }
            battleAnimation.setVisibility(View.GONE);
            warIcon.setVisibility(View.GONE);
        }

        // 成员信息
        memberInfoView.setVisibility(View.VISIBLE);
        // The member panel is made visible on every success, undoing onError's hide.
        memberInfoView.setData(guildInfoProvider.getUser());
    }

    /**
     * 处理被移除公会，或公会解散事件
     */
    private void handleGuildExit() {
        // Without an activity nothing happens. Removal takes precedence over dissolution when both
        // flags are set, and a manual quit shows no toast. The toast uses the application context
        // because the activity is being finished.
        if (getActivity() != null) {
            // 提示公会状态变更
            if (removedFromGuild) {
                if (!manualQuit) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "你已被移出公会");
                }
            }
            else if (guildDissolved) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "公会已解散");
            }
            // 关闭页面
            getActivity().finish();
        }
    }

    /**
     * 执行鱼群动画
     */
    private void startFishAnimation() {
        // The animator is built once, using the width at its first start. Later size changes do
        // not alter the keyframes.
        if (fishAnimator == null) {
            // The keyframes shake left and right with shrinking amplitude over the first half,
            // then rest. For example, a width of 40px gives offsets of -10, 8, -6, 4, -2 and then
            // 0, with rotation going -5, 3, -3, 2, -1, 0 degrees at the same fractions.
            int distance = fishTipView.getWidth();
            Property<View, Float> translationX = View.TRANSLATION_X;
            PropertyValuesHolder pvhXTrans = PropertyValuesHolder.ofKeyframe(translationX,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.075f, -distance * 0.25f),
                Keyframe.ofFloat(0.15f, distance * 0.2f),
                Keyframe.ofFloat(0.225f, -distance * 0.15f),
                Keyframe.ofFloat(0.3f, distance * 0.1f),
                Keyframe.ofFloat(0.375f, -distance * 0.05f),
                Keyframe.ofFloat(0.5f, 0),
                Keyframe.ofFloat(1, 0));
            PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.075f, -5),
                Keyframe.ofFloat(0.15f, 3),
                Keyframe.ofFloat(0.225f, -3),
                Keyframe.ofFloat(0.3f, 2),
                Keyframe.ofFloat(0.375f, -1),
                Keyframe.ofFloat(0.5f, 0),
                Keyframe.ofFloat(1, 0));
            fishAnimator = ObjectAnimator.ofPropertyValuesHolder(fishTipView, pvhRotate, pvhXTrans);
            // Each 2000ms cycle shakes during the first 1000ms (fraction 0.5) and holds still for
            // the rest. It repeats until cancelled.
            fishAnimator.setDuration(2000);
            fishAnimator.setRepeatMode(ValueAnimator.RESTART);
            fishAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // requestGuildInfo runs on every resume and after several events, so this guard keeps a running
        // shake from restarting mid-cycle.
        if (!fishAnimator.isStarted()) {
            fishAnimator.start();
        }
    }

    /**
     * 停止鱼群动画
     */
    private void stopFishAnimation() {
        if (fishAnimator != null) {
            // cancel leaves the animator built. Since isStarted is then false, a later
            // startFishAnimation starts it again.
            fishAnimator.cancel();
        }
    }

    /**
     * 按钮点击统计
     */
    private void trackButtonClick(String type) {
        // Shortcut, settings and chat taps all report the same event name and differ only in the
        // "type" value.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        AnalyticsUtil.trackEventWithParams("guild_home_button_click", map);
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        super.initIntentData(savedInstanceState, intent);
        // Reads the id that newInstance stored under the same "guild_id" key.
        guildId = getArguments().getString("guild_id");
    }
}
