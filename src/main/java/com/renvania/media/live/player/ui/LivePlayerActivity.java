/*
 * Runs a live-room screen. Static enterActivity overloads pack a pushId or roomId, an optional
 * play URL and optional third-party credentials into an Intent. initView reads them, installs the
 * player and interaction fragments, and requests the room's live info by pushId first, else by
 * roomId. A successful response joins the room when its status is non-zero, builds the follow and
 * chat-style controllers, and asks a LoginManager for IM info. The first IM success builds the
 * gift, hot word, orientation and effect views, while later ones only pass the new IM info to the
 * interaction fragment. Lifecycle callbacks pause, resume and release those effect views, and
 * onDestroy leaves a joined room unless a floating window is showing.
 */
package com.renvania.media.live.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.opensource.svgaplayer.SVGAImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.renvania.framework.base.BaseActivity;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.AppUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.LoginManager;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.Gift;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.event.LoginEvent;
import com.renvania.media.im.event.WebViewEvent;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.manager.ChatFaceManager;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.retrofit.observer.LiveInfoObserver;
import com.renvania.media.im.util.GsonUtil;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.widget.ComeEffectView;
import com.renvania.media.upload.widget.ProgressDialog;
import com.renvania.media.live.core.R;
import com.renvania.media.live.effect.ChatStyleLoader;
import com.renvania.media.live.effect.ComeEffectOverlay;
import com.renvania.media.live.effect.DanmakuFilter;
import com.renvania.media.live.effect.FollowController;
import com.renvania.media.live.effect.GuildEffectOverlay;
import com.renvania.media.live.gift.panel.GiftMsgQueue;
import com.renvania.media.live.core.orientation.OrientationHelper;
import com.renvania.media.live.player.entity.LiveRoomInfo;
import com.renvania.media.live.player.event.LivePlayerFinishEvent;
import com.renvania.media.live.player.widget.GiftControlPane;
import com.renvania.media.live.player.widget.GlobalEffectView;
import com.renvania.media.live.player.widget.HotWordPane;
import com.renvania.media.live.player.widget.PickEffectView;
import com.renvania.media.live.player.window.LiveWindowManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LivePlayerActivity extends BaseActivity {

    /**
     * -1 means no pushId was given, and loadLiveInfo then falls back to roomId. After the
     * live-info request succeeds, this holds the server's pushId, which is what the join and leave
     * requests send.
     */
    private int pushId;
    private String roomId;

    private LiveInfoObserver liveInfoObserver;
    private LiveInfo liveInfo; // 直播间详细信息
    private String playUrl;
    private String liveLogo;
    /**
     * Set once openLiveFragments has run. A later login success, for example after a LoginEvent,
     * then only refreshes the IM info instead of rebuilding the views.
     */
    private boolean imInfoReady = false; // IMInfo获取后直播间界面已初始化

    /**
     * Set by enterFloatWindow and not cleared in this class. While true, onResume and onPause
     * leave the orientation helper alone, and a portrait configuration change may swap the player
     * for the live info page.
     */
    private boolean inFloatWindow = false;
    /**
     * Set in onStop and cleared in onResume once the gift effects are cleared, so the clearing
     * happens once per stop. If the gift controller does not exist yet, the flag stays set until a
     * resume finds it.
     */
    private boolean pendingGiftResume = false;
    /**
     * Mirrors onResume and onPause, so an orientation helper created by a late IM response is
     * enabled only if the page is resumed at that moment.
     */
    private boolean resumed = false;

    /**
     * Read from the intent only for a third-party host app, and replaced by LiveManager's uid and
     * token after a successful LoginEvent.
     */
    private String thirdPartyUid;
    private String thirdPartyAccessToken;

    private LoginManager loginManager;

    private RelativeLayout playerContainer;
    private LivePlayerFragment playerFragment;
    private LivePlayerTabsFragment interactFragment;
    private LiveEndFragment liveInfoFragment;
    /**
     * Guards the one-time replacement of the player fragment by liveInfoFragment, shared by
     * enterFloatWindow and the portrait branch of onConfigurationChanged.
     */
    private boolean liveInfoFragmentAdded;

    private GiftMsgQueue giftEffectController;
    private ComeEffectOverlay comeEffectController;
    private GuildEffectOverlay guildEffectController;
    private ChatStyleLoader joinController;
    private FollowController attentionController;
    private GlobalEffectView globalEffectView;
    private ComeEffectView comeEffectView;
    private SVGAImageView superGiftEffectView;
    private PickEffectView pickEffectView;
    private View airdropGiftView;
    private RecyclerView giftMsgRecycler;
    private GiftControlPane giftControlPane;
    private HotWordPane hotWordPane;  // 热词面板
    private OrientationHelper orientationHelper;
    private ProgressDialog progressDialog;
    private View effectLayout;

    /**
     * Portrait player size computed in initPlayerLayout and restored whenever the configuration
     * returns to portrait.
     */
    private int screenWidth;
    private int screenHeight;

    private boolean needsRefresh;
    private String anchorUid;
    /**
     * Filled from the "vip_seats" field of the join response. It stays false if the room was never
     * joined, for example when its status is 0.
     */
    private boolean vipSeats;

    public static void enterActivity(Context context, LiveRoomInfo liveRoomInfo) {
        enterActivity(context, liveRoomInfo, null, null);
    }

    public static void enterActivity(Context context, String roomId) {
        // -1 marks the pushId as absent, so loadLiveInfo uses the room id instead.
        enterActivity(context, -1, roomId, null, null, null);
    }

    public static void enterActivity(Context context, String roomId, String playUrl) {
        enterActivity(context, -1, roomId, null, null, playUrl);
    }

    public static void enterActivity(Context context, String roomId, String uid,
                                     String accessToken) {
        enterActivity(context, -1, roomId, uid, accessToken, null);
    }

    public static void enterActivity(Context context, String roomId, String uid,
                                     String accessToken, String playUrl) {
        enterActivity(context, -1, roomId, uid, accessToken, playUrl);
    }

    public static void enterActivity(Context context, int pushId) {
        enterActivity(context, pushId, null, null, null, null);
    }

    public static void enterActivity(Context context, int pushId, String playUrl) {
        // Resolves to the five-argument int overload with null uid and accessToken, which in turn
        // leaves roomId null.
        enterActivity(context, pushId, null, null, playUrl);
    }

    public static void enterActivity(Context context, int pushId, String uid, String accessToken) {
        enterActivity(context, pushId, null, uid, accessToken, null);
    }

    public static void enterActivity(Context context, int pushId, String uid, String accessToken, String playUrl) {
        enterActivity(context, pushId, null, uid, accessToken, playUrl);
    }

    /**
     * Every public overload funnels into a LiveRoomInfo here; any field that was not passed stays
     * null, and pushId is -1 when a room id was given.
     */
    private static void enterActivity(Context context, int pushId, String roomId,
                                      String uid, String accessToken, String playUrl) {
        LiveRoomInfo liveRoomInfo = new LiveRoomInfo();
        liveRoomInfo.setPushId(pushId);
        liveRoomInfo.setRoomId(roomId);
        liveRoomInfo.setPlayUrl(playUrl);
        enterActivity(context, liveRoomInfo, uid, accessToken);
    }

    public static void enterActivity(Context context, LiveRoomInfo liveRoomInfo,
                                     String uid, String accessToken) {
        // A null context makes the call a silent no-op, and the open statistic is not reported
        // either.
        if (context == null) return;
        //统计
        HashMap<String, String> value = new HashMap<>();
        value.put("来源", context.getClass().getName());
        ListenerUtil.onReceive("livepage_open", value);

        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("liveRoomInfo", liveRoomInfo);
        // Credentials travel only as a pair. If either is empty, neither extra is set and
        // parseIntent reads nulls.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(accessToken)) {
            intent.putExtra("uid", uid);
            intent.putExtra("accessToken", accessToken);
        }
        context.startActivity(intent);
    }

    private void initPlayerLayout() {
        playerContainer = findViewById(R.id.yp_player_container);
        screenWidth = DensityUtil.getScreenWidth(this);
        // The portrait player keeps a 16:9 box derived from the screen width with integer
        // division. For example, a width of 1080 gives 1080 * 9 / 16 = 607.
        screenHeight = screenWidth * 9 / 16;

        ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        playerContainer.setLayoutParams(layoutParams);

        if (getWindow() != null) {
            // Re-applies the immersive fullscreen flags whenever system UI visibility changes
            // while in landscape, so bars that reappear are hidden again. The sticky immersive
            // flag needs API 19, hence the KITKAT check.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                //横屏
                                if (ScreenUtil.isLandscape(LivePlayerActivity.this) && getWindow() != null) {
                                    getWindow().getDecorView().setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                }
                            }
                        }
                    });
        }

        // Looked up here, before initGiftViews, because the gift message queue is built around
        // this recycler.
        giftMsgRecycler = findViewById(R.id.rv_gift_msg_container);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtil.showToast(this, getString(R.string.ypsdk_live_info_error_can_not_enter));
            hidePlayerOverlay();
            finish();
            return;
        }

        // Credentials from the intent are honoured only when the SDK runs inside a third-party
        // app; otherwise both fields stay null.
        if (LiveManager.getInstance().isThirdAPP()) {
            thirdPartyUid = intent.getStringExtra("uid");
            thirdPartyAccessToken = intent.getStringExtra("accessToken");
        }

        // 获取 liveRoomInfo
        LiveRoomInfo liveRoomInfo = intent.getParcelableExtra("liveRoomInfo");
        // Without room info there is nothing to request, so the page shows an error and finishes.
        // initView still runs its remaining steps after this method returns.
        if (liveRoomInfo == null) {
            ToastUtil.showToast(this, getString(R.string.ypsdk_live_info_error_can_not_enter));
            hidePlayerOverlay();
            finish();
            return;
        }
        pushId = liveRoomInfo.getPushId();
        roomId = liveRoomInfo.getRoomId();
        playUrl = liveRoomInfo.getPlayUrl();
        liveLogo = liveRoomInfo.getLiveLogo();
    }

    private void initFragments() {
        //播放器设置
        playerFragment = new LivePlayerFragment();
        Bundle playerArgs = new Bundle();
        playerArgs.putString("playUrl", playUrl);
        playerArgs.putString("liveLogo", liveLogo);
        playerArgs.putInt("statusBarHeight", DensityUtil.getStatusBarHeight(this));
        // Only the player gets its arguments now. The interaction fragment receives LiveInfo and
        // IMInfo later in openLiveFragments, once both are known.
        playerFragment.setArguments(playerArgs);
        //交互设置
        interactFragment = new LivePlayerTabsFragment();
        // Both fragments are placed in one transaction, so they are attached together.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.yp_player_container, playerFragment)
                .replace(R.id.content_other, interactFragment)
                .commit();
    }

    private void initLiveInfoObserver() {
        liveInfoObserver = new LiveInfoObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                LogUtil.e("LivePlayerActivity", msg);
                if (ActivityUtil.isContextDestroyed(LivePlayerActivity.this.getContext())) return;
                // A positive code shows the server's own message; zero or negative codes get the
                // generic error text.
                if (code > 0) {
                    ToastUtil.showToast(LivePlayerActivity.this.getContext(), msg);
                } else {
                    ToastUtil.showToast(LivePlayerActivity.this.getContext(), getString(R.string.ypsdk_get_live_info_error));
                }

                // Any failure ends the page, since the room cannot be shown without its info.
                hidePlayerOverlay();
                finish();
            }

            @Override
            protected void onSuccess() {
                // Stops here if the activity was destroyed while the request ran.
                if (ActivityUtil.isContextDestroyed(LivePlayerActivity.this.getContext())) return;
                //初始化直播间信息
                liveInfo = getLiveInfo();
                // Replaces the pushId from the intent, which is -1 when the page was entered by
                // room id, with the server's value, so later join and leave requests send it.
                LivePlayerActivity.this.pushId = LivePlayerActivity.this.liveInfo.getPushId();

                // A status of 0 skips joining. onDestroy applies the same status test before
                // leaving, so join and leave stay paired.
                if (liveInfo.getStatus() != 0) {
                    joinOrLeaveLive(true);
                }

                // The follow controller is bound to this room's anchor uid. The chat-style loader
                // receives that uid only when loadAll is called.
                attentionController = new FollowController(LivePlayerActivity.this, liveInfo.getUid());
                joinController = new ChatStyleLoader();

                // The login manager is created on the first success and reused afterwards. Its
                // listener continues the flow in onLoginSuccess once getLoginInfo answers.
                if (loginManager == null) {
                    initLoginManager();
                }
                loginManager.setAnchorUid(liveInfo.getUid());
                loginManager.getLoginInfo();  //获取IM信息

                anchorUid = liveInfo.getUid();
                logLiveInfo();
            }
        };
    }

    private void initLoginManager() {
        loginManager = new LoginManager();
        loginManager.setThirdUserInfo(thirdPartyUid, thirdPartyAccessToken);
        loginManager.setOnLoginListener(new LoginManager.OnLoginListener() {
            @Override
            public void onLoginFail() {
                if (ActivityUtil.isContextDestroyed(LivePlayerActivity.this.getContext())) {
                    return;
                }
                ToastUtil.showToast(LivePlayerActivity.this.getContext(), getString(R.string.ypsdk_live_info_error_can_not_enter));
                hidePlayerOverlay();
                finish();
            }

            @Override
            public void onLoginSuccess(IMInfo imInfo, boolean needExit) {
                if (ActivityUtil.isContextDestroyed(LivePlayerActivity.this.getContext())) {
                    return;
                }

                //埋点 频道
                imInfo.setTjChannel(liveInfo.getTjChannel());

                // needExit only shows a dialog offering to log in again; the rest of this method
                // still runs.
                if (needExit) {
                    showLoginErrorDialog();
                }

                //刷新关注状态
                if (attentionController != null) {
                    attentionController.loadFollowRelation();
                }

                // Styles are cleared first so a new login does not keep the previous ones. They
                // are reloaded only for logged-in users in a room whose status is not 0.
                if (joinController != null) {
                    joinController.clearStyles(); //重置标记
                    if (!LiveManager.getInstance().isVisitor() &&
                            liveInfo.getStatus() != 0) {  // 开播状态
                        joinController.loadAll(LivePlayerActivity.this, liveInfo.getUid());

                    }
                }

                // The first success builds the room views. Every later success, for example after
                // a LoginEvent refetch, only hands the new IM info to the interaction fragment.
                if (imInfoReady) {
                    // 界面已初始化，只需通知聊天更新IMInfo
                    interactFragment.updateIMInfo(imInfo);
                } else {
                    openLiveFragments(liveInfo, imInfo);
                }
            }

        });
    }

    private void logLiveInfo() {
        ListenerUtil.onLogOutput(liveInfo.toString());
    }


    private void openLiveFragments(LiveInfo liveInfo, IMInfo imInfo) {
        //html
        liveInfoFragment = new LiveEndFragment();
        Bundle htmlArgs = new Bundle();
        htmlArgs.putString("roomId", liveInfo.getRoomId());
        htmlArgs.putInt("pushId", liveInfo.getPushId());
        htmlArgs.putString("liveLogo", liveLogo);
        liveInfoFragment.setArguments(htmlArgs);
        //chat
        Bundle chatArgs = new Bundle();
        chatArgs.putSerializable("LiveInfo", liveInfo);
        chatArgs.putSerializable("IMInfo", imInfo);
        // The fragment library refuses setArguments on a fragment whose state has been saved, so
        // the arguments are skipped in that case rather than failing.
        if (!interactFragment.isStateSaved()) {
            interactFragment.setArguments(chatArgs);
        }

        if (playerFragment != null) {
            playerFragment.setLiveInfo(liveInfo);
        }

        // These views are looked up only now that liveInfo exists. liveInfoFragment, created
        // above, is what enterFloatWindow and onConfigurationChanged later swap in.
        initGiftViews();

        initHotWordPane();

        initOrientationHelper();

        imInfoReady = true;

        initComeEffect();

        initGuildEffect();

        initGlobalEffect();
    }

    private void initGiftViews() {
        GiftManager.getInstance().requestGift();

        effectLayout = findViewById(R.id.rl_effect_layout);
        superGiftEffectView = findViewById(R.id.svg_super_gift_effect);
        pickEffectView = findViewById(R.id.pick_effect_view);
        //礼物窗
        giftEffectController = new GiftMsgQueue(this, giftMsgRecycler, superGiftEffectView, pickEffectView);

        //礼物面板
        giftControlPane = findViewById(R.id.gift_control_pane);
        giftControlPane.setLiveInfo(liveInfo);
        //不显示时也预先加载礼物
        giftControlPane.loadGiftData();
    }

    private void initHotWordPane() {
        hotWordPane = findViewById(R.id.hot_word_pane);
        //设置互动热词数据
        hotWordPane.setData(liveInfo.getHotWordList());
        // A selected hot word goes through sendHotWord to the interaction fragment; the returned
        // boolean is not used here.
        hotWordPane.setPaneCallback(new HotWordPane.HotWordListener() {
            @Override
            public void onWordSelected(String msg) {
                sendHotWord(msg);
            }
        });
    }

    private void initOrientationHelper() {
        orientationHelper = new OrientationHelper(this);
        // If the IM answer arrives while the page is paused, the helper stays disabled. onResume
        // enables it later when the page is not in a float window.
        if (!inFloatWindow&&resumed) {
            orientationHelper.enable();
        }
    }

    private void initComeEffect(){
        comeEffectView = findViewById(R.id.come_effect_view);
        // The overlay is handed the big and small SVGA views. showComeEffect feeds each message to
        // both this overlay and comeEffectView.
        comeEffectController = new ComeEffectOverlay(this,
                findViewById(R.id.svga_image_view_big_come_effect),
                findViewById(R.id.svga_image_view_small_come_effect));
    }

    private void initGuildEffect(){
        guildEffectController = new GuildEffectOverlay(findViewById(R.id.svga_image_view_guild_assemble_effect));
    }

    private void initGlobalEffect() {
        globalEffectView = findViewById(R.id.gev_global_effect);
        if (liveInfo != null) {
            globalEffectView.setCurrentRoomId(liveInfo.getRoomId());
        }
    }

    public FollowController getFollowController() {
        return attentionController;
    }

    public ChatStyleLoader getJoinController() {
        return joinController;
    }

    private void loadLiveInfo() {
        // pushId wins over roomId. With neither usable, the page reports an error and finishes.
        if (pushId != -1) {
            loadLiveInfoByPushId(pushId);
        } else if (!TextUtils.isEmpty(roomId)) {
            loadLiveInfoByRoomId(roomId);
        } else {
            ToastUtil.showToast(this, getString(R.string.ypsdk_live_info_error_can_not_enter));
            hidePlayerOverlay();
            finish();
        }
    }

    /**
     * Both loaders send the same package and version fields and differ only in the id key. The
     * subscription is bound to DESTROY, so the observer is not called after the activity is
     * destroyed.
     */
    private void loadLiveInfoByPushId(int pushId) {
        Map<String, String> data = new HashMap<>();
        data.put("push_id", "" + pushId);
        data.put("apkName", getPackageName());
        data.put("apk_version", AppUtil.getVersionString(this));
        LiveManager.getInstance().getApiService().getLiveInfo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(liveInfoObserver);
    }

    private void loadLiveInfoByRoomId(String roomId) {
        Map<String, String> data = new HashMap<>();
        data.put("room_id", roomId);
        data.put("apkName", getPackageName());
        data.put("apk_version", AppUtil.getVersionString(this));
        LiveManager.getInstance().getApiService().getLiveInfo(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(liveInfoObserver);
    }

    private void showLoginErrorDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.ypsdk_third_login_error), getString(R.string.ypsdk_exit), getString(R.string.ypsdk_login_again));
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Cancel just closes the dialog; confirm hands the login request to the host
                // through ListenerUtil.
                ListenerUtil.onLogin(LivePlayerActivity.this.getContext());
            }
        });
        dialog.show();
    }

    private void joinOrLeaveLive(boolean isJoin) {
        Map<String, String> data = new HashMap<>();
        data.put("push_id", "" + pushId);
        data.put("apkName", getPackageName());
        String ypSafeId = LiveManager.getInstance().getIdentifiesId();
        // Sends the SDK's identity id when it is present, and falls back to the device id when it
        // is empty or null.
        data.put("ypsafe", TextUtils.isEmpty(ypSafeId) ? DeviceUtil.getDeviceId(this) : ypSafeId);

        if (isJoin) {
            LiveManager.getInstance().getApiService().joinLive(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SDKBaseObserver() {
                        @Override
                        protected void parseResponseData(JsonObject data) throws JsonParseException {
                            vipSeats = GsonUtil.optBoolean(data, "vip_seats");
                        }

                        @Override
                        protected void onSuccess() {
                        }
                    });
        } else {
            // Leaving is skipped while the live window manager reports a floating window as shown.
            if (!LiveWindowManager.getInstance().isWindowShow()) {
                //不在悬浮窗返回主界面时，才请求离开房间
                LiveManager.getInstance().getApiService().leaveLive(data)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new IgnoreResponseObserver());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_ypsdk_activity_live_player;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setTitle("直播间");
        initPlayerLayout();

        parseIntent();

        // The observer must exist before loadLiveInfo subscribes it, and the fragments must exist
        // before its callbacks use them.
        initLiveInfoObserver();

        initFragments();

        loadLiveInfo();

        ListenerUtil.onLogOutput(LivePlayerActivity.class.getSimpleName() + " onCreate");

        //一个live sdk 只存在一个直播页面
        EventBus.getDefault().post(new LivePlayerFinishEvent(hashCode()));
        EventBus.getDefault().register(this);
        //初始化聊天表情
        ChatFaceManager.getInstance().initFace();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the player fills the screen and the effect layer follows the danmaku
        // filter. In portrait the player returns to the stored 16:9 size, and the effect layer is
        // always shown.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContainer.setLayoutParams(layoutParams);

            updateEffectVisibility();

        } else { //切换竖屏
            ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            playerContainer.setLayoutParams(layoutParams);

            if (effectLayout != null) {
                effectLayout.setVisibility(View.VISIBLE);
            }
            // 悬浮窗模式下竖屏时用直播信息页替换播放器
            if (inFloatWindow && !liveInfoFragmentAdded && playerFragment.tryLazyLoad() && liveInfoFragment != null) {
                liveInfoFragmentAdded = true;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.yp_player_container, liveInfoFragment)
                        .commitAllowingStateLoss();
            }
        }
        //热词列表消失
        closeHotWordPane();
        // 游戏中心中通知各面板配置变化
        if ("com.m4399.gamecenter".equals(LiveManager.getInstance().getPackageName())) {
            if (giftControlPane != null) giftControlPane.updateForConfiguration(newConfig);
            if (comeEffectView != null) comeEffectView.onNewConfig(newConfig);
            if (globalEffectView != null) globalEffectView.handleConfigChange(newConfig);
        }
        if (giftEffectController != null) giftEffectController.hideEffect(newConfig.orientation);
        if (comeEffectController != null) comeEffectController.updateLayout(newConfig.orientation);

    }

    public void updateEffectVisibility() {
        // A requested portrait orientation leaves the effect layer untouched; any other requested
        // orientation applies the danmaku filter rule.
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                break;
            default:
                if (effectLayout == null) return;
                // 部分弹幕模式下隐藏特效层
                int layerMode = DanmakuFilter.getInstance().getFilterType();
                // Filter types 1, 4, 6 and 7 hide the layer with INVISIBLE, which keeps its layout
                // space; any other type shows it again.
                if (layerMode == 1 ||
                        layerMode == 4 ||
                        layerMode == 6 ||
                        layerMode == 7) {
                    effectLayout.setVisibility(View.INVISIBLE);
                } else {
                    // Queued gift effects are cleared only when the layer was hidden, just before
                    // it reappears. effectLayout and giftEffectController are set together in
                    // initGiftViews, so the controller is non-null here.
                    if (effectLayout.getVisibility() != View.VISIBLE){
                        giftEffectController.clearAll();
                        effectLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        //先关闭打赏礼物面板
        if (closeGiftPane()) {
            return;
        }

        //再关闭热词面板
        if (closeHotWordPane()) {
            return;
        }

        if (interactFragment != null) {
            if (interactFragment.isParentVisibleToUser()) {
                return;
            }
        }
        // In landscape, back only rotates to portrait with orientation mode 1 instead of leaving.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            //横屏自动切换为竖屏
            setOrientationMode(1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {  //竖屏时退出，必要时先申请悬浮窗权限
            // The page exits directly for a third-party host, when float play is not allowed, when
            // the permission is already granted, or when the permission dialog was shown before.
            // Otherwise this back press shows that dialog instead.
            if (LiveManager.getInstance().isThirdAPP() ||
                    !LiveManager.getInstance().isAllowFloatWindowPlay(LivePlayerActivity.this) ||
                    PermissionUtil2.hasFloatWindowPermission(LivePlayerActivity.this) ||
                    LiveWindowManager.getInstance().isFloatPermissionDialogHasShow(LivePlayerActivity.this)) {
                if (ActivityUtil.isContextDestroyed(getContext())) return;
                // Clears the fragment manager's saved-state flag so the back handling in super
                // does not fail on state that was already saved.
                onStateNotSaved();
                super.onBackPressed();
            } else {
                LiveWindowManager.getInstance().showFloatPermissionDialog(LivePlayerActivity.this);
            }
        }

    }

    public void setOrientationMode(int mode) {
        if (orientationHelper != null) {
            orientationHelper.setMode(mode);
        }
    }

    public boolean sendHotWord(String msg) {
        // Returns false when the interaction fragment does not exist yet.
        return interactFragment != null && interactFragment.handleInteraction(msg);
    }

    public void showUserDialog(String uid, String nickname, String avatar) {
        if (interactFragment != null) {
            interactFragment.showUserCard(uid, nickname, avatar, false);
        }
    }

    public void showLiveDetailDialog() {
        if (ActivityUtil.isActivityDestroyed(this)) return;
        if (interactFragment != null) {
            ActiveCollectionsDialog.newInstance(liveInfo)
                    .show(interactFragment.getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
        }
    }


    public String getInteractUrl() {
        if (interactFragment == null) return null;
        return interactFragment.getInteractionKey();
    }

    public String getRoomId() {
        // Prefers the server's room id. Before live info arrives, it returns the intent's room id,
        // which is null when the page was opened by pushId.
        if (liveInfo != null) {
            return liveInfo.getRoomId();
        }
        return roomId;
    }


    //*************聊天面板操作 START***************//

    public void refreshChatPanel() {
        if (interactFragment != null) {
            interactFragment.showGiftBoard();
        }
    }

    // 显示热词面板
    public void refreshHotWords() {
        if (hotWordPane != null) {
            hotWordPane.show();
        }
    }

    // 弹幕消息
    public void onChatMessage(ChatMsg chatMsg) {
        if (playerFragment != null) {
            playerFragment.addDanmaku(chatMsg);
        }
    }

    public boolean isChatPanelShown() {
        return interactFragment != null && interactFragment.isInteractionShowing();
    }
    //*************聊天面板操作 END***************//

    //*************半屏视频操作 START***************//

    public void setRoomTitle(String title) {
        if (playerFragment != null) {
            playerFragment.updateTitle(title);
        }
    }

    public void setPlayerVisible(int viewerCount, boolean isLive) {
        if (playerFragment != null) {
            playerFragment.updateOnlineCount(viewerCount, isLive);
        }
    }

    public void setGiftPaneLock(boolean locked, String dataTag) {
        if (giftControlPane != null) {
            giftControlPane.setRechargeVisible(locked, dataTag);
        }
    }

    public void showShareInfo(LiveShareInfo liveShareInfo) {
        if (playerFragment != null) {
            playerFragment.setShareInfo(liveShareInfo);
        }
    }

    public void hidePlayerOverlay() {
        if (playerFragment != null){
            playerFragment.setUserVisible(true);
        }
    }

    public void refreshPlayer() {
        if (playerFragment != null) {
            playerFragment.isParentVisibleToUser();
        }
    }

    public void resetPlayer() {
        if (playerFragment != null) {
            playerFragment.onLiveEnded();
        }
    }
    //*************半屏视频操作 END***************//

    //*************礼物相关操作 START***************//
    public void showAirdropGift(String imgUrl, String msg) {
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // calls.
        if (airdropGiftView == null) {
            ViewStub stub = findViewById(R.id.view_airdrop_gift);
            airdropGiftView = stub.inflate();
        }
        // The view stays hidden until the image is ready, when onResourceReady shows it. If
        // loading fails it stays hidden, while the text below is set at once.
        airdropGiftView.setVisibility(View.GONE);
        ImageView iv = airdropGiftView.findViewById(R.id.iv_gift);
        ImageUtil.load(getContext(), imgUrl, iv, ImageUtil.CacheType.CACHE_ALL, new ImageLoader.RequestListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public boolean onException(Exception e) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromCache) {
                airdropGiftView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        TextView tvDes = airdropGiftView.findViewById(R.id.tv_des);
        tvDes.setText(msg);
    }

    public void hideAirdropGift() {
        if (airdropGiftView != null) {
            airdropGiftView.setVisibility(View.GONE);
        }
    }

    public void showGiftEffect(GiftMsg giftMsg) {
        if (giftEffectController == null) {
            return;
        }
        giftEffectController.addGiftMessage(giftMsg);
    }

    public void showGiftActiveDialog(Gift.ActiveInfo activeInfo) {
        if (ActivityUtil.isActivityDestroyed(this)) return;
        if (interactFragment != null) {
            ActiveCollectionsDialog activeCollectionsDialog = ActiveCollectionsDialog.newInstance(liveInfo);
            activeCollectionsDialog.setInitialActive("ad", activeInfo.getId());
            activeCollectionsDialog.show(interactFragment.getChildFragmentManager(), ActiveCollectionsDialog.class.getName());
        }
    }

    public void toggleGiftPane() {
        // Works as a toggle: an open pane is closed; otherwise it is shown or the login flow
        // starts.
        if (closeGiftPane()) {
            return;
        }
        showGiftPaneOrLogin();
    }

    public void showGiftPaneOrLogin() {
        // Visitors, and calls made before the gift pane is set up, are sent to the login flow
        // instead.
        if (!LiveManager.getInstance().isVisitor() && giftControlPane != null) {
            giftControlPane.showController();
        } else {
            ListenerUtil.onLogin(this);
        }
    }

    public boolean closeGiftPane() {
        // Returns true only when it actually hid the pane, which lets onBackPressed and
        // toggleGiftPane treat the action as consumed.
        if (giftControlPane != null && giftControlPane.getPaneVisibility() == View.VISIBLE) {
            giftControlPane.hideController();
            return true;
        } else {
            return false;
        }
    }

    public void showGiftMsgList() {
        if (giftMsgRecycler != null) {
            giftMsgRecycler.setVisibility(View.VISIBLE);
        }
    }

    public void showGiftMsgInList(GiftMsg giftMsg) {
        if (giftEffectController == null) {
            return;
        }
        giftEffectController.playEffect(giftMsg);
    }

    public void hideGiftMsgList() {
        if (giftMsgRecycler != null) {
            giftMsgRecycler.setVisibility(View.GONE);
        }
        if (giftEffectController != null) {
            giftEffectController.clearAll();
        }
    }

    public boolean closeHotWordPane() {
        if (hotWordPane != null && hotWordPane.getVisibility() == View.VISIBLE) {
            hotWordPane.hide();
            return true;
        } else {
            return false;
        }
    }

    public boolean isGiftMsgListVisible() {
        if (giftMsgRecycler == null) return false;
        return giftMsgRecycler.getVisibility() == View.VISIBLE;
    }

    public boolean isHotWordPaneVisible() {
        if (hotWordPane == null) return false;
        return hotWordPane.getVisibility() == View.VISIBLE;
    }

    public boolean isPageResumed() {
        return resumed;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public boolean isVipSeats() {
        return vipSeats;
    }

    public void showProgressDialog(String messge) {
        // The dialog is created once and cannot be dismissed by touching outside. While it is
        // showing, a new call neither re-shows it nor changes its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setProgressMsg(messge);
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //*************礼物相关操作 END***************//

    public void showPickEffect(String logoUrl) {
        if (pickEffectView == null) return;
        pickEffectView.loadLogo(this, logoUrl);
    }

    public void showComeEffect(ChatMsg chatMsg) {
        // These views and overlays exist only after openLiveFragments, so messages that arrive
        // earlier are dropped by the null checks.
        if(comeEffectView != null) comeEffectView.addComingMsg(chatMsg);
        if(comeEffectController != null) comeEffectController.addMessage(chatMsg);
    }

    public void showGuildEffect(GuildAssembleMsg guildAssembleMsg) {
        if(guildEffectController != null) guildEffectController.enqueue(guildAssembleMsg);
    }


    public void showGlobalEffect(GlobalMsg globalMsg) {
        if(globalEffectView != null) globalEffectView.addMessage(globalMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // Returning to this page closes any floating live window immediately.
        LiveWindowManager.getInstance().closeFloatWindowWithoutAnim();

        if (pendingGiftResume && giftEffectController != null) {
            giftEffectController.clearEffects();
            pendingGiftResume = false;
        }

        // In float-window mode the helper is left as it is.
        if (orientationHelper != null && !inFloatWindow) {
            orientationHelper.enable();
        }

        if (comeEffectView != null) comeEffectView.resumeEffect();
        if (comeEffectController != null) comeEffectController.resume();
        if(guildEffectController != null) guildEffectController.resume();

        //刷新关注
        if (attentionController != null) {
            if (!LiveManager.getInstance().isVisitor()) {
                attentionController.loadFollowRelation();
            }
        }


        //恢复刷新
        if (joinController != null) {
            if (!LiveManager.getInstance().isVisitor() && liveInfo != null && liveInfo.getStatus() != 0) {
                joinController.loadAll(this, liveInfo.getUid());
            }
        }
        ListenerUtil.onPageEvent(this, true, LivePlayerActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (orientationHelper != null && !inFloatWindow) {
            orientationHelper.disable();
        }
        ListenerUtil.onPageEvent(this, false, LivePlayerActivity.class.getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the next onResume to clear gift effects left over from before the stop.
        pendingGiftResume = true;

        if (giftEffectController != null) {
            giftEffectController.clearAll();
        }

        if (comeEffectView != null) comeEffectView.stopEffect();
        // Paused here and resumed in onResume, so these effects are stopped between onStop and the
        // next onResume.
        if (comeEffectController != null) comeEffectController.pause();
        if(guildEffectController != null) guildEffectController.pause();

        //关闭打赏礼物面板
        closeGiftPane();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive its window.
        hideProgressDialog();
        super.onDestroy();
        // Mirrors the join condition from onSuccess plus a usable pushId, so only a joined room is
        // left.
        if (liveInfo != null && liveInfo.getStatus() != 0 && pushId != -1) {
            joinOrLeaveLive(false);
        }
        if (loginManager != null) {
            loginManager.release();
        }

        // Each of these is null-checked because it exists only after the first IM success.
        if (giftEffectController != null) giftEffectController.clearQueue();

        if (comeEffectController != null) comeEffectController.release();
        if(guildEffectController != null) guildEffectController.release();

        if (orientationHelper != null) {
            orientationHelper.release();
        }

        ListenerUtil.onLogOutput(LivePlayerActivity.class.getSimpleName() + " onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //登录成功后更新IMInfo
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Ignored until the login manager exists, that is, before the first live-info success.
        // Otherwise LiveManager's uid and token replace the stored ones, and IM info is fetched
        // again, ending in onLoginSuccess.
        if (event.isSuccess() && loginManager != null) {
            thirdPartyUid = LiveManager.getInstance().getUid();
            thirdPartyAccessToken = LiveManager.getInstance().getAccessToken();

            loginManager.setThirdUserInfo(thirdPartyUid, thirdPartyAccessToken);
            loginManager.getLoginInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LivePlayerFinishEvent event) {
        // Finishes this page only when it is not already finishing, isRunning() is false, and the
        // event came from another page, judged by hash code.
        if (!isFinishing() && !isRunning() && event.getTopActivityHashCode() != hashCode()) {
            hidePlayerOverlay();
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebViewEvent event){
        if(event != null){
            //刷新关注按钮状态
            if ("toUpdateNativeData".equals(event.getAction())
                    && (event.getIntParam() == 0 || event.getIntParam() == 1)
                    && attentionController != null
                    && !LiveManager.getInstance().isVisitor()) {
                attentionController.setNotifyEnabled(true);
                attentionController.loadFollowRelation();
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // On ACTION_DOWN the raw Y is handed to the visible gift pane and to the interaction
            // fragment before normal dispatch. Any exception during dispatch is printed, and the
            // touch is reported as unhandled.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (giftControlPane != null && giftControlPane.getPaneVisibility() == View.VISIBLE) {
                    giftControlPane.onPanelOffset(event.getRawY());
                }
                //聊天界面透明
                if (interactFragment != null) {
                    interactFragment.setInteractionAlpha(event.getRawY());
                }
            }
            return super.dispatchTouchEvent(event);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void enterFloatWindow() {
        closeGiftPane();
        closeHotWordPane();
        if (interactFragment != null) {
            interactFragment.showChatPage();
        }
        if (orientationHelper != null) {
            orientationHelper.disable();
        }

        // Here the swap needs tryLazyLoad() to return false, whereas the portrait branch of
        // onConfigurationChanged needs true. Both share liveInfoFragmentAdded, so the swap happens
        // at most once.
        if (!liveInfoFragmentAdded && !playerFragment.tryLazyLoad() && liveInfoFragment != null) {
            liveInfoFragmentAdded = true;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yp_player_container, liveInfoFragment)
                    .commitAllowingStateLoss();
        }

        // Once set, onResume and onPause stop enabling and disabling the orientation helper.
        inFloatWindow = true;
    }

}
