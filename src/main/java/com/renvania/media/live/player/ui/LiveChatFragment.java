/*
 * Hosts the chat panel of a live room. Setup runs in isParentVisibleToUser, which reads the
 * LiveInfo and IMInfo taken from the arguments and builds the follow entry, the chat list, the
 * special entries, the air-drop entry and the chat background. The fragment is the ChatListener of
 * one IMChat client. Incoming messages go to the RecyclerView adapter, to the hosting
 * LivePlayerActivity as danmaku and effects, and to a pinned-message bar whose display time is
 * driven by a main-looper Handler and a queue. updateJoinState switches between the list and the
 * error panel and sets isChatJoined, which decides whether messages are accepted. EventBus is
 * registered in initData and unregistered in onDestroy.
 */
package com.renvania.media.live.player.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.http.BaseObserver;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.CircularProgress;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.adapter.LiveChatAdapter;
import com.renvania.media.im.chat.ChatListener;
import com.renvania.media.im.chat.IMChat;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.entity.BadgeUpgradeInfo;
import com.renvania.media.im.entity.CarryPickMsg;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveGameInfo;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.entity.SunshineConfig;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.AdGameInfoObserver;
import com.renvania.media.im.retrofit.observer.LiveActiveObserver;
import com.renvania.media.im.ui.bind.PhoneCertificationActivity;
import com.renvania.media.im.util.AnimationUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.LiveChatTopMessageUtil;
import com.renvania.media.im.util.LogUploadUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.live.core.R;
import com.renvania.media.live.effect.GameEntranceGuide;
import com.renvania.media.live.res.net.AirDropGiftObserver;
import com.renvania.media.live.player.entity.SpecialEntryConfig;
import com.renvania.media.live.player.event.AccompanyOperationEvent;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.player.event.LiveChatEvent;
import com.renvania.media.live.player.event.LiveChatListEvent;
import com.renvania.media.live.player.widget.AdGameEntryView;
import com.renvania.media.live.player.widget.AirDropEntryView;
import com.renvania.media.live.player.widget.AssembleView;
import com.renvania.media.live.player.widget.BadgeUpgradeDialog;
import com.renvania.media.live.player.widget.CaptchaDialog;
import com.renvania.media.live.player.widget.ChatImageBgView;
import com.renvania.media.live.player.widget.ChatMoreOperateDialog;
import com.renvania.media.live.player.widget.LuckNoticeDialog;
import com.renvania.media.live.player.widget.SpecialEntryView;
import com.renvania.media.live.player.widget.SunshineAnimView;
import com.renvania.media.live.player.window.LiveWindowManager;

import app.ui.click.SingleClickListener;
import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天页
 */
public class LiveChatFragment extends BaseFragment implements ChatListener {
    /**
     * Join states understood by updateJoinState. They are used only as switch labels and are
     * passed in from connectChat, reconnectChat and the ChatListener callbacks.
     */
    public static final int STATE_RECONNECTING = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_JOINING = 2;
    public static final int STATE_JOINED = 3;

    /**
     * The what-code of the delayed message that ends the current pinned message. Whether it is
     * pending tells messageReceived if the bar is busy.
     */
    private static final int MSG_STICK_TIMEOUT = 100;
    private static final String TAG = LiveChatFragment.class.getName();

    /**
     * Room data from the "LiveInfo" argument. Setup does nothing while this or imInfo is null.
     */
    private LiveInfo liveInfo;
    private IMInfo imInfo;

    /**
     * True when the room status is 0 or after tryLazyLoad. When it is true at setup, the chat list
     * and the connection are not set up.
     */
    private boolean isLiveEnded = false;
    private ConfirmDialog anotherLoginDialog;

    private IMChat imChat;
    private LiveChatAdapter chatAdapter;
    /**
     * Set only by updateJoinState, and true only in STATE_JOINED. messageReceived and
     * giftMsgReceived drop list work while it is false.
     */
    private boolean isChatJoined = false;

    /**
     * True while the list is being dragged or is settling. appendMessage then neither auto-scrolls
     * nor shows the new-message pill.
     */
    private boolean isUserScrolling = false;
    /**
     * Updated when scrolling goes idle and by scrollToBottom. It decides whether an appended
     * message shows the new-message pill.
     */
    private boolean isAtBottom = true;

    private RecyclerView chatRecyclerView;
    private TextView newMessageView;
    private TextView topMessageView;

    /**
     * Created only in initChatList, so it stays null for an ended room. Callers check it before
     * using the pinned bar.
     */
    private Handler stickHandler;

    /**
     * Pinned messages waiting while another one is on screen. A new list replaces it on every
     * setup run, and it is cleared on a switch to landscape.
     */
    private List<ChatMsg> pendingStickMsgs;
    private LogUploadUtil logUploadUtil;
    private View errorView;

    private TextView joinErrorText;
    private TextView retryButton;
    private CircularProgress loadingProgress;
    private GameEntranceGuide liveGameEntry;

    private SpecialEntryView specialEntryView;

    private LinearLayout followLayout;
    private ImageView anchorAvatarView;
    private ImageView noFollowIcon;
    private TextView followText;
    private boolean isFollowHidden = false;

    private AdGameEntryView adGameEntryView;

    /**
     * Kept in step with the orientation in onConfigurationChanged and passed to LuckNoticeDialog.
     * It starts as portrait.
     */
    private boolean isPortrait = true;
    private ChatImageBgView chatBgView;
    /**
     * Size of the background view, measured after layout in initView. It stays 0 until that post
     * has run, and it is sent to the parent along with the background bitmap.
     */
    private int chatBgWidth;
    private int chatBgHeight;
    /**
     * Id of the background now shown. A hide request from setChatBg only acts when its id equals
     * this one.
     */
    private String chatBgId;
    private AirDropEntryView airDropEntryView;

    private AssembleView assembleView;
    private ChatMoreOperateDialog moreOperateDialog;

    /**
     * The most recent collections dialog opened from a special entry. showUserAutoJoinLuckDialog
     * reads its visibility.
     */
    private ActiveCollectionsDialog luckDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("聊天页");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_fragment_live_chat;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Reads the same two keys that setArguments reads again when arguments are replaced after
        // the view exists.
        liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
        imInfo = (IMInfo) arguments.getSerializable("IMInfo");
    }

    @Override
    protected void initView(@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        chatRecyclerView = (RecyclerView) findViewById(R.id.chat_recycle_view);
        newMessageView = (TextView) findViewById(R.id.tv_new_message);
        topMessageView = (TextView) findViewById(R.id.tv_top_chat_msg);
        errorView = findViewById(R.id.rl_error);
        joinErrorText = (TextView) findViewById(R.id.tv_join_error);
        retryButton = (TextView) findViewById(R.id.btn_retry);
        loadingProgress = (CircularProgress) findViewById(R.id.loading_progressBar);

        followLayout = (LinearLayout) findViewById(R.id.ll_anchor_follow);
        anchorAvatarView = (ImageView) findViewById(R.id.civ_follow_anchor_avatar);
        noFollowIcon = (ImageView) findViewById(R.id.iv_no_followed_icon);
        followText = (TextView) findViewById(R.id.tv_follow_anchor);

        adGameEntryView = (AdGameEntryView) findViewById(R.id.ad_game_entry);

        chatBgView = (ChatImageBgView) findViewById(R.id.chat_bg);
        // Posted so the size is read after the first layout pass. Before that pass, getWidth and
        // getHeight return 0.
        chatBgView.post(new Runnable() {
            @Override
            public void run() {
                chatBgWidth = chatBgView.getWidth();
                chatBgHeight = chatBgView.getHeight();
            }
        });

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs the room setup, not a visibility check. It needs the view fields bound in initView
        // first.
        isParentVisibleToUser();
        // Registration for the two onEvent subscribers. onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs only when the host app has one specific package name and config does not hide the game
     * entrance. Any earlier entry is released before a new GameEntranceGuide is made, so repeated
     * calls from onLiveGameChange do not stack guides. A game id of 0 or below keeps the guide
     * hidden.
     */
    private void initLiveGame(int gameId, String gameName, String gameIcon) {
        if ("com.m4399.gamecenter".equals(getActivity().getPackageName())
                && !ConfigManager.getInstance().isHideLiveGameEntrance()) {
            if (liveGameEntry != null) {
                liveGameEntry.release();
            }
            liveGameEntry = new GameEntranceGuide(rootView);
            liveGameEntry.setGame(gameId, gameName, gameIcon);
            if (gameId <= 0) {
                liveGameEntry.hide();
            } else {
                liveGameEntry.showGuide();
            }
        }
    }

    /**
     * The setup routine. It is called from initData, from setArguments and from reconnectWithInfo,
     * and each run rebuilds the follow entry, the chat list or the ended-room layout, the
     * background and the air-drop entry.
     */
    private void isParentVisibleToUser() {
        if (liveInfo == null || imInfo == null) {
            return;
        }
        // Status 0 is treated as an ended room.
        isLiveEnded = liveInfo.getStatus() == 0;

        // A fresh queue on each run drops any pinned messages queued for the previous setup.
        pendingStickMsgs = new ArrayList<>();

        initFollowEntry();

        // Only a room that is still live gets a chat list and a connection. For an ended room the
        // comment-input spacer is hidden instead.
        if (!isLiveEnded) {
            initChatList();
        } else {
            View space = findViewById(R.id.v_chat_comment_space);
            if (space != null) {
                space.setVisibility(View.GONE);
            }
        }

        // A background is applied only when both the id and the URL are non-empty. The id is
        // stored first so that a later hide request can be matched against it.
        if (!TextUtils.isEmpty(liveInfo.getChatBgId()) && !TextUtils.isEmpty(liveInfo.getChatBgUrl())) {
            chatBgId = liveInfo.getChatBgId();
            setChatBackground(true, liveInfo.getChatBgUrl());
        }

        loadAirDrop();
    }

    /**
     * Builds the follow shortcut, but only inside LivePlayerActivity. A tap follows the anchor,
     * and a rightward swipe dismisses the shortcut for the rest of the session through
     * isFollowHidden.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFollowEntry() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        initLiveGame(liveInfo.getGameId(), liveInfo.getGameName(), liveInfo.getGameLogo());
        if (getActivity() instanceof LivePlayerActivity) {
            ImageUtil.load(getActivity(), liveInfo.getUserImg(), anchorAvatarView);
            followLayout.setOnTouchListener(new View.OnTouchListener() {
                boolean moved;
                float startX = 0;
                float startY = 0;
                float deltaX = 0;
                float deltaY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);//通知父控件不允许处理这次事件
                            moved = false;
                            startX = event.getX();
                            startY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            Map<String, String> map = new HashMap<>();

                            if (moved) {
                                // A swipe counts only if it moved past 25 px and ended more than
                                // 25 px to the right. For example, a touch down at x=100 and up at
                                // x=130 gives 30 > 25, so the layout slides out. A leftward or
                                // vertical drag sets moved, so it neither hides the layout nor
                                // follows.
                                if (event.getX() - startX > 25) {
                                    if (followLayout.getVisibility() == View.VISIBLE) {
                                        followLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_follow_translate_out_right));
                                        followLayout.setVisibility(View.GONE);
                                        isFollowHidden = true;
                                        map.put("action", "slip");
                                        ListenerUtil.onReceive("livepage_chat_follow_click", map);
                                    }
                                }
                            } else {
                                // No move past the threshold means a tap, and a tap triggers the
                                // follow request through the activity's follow controller.
                                if (getActivity() instanceof LivePlayerActivity) {
                                    ((LivePlayerActivity) getActivity()).getFollowController().follow();
                                    map.put("action", "click");
                                    ListenerUtil.onReceive("livepage_chat_follow_click", map);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            deltaX = event.getX() - startX;
                            deltaY = event.getY() - startY;

                            if (!moved) {
                                // A move past 25 px on either axis marks the gesture as a drag.
                                // The flag stays set until the next ACTION_DOWN.
                                if (Math.abs(deltaX) > 25 || Math.abs(deltaY) > 25) {
                                    moved = true;
                                }
                            }
                    }
                    // Returning true consumes every event of the gesture, so UP and MOVE keep
                    // arriving here. It also means no separate click listener is involved.
                    return true;
                }
            });

            // The initial visibility is set only when the follow relation has already loaded.
            // Otherwise the layout keeps its default until a FollowEvent of type 3 arrives.
            if (((LivePlayerActivity) getActivity()).getFollowController() != null && ((LivePlayerActivity) getActivity()).getFollowController().isRelationLoaded()) {
                if (((LivePlayerActivity) getActivity()).getFollowController().isFollowed()) {
                    followLayout.setVisibility(View.GONE);
                    isFollowHidden = true;
                } else {
                    followLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called lazily from joinSuccess, so the adapter exists only after the first successful join.
     * Callers treat a null adapter as "never joined".
     */
    private void initChatAdapter() {
        chatAdapter = new LiveChatAdapter(0);
        chatAdapter.setOnClickChatListener(new LiveChatAdapter.OnClickChatListener() {
            @Override
            public void onContentClick(ChatMsg msg) {
                // Tapping a message opens the more-operations dialog, which carries a report of
                // type 14 built from the room push id and the sender's uid, nick and text.
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.reportType = 14;
                reportInfo.pushId = String.valueOf(liveInfo.getPushId());
                reportInfo.uid = msg.getUid();
                reportInfo.userNick = msg.getUserNick();
                reportInfo.content = msg.getMessage();

                moreOperateDialog = new ChatMoreOperateDialog(getActivity(), LiveChatFragment.this, reportInfo);
                moreOperateDialog.show();
            }

            @Override
            public void onNickClick(ChatMsg msg) {
                // Tapping a nick opens the user card in the parent tabs fragment, labelled with
                // the chat-list source.
                if (getParentFragment() != null) {
                    if (getParentFragment() instanceof LivePlayerTabsFragment) {
                        ((LivePlayerTabsFragment) getParentFragment()).showUserCard(msg.getUid(), msg.getUserNick(), "聊天列表", true);
                    }
                }
            }
        });
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatRecyclerView.setAdapter(chatAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initChatList() {
        // Only reports the first touch of each gesture. It returns false so the RecyclerView still
        // handles scrolling.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ListenerUtil.onReceive("livepage_chat_list_click", null);
                        break;
                }
                return false;
            }
        });
        chatRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // When scrolling stops, the list counts as at the bottom if the last visible
                    // row is the last row. For example, with 50 rows and row 49 visible, it is at
                    // the bottom and the pill is hidden; with row 40 the last visible, it is not.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == recyclerView.getLayoutManager().getItemCount() - 1) {
                                newMessageView.setVisibility(View.GONE);
                                isAtBottom = true;
                            } else {
                                isAtBottom = false;
                            }
                        }
                        isUserScrolling = false;
                        break;

                    // Dragging and settling both block auto-scroll in appendMessage until the next
                    // idle state.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        isUserScrolling = true;
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isUserScrolling = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Removing the item animator makes appended rows and scroll jumps apply immediately,
        // without change animations.
        chatRecyclerView.setItemAnimator(null);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconnectChat();
            }
        });

        newMessageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ListenerUtil.onReceive("livepage_chat_new_click", null);
                scrollToBottom();
            }
        });

        // Timer for the pinned bar. When the display time expires, it shows the next queued pinned
        // message or, if none is left, hides the bar with a slide-up.
        stickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_STICK_TIMEOUT) {
                    if (pendingStickMsgs.size() == 0) {
                        topMessageView.setVisibility(View.GONE);
                        AnimationUtil.translateAnimation(topMessageView, 0, 0, 0, -1, 250);
                    } else {
                        // The head of the queue is shown next. showStickMessage re-arms the
                        // timeout, so the queue drains one message per display period.
                        ChatMsg chatMsg = pendingStickMsgs.get(0);
                        pendingStickMsgs.remove(0);
                        showStickMessage(chatMsg);
                    }
                }
            }
        };

        // The log uploader is created only when config asks for it. It is handed both to an
        // existing client and, through connectChat, to the new one.
        if (ConfigManager.getInstance().isNeedUploadLog()) {
            logUploadUtil = new LogUploadUtil(getActivity(), liveInfo.getPushId());
            if (imChat != null) {
                imChat.setLogUploadUtil(logUploadUtil);
            }
        }
        // connectChat runs before the entry views are built, and the join callbacks only touch the
        // list and error views bound in initView.
        connectChat();
        initSpecialEntry();
        loadAdGame(liveInfo.getUid());
        initAssembleView();
    }

    private void initAssembleView() {
        assembleView = (AssembleView) findViewById(R.id.guild_assemble_view);
        // Sharing from the assemble view asks the host activity to refresh its player.
        assembleView.setCallback(new AssembleView.ShareCallback() {
            @Override
            public void onShare() {
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).refreshPlayer();
                }
            }
        });
    }

    /**
     * Builds the special-entry config from the room data and the global config, attaches the entry
     * view's click callbacks, and then loads the active entries from the server.
     */
    private void initSpecialEntry() {
        SpecialEntryConfig specialEntryConfig = new SpecialEntryConfig();

        // A third-party host shows sunshine only when both sunshine config flags are on, and shows
        // carry only for one specific package name. Otherwise a single flag and the room's own
        // carry field decide.
        if (LiveManager.getInstance().isThirdAPP()) {
            specialEntryConfig.setShowSunshine(ConfigManager.getInstance().isNeedShowYGPZ() && ConfigManager.getInstance().isNeedShowYGPZAll());
            specialEntryConfig.setShowCarry("com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName()) && liveInfo.isHasCarryYXH());
        } else {
            specialEntryConfig.setShowSunshine(ConfigManager.getInstance().isNeedShowYGPZ());
            specialEntryConfig.setShowCarry(liveInfo.isHasCarryYP());
        }

        specialEntryConfig.setAnchorUid(liveInfo.getUid());
        specialEntryConfig.setRoomId(liveInfo.getRoomId());
        specialEntryConfig.setSunshineNum(liveInfo.getSunshineNum());
        specialEntryConfig.setCarryLogo(liveInfo.getCarryLogo());

        specialEntryConfig.setShowLuck(liveInfo.isShowLuck());
        specialEntryConfig.setLuckId(liveInfo.getLuckId());
        specialEntryConfig.setLuckLogo(liveInfo.getLuckImageBg());
        specialEntryConfig.setLuckState(liveInfo.getLuckState());
        specialEntryConfig.setLuckTime(liveInfo.getLuckTime());

        // Guess is shown only when the room has one and config does not hide it.
        specialEntryConfig.setShowGuess(liveInfo.isHasGuess() && !ConfigManager.getInstance().isHideGuess());
        specialEntryConfig.setGuessLogo(liveInfo.getGuessEnterLogo());

        specialEntryConfig.setGuessStatus(liveInfo.getGuessStatus());

        specialEntryConfig.setAccompanyLogo(liveInfo.getAccompanyEnterLogo());
        specialEntryConfig.setAccompanyTip(liveInfo.getAccompanyEnterTip());
        specialEntryConfig.setShowAccompany(liveInfo.isHasAccompany());

        specialEntryView = (SpecialEntryView) findViewById(R.id.special_entry_view);
        specialEntryView.setConfig(specialEntryConfig);

        specialEntryView.setOnShowEntryDialogCallback(new SpecialEntryView.OnEntryActionListener() {
            @Override
            public void onSunshineClick(String sunId, String completedNum, int status, SunshineConfig sunshineConfig) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The sunshine dialog opens only when the activity has not requested landscape
                // orientation.
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    luckDialog = ActiveCollectionsDialog.newInstance(liveInfo);
                    luckDialog.setInitialActive("sunshine", "-1");
                    luckDialog.show(getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
                }
            }

            @Override
            public void onActiveOpen(String adId, String completedNum) {
                luckDialog = ActiveCollectionsDialog.newInstance(liveInfo);
                luckDialog.setInitialActive("ad", String.valueOf(adId));
                luckDialog.show(getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
            }

            // Maps the entry type to the dialog's first tab: 2 is guess, 3 is carry and 4 is draw.
            // Any other type still opens the dialog, but without calling setInitialActive.
            @Override
            public void onOpenUrl(int type, String gameType) {
                if (!ActivityUtil.isActivityDestroyed(getActivity())) {
                    if (getParentFragment() instanceof LivePlayerTabsFragment) {
                        luckDialog = ActiveCollectionsDialog.newInstance(liveInfo);
                        switch (type) {
                            case 2:
                                luckDialog.setInitialActive("guess", "-1");
                                break;
                            case 3:
                                luckDialog.setInitialActive("carry", "-1");
                                break;
                            case 4:
                                luckDialog.setInitialActive("draw", "-1");
                                break;
                        }
                        luckDialog.show(getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
                    }
                }
            }

            @Override
            public void onAccompanyClick() {
                luckDialog = ActiveCollectionsDialog.newInstance(liveInfo);
                luckDialog.setInitialActive("accompany", "-1");
                luckDialog.show(getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
            }
        });

        if (getActivity() != null) {
            // The sunshine animation view lives in the activity layout, not in this fragment's
            // layout.
            specialEntryView.setSunshineAnimView((SunshineAnimView) getActivity().findViewById(R.id.sav_live));
        }
        loadActiveInfo();
    }

    /**
     * Asks the server for air-drop gifts of this room. The entry view is inflated only when at
     * least one gift comes back, so rooms without air drops never inflate the stub.
     */
    private void loadAirDrop() {
        if (liveInfo == null || TextUtils.isEmpty(liveInfo.getRoomId()) || ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Map<String, String> airDropMap = new HashMap<>();
        airDropMap.put("room_id", liveInfo.getRoomId());
        loadData(LiveManager.getInstance().getApiService().getLiveAirDrop(airDropMap), new AirDropGiftObserver() {
            @Override
            protected void onSuccess() {
                if (getGifts().size() > 0) {
                    initAirDropEntry();
                    if (airDropEntryView != null) {
                        airDropEntryView.setRewards(getGifts());
                    }
                }
            }
        });
    }

    private void initAirDropEntry() {
        if (airDropEntryView == null) {
            // After inflate the stub is replaced in the layout. The null check above keeps it from
            // being looked up and inflated again, and also guards repeated calls from
            // addAirDropGift.
            airDropEntryView = (AirDropEntryView) ((ViewStub) findViewById(R.id.view_stub_airdrop_entry)).inflate();
            airDropEntryView.setOnAirDropGiftShowHideListener(new AirDropEntryView.AirDropGiftShowHideListener() {
                @Override
                public void onShowGift(String title, String rewards) {
                    if (getActivity() != null && getActivity() instanceof LivePlayerActivity) {
                        ((LivePlayerActivity) getActivity()).showAirdropGift(title, rewards);
                    }
                }

                @Override
                public void onHideGift() {
                    if (getActivity() != null && getActivity() instanceof LivePlayerActivity) {
                        ((LivePlayerActivity) getActivity()).hideAirdropGift();
                    }
                }
            });
        }
    }

    /**
     * Opens a new connection. Any previous client is released first so that only one client
     * reports to this listener. The client is initialised, given the listener and the log
     * uploader, and only then connected, so the early join callbacks reach this fragment.
     */
    private void connectChat() {
        if (liveInfo == null) {
            // Without room data there is nothing to join, so the error panel with its retry button
            // is shown.
            updateJoinState(STATE_ERROR);
            return;
        }
        if (imChat != null) {
            imChat.release();
            imChat = null;
        }
        updateJoinState(STATE_JOINING);
        imChat = new IMChat(getContext());
        imChat.initIMClient(imInfo, liveInfo.getChannel());
        imChat.setChatListener(this);
        if (logUploadUtil != null) {
            imChat.setLogUploadUtil(logUploadUtil);
        }
        imChat.connect();
    }

    /**
     * Drives the list and error-panel views and isChatJoined from one state value. It does nothing
     * when the activity is gone or the list view is not bound yet.
     */
    private void updateJoinState(int state) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (chatRecyclerView == null) {
            return;
        }
        switch (state) {
            case STATE_ERROR:
                chatRecyclerView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                joinErrorText.setText(R.string.ypsdk_join_chat_error_info);
                retryButton.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                isChatJoined = false;
                break;
            case STATE_JOINING:
                chatRecyclerView.setVisibility(View.GONE);
                joinErrorText.setText(R.string.ypsdk_joining_chat);
                retryButton.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.VISIBLE);
                isChatJoined = false;
                break;
            // The joined state leaves the retry button and the progress as they were. They sit
            // inside the error panel, which becomes hidden.
            case STATE_JOINED:
                joinErrorText.setText("");
                errorView.setVisibility(View.GONE);
                chatRecyclerView.setVisibility(View.VISIBLE);
                isChatJoined = true;
                break;
            case STATE_RECONNECTING:
                chatRecyclerView.setVisibility(View.GONE);
                joinErrorText.setText(R.string.ypsdk_join_error_reconnecting);
                retryButton.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                isChatJoined = false;
                break;
        }
    }

    /**
     * Reuses the existing client rather than building a new one. It does nothing if there is no
     * client or if a connect is already in progress, so repeated retry taps do not start parallel
     * connects.
     */
    private void reconnectChat() {
        if (imChat != null && !imChat.isConnecting()) {
            updateJoinState(STATE_JOINING);
            imChat.connect();
        }
    }

    /**
     * Appends, dispatches danmaku and shows the come effect only once the chat is joined. Pinned
     * handling runs even before the join, but only in portrait and only after initChatList has
     * built the handler.
     */
    @Override
    public void messageReceived(ChatMsg msg) {
        LogUtil.i(TAG, "收到消息: " + msg.getMessage());
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (chatRecyclerView != null && chatAdapter != null && isChatJoined) {
            appendMessage(msg);
            // Float messages of system type 3 stay in the list but are not sent out as danmaku.
            if (!(msg.isFloat() && msg.getSystem() == 3)) {
                dispatchDanmaku(msg);
            }

            if (getActivity() instanceof LivePlayerActivity) {
                ((LivePlayerActivity) getActivity()).showComeEffect(msg);
            }
        }
        if (msg.isStick()) {
            if (topMessageView != null && stickHandler != null) {
                if (!ScreenUtil.isLandscape(getActivity())) {
                    // If no timeout is pending, the bar is idle and the message shows at once.
                    // Otherwise it is queued.
                    if (!stickHandler.hasMessages(MSG_STICK_TIMEOUT)) {
                        showStickMessage(msg);
                    } else {
                        if (pendingStickMsgs.size() == 0) {
                            pendingStickMsgs.add(msg);
                        } else {
                            // An identity type 1 message is inserted right after the
                            // leading run of type 1 entries, ahead of every queued message of
                            // another type. Any other message goes to the tail.
                            if (msg.getIdentityType() == 1) {
                                // Example: a queue of types [1, 1, 0, 2] with a new type 1 message
                                // becomes [1, 1, new, 0, 2]. The return ends the method after the
                                // insert. If every queued entry is type 1, the loop finishes and
                                // the message is appended.
                                for (int i = 0; i < pendingStickMsgs.size(); i++) {
                                    if (pendingStickMsgs.get(i).getIdentityType() == 1) {
                                        continue;
                                    }
                                    pendingStickMsgs.add(i, msg);
                                    return;
                                }
                                pendingStickMsgs.add(msg);
                            } else {
                                pendingStickMsgs.add(msg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 弹幕分发
     */
    private void dispatchDanmaku(ChatMsg msg) {
        // Sends a chat message to the activity as danmaku, filtered by the configured level.
        // Because the cases fall through, a message must pass every check from its own case down.
        // At level 1, system 0 is dropped, while system 2 passes the checks against 2 and 3 and is
        // delivered. At level 3, every type is dropped. Level 0 delivers types 0, 2, 3 and 45. Any
        // other system type is never delivered.
        if (!(getActivity() instanceof LivePlayerActivity)) {
            return;
        }
        switch (msg.getSystem()) {
            case 0:
                if (ConfigManager.getInstance().getDanmakuFilterLevel() >= 1) {
                    return;
                }
            case 2:
                if (ConfigManager.getInstance().getDanmakuFilterLevel() >= 2) {
                    return;
                }
            case 3:
            case 45:
                if (ConfigManager.getInstance().getDanmakuFilterLevel() >= 3) {
                    return;
                }
                ((LivePlayerActivity) getActivity()).onChatMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Puts a message on the pinned bar. The background color comes from the message, with a fixed
     * fallback when the value is empty or fails to parse. The bar slides in only if it was hidden.
     * The pending timeout is replaced with the message's stick time in milliseconds, or 3000 when
     * that is 0 or negative.
     */
    private synchronized void showStickMessage(ChatMsg msg) {
        topMessageView.setTag(msg);
        if (TextUtils.isEmpty(msg.getStickBgColor())) {
            topMessageView.setBackgroundColor(Color.parseColor("#FFE7BD"));
        } else {
            // Color.parseColor throws IllegalArgumentException on an unknown color string, and the
            // catch falls back to the default color.
            try {
                topMessageView.setBackgroundColor(Color.parseColor(msg.getStickBgColor()));
            } catch (Exception e) {
                topMessageView.setBackgroundColor(Color.parseColor("#FFE7BD"));
            }
        }
        // Content taps on the pinned bar do nothing. Nick taps open the user card labelled with
        // the pinned-message source.
        LiveChatTopMessageUtil.bindChatMsgIntoTextView(topMessageView, msg, new LiveChatAdapter.OnClickChatListener() {
            @Override
            public void onContentClick(ChatMsg msg) {

            }

            @Override
            public void onNickClick(ChatMsg msg) {
                if (getParentFragment() instanceof LivePlayerTabsFragment) {
                    ((LivePlayerTabsFragment) getParentFragment()).showUserCard(msg.getUid(), msg.getUserNick(), "置顶消息", true);
                }
            }
        });

        if (topMessageView.getVisibility() != View.VISIBLE) {
            topMessageView.setVisibility(View.VISIBLE);
            AnimationUtil.translateAnimation(topMessageView, 0, 0, -1, 0, 250);
        }
        stickHandler.removeMessages(MSG_STICK_TIMEOUT);
        stickHandler.sendEmptyMessageDelayed(MSG_STICK_TIMEOUT, msg.getStickTime() <= 0 ? 3000 : msg.getStickTime());
    }

    /**
     * 追加消息
     */
    private void appendMessage(ChatMsg msg) {
        // The row is always added. When the user is not scrolling and the list is not at the
        // bottom, the new-message pill appears. Auto-scroll happens only while the pill is hidden,
        // so once the pill shows, the list stays put until the user taps the pill or scrolls back
        // to the bottom.
        chatAdapter.addMessages(msg);
        if (!isUserScrolling) {
            if (!isAtBottom) {
                newMessageView.setVisibility(View.VISIBLE);
            }
            if (newMessageView.getVisibility() != View.VISIBLE) {
                chatRecyclerView.scrollToPosition(chatRecyclerView.getLayoutManager().getItemCount() - 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page jumps to the newest message when the list has any rows.
        if (chatRecyclerView != null && chatRecyclerView.getAdapter() != null && chatRecyclerView.getAdapter().getItemCount() > 0) {
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // Does nothing on an empty list. Otherwise it hides the pill, marks the list as at the
        // bottom and jumps to the last row.
        if (newMessageView != null && chatRecyclerView.getLayoutManager() != null && chatRecyclerView.getLayoutManager().getItemCount() != 0) {
            newMessageView.setVisibility(View.GONE);
            isAtBottom = true;
            chatRecyclerView.scrollToPosition(chatRecyclerView.getLayoutManager().getItemCount() - 1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the pinned queue is emptied and the bar hidden, because messageReceived
        // shows pinned messages only in portrait.
        scrollToBottom();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (topMessageView != null && stickHandler != null) {
                stickHandler.removeMessages(MSG_STICK_TIMEOUT);
                pendingStickMsgs.clear();
                topMessageView.setVisibility(View.GONE);
            }
            isPortrait = false;
        } else {
            isPortrait = true;
        }
        // An open more-operations dialog is dismissed on every configuration change.
        if (moreOperateDialog != null && moreOperateDialog.isShowing()) {
            moreOperateDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Releases the client, empties the adapter and the entry views, and unregisters from
        // EventBus. For a logged-in user with the floating window showing, the window is asked to
        // answer online checks for this room, passing the current IMInfo.
        if (imChat != null) {
            imChat.release();
        }
        if (chatAdapter != null) {
            chatAdapter.removeAllMessages();
            chatAdapter = null;
        }
        if (liveGameEntry != null) {
            liveGameEntry.release();
        }
        if (adGameEntryView != null) {
            adGameEntryView.release();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (getActivity() instanceof LivePlayerActivity && !LiveManager.getInstance().isVisitor()) {
            if (LiveWindowManager.getInstance().isWindowShow() && liveInfo != null) {
                LiveWindowManager.getInstance().respondOnLine(imInfo, liveInfo.getPushId(), liveInfo.getChannel());
            }
        }
        super.onDestroy();
    }

    /**
     * Marks the follow entry as dismissed, switches it to the followed style, and slides it out
     * only if it is still visible.
     */
    private void showFollowed() {
        isFollowHidden = true;
        followLayout.setBackgroundResource(R.drawable.m4399_ypsdk_xml_shape_live_has_followed_right_side_bg_8radius);
        followText.setText("");
        noFollowIcon.setVisibility(View.GONE);

        if (followLayout.getVisibility() == View.VISIBLE) {
            followLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_follow_translate_out_right));
            followLayout.setVisibility(View.GONE);
        }
    }

    private void showUnfollowed() {
        // Cancels a running slide-out so that it does not end with the layout hidden after it has
        // been made visible.
        if (followLayout.getAnimation() != null) {
            followLayout.getAnimation().cancel();
        }
        followLayout.setVisibility(View.VISIBLE);
        followLayout.setBackgroundResource(R.drawable.m4399_ypsdk_png_live_no_followed_right_side_bg);
        noFollowIcon.setVisibility(View.VISIBLE);
        followText.setText(R.string.ypsdk_to_follow);
    }

    @Override
    public void anotherLoginShow(String message) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The dialog is built once, with the message of the first call. Later calls show the same
        // dialog again.
        if (anotherLoginDialog == null) {
            anotherLoginDialog = new ConfirmDialog(getActivity(), message, "", getString(R.string.ypsdk_i_know));
            anotherLoginDialog.hideCancelButton();
        }
        anotherLoginDialog.show();
    }

    @Override
    public void anotherLogin() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (liveInfo != null) {
            // Posts an unfollowed state for this anchor before logging out, so the follow UI
            // resets.
            EventBus.getDefault().post(new FollowEvent(liveInfo.getUid(), false));
        }
        LiveManager.getInstance().logout();
        ListenerUtil.onLogout(1);
    }

    @Override
    public void liveEnd() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).resetPlayer();
        }
    }

    @Override
    public void forbid() {
        // Posts chat event type 3 for the room. removeForbid posts type 4. Both read liveInfo
        // directly.
        EventBus.getDefault().post(new LiveChatEvent(liveInfo.getRoomId(), 3));
    }

    @Override
    public void removeForbid() {
        EventBus.getDefault().post(new LiveChatEvent(liveInfo.getRoomId(), 4));
    }

    @Override
    public void joinError() {
        updateJoinState(STATE_ERROR);
    }

    @Override
    public void joining() {
        updateJoinState(STATE_JOINING);
    }

    @Override
    public void joinSuccess() {
        // The first join builds the adapter and adds two local system type 3 lines, the join
        // notice and the room notice. A rejoin keeps the old rows and only scrolls down.
        // Afterwards the panel switches to joined and the assemble info loads. Event 12 is posted
        // when the activity needs a refresh and the floating window holds this push id; otherwise
        // event 0 is posted.
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (chatRecyclerView == null) {
            return;
        }
        if (chatAdapter == null) {
            initChatAdapter();
            ChatMsg joinSuccessMsg = new ChatMsg();
            joinSuccessMsg.setSystem(3);
            joinSuccessMsg.setMessage(getActivity().getString(R.string.ypsdk_join_chat_success));
            // Local lines go through appendMessage directly, so they never become danmaku.
            appendMessage(joinSuccessMsg);

            ChatMsg notice = new ChatMsg();
            notice.setSystem(3);
            String noticeMsg = imInfo.getNotice();
            // An empty IMInfo notice falls back to the default notice string.
            notice.setMessage(TextUtils.isEmpty(noticeMsg) ? getActivity().getString(R.string.ypsdk_chat_notice) : noticeMsg);
            appendMessage(notice);
        } else {
            scrollToBottom();
        }
        updateJoinState(STATE_JOINED);
        assembleView.loadAssembleInfo(liveInfo.getPushId());
        if (getActivity() instanceof LivePlayerActivity) {
            if (((LivePlayerActivity) getActivity()).isNeedsRefresh() && liveInfo != null && String.valueOf(liveInfo.getPushId()).equals(LiveWindowManager.getInstance().getPushId())) {
                EventBus.getDefault().post(new LiveChatEvent(liveInfo.getRoomId(), 12));
                return;
            }
        }
        EventBus.getDefault().post(new LiveChatEvent(liveInfo.getRoomId(), 0));
    }

    @Override
    public void memberChange(int count, boolean isInit) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        ((LivePlayerActivity) getActivity()).setPlayerVisible(count, isInit);
    }

    @Override
    public void globalMsgReceived(GlobalMsg globalMsg) {
        if (getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).showGlobalEffect(globalMsg);
        }
    }

    @Override
    public void guildAssembleMsgReceived(GuildAssembleMsg msg) {
        if (getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).showGuildEffect(msg);
        }
    }

    @Override
    public void assembleUpdate(AssembleInfo assembleInfo) {
        // Updates are accepted unless the visit status is 1 and the update belongs to another push
        // id. For example, status 1 with push id 8 in room 7 is dropped, status 1 with push id 7
        // is shown, and status 0 is always shown.
        if (assembleInfo.getVisitStatus() != 1 || assembleInfo.getPushId() == liveInfo.getPushId()) {
            assembleView.setData(assembleInfo);
        }
    }

    @Override
    public void assembleEnd(int arg) {
        assembleView.onVisitStatusChanged(arg);
    }

    @Override
    public void badgeUpgrade(BadgeUpgradeInfo badgeUpgradeInfo) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The anchor nick is filled in from the room. The upgrade dialog appears only when the
        // badge's anchor uid matches this room's anchor.
        badgeUpgradeInfo.setAnchorNick(liveInfo.getNickName());
        if (badgeUpgradeInfo.getAnchorUid() != null && badgeUpgradeInfo.getAnchorUid().equals(liveInfo.getUid())) {
            BadgeUpgradeDialog badgeUpgradeDialog = new BadgeUpgradeDialog(getActivity());
            badgeUpgradeDialog.showUpgrade(badgeUpgradeInfo.getBadgeImg(), badgeUpgradeInfo.getAnchorNick(), badgeUpgradeInfo.getPreLevel(), badgeUpgradeInfo.getCurrLevel());
            badgeUpgradeDialog.show();
        }
    }

    @Override
    public void setAccompanyEntry(boolean show, String logo) {
        if (specialEntryView != null) {
            specialEntryView.setAccompanyVisible(show, logo);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Page visibility is tracked before the superclass handles the hint.
            getPageTracer().trackPageVisible("");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setArguments(@Nullable Bundle arguments) {
        // Once the view exists, new arguments re-run the whole setup. Before that, handleArguments
        // reads them during creation.
        super.setArguments(arguments);
        if (rootView != null && arguments != null) {
            liveInfo = (LiveInfo) arguments.getSerializable("LiveInfo");
            imInfo = (IMInfo) arguments.getSerializable("IMInfo");
            isParentVisibleToUser();
        }
    }

    /**
     * A new chat login for the same room: the chat is set up again with its IM info.
     */
    public void reconnectWithInfo(IMInfo imInfo) {
        // Replacing imInfo and re-running setup reaches connectChat, which releases the old client
        // and connects a new one with these credentials, but only when the room is still live.
        this.imInfo = imInfo;
        if (rootView != null) {
            isParentVisibleToUser();
        }
    }

    @Override
    public void setAccompanyNotice() {
        EventBus.getDefault().post(new AccompanyOperationEvent(5));
    }

    @Override
    public void setAccompanyCount(String count) {
        if (specialEntryView != null) {
            specialEntryView.updateAccompanyTip(count);
        }
    }

    @Override
    public void setGuessStatus(int status) {
        if (specialEntryView != null) {
            specialEntryView.updateGuessStatus(status);
        }
    }

    @Override
    public void setGuess(boolean show) {
        // The config hide flag wins over any show request from the chat server.
        if (ConfigManager.getInstance().isHideGuess()) {
            return;
        }
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (specialEntryView != null) {
            specialEntryView.setGuessVisible(show);
        }
    }

    @Override
    public void setCarry(boolean show, String logo) {
        if (specialEntryView != null) {
            specialEntryView.setCarryVisible(show, logo);
        }
    }

    @Override
    public void carryPickMsgReceived(CarryPickMsg carryPickMsg) {
        // A carry pick needs a logo. It plays the pick effect and also appears in the gift list as
        // a GiftMsg built from it.
        if (!TextUtils.isEmpty(carryPickMsg.getPickLogo()) && getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).showPickEffect(carryPickMsg.getPickLogo());
            GiftMsg giftMsg = new GiftMsg(carryPickMsg);
            ((LivePlayerActivity) getActivity()).showGiftMsgInList(giftMsg);
        }
    }

    @Override
    public void giftMsgReceived(GiftMsg giftMsg) {
        LogUtil.i(TAG, "收到礼物消息:  类型 " + giftMsg.getGiftType() + " isMulti:" + giftMsg.isMultiHit());
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }

        // Gifts are handled only while joined, inside LivePlayerActivity, and while that activity
        // is resumed and its gift list is visible. Gifts without an SVGA URL and multi-hit gifts
        // go to showGiftEffect; the others go only to the gift list.
        if (chatRecyclerView != null && chatAdapter != null && isChatJoined) {
            if (!(getActivity() instanceof LivePlayerActivity)) {
                return;
            }
            if (((LivePlayerActivity) getActivity()).isGiftMsgListVisible() && ((LivePlayerActivity) getActivity()).isResumed()) {
                if (TextUtils.isEmpty(giftMsg.getEffectSvgaUrl()) || giftMsg.isMultiHit()) {
                    ((LivePlayerActivity) getActivity()).showGiftEffect(giftMsg);
                } else {
                    ((LivePlayerActivity) getActivity()).showGiftMsgInList(giftMsg);
                }
            }
        }
    }

    /**
     * Acts only on events for this room: type 0 retries the connection, type 1 scrolls to the
     * newest message, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveChatListEvent event) {
        if (liveInfo == null) {
            return;
        }
        if (event.getRoomId().equals(liveInfo.getRoomId())) {
            switch (event.getType()) {
                case 0:
                    reconnectChat();
                    break;
                case 1:
                    scrollToBottom();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only on events for this anchor. Type 0 shows the followed state. Type 3 is a relation
     * result, which is ignored once the entry has been dismissed; it hides a visible entry when
     * followed and shows the follow prompt otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (followLayout == null) {
            return;
        }
        if (event.getUid() != null && liveInfo != null && event.getUid().equals(liveInfo.getUid())) {
            switch (event.getType()) {
                case 0:
                    showFollowed();
                    break;
                case 3:
                    if (isFollowHidden) {
                        return;
                    }
                    if (event.isHasFollowed()) {
                        if (followLayout.getVisibility() == View.VISIBLE) {
                            showFollowed();
                        }
                    } else {
                        showUnfollowed();
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onLiveGameChange(LiveGameInfo liveGameInfo) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The new title is stored in liveInfo and shown as a notice in the parent tabs.
        liveInfo.setLiveTitle(liveGameInfo.getTitle());
        if (getParentFragment() instanceof LivePlayerTabsFragment) {
            ((LivePlayerTabsFragment) getParentFragment()).showNotice(liveGameInfo.getTitle());
        }
        // One specific host package name takes the game id and name from the alternate fields;
        // other hosts use the plain fields. Both branches read the logo from getYxhGameLogo. The
        // guide is then rebuilt through initLiveGame.
        if ("com.m4399.gamecenter".equals(getActivity().getPackageName())) {
            liveInfo.setGameId(liveGameInfo.getYxhGameId());
            liveInfo.setGameName(liveGameInfo.getYxhGameName());
            liveInfo.setGameLogo(liveGameInfo.getYxhGameLogo());
        } else {
            liveInfo.setGameId(liveGameInfo.getGameId());
            liveInfo.setGameName(liveGameInfo.getGameName());
            liveInfo.setGameLogo(liveGameInfo.getYxhGameLogo());
        }
        initLiveGame(liveInfo.getGameId(), liveInfo.getGameName(), liveInfo.getGameLogo());
        if (getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).showShareInfo(liveGameInfo.getLiveShareInfo());
        }
    }

    /**
     * Marks the room as ended and hides the comment-input spacer. It leaves any open chat
     * connection as it is.
     */
    public void tryLazyLoad() {
        isLiveEnded = true;
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        View space = findViewById(R.id.v_chat_comment_space);
        if (space != null) {
            space.setVisibility(View.GONE);
        }
    }

    @Override
    public void checkGuestOnline(int pushId, String guestUid) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // Asks the server about the guest only for this room's push id and only for a logged-in
        // user. The request uses retries, and both callbacks ignore the result.
        if (liveInfo != null && liveInfo.getPushId() == pushId) {
            if (!LiveManager.getInstance().isVisitor()) {
                loadDataWithRetry(LiveManager.getInstance().getApiService().askGuestOnline(guestUid), new BaseObserver() {
                    @Override
                    protected void onSuccess() {
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                    }
                });
            }
        }
    }

    @Override
    public void showUserAutoJoinLuckDialog() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        // The notice appears unless a collections dialog exists and is visible. Both branches show
        // the same dialog, oriented by isPortrait.
        if (luckDialog != null && !luckDialog.isVisible()) {
            new LuckNoticeDialog(getActivity(), isPortrait).show();
        } else if (luckDialog == null) {
            new LuckNoticeDialog(getActivity(), isPortrait).show();
        }
    }

    @Override
    public void startSunshine(int num) {
        if (specialEntryView != null) {
            specialEntryView.scheduleSunshine(num);
        }
    }

    @Override
    public void updateSunshine(int num) {
        if (specialEntryView != null) {
            specialEntryView.updateSunshineNum(num);
            if (liveInfo != null) {
                // Keeping the count in liveInfo means dialogs built later from liveInfo, and any
                // later setup run, start from the latest sunshine number.
                liveInfo.setSunshineNum(num);
            }
        }
    }

    @Override
    public void setManager(boolean isManager) {

    }

    @Override
    public void forbidLive(String message) {

    }

    @Override
    public void closeUserLuckEntry(LotteryDrawMsg lotteryDrawMsg) {
        if (specialEntryView != null && lotteryDrawMsg != null) {
            specialEntryView.updateLuckDraw(false, lotteryDrawMsg);
        }
    }

    @Override
    public void lotteryDrawMsgReceived(LotteryDrawMsg lotteryDrawMsg) {
        if (specialEntryView != null && lotteryDrawMsg != null) {
            specialEntryView.updateLuckDraw(true, lotteryDrawMsg);
            if (liveInfo != null) {
                try {
                    // A non-numeric draw id leaves the stored luck id unchanged, while the entry
                    // view still gets the update.
                    liveInfo.setLuckId(Integer.parseInt(lotteryDrawMsg.getId()));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void updateAssembleRank() {
        // An assemble-rank update starts the rank in the parent tabs. A guest-list update stops
        // it, whatever its state or list.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof LivePlayerTabsFragment) {
                ((LivePlayerTabsFragment) getParentFragment()).startRank();
            }
        }
    }

    @Override
    public void updateLiveGuestList(int state, ArrayList<LiveGuest> guestList) {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof LivePlayerTabsFragment) {
                ((LivePlayerTabsFragment) getParentFragment()).stopRank();
            }
        }
    }

    /**
     * 设置聊天内容背景
     */
    @Override
    public void setChatBg(boolean isShow, final String chatBgId, String chatBgUrl) {
        // Posted to the background view's queue, so it runs on the UI thread after any pending
        // layout. A show request records the new id and loads the image. A hide request clears the
        // background only when its id is the one now shown, so a stale hide cannot remove a newer
        // background.
        chatBgView.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (isShow) {
                    LiveChatFragment.this.chatBgId = chatBgId;
                    setChatBackground(true, chatBgUrl);
                } else {
                    if (TextUtils.equals(chatBgId, LiveChatFragment.this.chatBgId)) {
                        setChatBackground(false, (String) null);
                    }
                }
            }
        });
    }

    /**
     * Showing loads the bitmap asynchronously. When it is ready and the activity is alive and the
     * bitmap is not recycled, the list and the error panel turn transparent, the image is set, and
     * the parent is notified. Hiding restores the default colors, clears the image and notifies
     * the parent with no bitmap.
     */
    private void setChatBackground(boolean isShow, String chatBgUrl) {
        if (isShow) {
            ImageUtil.loadBitmap(getActivity(), chatBgUrl, new ImageLoader.RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap bitmap, boolean isFromCache, boolean isFirstResource) {
                    if (!ActivityUtil.isActivityDestroyed(getActivity()) && !bitmap.isRecycled()) {
                        chatRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                        errorView.setBackgroundColor(Color.TRANSPARENT);
                        chatBgView.setImageBitmap(bitmap);
                        notifyBackground(true, bitmap);
                    }
                    return false;
                }

                @Override
                public void onBefore() {
                }

                @Override
                public boolean onException(Exception e) {
                    return false;
                }
            });
        } else {
            chatRecyclerView.setBackgroundColor(Color.parseColor("#fafafa"));
            errorView.setBackgroundColor(getResources().getColor(R.color.m4399youpai_background_color));
            chatBgView.clear();

            notifyBackground(false, null);
        }
    }

    @Override
    public void showGiftLimitTip(String title, String btnStr) {
        // The tip has no cancel or close button and cannot be cancelled. Confirming only records
        // the tap.
        ConfirmDialog tipDialog = new ConfirmDialog(getContext(), title);
        tipDialog.setConfirmButton(R.color.renvania_framework_primary_color, btnStr);
        tipDialog.hideCancelButton();
        tipDialog.setNotCancelable();
        tipDialog.hideCloseButton();
        tipDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                ListenerUtil.onReceive("livepage_expense_tip_dialog_btn_click", null);
            }
        });
        tipDialog.show();
    }

    @Override
    public void showPhoneAuth(String tip, boolean passAuth, final String authType) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("state", passAuth ? "bind" : "unbind");
        ListenerUtil.onReceive("livepage_expense_check_dialog_btn_click", map);
        if (!passAuth) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), tip, getString(R.string.ypsdk_cancel), getString(R.string.ypsdk_go_auth));
            confirmDialog.hideCloseButton();
            confirmDialog.setNotCancelable();
            confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    PhoneCertificationActivity.enterActivity(getActivity(), "reward", authType);
                }
            });
            confirmDialog.show();
        } else {
            if (getActivity() instanceof LivePlayerActivity) {
                ((LivePlayerActivity) getActivity()).closeGiftPane();
            }
            final CaptchaDialog captchaDialog = new CaptchaDialog(getActivity(), "", tip);
            captchaDialog.setListener(new CaptchaDialog.CaptchaDialogListener() {
                @Override
                public void onGetCaptcha() {
                    loadData(LiveManager.getInstance().getApiService().getAuthCaptcha(), new SDKBaseObserver() {
                        @Override
                        protected void onSuccess() {
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            captchaDialog.startCountDown();
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMsg) {
                            super.onFailure(errorCode, errorMsg);
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            captchaDialog.cancelCountDown();
                            ToastUtil.showToast(getActivity(), errorMsg);
                        }
                    });
                }

                @Override
                public void onConfirm(String authCode) {
                    Map<String, String> map = new HashMap<>();
                    map.put("authCode", authCode);
                    map.put("site", "reward");
                    map.put("type", authType);
                    loadData(LiveManager.getInstance().getApiService().checkAuthCaptcha(map), new SDKBaseObserver() {
                        @Override
                        protected void onSuccess() {
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            if (!TextUtils.isEmpty(getResponse().getMessage())) {
                                ToastUtil.showToast(getActivity(), getResponse().getMessage());
                            }
                            if (captchaDialog.isShowing()) {
                                captchaDialog.dismiss();
                            }
                        }

                        @Override
                        protected void onFailure(int errorCode, String errorMsg) {
                            super.onFailure(errorCode, errorMsg);
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.showToast(getActivity(), errorMsg);
                            }
                        }
                    });
                }
            });
            captchaDialog.show();
        }
    }

    /**
     * The ad game is requested for any host except one specific package name. The entry becomes
     * visible only when the response has ad game info.
     */
    private void loadAdGame(String uid) {
        if (!"com.m4399.gamecenter".equals(getActivity().getPackageName())) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("from", "room");
            loadData(LiveManager.getInstance().getApiService().getAdSenseGame(params), new AdGameInfoObserver() {
                @Override
                protected void onSuccess() {
                    super.onSuccess();
                    if (getAdGameInfo() != null && adGameEntryView != null) {
                        adGameEntryView.setVisibility(View.VISIBLE);
                        adGameEntryView.setAdGameInfo(getAdGameInfo());
                    }
                }
            });
        }
    }

    /**
     * Fetches the active entries for this room and anchor. Entries are added to the special-entry
     * view only when the list is non-empty.
     */
    private void loadActiveInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", liveInfo.getRoomId());
        map.put("anchorUid", liveInfo.getUid());
        map.put("apkName", LiveManager.getInstance().getPackageName());
        loadData(LiveManager.getInstance().getApiService().getLiveActive(map), new LiveActiveObserver() {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getLiveActiveInfos() != null && getLiveActiveInfos().size() > 0) {
                    specialEntryView.addActiveEntries(getLiveActiveInfos());
                }
            }
        });
    }

    @Override
    public void addAirDropGift(AirDropGift airDropGift) {
        if (ActivityUtil.isActivityDestroyed(getActivity()) || liveInfo == null) {
            return;
        }
        // The entry view is inflated on the first gift, so a gift pushed over chat works even when
        // the initial air-drop load returned none.
        initAirDropEntry();
        if (airDropEntryView != null) {
            airDropEntryView.addReward(airDropGift);
        }
    }

    /**
     * Sends the background state and the measured size to the parent tabs. The size is 0x0 if the
     * post in initView has not run yet.
     */
    private void notifyBackground(boolean isShow, Bitmap bitmap) {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof LivePlayerTabsFragment) {
                ((LivePlayerTabsFragment) getParentFragment()).showInteractionOverlay(isShow, bitmap, chatBgWidth, chatBgHeight);
            }
        }
    }

}
