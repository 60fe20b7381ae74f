/*
 * Runs a screen-capture live broadcast as a foreground service, together with its chat room, guest
 * list and floating control pane. The first bind reads the launch parameters and screen-capture
 * permission data; startLive then builds a LiveStreamer with a bitrate picked from the quality
 * list, pushes to the stream URL, joins the IM chat and loads the guest list. RtmpStateListener
 * callbacks and a connectivity receiver post reconnect messages to one main-thread Handler, which
 * retries or calls stopLive. Secret mode, mute and the text overlay share the flags secretModeOn,
 * muted and fakeViewFilter, and each toggle rebuilds one video filter from all three. Callers
 * bind, set a callback, then call startLive.
 */
package com.renvania.media.live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.chat.ChatListener;
import com.renvania.media.im.chat.IMChat;
import com.renvania.media.im.entity.AirDropGift;
import com.renvania.media.im.entity.AssembleInfo;
import com.renvania.media.im.entity.BadgeUpgradeInfo;
import com.renvania.media.im.entity.CarryPickMsg;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.entity.GuildAssembleMsg;
import com.renvania.media.im.entity.LiveGameInfo;
import com.renvania.media.im.entity.LiveGuest;
import com.renvania.media.im.entity.LiveQuality;
import com.renvania.media.im.entity.LotteryDrawMsg;
import com.renvania.media.im.retrofit.observer.IMInfoObserver;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.retrofit.observer.LiveGuestObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.callback.LiveCallback;
import com.renvania.media.live.core.client.LiveStreamer;
import com.renvania.media.live.core.config.StreamConfig;
import com.renvania.media.live.core.filter.audio.AudioVolumeFilter;
import com.renvania.media.live.core.filter.video.FilterGroup;
import com.renvania.media.live.core.filter.video.VideoFilter;
import com.renvania.media.live.core.filter.video.effect.FakeViewFilter;
import com.renvania.media.live.core.filter.video.effect.ImageFilter;
import com.renvania.media.live.core.filter.video.effect.WatermarkFilter;
import com.renvania.media.live.stream.StreamResolution;
import com.renvania.media.live.entity.LiveParams;
import com.renvania.media.live.holder.GameHolder;
import com.renvania.media.live.holder.ModeHolder;
import com.renvania.media.live.holder.StringHolder;
import com.renvania.media.live.stream.filter.video.view.EmptyFakeView;
import com.renvania.media.live.stream.filter.video.view.RenvaNiaFakeView;
import com.renvania.media.live.stream.rtmp.RtmpStateListener;
import com.renvania.media.live.ui.LivingActivity;
import com.renvania.media.live.utils.PopupPermissionChecker;
import com.renvania.media.live.widget.LiveChatFloatPane;
import com.renvania.media.live.widget.LiveFloatCamera;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ChatListener events are mirrored to the float pane and the optional callback, while
 * RtmpStateListener events drive reconnects and push logging.
 */
public class LiveService extends Service implements RtmpStateListener, ChatListener {
    /**
     * 5 * 60 * 1000 = 300000 ms of continuous secret mode before MSG_SECRET_TIMEOUT shows its
     * dialog.
     */
    private static final int SECRET_MODE_LIMIT_MS = 5 * 60 * 1000;
    /**
     * A reconnect message restarts the push only if fewer than 25000 ms have passed since
     * lastDisconnectTime; otherwise the whole live is stopped.
     */
    private static final int RECONNECT_WINDOW_MS = 25 * 1000;
    /**
     * Retries allowed inside one reconnect window; onOpened with status 0 resets the counter to
     * zero.
     */
    private static final int MAX_RECONNECT_COUNT = 3;
    /**
     * Posted with a delay by onOpened, onSendFailed and the network receiver; each site removes
     * any pending copy first, so at most one is queued.
     */
    private static final int MSG_RECONNECT = 100;
    private static final int MSG_SECRET_TIMEOUT = 101;
    /**
     * 300000 ms between push-log reports; the handler case reschedules itself after each send.
     */
    private static final int PUSH_LOG_INTERVAL_MS = 5 * 60 * 1000;
    private static final int MSG_PUSH_LOG = 103;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_STARTED = 1;

    /**
     * Null before startLive, after a failed prepare and right after stopLive, so most methods
     * guard on it before use.
     */
    private LiveStreamer streamer;
    private LiveCallback callback;
    /**
     * Both icon ids are picked by orientation in startLive; the muted variant replaces the plain
     * one whenever secret mode is on while muted.
     */
    private int iconResId;
    private int muteIconResId;
    /**
     * Loaded from preferences with default true and written false on the first secret-mode enable,
     * so the tip dialog appears only once, even across service restarts.
     */
    private boolean firstOpenSecret = false;
    /**
     * Set when the secret-mode timeout fires; nothing here resets it, so later secret-mode enables
     * no longer schedule the timeout.
     */
    private boolean secretTimedOut = false;
    private LiveChatFloatPane floatPane;
    private LiveFloatCamera floatCamera;
    /**
     * Taken from the intent of the first bind; while it is null startLive logs and returns without
     * doing anything.
     */
    private LiveParams liveParams;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Created lazily from projectionData in startLive and reused by later starts; stopLive hands
     * it to the background teardown and clears the field, so the next start creates a new one.
     */
    private MediaProjection mediaProjection;
    //获取屏幕录像系统服务的权限
    private Intent projectionData;
    /**
     * Created once by the first onBind; later binds return this same instance and do not read
     * their intent extras.
     */
    private LiveBinder binder;
    //接收消息
    private IMChat imChat;
    /**
     * Built on the first loadGuestList and reused for every load and refresh, so its getters keep
     * the last response, which the ModeHolder event replays.
     */
    private LiveGuestObserver guestListObserver;
    /**
     * Text overlay filter; when non-null it is kept in whatever video filter is rebuilt for mute,
     * except while secret mode is on.
     */
    private FakeViewFilter fakeViewFilter;
    //视频流中麦克风图标
    private WatermarkFilter muteFilter;
    /**
     * Kept after startLive so changeBitrate can change the bitrate and hand the same config back
     * to the streamer.
     */
    private StreamConfig encoderConfig;
    private IMInfoObserver imInfoObserver;
    //是否开启隐私性
    private boolean secretModeOn = false;
    /**
     * Mirrors the last onMicToggled argument; when true the audio runs through a zero-volume
     * filter and the mute icon is drawn.
     */
    private boolean muted = false;
    /**
     * Set only by onSendFailed for error code 150; zero means no failure was recorded, which the
     * reconnect check treats as 0 ms elapsed.
     */
    private long lastDisconnectTime = 0L;
    private int reconnectCount = 0;
    /**
     * Stays true until the connectivity receiver fires while a streamer exists; only then can a
     * successful open show the mobile-data notice.
     */
    private boolean firstNetworkState = true;
    /**
     * Handle of the background teardown started by stopLive, which onDestroy disposes when a stop
     * is still running.
     */
    private Disposable stopDisposable;
    /**
     * Set while a teardown runs so a second stopLive does not start another; cleared when the
     * main-thread result arrives.
     */
    private boolean stopping = false;
    private int viewerCount = 0;
    /**
     * True from the observer's onStart until success or failure, so loadGuestList and
     * refreshGuestList skip while a request is in flight.
     */
    private boolean guestLoading = false;
    /**
     * Marks a request started by refreshGuestList, so only its outcome shows a toast; cleared when
     * that outcome is handled.
     */
    private boolean guestRefreshing = false;
    /**
     * Built during service construction, so it uses the main thread's looper and all its cases run
     * on the same thread as the other callbacks.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECONNECT:
                    // Example: failure recorded at T, message handled at T + 2000 gives millis
                    // 2000, below 25000; with reconnectCount 0 and state 3 the push restarts and
                    // the count becomes 1.
                    long millis = lastDisconnectTime != 0L ? System.currentTimeMillis() - lastDisconnectTime : 0;
                    if (millis < RECONNECT_WINDOW_MS && reconnectCount < MAX_RECONNECT_COUNT
                            && streamer != null && streamer.getState() == 3) {
                        reconnectCount++;
                        startPushStream();
                    } else {
                        // Covers an expired window, the fourth attempt, a null streamer or any
                        // state other than 3; stopLive also drops all pending messages.
                        stopLive();
                    }
                    break;
                case MSG_SECRET_TIMEOUT:
                    // Set before the dialog so that enabling secret mode again does not schedule
                    // another timeout.
                    secretTimedOut = true;
                    ConfirmDialog confirmDialog = new ConfirmDialog(getApplicationContext(),
                            getString(LiveResources.StringRes.ypsdk_too_long_to_secret_live), "",
                            getString(LiveResources.StringRes.ypsdk_i_know));
                    confirmDialog.setMessage(
                            LiveResources.Color2.renvania_framework_primary_color,
                            getString(LiveResources.StringRes.ypsdk_too_long_to_secret_live_text));
                    confirmDialog.setSingleButton();
                    confirmDialog.setNotCancelable();
                    confirmDialog.show();
                    break;
                case MSG_PUSH_LOG:
                    // net_type is 1 for Wi-Fi, 2 for mobile data and -1 for anything else;
                    // connect_time is the running mean kept by onOpened.
                    Map<String, String> params = new HashMap<>();
                    params.put("push_id", String.valueOf(liveParams.getPushId()));
                    params.put("connect_time", String.valueOf(avgConnectTime));
                    params.put("repeat_times", String.valueOf(streamer.getRepeatTimes()));
                    NetworkState network = NetworkUtils.getNetworkState(LiveService.this);
                    params.put("net_type", String.valueOf(network == NetworkState.NETWORK_WIFI ? 1 : (network == NetworkState.NETWORK_MOBILE ? 2 : -1)));
                    // Fire-and-forget report; IgnoreResponseObserver takes the result.
                    LiveManager
                            .getInstance()
                            .getApiService()
                            .sendPushLog(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new IgnoreResponseObserver());
                    // Rescheduling here keeps the report going every five minutes until
                    // removeCallbacksAndMessages in stopLive or onDestroy clears it.
                    handler.removeMessages(MSG_PUSH_LOG);
                    handler.sendEmptyMessageDelayed(MSG_PUSH_LOG, PUSH_LOG_INTERVAL_MS);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Set by startPushStream; onOpened subtracts it to get the connect time of that attempt.
     */
    private long pushStartTime;
    /**
     * Number of onOpened calls, used as the weight of the existing mean in avgConnectTime.
     */
    private int connectCount;
    private long avgConnectTime;

    @Override
    public void anotherLogin() {
        if (callback != null) {
            callback.anotherLogin();
        }
    }

    @Override
    public void anotherLoginShow(String roomId) {
        if (callback != null) {
            callback.anotherLoginShow(roomId);
        }
    }

    @Override
    public void forbid() {

    }

    @Override
    public void removeForbid() {

    }

    @Override
    public void forbidLive(String notice) {
        // The stream is stopped before the callback hears of the ban.
        stopLive();
        if (callback != null) {
            callback.forbidLive(notice);
        }
    }

    @Override
    public void joinError() {
        if (floatPane != null) {
            floatPane.showJoinError();
        }
        if (callback != null) {
            callback.joinError();
        }
    }

    @Override
    public void joinSuccess() {
        if (floatPane != null) {
            floatPane.showJoinSuccess();
        }
        if (callback != null) {
            callback.joinSuccess();
        }
    }

    @Override
    public void joining() {
        if (floatPane != null) {
            floatPane.showJoining();
        }
        if (callback != null) {
            callback.joining();
        }
    }

    @Override
    public void liveEnd() {

    }

    @Override
    public void memberChange(int type, boolean onlyShow) {
        if (onlyShow) {
            viewerCount = type;
        } else {
            viewerCount += type;
        }
        if (viewerCount < 0) {
            viewerCount = 0;
        }
        if (floatPane != null) {
            floatPane.setOnlineCount(viewerCount);
        }
        if (callback != null) {
            callback.onStatusChanged(viewerCount);
        }
    }

    @Override
    public void messageReceived(ChatMsg message) {
        if (floatPane != null) {
            floatPane.addChatMessage(message);
        }
        if (callback != null) {
            callback.messageReceived(message);
        }
    }

    @Override
    public void setAccompanyNotice() {

    }

    @Override
    public void setCarry(boolean mystery, String isPick) {
    }

    @Override
    public void carryPickMsgReceived(CarryPickMsg msg) {

    }

    @Override
    public void globalMsgReceived(GlobalMsg msg) {

    }

    @Override
    public void giftMsgReceived(GiftMsg msg) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder != null) {
            return binder;
        }
        try {
            // A bad or missing extra is caught and printed, leaving liveParams or projectionData
            // null; startLive then returns early or reports an error.
            liveParams = (LiveParams) intent.getSerializableExtra("liveParams");
            projectionData = intent.getParcelableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        binder = new LiveBinder();
        return binder;
    }

    /**
     * 首次开启服务
     */
    @Override
    public void onCreate() {
        // Registers the connectivity receiver, enters the foreground with an empty Notification
        // under a fixed id, loads the first-secret flag and marks the live status as on.
        super.onCreate();
        //广播改变监听器
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
        startForeground(4399, new Notification());
        firstOpenSecret = SharedPreferencesUtil.getBoolean(this, "isFirstOpenSecret", true);
        ListenerUtil.onPageEvent(this, true, LiveService.class.getSimpleName());
        LiveManager.getInstance().setLiveStatus(true);
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * 停止服务
     */
    @Override
    public void onDestroy() {
        // Clearing the handler first stops pending reconnects and push logs; callback is nulled
        // before stopLive, so the teardown result is not delivered to it.
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopForeground(true);
        callback = null;
        // Cancels an IM-info request still in flight so its success cannot build a new chat client
        // after release.
        if (imInfoObserver != null && imInfoObserver.getDisposable() != null
                && !imInfoObserver.getDisposable().isDisposed()) {
            imInfoObserver.getDisposable().dispose();
        }
        if (guestListObserver != null && guestListObserver.getDisposable() != null
                && !guestListObserver.getDisposable().isDisposed()) {
            guestListObserver.getDisposable().dispose();
            guestListObserver = null;
        }
        if (imChat != null)
            imChat.release();
        ListenerUtil.onPageEvent(this, false, LiveService.class.getSimpleName());
        // stopLive sets streamer to null before its background teardown, so a null streamer here
        // can mean a stop is still in flight. Disposing it drops its main-thread result.
        if (streamer != null) {
            stopLive();
        } else {
            if (stopDisposable != null && !stopDisposable.isDisposed()) {
                stopDisposable.dispose();
            }
        }
        // Pairs with setLiveStatus(true) in onCreate.
        LiveManager.getInstance().setLiveStatus(false);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameHolder holder) {
        liveParams.setTitle(holder.getName());
        liveParams.setGame(holder.getGame());
    }

    @Override
    public void updateSunshine(int users) {
        if (callback != null) {
            callback.updateSunshine(users);
        }
    }

    @Override
    public void startSunshine(int sunshine) {
        if (callback != null) {
            callback.updateSunshine(0);
        }
    }

    @Override
    public void updateLiveGuestList(int triggerType, ArrayList<LiveGuest> userId) {
        loadGuestList();
    }

    @Override
    public void onLiveGameChange(LiveGameInfo json) {
        if (callback != null) {
            callback.onShareInfoReceived(json.getLiveShareInfo());
        }
    }

    @Override
    public void checkGuestOnline(int code, String msg) {

    }

    @Override
    public void showPhoneAuth(String mobiles, boolean yes, String jumpUrl) {

    }

    @Override
    public void setChatBg(boolean bgOn, String color, String bgImg) {

    }

    @Override
    public void setAccompanyEntry(boolean startTest, String songName) {
    }

    @Override
    public void setAccompanyCount(String count) {

    }

    @Override
    public void setManager(boolean manager) {

    }

    @Override
    public void setGuess(boolean guess) {
    }

    @Override
    public void setGuessStatus(int type) {
    }

    @Override
    public void showGiftLimitTip(String title, String subTitle) {

    }

    @Override
    public void addAirDropGift(AirDropGift susscess) {
    }

    @Override
    public void assembleUpdate(AssembleInfo assemble) {
    }

    @Override
    public void assembleEnd(int freeze_money) {
    }

    @Override
    public void updateAssembleRank() {
    }

    @Override
    public void lotteryDrawMsgReceived(LotteryDrawMsg msg) {
        if (callback != null) {
            callback.onLotteryDrawReceived(msg);
        }
    }

    @Override
    public void closeUserLuckEntry(LotteryDrawMsg msg) {

    }

    @Override
    public void showUserAutoJoinLuckDialog() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void guildAssembleMsgReceived(GuildAssembleMsg msg) {

    }

    @Override
    public void badgeUpgrade(BadgeUpgradeInfo badgeUpgradeInfo) {
    }

    private void loadGuestList() {
        // Skips when a request is in flight or before the launch parameters exist.
        if (!guestLoading && liveParams != null) {
            if (guestListObserver == null) {
                guestListObserver = new LiveGuestObserver() {
                    @Override
                    protected void onFailure(int code, String message) {
                        // Failure toasts appear only for refreshes: a positive code with a message
                        // shows the server text, otherwise a fixed network-unavailable message.
                        guestLoading = false;
                        if (guestRefreshing) {
                            if (code > 0 && !TextUtils.isEmpty(message)) {
                                ToastUtil.showToast(getApplicationContext(), message);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "当前网络不可用，请检查网络");
                            }
                            guestRefreshing = false;
                        }
                    }

                    @Override
                    protected void onStart() {
                        guestLoading = true;
                    }

                    @Override
                    protected void onSuccess() {
                        guestLoading = false;
                        if (guestRefreshing) {
                            if (getResponse() != null
                                    && !TextUtils.isEmpty(getResponse().getMessage())) {
                                ToastUtil.showToast(getApplicationContext(), getResponse().getMessage());
                            }
                            guestRefreshing = false;
                        }
                        // The full detail goes to the callback and a shorter summary goes to the
                        // float pane.
                        notifyGuestListFull(getGuestList(), getTotalCount(), getMysteryCount(),
                                getMaxCount(), getMaxTips(), getGuestTips());
                        notifyGuestListSummary(getGuestList(), getTotalCount(), getMaxCount(), getMaxTips());
                    }
                };
            }
            // Work runs on the IO scheduler while results arrive on the main thread, so the flag
            // updates stay on the same thread as the handler.
            LiveManager.getInstance().getApiService()
                    .getGuestList(liveParams.getPushId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(guestListObserver);
        }
    }

    /**
     * 连接直播间
     */
    private void connectIm() {
        // Only reconnects an existing client; with no client yet nothing happens.
        if (imChat != null) {
            imChat.connect();
        }
    }

    private void joinIm() {
        //与直播服务器传输消息
        if (imChat == null) {
            imChat = new IMChat(getApplicationContext());
            imChat.initIMClient(liveParams.getImInfo(), liveParams.getImInfo().getPushChannel());
            imChat.setChatListener(this);
            imChat.connect();
        } else {
            if (imChat.isConnected()) {
                joinSuccess();
            } else {
                joinError();
            }
        }
    }

    private void refreshGuestList() {
        // Needs the observer from an earlier loadGuestList, so before the first load it does
        // nothing.
        if (!guestLoading && liveParams != null && guestListObserver != null) {
            guestRefreshing = true;
            LiveManager.getInstance().getApiService()
                    .refreshGuestList(liveParams.getPushId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(guestListObserver);
        }
    }

    private void startPushStream() {
        // Timestamp taken just before the push so onOpened measures this attempt's connect time.
        pushStartTime = System.currentTimeMillis();
        streamer.startStreaming(liveParams.getUrl());
    }

    /**
     * Repeated calls always clear pending messages and release the pane, but only one teardown
     * runs while stopping is set. streamer and mediaProjection are set to null at once, and the
     * teardown of the old ones runs off the main thread. onLiveStopped then arrives on the main thread.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopLive() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (floatPane != null) {
            floatPane.release();
        }
        // The captured locals let streamer and mediaProjection be cleared at once while the old
        // objects are still torn down.
        if (!stopping && streamer != null) {
            stopping = true;
            final LiveStreamer oldStreamer = streamer;
            final MediaProjection oldProjection = mediaProjection;
            streamer = null;
            mediaProjection = null;
            stopDisposable = Observable
                    .create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) {
                            // Only state 2 gets stopStreaming before release; other states go
                            // straight to release.
                            if (oldStreamer.getState() == 2) {
                                //停止视频流
                                oldStreamer.stopStreaming();
                            }
                            //释放视频流中有关信息
                            oldStreamer.release();
                            if (oldProjection != null) {
                                //停止录制视频
                                oldProjection.stop();
                            }
                            // A disposed emitter is skipped, so after disposal onLiveStopped never
                            // runs.
                            if (!emitter.isDisposed()) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (callback != null) {
                                try {
                                    // A throwing callback is caught so that stopping is still
                                    // cleared below.
                                    callback.onLiveStopped();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            stopping = false;
                        }
                    });
        }
    }

    /**
     * 推流是否在运行
     */
    public boolean isStreamRunning() {
        if (streamer != null) {
            // Only states 1 and 2 count; any other state returns false without asking the
            // streamer.
            if (streamer.getState() == 1
                    || streamer.getState() == 2) {
                return streamer.isRunning();
            }
        }
        return false;
    }

    /**
     * 预览中
     */
    public boolean isPreviewing() {
        if (streamer != null) {
            return streamer.isPreviewing();
        }
        return false;
    }

    /**
     * 麦克风开关
     */
    public void toggleMic() {
        if (floatPane != null) {
            HashMap<String, String> params = new HashMap<>();
            // Logs the mic state as it is before the pane toggles it.
            params.put("state", !floatPane.isMicOn() ? "off" : "on");
            params.put("location", "page");
            ListenerUtil.onReceive("mylive_close_mic_button_click", params);
            floatPane.toggleMic();
        }
    }

    /**
     * 保密模式
     */
    public void toggleSecretMode() {
        if (floatPane != null) {
            HashMap<String, String> map = new HashMap<>();
            // Logs the target state, the negation of the current secret mode.
            map.put("开启隐私模式", "" + !floatPane.isSecretMode());
            ListenerUtil.onReceive("mylive_page_button_secret_click", map);
            floatPane.toggleSecret();
        }
    }

    /**
     * 获取IM服务信息
     */
    public void fetchImInfo() {
        if (imInfoObserver == null) {
            // Built once and reused; each call subscribes it to a new request for the current user
            // id.
            imInfoObserver = new IMInfoObserver() {
                @Override
                protected void onFailure(int code, String message) {
                    // Falls back to reconnecting the existing chat client with its old address.
                    connectIm();
                }

                @Override
                protected void onSuccess() {
                    if (liveParams.getImInfo() != null && getIMInfo() != null) {
                        // Copies only the new URL into the shared IM info, then replaces the chat
                        // client and connects it.
                        liveParams.getImInfo().setUrl(getIMInfo().getUrl());
                        if (imChat != null)
                            imChat.release();
                        imChat = new IMChat(getApplicationContext());
                        imChat.initIMClient(liveParams.getImInfo(), liveParams.getImInfo().getPushChannel());
                        imChat.setChatListener(LiveService.this);
                        imChat.connect();
                    } else {
                        // Missing info on either side is treated as a failure with code -1000.
                        onFailure(-1000, "im info is null!");
                    }
                }
            };
        }
        LiveManager.getInstance().getApiService()
                .getIMInfo(LiveManager.getInstance().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imInfoObserver);
    }

    public void retryJoin() {
        // Without float-window permission the pane is not attached.
        if (!PermissionUtil2.hasFloatWindowPermission(getApplicationContext())) {
            return;
        }
        if (floatPane != null) {
            floatPane.attachToWindow();
        }
    }

    public void startLive() {
        //===========  1.直播参数检查===========
        if (liveParams == null) {
            LogUtil.e("live", "live params is null !");
            return;
        }
        LogUtil.d("live", "start live");
        // A streamer already in state 2 is left alone; any other existing streamer is released and
        // replaced.
        if (streamer != null && streamer.getState() == 2) {
            return;
        }
        if (streamer != null) {
            streamer.release();
        }
        //===========  2.视频分辨率===========
        streamer = new LiveStreamer();
        encoderConfig = StreamConfig.create();
        // The video size comes from the screen and the orientation in liveParams.
        encoderConfig.setVideoSize(StreamResolution.getVideoSize(getApplicationContext(), liveParams.getOrientation()));
        //===========  3.视频质量（参照直播间质量表进行选项)===========
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Orientation 0 selects the portrait icons, any other value the landscape ones.
            if (liveParams.getOrientation() == 0) {
                iconResId = LiveResources.Drawable2.m4399_ypsdk_png_live_secret_portrait;
                muteIconResId = LiveResources.Drawable2.m4399_ypsdk_png_live_secret_mute_portrait;
            } else {
                iconResId = LiveResources.Drawable2.m4399_ypsdk_png_live_secret_landscape;
                muteIconResId = LiveResources.Drawable2.m4399_ypsdk_png_live_secret_mute_landscape;
            }
            if (liveParams.getLiveQualityList() != null && !liveParams.getLiveQualityList().isEmpty()) {
                // Starts from the first entry; with more entries, a stored live_quality key wins,
                // else the entry marked current, else the first stays.
                int bitrate = liveParams.getLiveQualityList().get(0).getBitrate();
                if (liveParams.getLiveQualityList().size() > 1) {
                    String quality = SharedPreferencesUtil.getString(getApplicationContext(), "live_quality", null);
                    if (!TextUtils.isEmpty(quality)) {
                        for (LiveQuality liveQuality : liveParams.getLiveQualityList()) {
                            if (quality.equals(liveQuality.getKey())) {
                                bitrate = liveQuality.getBitrate();
                                break;
                            }
                        }
                    } else {
                        for (LiveQuality liveQuality : liveParams.getLiveQualityList()) {
                            if (liveQuality.isCurrent()) {
                                bitrate = liveQuality.getBitrate();
                                break;
                            }
                        }
                    }
                }
                // Accepts 800 to 10000 inclusive; example: 500 becomes 1024, while 2000 passes and
                // 2000 * 1024 = 2048000 goes to the config.
                if (bitrate < 800 || bitrate > 10000) {
                    bitrate = 1024;
                }
                encoderConfig.setBitrate(bitrate * 1024);
            } else {
                // With no quality list the default is 1024 * 1024 = 1048576.
                encoderConfig.setBitrate(1024 * 1024);
            }
            if (projectionData == null) {
                ToastUtil.showToast(this, getString(LiveResources.StringRes.ypsdk_start_live_error));
                if (callback != null) {
                    callback.onError("MediaProjection data is null");
                }
                return;
            }
            //视频录制服务
            if (mediaProjection == null) {
                MediaProjectionManager mediaProjectionManager =
                        (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (mediaProjectionManager != null) {
                    // The saved permission intent is replayed with RESULT_OK to obtain the
                    // projection.
                    mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, projectionData);
                }
            }
            if (mediaProjection == null) {
                ToastUtil.showToast(this, getString(LiveResources.StringRes.ypsdk_start_live_error));
                if (callback != null) {
                    callback.onError("MediaProjection can not create");
                }
                return;
            }
            //传入视频，MediaProjection
            if (!streamer.prepare(encoderConfig, mediaProjection)) {
                // A failed prepare clears the streamer so later calls see no stream.
                streamer = null;
                ToastUtil.showToast(this, getString(LiveResources.StringRes.ypsdk_start_live_error));
                if (callback != null) {
                    callback.onError("live client prepare error");
                }
                return;
            }
            //===========  4.文字滤镜===========
            if (liveParams.isShowTextFilter() && !TextUtils.isEmpty(liveParams.getTextFilterJson())) {
                RenvaNiaFakeView renvaNiaFakeView = new RenvaNiaFakeView(getApplication(), liveParams.getTextFilterJson());
                Pair<Integer, Integer> resolution = DensityUtil.getScreenSize(getApplication());
                fakeViewFilter = new FakeViewFilter(renvaNiaFakeView, resolution.first, resolution.second);
                streamer.setVideoFilter(fakeViewFilter);
            }
            //===========  5.开始推流===========
            streamer.setStateListener(this);
            startPushStream();
            //===========  6.悬浮窗===========
            if (floatPane == null) {
                floatPane = new LiveChatFloatPane(getApplicationContext(), LiveManager.getInstance().getUid());
            }
            floatPane.setOnClickReJoinListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchImInfo();
                }
            });
            floatPane.setOnControllerClickListener(new LiveChatFloatPane.OnControllerClickListener() {
                @Override
                public void onSecretToggled(boolean enable) {
                    // Ignored without a streamer; the flag is stored first so mute changes pick
                    // the right image.
                    if (streamer != null) {
                        secretModeOn = enable;
                        if (enable) {
                            int resId = iconResId;
                            if (muted) {
                                resId = muteIconResId;
                            }
                            //开启隐私模式
                            try {
                                // The secret image replaces the whole video filter, so the text
                                // overlay and mute watermark are not drawn while it is on.
                                Bitmap image = BitmapFactory.decodeResource(getResources(), resId);
                                ImageFilter watermarkFilter = new ImageFilter(image, false);
                                streamer.setVideoFilter(watermarkFilter);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // The tip dialog shows only on the first enable, and the flag is
                            // persisted before showing it.
                            if (firstOpenSecret) {
                                firstOpenSecret = false;
                                SharedPreferencesUtil.putBoolean(LiveService.this, "isFirstOpenSecret", false);
                                ConfirmDialog confirmDialog = new ConfirmDialog(getApplicationContext(),
                                        getString(LiveResources.StringRes.ypsdk_open_secret_mode_tips), "",
                                        getString(LiveResources.StringRes.ypsdk_i_know));
                                confirmDialog.setSingleButton();
                                confirmDialog.setNotCancelable();
                                confirmDialog.show();
                            }
                            // After the first timeout the limit is no longer enforced for later
                            // enables.
                            if (!secretTimedOut) {
                                handler.removeMessages(MSG_SECRET_TIMEOUT);
                                handler.sendEmptyMessageDelayed(MSG_SECRET_TIMEOUT, SECRET_MODE_LIMIT_MS);
                            }
                        } else {
                            //关闭隐私模式，判断有无话筒
                            if (muted) {
                                if (muteFilter == null) {
                                    Bitmap image2 = BitmapFactory.decodeResource(getResources(),
                                            LiveResources.Drawable2.m4399_ypsdk_png_live_mute_filter_icon);
                                    // The mute watermark bitmap is decoded once and cached in
                                    // muteFilter for all later rebuilds.
                                    muteFilter = new WatermarkFilter(image2, new Rect(0, 0, 48, 48));
                                }
                                if (fakeViewFilter == null) {
                                    streamer.setVideoFilter(muteFilter);
                                } else {
                                    // With an overlay, the group holds the overlay, an empty
                                    // FakeViewFilter and the mute watermark, in that order.
                                    List<VideoFilter> filterList = new ArrayList<>();
                                    filterList.add(fakeViewFilter);
                                    filterList.add(new FakeViewFilter(new EmptyFakeView(getApplicationContext())));
                                    filterList.add(muteFilter);
                                    FilterGroup filterGroup = new FilterGroup(filterList);
                                    streamer.setVideoFilter(filterGroup);
                                }
                            } else {
                                if (fakeViewFilter == null) {
                                    streamer.setVideoFilter((VideoFilter) null);
                                } else {
                                    streamer.setVideoFilter(fakeViewFilter);
                                }
                            }
                            // Turning secret mode off cancels the pending timeout.
                            handler.removeMessages(MSG_SECRET_TIMEOUT);
                        }
                        if (callback != null) {
                            // The secret-mode state is reported through onMuteChanged.
                            callback.onMuteChanged(enable);
                        }
                    }
                }

                @Override
                public void onMicToggled(boolean enable) {
                    if (streamer != null) {
                        // True mutes: the video gets the mute image and the audio a zero-volume
                        // filter; false restores the video filter and removes the audio filter.
                        muted = enable;
                        if (enable) {
                            // In secret mode the muted secret image replaces the whole video
                            // filter.
                            if (secretModeOn) {
                                try {
                                    Bitmap image = BitmapFactory.decodeResource(getResources(), muteIconResId);
                                    ImageFilter watermarkFilter = new ImageFilter(image, false);
                                    streamer.setVideoFilter(watermarkFilter);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } else {
                                if (muteFilter == null) {
                                    Bitmap image2 = BitmapFactory.decodeResource(getResources(),
                                            LiveResources.Drawable2.m4399_ypsdk_png_live_mute_filter_icon);
                                    muteFilter = new WatermarkFilter(image2, new Rect(0, 0, 48, 48));
                                }
                                if (fakeViewFilter == null) {
                                    streamer.setVideoFilter(muteFilter);
                                } else {
                                    List<VideoFilter> filterList = new ArrayList<>();
                                    filterList.add(fakeViewFilter);
                                    filterList.add(new FakeViewFilter(new EmptyFakeView(getApplicationContext())));
                                    filterList.add(muteFilter);
                                    FilterGroup filterGroup = new FilterGroup(filterList);
                                    streamer.setVideoFilter(filterGroup);
                                }
                            }
                            AudioVolumeFilter audioVolumeFilter = new AudioVolumeFilter();
                            audioVolumeFilter.setVolume(0f);
                            streamer.setAudioFilter(audioVolumeFilter);
                        } else {
                            if (secretModeOn) {
                                try {
                                    Bitmap image = BitmapFactory.decodeResource(getResources(), iconResId);
                                    ImageFilter watermarkFilter = new ImageFilter(image, false);
                                    streamer.setVideoFilter(watermarkFilter);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            } else {
                                if (fakeViewFilter == null) {
                                    streamer.setVideoFilter((VideoFilter) null);
                                } else {
                                    streamer.setVideoFilter(fakeViewFilter);
                                }
                            }
                            // A null audio filter removes the zero-volume filter set while muted.
                            streamer.setAudioFilter(null);
                        }
                        if (callback != null) {
                            // The mute state is reported through onPlayingChanged.
                            callback.onPlayingChanged(enable);
                        }
                    }
                }

                @Override
                public void onSendClick() {
                    if (callback != null) {
                        // The pane's send button is reported to the callback as onDisconnected.
                        callback.onDisconnected();
                    }
                }

                @Override
                public void onHomeClick() {
                    ListenerUtil.onReceive("mylive_button_home_click", null);
                    // Without the background pop-up permission a toast asks the user to grant it
                    // and no activity opens.
                    if (!PopupPermissionChecker.hasPopupPermission(LiveService.this)) {
                        ToastUtil.showToast(LiveService.this,
                                "【请前往设置开启 后台弹出界面 权限】");
                        return;
                    }
                    Intent intent = new Intent(LiveService.this, LivingActivity.class);
                    intent.putExtra("liveParams", liveParams);
                    // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // The pane starts detached; retryJoin attaches it when float-window permission exists.
            floatPane.detachFromWindow();
            //===========  7.加入聊天室===========
            joinIm();
            //===========  8.获取麦位信息===========
            loadGuestList();
        } else {
            // Screen capture through MediaProjection needs Lollipop, so older devices get the
            // prepare error.
            streamer = null;
            ToastUtil.showToast(this, getString(LiveResources.StringRes.ypsdk_start_live_error));
            if (callback != null) {
                callback.onError("live client prepare error");
            }
        }
    }


    /**
     * 开始录像
     */
    public boolean startRecording() {
        if (streamer != null) {
            // Recording starts only in states 1 or 2; otherwise, or with no streamer, the result
            // is false.
            if (streamer.getState() == 1
                    || streamer.getState() == 2) {
                //SDK录像
                return streamer.startRecord("sdcard/4399YouPai/record/");
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.getValue())) {
            // A new overlay always replaces the field, but in secret mode it is not applied until
            // secret mode turns off.
            RenvaNiaFakeView renvaNiaFakeView = new RenvaNiaFakeView(getApplication(), holder.getValue());
            Pair<Integer, Integer> resolution = DensityUtil.getScreenSize(getApplication());
            fakeViewFilter = new FakeViewFilter(renvaNiaFakeView, resolution.first, resolution.second);
            if (secretModeOn) {
                return;
            }
            if (muted) {
                if (muteFilter == null) {
                    Bitmap image2 = BitmapFactory.decodeResource(getResources(),
                            LiveResources.Drawable2.m4399_ypsdk_png_live_mute_filter_icon);
                    muteFilter = new WatermarkFilter(image2, new Rect(0, 0, 48, 48));
                }
                // While muted, the overlay is combined with the empty view and the mute watermark,
                // as in the toggle handlers.
                List<VideoFilter> filterList = new ArrayList<>();
                filterList.add(fakeViewFilter);
                filterList.add(new FakeViewFilter(new EmptyFakeView(getApplicationContext())));
                filterList.add(muteFilter);
                FilterGroup filterGroup = new FilterGroup(filterList);
                streamer.setVideoFilter(filterGroup);
            } else {
                streamer.setVideoFilter(fakeViewFilter);
            }
        } else {
            // An empty value clears only an existing overlay; the mute watermark or no filter
            // remains unless secret mode is on.
            if (fakeViewFilter != null) {
                fakeViewFilter = null;
                if (secretModeOn) {
                    return;
                }
                if (muted) {
                    if (muteFilter == null) {
                        Bitmap image2 = BitmapFactory.decodeResource(getResources(),
                                LiveResources.Drawable2.m4399_ypsdk_png_live_mute_filter_icon);
                        muteFilter = new WatermarkFilter(image2, new Rect(0, 0, 48, 48));
                    }
                    streamer.setVideoFilter(muteFilter);
                } else {
                    streamer.setVideoFilter((VideoFilter) null);
                }
            }
        }
    }

    @Override
    public void onOpened(int status) {
        // Running mean of connect times; example: mean 200 over 2 opens and a new 500 gives (500 +
        // 400) / 3 = 300, and connectCount becomes 3.
        long consumeTime = System.currentTimeMillis() - pushStartTime;
        avgConnectTime = (int) ((consumeTime + avgConnectTime * connectCount) / (connectCount + 1));
        connectCount++;
        // Each open restarts the five-minute push-log timer.
        handler.removeMessages(MSG_PUSH_LOG);
        handler.sendEmptyMessageDelayed(MSG_PUSH_LOG, PUSH_LOG_INTERVAL_MS);
        // Status 0 is handled as a successful open and resets the retry count; any other status
        // schedules a reconnect.
        if (status == 0) {
            reconnectCount = 0;
            //===========  3.连接成功===========
            if (floatPane != null) {
                // The mobile-data notice needs a network change seen during the stream; otherwise
                // the plain success text is shown and the callback gets a null notice.
                if (NetworkUtils.getNetworkState(this) == NetworkState.NETWORK_MOBILE && !firstNetworkState) {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_mobile_to_live), 30000);
                    if (callback != null) {
                        callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_mobile_to_live));
                    }
                } else {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_connect_live_success), 0);
                    if (callback != null) {
                        callback.onNoticeReceived(null);
                    }
                }
            }
            if (callback != null) {
                callback.onLiveConnected();
            }
        } else {
            //===========  4.连接失败===========
            if (streamer != null) {
                // The failed push is stopped before the retry; mobile data waits 10000 ms, other
                // networks 3000 ms.
                streamer.stopStreaming();
            }
            if (NetworkUtils.getNetworkState(this) == NetworkState.NETWORK_MOBILE) {
                if (floatPane != null) {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network), 0);
                }
                if (callback != null) {
                    callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network));
                }
                handler.removeMessages(MSG_RECONNECT);
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 10 * 1000);
            } else {
                if (floatPane != null) {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_current_network_bad_reconnecting), 0);
                }
                if (callback != null) {
                    callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_current_network_bad_reconnecting));
                }
                handler.removeMessages(MSG_RECONNECT);
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
            }
        }
    }

    @Override
    public void onClosed(int status) {
        // A pending push log is sent at once instead of after its delay; handling it schedules the
        // next one again.
        if (handler.hasMessages(MSG_PUSH_LOG)) {
            handler.removeMessages(MSG_PUSH_LOG);
            handler.sendEmptyMessage(MSG_PUSH_LOG);
        }
        //===========  5.结束直播===========
        if (status == 0) {
            LogUtil.d("live", "已断开直播！");
        } else {
            LogUtil.d("live", "断开直播失败！");
        }
    }

    @Override
    public void onSendFailed(int errorCode) {
        // Only error code 150 is handled; it stops the push and starts the reconnect window from
        // now.
        if (errorCode == 150) {
            if (streamer != null) {
                streamer.stopStreaming();
            }
            lastDisconnectTime = System.currentTimeMillis();
            if (NetworkUtils.getNetworkState(this) == NetworkState.NETWORK_MOBILE) {
                ToastUtil.showToast(getApplicationContext(), getString(LiveResources.StringRes.ypsdk_connect_live_failure));
                if (floatPane != null) {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network), 0);
                }
                if (callback != null) {
                    callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network));
                }
                handler.removeMessages(MSG_RECONNECT);
                // Mobile data retries after 10000 ms; example: failure at T and retry at T + 10000
                // stays inside the 25000 ms window.
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 10 * 1000);
            } else {
                if (floatPane != null) {
                    floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_current_network_bad_reconnecting), 0);
                    if (callback != null) {
                        callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_current_network_bad_reconnecting));
                    }
                }
                handler.removeMessages(MSG_RECONNECT);
                // Other networks retry after 2000 ms, leaving room for several tries inside the
                // window.
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2 * 1000);
            }
        }
    }


    /**
     * 改变码率
     */
    public void changeBitrate(LiveQuality quality) {
        if (encoderConfig != null) {
            // Same 800 to 10000 clamp as startLive; an out-of-range bitrate falls back to 1024
            // before the multiplication by 1024.
            int bitrate = quality.getBitrate();
            if (bitrate < 800 || bitrate > 10000) {
                bitrate = 1024;
            }
            encoderConfig.setBitrate(bitrate * 1024);
        }
        if (streamer != null) {
            // The push stops before the config update; if the streamer rejects the config the
            // whole live is stopped.
            streamer.stopStreaming();
            if (!streamer.updateConfig(encoderConfig)) {
                stopLive();
                return;
            }
            // The server is told the new quality key without waiting for an answer, then the push
            // restarts.
            LiveManager.getInstance().getApiService()
                    .changeLiveBitrate(quality.getKey())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new IgnoreResponseObserver());
            startPushStream();
        }
    }

    public void hideControls() {
        // Only detaches the pane; the stream and chat keep running.
        if (floatPane != null) {
            floatPane.detachFromWindow();
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context1, Intent intent) {
            // Ignored while no streamer exists; the first change seen during a stream clears
            // firstNetworkState.
            if (streamer != null) {
                firstNetworkState = false;
                // Acts only in state 3: with no network it retries after 10000 ms, with any
                // network after 2000 ms.
                if (streamer.getState() == 3) {
                    if (NetworkUtils.getNetworkState(getApplicationContext()) == NetworkState.NETWORK_NONE) {
                        if (floatPane != null) {
                            floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network), 0);
                        }
                        if (callback != null) {
                            callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_connect_fail_no_network));
                        }
                        handler.removeMessages(MSG_RECONNECT);
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 10 * 1000);
                    } else {
                        handler.removeMessages(MSG_RECONNECT);
                        handler.sendEmptyMessageDelayed(MSG_RECONNECT, 2 * 1000);
                        if (floatPane != null) {
                            floatPane.showStickText(getString(LiveResources.StringRes.ypsdk_live_stream_reconnecting), 0);
                        }
                        if (callback != null) {
                            callback.onNoticeReceived(getString(LiveResources.StringRes.ypsdk_live_stream_reconnecting));
                        }
                    }
                }
            }
        }
    }

    public void setCallback(LiveCallback callback) {
        // Cleared in onDestroy; every callback use here checks for null.
        this.callback = callback;
    }

    private void notifyGuestListFull(ArrayList<LiveGuest> guestList, int totalCount, int mysteryCount, int maxCount,
                                     String maxTips, String guestTips) {
        if (callback != null) {
            callback.onGuestsUpdated(guestList, totalCount, mysteryCount, maxCount, maxTips, guestTips);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModeHolder event) {
        // Mode 0 replays the observer's last cached response without a request when possible; any
        // other mode forces a refresh with toasts.
        if (event.getMode() == 0) {
            if (guestListObserver != null) {
                notifyGuestListFull(guestListObserver.getGuestList(), guestListObserver.getTotalCount(),
                        guestListObserver.getMysteryCount(), guestListObserver.getMaxCount(),
                        guestListObserver.getMaxTips(), guestListObserver.getGuestTips());
            } else {
                refreshGuestList();
            }
        } else {
            refreshGuestList();
        }
    }

    /**
     * Pushes the shorter guest summary to the pane only.
     */
    public void notifyGuestListSummary(ArrayList<LiveGuest> guestList, int totalCount, int maxCount, String maxTips) {
        if (floatPane != null) {
            floatPane.updateGuestList(guestList, totalCount, maxCount, maxTips);
        }
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public class LiveBinder extends Binder {

        public LiveService getService() {
            return LiveService.this;
        }
    }
}
