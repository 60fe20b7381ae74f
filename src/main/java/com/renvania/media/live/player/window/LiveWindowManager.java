/*
 * Singleton that moves a live-stream VideoPlayer from its page into a system overlay FloatWindow,
 * moves it back, and tears the window down. attachVideoPlayerToWindow stores the page's intent,
 * lifecycle and push id, moves the player into the window and shows it; when dragging is enabled
 * it also places the window bottom-right, starts time reporting for non-visitors and pauses or
 * resumes playback with the screen. The window reports clicks and show or close events back
 * through the two listener interfaces. The close methods differ in whether they hide the view,
 * send a leave request, stop playback or cancel the live-state request. Size mode and one-time
 * prompts are kept in SharedPreferences.
 */
package com.renvania.media.live.player.window;

import android.app.Activity;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.DeviceUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.im.entity.IMInfo;
import com.renvania.media.im.retrofit.observer.IgnoreResponseObserver;
import com.renvania.media.im.retrofit.observer.LiveStateObserver;
import com.renvania.media.im.util.AppFrontBackUtils;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.util.ScreenListener;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.live.player.event.LiveWindowEvent;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;
import com.renvania.media.player.widget.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class LiveWindowManager implements LiveWindow.WindowListener,
        FloatWindow.PlayClickListener {

    private VideoPlayer mVideoPlayer;
    /**
     * Extras of the live page (roomId, pushId). They are reused to reopen LivePlayerActivity and
     * to query live state; once this is null, container clicks and judgeAnchorStopLive do nothing.
     */
    private Intent mIntent;
    private Context mContext;
    /**
     * Lifecycle of the page that owned the player; the leave request and IM release run only once
     * it reaches DESTROYED.
     */
    private Lifecycle mLifecycle;
    private FloatWindow mFloatWindow;
    /**
     * Created only for non-visitors; paused while the mobile-network tip is visible.
     */
    private LevelTimeReporter mLiveWindowTimeHelper;
    private ImLiveWindow mIMLiveWindow;
    private ScreenListener mScreenListener;
    /**
     * Set only by the onShow and onClose callbacks.
     */
    private boolean isWindowShow;
    /**
     * Created by initRequest and cleared on release, so each attach after a release gets a new
     * observer.
     */
    private LiveStateObserver mLiveStateObserver;//直播状态监听
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LiveWindowManager mInstance;
    private String pushId;
    private int mLocationX;
    private int mLocationY;

    /**
     * If no application context exists yet, mFloatWindow stays null and attachVideoPlayerToWindow
     * retries the creation.
     */
    private LiveWindowManager() {
        createFloatWindowView();
    }

    private void createFloatWindowView() {
        // From Android O an app's overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int windowType = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        if (LiveManager.getInstance().getApplicationContext() != null) {

            mContext = LiveManager.getInstance().getApplicationContext();

            // Must follow the mContext assignment, since the position is computed from screen
            // metrics of that context.
            refreshWindowLocation();
            int width = getWindowInitialSize()[0];
            int height = getWindowInitialSize()[1];

            mFloatWindow = new FloatWindow(mContext,
                    new FloatWindowParams()
                            .setWindowType(windowType)
                            .setPosX(mLocationX)
                            .setPosY(mLocationY)
                            .setWidth(width)
                            .setHeight(height));

            mFloatWindow.setBackgroundColor(Color.BLACK);
            mFloatWindow.setOnWindowListener(this);
            mFloatWindow.setClickPlayOperateListener(this);
        }
    }

    public static LiveWindowManager getInstance() {

        if (mInstance == null) {

            synchronized (LiveWindowManager.class) {

                if (mInstance == null) {
                    mInstance = new LiveWindowManager();
                }
            }
        }
        return mInstance;
    }

    //获取悬浮窗初始尺寸
    private int[] getWindowInitialSize() {

        int[] windowSize = new int[2];

        switch (getWindowSizeMode(mContext)) {

            case 0:
                windowSize[0] = LiveWindow.LARGE_WIDTH;
                windowSize[1] = LiveWindow.LARGE_HEIGHT;
                break;
            case 2:
                windowSize[0] = LiveWindow.LARGE_WIDTH;
                windowSize[1] = LiveWindow.LARGE_HEIGHT;
                break;
            case 1:
                windowSize[0] = LiveWindow.SMALL_WIDTH;
                windowSize[1] = LiveWindow.SMALL_HEIGHT;
                break;
            case 3:
                windowSize[0] = LiveWindow.FULL_WIDTH;
                windowSize[1] = LiveWindow.FULL_HEIGHT;
                break;
        }

        return windowSize;
    }

    /**
     * Builds the live-state observer once. requestLiveState subscribes it, so an attach must come
     * before judgeAnchorStopLive.
     */
    private void initRequest() {

        if (mLiveStateObserver == null) {

            mLiveStateObserver = new LiveStateObserver() {

                @Override
                protected void onSuccess() {

                    // When the anchor is no longer live, the window is fully released and a toast
                    // says the broadcast has ended.
                    if (!isLiving()) {
                        closeFloatWindowAndRelease();
                        ToastUtil.showToast(mContext, "主播已下播");
                    }
                }

                // Failures are ignored and the window stays open.
                @Override
                protected void onFailure(int code, String msg) {

                }
            };
        }
    }

    /**
     * Sends the leave request only once the owning page is destroyed; while the page is alive,
     * nothing is sent or released here.
     */
    private void liveStatistical() {

        if (mIntent == null || mContext == null) {
            return;
        }

        if (mLifecycle != null
                && mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {

            Map<String, String> map = new HashMap<>();
            map.put("room_id", mIntent.getStringExtra("roomId"));
            map.put("apkName", mContext.getPackageName());

            String ypsafe = LiveManager.getInstance().getIdentifiesId();
            // Falls back to the device id when no identifier is set.
            map.put("ypsafe", TextUtils.isEmpty(ypsafe) ? DeviceUtil.getDeviceId(mContext) : ypsafe);

            // Fire-and-forget on the io scheduler; the response is ignored.
            LiveManager.getInstance().getApiService()
                    .leaveLive(map)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new IgnoreResponseObserver());

            if (mIMLiveWindow != null) {
                mIMLiveWindow.release();
            }

            // Clearing the lifecycle means a later close sends no second leave request for the
            // same attach.
            mIMLiveWindow = null;
            mLifecycle = null;
        }
    }

    /**
     * Places the window bottom-right, 10dp from the right edge and 96dp plus the status bar above
     * the bottom. Example: screen 1080x1920, window 400x225, density 3 and status bar 72px give x
     * = 1080 - 400 - 30 = 650 and y = 1920 - (225 + 288) - 72 = 1335.
     */
    private void refreshWindowLocation() {
        int width = getWindowInitialSize()[0];
        int height = getWindowInitialSize()[1];

        mLocationX = DensityUtil.getScreenWidth(mContext) - width - DensityUtil.dip2px(mContext, 10);
        mLocationY = DensityUtil.getScreenHeight(mContext) - (height +
                DensityUtil.dip2px(mContext, 96))

                - DensityUtil.getStatusBarHeight(mContext);
    }

    /**
     * The push id is sent as a string under push_id; the observer handles the result on the main
     * thread.
     */
    private void requestLiveState(int pushId) {
        Map<String, String> params = new HashMap<>();
        params.put("push_id", "" + pushId);
        LiveManager.getInstance().getApiService()
                .getLiveState(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mLiveStateObserver);
    }

    /**
     * 存储悬浮窗关闭提示框是否被查看过
     */
    private void setFloatCloseTipDialogShow(Context context, boolean isShow) {
        SharedPreferencesUtil.putBoolean(context, "hasShowFloatCloseTipDialog", isShow);
    }

    /**
     * 存储悬浮窗引导权限是否被查看过
     */
    private void setFloatPermissionDialogShow(Context context, boolean isShow) {
        SharedPreferencesUtil.putBoolean(context, "hasShowFloatPermissionDialog", isShow);
    }

    /**
     * 存储悬浮窗引导权限toast是否被查看过
     */
    private void setFloatPermissionToastShow(Context context, boolean isShow) {
        SharedPreferencesUtil.putBoolean(context, "hasShowFloatPermissionToast", isShow);
    }

    /**
     * 存储guideView是否被查看过
     */
    private void setGuideViewShow(Context context, boolean isShow) {
        SharedPreferencesUtil.putBoolean(context, "hasShowGuideView", isShow);
    }

    /**
     * Playback pauses when the screen turns off and resumes only once the user unlocks, not on
     * screen-on, so it stays paused on the lock screen.
     */
    private void setScreenListener() {
        mScreenListener = new ScreenListener(mContext);
        mScreenListener.setScreenStatusListener(new ScreenListener.ScreenStatusListener() {

            @Override
            public void userPresent() {
                if (isWindowShow && mFloatWindow != null) {
                    mFloatWindow.resumePlayer();
                }
            }

            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                if (isWindowShow && mFloatWindow != null) {
                    mFloatWindow.pausePlayer();
                }
            }
        });
    }

    /**
     * Uses the application context; the dialog is recorded as shown so onClickCloseBtn displays it
     * only once.
     */
    private void showFloatCloseTipDialog() {

        if (mContext != null) {

            ConfirmDialog dialog = new ConfirmDialog(mContext,
                    mContext.getString(R2.ResourceStrings.ypsdk_live_alert_window_close_msg),
                    "", mContext.getString(R2.ResourceStrings.ypsdk_i_know));

            dialog.hideCancelButton();
            dialog.hideTitle();
            dialog.setConfirmTextColor(R2.Colors.m4399youpai_primary_color);
            dialog.show();

            setFloatCloseTipDialogShow(mContext, true);
        }
    }

    public void attachVideoPlayerToWindow(Intent intent, VideoPlayer videoPlayer,
                                          String anchorUid, String pushId, Lifecycle lifecycle) {

        // The constructor may have found no context, so creation is retried here.
        if (mFloatWindow == null) {
            createFloatWindowView();
        }

        //1、直播播放器为空 2、悬浮窗控制为空
        if (videoPlayer == null || mFloatWindow == null) {
            return;
        }

        // Must run before judgeAnchorStopLive subscribes mLiveStateObserver.
        initRequest();

        mVideoPlayer = videoPlayer;
        mIntent = intent;
        mLifecycle = lifecycle;
        this.pushId = pushId;

        //从直播间到悬浮窗时播放器复用，更新一下界面可见性
        mVideoPlayer.setPageVisibility(true);

        mFloatWindow.setVisibility(View.VISIBLE);
        mFloatWindow.setPlayer(mVideoPlayer);

        //从一个容器移除并添加到另一个容器
        if (videoPlayer.getParent() != null) {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
        }

        mFloatWindow.attachPlayer(videoPlayer);

        mFloatWindow.show();

        // Positioning, time reporting, the screen listener, the show event and the guide are set
        // up only for a drag-enabled window.
        if (mFloatWindow.isDragEnabled()) {

            // Recomputed because the stored size mode may have changed since the window was built.
            refreshWindowLocation();
            mFloatWindow.setPosition(mLocationX, mLocationY);

            if (!LiveManager.getInstance().isVisitor()) {
                mLiveWindowTimeHelper = new LevelTimeReporter(mContext, anchorUid, pushId);
                mLiveWindowTimeHelper.scheduleReport();
            }

            setScreenListener();

            ListenerUtil.onReceive("live_float_window_show", null);

            // The guide appears at most once, because the flag persists in preferences.
            if (!isGuideViewHasShow(mContext)) {
                mFloatWindow.showGuide();
                setGuideViewShow(mContext, true);
            }
        }
    }

    /**
     * The window itself is closed only when drag-enabled, as in attach; the reporter and screen
     * listener are always released. Playback and the intent are left untouched.
     */
    public void closeFloatWindow() {

        if (mFloatWindow != null && mFloatWindow.isDragEnabled()) {
            mFloatWindow.close();
            mFloatWindow.release();
        }

        if (mLiveWindowTimeHelper != null) {
            mLiveWindowTimeHelper.release();
            mLiveWindowTimeHelper = null;
        }

        if (mScreenListener != null) {
            mScreenListener.unRegister();
            mScreenListener = null;
        }

    }

    /**
     * Order matters: liveStatistical needs mIntent and mLifecycle before anything else. The
     * pending live-state request is then disposed and the observer dropped, so no later response
     * can close the window again.
     */
    public void closeFloatWindowAndRelease() {

        liveStatistical();

        closeFloatWindow();

        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }

        if (mLiveStateObserver != null && mLiveStateObserver.getDisposable() != null
                && !mLiveStateObserver.getDisposable().isDisposed()) {
            mLiveStateObserver.getDisposable().dispose();
        }
        mLiveStateObserver = null;
    }

    /**
     * Hides the window at once, then does the full release including the leave request.
     */
    public void closeFloatWindowByLiveList() {

        if (mFloatWindow != null) {
            mFloatWindow.setVisibility(View.GONE);
        }

        closeFloatWindowAndRelease();
    }

    //关闭悬浮窗，但不发送离开直播间请求
    public void closeFloatWindowByLiveListWithoutLeave() {
        if (mFloatWindow != null) {
            mFloatWindow.setVisibility(View.GONE);
        }

        // Same check and IM release as liveStatistical, but without the leave request.
        if (mIntent != null && mContext != null) {
            if (mLifecycle != null
                    && mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                if (mIMLiveWindow != null) {
                    mIMLiveWindow.release();
                }

                mIMLiveWindow = null;
                mLifecycle = null;
            }
        }
        closeFloatWindow();

        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }

        if (mLiveStateObserver != null && mLiveStateObserver.getDisposable() != null
                && !mLiveStateObserver.getDisposable().isDisposed()) {
            mLiveStateObserver.getDisposable().dispose();
        }
        mLiveStateObserver = null;
    }

    /**
     * Hides and closes the window but keeps playback, the live-state observer and the IM window.
     */
    public void closeFloatWindowWithoutAnim() {

        if (mFloatWindow != null) {
            mFloatWindow.setVisibility(View.GONE);
        }

        closeFloatWindow();
    }

    public String getPushId() {
        return pushId;
    }


    /**
     * Returns an empty string rather than null when no room id is present.
     */
    public String getRoomId() {

        if (mIntent != null && !TextUtils.isEmpty(mIntent.getStringExtra("roomId"))) {
            return mIntent.getStringExtra("roomId");
        }

        return "";
    }

    /**
     * 获取悬浮窗尺寸模式
     */
    public int getWindowSizeMode(Context context) {
        return SharedPreferencesUtil.getInt(context, "liveWindowSize", 0);
    }

    /**
     * 获取存储的关闭提示框是否展示过
     */
    public boolean isFloatCloseTipDialogHasShow(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "hasShowFloatCloseTipDialog", false);
    }

    /**
     * 获取存储的引导权限弹框是否展示过
     */
    public boolean isFloatPermissionDialogHasShow(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "hasShowFloatPermissionDialog", false);
    }

    /**
     * 获取存储的引导权限toast是否展示过
     */
    public boolean isFloatPermissionToastHasShow(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "hasShowFloatPermissionToast", false);
    }

    /**
     * 获取存储的guideView是否展示过
     */
    public boolean isGuideViewHasShow(Context context) {
        return SharedPreferencesUtil.getBoolean(context, "hasShowGuideView", false);
    }

    //根据屏幕是否亮起判断锁屏状态
    public boolean isLockScreen() {
        // A screen that is off is treated as locked.
        return !((PowerManager) mContext
                .getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * 是否支持在移动网络下挂载播放器
     */
    public boolean isSupportAttachInMobile() {

        // True when there is no context, mobile play was allowed, or the network is not mobile.
        return mContext == null
                || PlayerConfig.sAllowMobileNetworkPlay
                || NetworkUtils.getNetworkState(mContext) != NetworkState.NETWORK_MOBILE;
    }

    /**
     * 是否已获得悬浮窗权限
     */
    public boolean isSupportAttachWithoutPower() {
        // False when no context is set.
        return mContext != null && PermissionUtil2.hasFloatWindowPermission(mContext);
    }

    public boolean isWindowShow() {
        return isWindowShow;
    }

    /**
     * Prefers the int pushId extra, with -1 meaning absent, and falls back to roomId; with
     * neither, no request is sent.
     */
    public void judgeAnchorStopLive() {
        if (mIntent != null) {
            int pushId = mIntent.getIntExtra("pushId", -1);
            String roomId = mIntent.getStringExtra("roomId");
            if (pushId != -1) {
                requestLiveState(pushId);
            } else if (!TextUtils.isEmpty(roomId)) {
                requestLiveState(roomId);
            }
        }
    }

    /**
     * Moves the player back into a page container. The container is emptied first and the player
     * leaves the window without being stopped; closing the window is left to the caller.
     */
    public void loadPlayFromFloatWindow(FrameLayout playerContainer) {

        if (mVideoPlayer == null || playerContainer == null) {
            return;
        }

        playerContainer.removeAllViews();

        //从一个容器移除并添加到另一个容器
        if (mVideoPlayer.getParent() != null) {
            ((ViewGroup) mVideoPlayer.getParent()).removeView(mVideoPlayer);
        }
        playerContainer.addView(mVideoPlayer);
    }

    /**
     * mIntent is cleared only after the release, which reads it for the leave request; afterwards
     * container clicks and live-state checks do nothing. The location tag tells whether the app
     * was in the background.
     */
    @Override
    public void onClickCloseBtn() {

        closeFloatWindowAndRelease();
        mIntent = null;

        if (!isFloatCloseTipDialogHasShow(mContext)) {
            showFloatCloseTipDialog();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("location", AppFrontBackUtils.isAppInBackground(mContext) ? "out" : "in");
        ListenerUtil.onReceive("live_float_window_button_close_click", params);
    }

    /**
     * Reopens the live page from the window, unless the network is down or the window shows an
     * error, in which case a retry is flagged.
     */
    @Override
    public void onClickContainer(boolean isFullScreenEntry) {

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(mContext, "当前网络不可用,请检查网络");
            return;
        }

        //悬浮窗展示错误状态时，设置重试标志
        if (mFloatWindow.isErrorShowing()) {
            mFloatWindow.setRetryPending(true);
            return;
        }

        if (mIntent != null) {

            HashMap<String, String> params = new HashMap<>();
            params.put("location", AppFrontBackUtils.isAppInBackground(mContext) ? "out" : "in");
            ListenerUtil.onReceive("live_float_window_button_tolive_click", params);

            //点击后页面支持全屏进入直播
            mIntent.putExtra("isFullScreenEntry", isFullScreenEntry);
            Intent intent = new Intent(mContext, LivePlayerActivity.class);
            intent.putExtras(mIntent);
            // SINGLE_TOP reuses the live page if it is already on top instead of stacking a copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                // A plain startActivity from a non-Activity context requires NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public void onClickContinueBtn() {
        // Static flag, so mobile-network play stays allowed for all later checks in this process.
        PlayerConfig.sAllowMobileNetworkPlay = true;
        mVideoPlayer.resume();
    }

    @Override
    public void onClose() {
        isWindowShow = false;
        LiveWindowEvent liveWindowEvent = new LiveWindowEvent();
        liveWindowEvent.setShow(false);
        // Posted on the default EventBus so other components learn the window closed.
        org.greenrobot.eventbus.EventBus.getDefault().post(liveWindowEvent);
    }

    /**
     * The guide is held back until the mobile-network tip closes, and time reporting resumes.
     */
    @Override
    public void onMobileNetTipClose() {

        if (!isGuideViewHasShow(mContext)) {
            mFloatWindow.showGuide();
            setGuideViewShow(mContext, true);
        }

        if (mLiveWindowTimeHelper != null) {
            mLiveWindowTimeHelper.scheduleReport();
        }
    }

    @Override
    public void onMobileNetTipShow() {

        // Reporting pauses while the tip blocks playback.
        if (mLiveWindowTimeHelper != null) {
            mLiveWindowTimeHelper.cancelReport();
        }
    }

    @Override
    public void onShow() {
        isWindowShow = true;
        LiveWindowEvent liveWindowEvent = new LiveWindowEvent();
        liveWindowEvent.setShow(true);
        org.greenrobot.eventbus.EventBus.getDefault().post(liveWindowEvent);
    }

    /**
     * Any previous IM window is released first, so only one connection exists. The listener asks
     * the server only for the matching guest uid, and never for visitors.
     */
    public void respondOnLine(IMInfo imInfo, final int guestUid, String memberUid) {

        if (mIMLiveWindow != null) {
            mIMLiveWindow.release();
            mIMLiveWindow = null;
        }

        mIMLiveWindow = new ImLiveWindow(imInfo, mContext, guestUid, memberUid);
        mIMLiveWindow.connect();
        mIMLiveWindow.setChatListener(new EmptyChatListener() {


            @Override
            public void checkGuestOnline(int uid, String channelId) {
                if (guestUid == uid) {
                    if (LiveManager.getInstance().isVisitor()) {
                        return;
                    }
                    LiveManager.getInstance().getApiService()
                            .askGuestOnline(channelId)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe(new IgnoreResponseObserver());
                }
            }
        });
    }

    /**
     * 保存悬浮窗尺寸类型
     */
    public void saveWindowSizeMode(Context context, int mode) {
        // The mode takes effect the next time the size or position is computed.
        SharedPreferencesUtil.putInt(context, "liveWindowSize", mode);
    }

    /**
     * Does nothing if the window was never created; while the error shows, container clicks only
     * flag a retry.
     */
    public void showErrorWhenStopLiving() {
        if (mFloatWindow != null) {
            mFloatWindow.showError();
        }
    }

    /**
     * Uncancelable prompt: cancel finishes the activity, confirm opens the overlay settings, with
     * a toast if they cannot be opened. It is recorded as shown as soon as it appears, whatever
     * the answer.
     */
    public void showFloatPermissionDialog(final Activity activity) {

        if (activity == null) {
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(activity,
                activity.getString(R2.ResourceStrings.ypsdk_setting_alert_window_title),
                activity.getString(R2.ResourceStrings.ypsdk_live_room_alert_window_live_msg),
                activity.getString(R2.ResourceStrings.ypsdk_cancel_enter_setting),
                activity.getString(R2.ResourceStrings.ypsdk_confirm_enter_setting));

        dialog.setUncancelable();
        dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onCancel() {
                activity.finish();

                HashMap<String, String> params = new HashMap<>();
                params.put("action", "cancel");
                ListenerUtil.onReceive("livepage_dialog_float_window_click", params);
            }

            @Override
            public void onConfirm() {

                if (!PermissionUtil2.gotoFloatWindowSetting(activity)) {
                    ToastUtil.showToast(activity,
                            activity.getString(R2.ResourceStrings.ypsdk_can_not_go_to_setting));
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("action", "setting");
                ListenerUtil.onReceive("livepage_dialog_float_window_click", params);
            }
        });

        dialog.show();

        setFloatPermissionDialogShow(activity, true);
    }

    public void showFloatPermissionToast() {

        // Shown once, only without overlay permission, and never when the host is a third-party
        // app.
        if (mContext != null && !PermissionUtil2.hasFloatWindowPermission(mContext)
                && !isFloatPermissionToastHasShow(mContext)
                && !LiveManager.getInstance().isThirdAPP()) {

            ToastUtil.showToast(mContext, R2.ResourceStrings.ypsdk_live_room_alert_window_live_msg);

            setFloatPermissionToastShow(mContext, true);
        }
    }

    /**
     * Room-id variant, used when the intent carries no push id.
     */
    private void requestLiveState(String roomId) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId);
        LiveManager.getInstance().getApiService()
                .getLiveState(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(mLiveStateObserver);
    }
}
