/*
 * Hosts a live-stream player inside a fragment. It builds the video view, the overlay bars, a
 * danmaku child fragment and the error and mobile-data views, then starts playback once
 * setLiveInfo supplies stream data and picks a URL. One main-thread Handler drives three timed
 * jobs for the whole class: hiding the control bars, a once-a-minute watch-time upload, and
 * delayed playback retries after errors. On pause, the same VideoPlayer is handed to
 * LiveWindowManager's floating window when every condition allows it, and on resume it is taken
 * back; otherwise the stream is stopped. Orientation changes swap the portrait and landscape bar
 * layouts and system UI flags, while EventBus events and a connectivity receiver keep follow
 * state, comment bans and network prompts current.
 */
package com.renvania.media.live.player.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renvania.framework.base.BaseFragment;
import com.renvania.framework.network.NetworkState;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.Md5Utils;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.NotchUtil;
import com.renvania.framework.util.PermissionUtil2;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.config.ConfigManager;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.entity.LiveShareInfo;
import com.renvania.media.im.entity.PlayQuality;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.retrofit.SDKBaseObserver;
import com.renvania.media.im.retrofit.observer.LiveShareObserver;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.library.util.LogUtil;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.im.util.SharedPreferencesUtil;
import com.renvania.media.im.util.SystemKeyReceiver;
import com.renvania.media.im.util.YPReflexUtil;
import com.renvania.media.live.effect.DanmakuFilter;
import com.renvania.media.live.player.event.FollowEvent;
import com.renvania.media.live.player.event.LiveCommentStatusEvent;
import com.renvania.media.live.player.log.OnPlayerCallback;
import com.renvania.media.live.player.log.VideoSpeedLogCollector;
import com.renvania.media.live.player.widget.DanmakuSettingDialog;
import com.renvania.media.live.player.widget.MobileNetworkTipView;
import com.renvania.media.live.player.widget.PlayQualityDialog;
import com.renvania.media.live.player.widget.YPPlayerLoading;
import com.renvania.media.live.player.window.LiveWindowManager;
import com.renvania.media.live.res.R2;
import com.renvania.media.player.gesture.PlayerGesture;
import com.renvania.media.player.widget.BVProgressView;
import com.renvania.media.player.widget.VideoPlayer;

import app.ui.click.SingleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LivePlayerFragment extends BaseFragment {

    private static final String TAG = LivePlayerFragment.class.getSimpleName();
    /**
     * Preference key holding watch seconds the server has not yet accepted; each upload tick adds
     * 60 to the stored value before sending it.
     */
    private static final String LEVEL_TIME_KEY = "level_time";
    /**
     * Delay before the control bars hide on their own after being shown or touched: 6000 ms.
     */
    private static final int HIDE_DELAY_MS = 6000;
    /**
     * Period of the watch-time upload cycle, 60 000 ms; the handler re-arms itself with this delay
     * after each upload tick.
     */
    private static final int UPLOAD_INTERVAL_MS = 60 * 1000;
    /**
     * Preference flag, true by default, that lets the gesture guide inflate; initGiftViews writes
     * false the first time the guide is shown.
     */
    private static final String SHOW_GESTURE_GUIDE_KEY = "show_gesture_guide";

    /**
     * Message codes for the handler below. Every sender calls removeMessages first, so at most one
     * message of each kind is queued at a time.
     */
    private static final int MSG_HIDE_CONTROLS = 0;
    private static final int MSG_UPLOAD_EXPERIENCE = 1;
    private static final int MSG_RETRY_PLAY = 2;

    /**
     * SDK preference store, loaded in initData. The handler, the observers and the danmaku
     * settings all read and write it, so those paths rely on initData having run first.
     */
    private SharedPreferences preferences;

    private LiveShareInfo shareInfo;
    /**
     * True until the first share response arrives. While it is set, onStart shows no progress
     * dialog, and the first success or failure only records the result, with no share UI and no
     * toast.
     */
    private boolean skipFirstShareCallback = true;
    private LiveShareObserver shareObserver;
    /**
     * Observer for the watch-time upload, created by initObservers. Until setLiveInfo has run it
     * is null, and the upload branch of the handler then only resets spendSeconds.
     */
    private SDKBaseObserver experienceObserver;
    private LiveInfo liveInfo;
    /**
     * Stream URL that is loaded or about to be loaded. It comes first from the arguments, can be
     * replaced by setLiveInfo or by the quality dialog, and is compared against new URLs so the
     * same stream is not reloaded.
     */
    private String playUrl;
    private String liveLogoUrl;
    /**
     * Notch height reported by NotchUtil, left at 0 when no notch is reported; it is added to the
     * gift button's right margin in reverse landscape.
     */
    private int statusBarHeight = 0;
    /**
     * Half of the shorter screen side in pixels, passed to DanmakuFilter.applyLocation to position
     * the danmaku area.
     */
    private int danmakuHalfWidth;

    private FrameLayout playContainer;

    FrameLayout danmakuContainer;

    private ImageView floatMask;
    private YPPlayerLoading loading;
    private VideoPlayer videoPlayer;
    private View gesture;
    private BVProgressView progress;

    // top bar
    RelativeLayout topBar;
    ImageView backButton;
    ImageView shareButton;
    ImageView reportButton;

    // landscape top bar
    ConstraintLayout landscapeTopBar;
    TextView landscapeTitle;
    TextView landscapePeopleCount;
    TextView landscapeGame;

    ImageView userIcon;
    LottieAnimationView followAnchor;

    // bottom bar
    FrameLayout bottomBar;

    // play/pause for landscape mode
    ImageView playPause;
    ImageView refresh;
    ImageView hotWord;

    // portrait bottom bar
    RelativeLayout portraitBottomBar;
    TextView portraitPeopleCount;
    TextView portraitGame;
    ImageView fullPortrait;

    // landscape bottom bar
    ConstraintLayout landscapeBottomBar;
    TextView commentEdit;
    ImageView danmakuSwitch;
    TextView playQuality;
    Button landscapeGift;

    // animations
    private Animation slideInTopAnim;
    private Animation slideOutTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutBottomAnim;

    /**
     * Viewer count shown in both bars. updateOnlineCount either replaces it or adds a delta to it.
     */
    private int onlineCount;

    private DanmakuFragment danmakuFragment;

    /**
     * Set by the play/pause button through setPlayPauseState. While it is true, a prepared stream
     * is stopped instead of started, queued retries are skipped, and onResume neither resumes nor
     * takes back the player.
     */
    private boolean userPaused = false;
    /**
     * Set through setUserVisible(true) when a share is triggered, and cleared in onResume. While
     * it is true, onPause stops the stream instead of moving it to the floating window, and
     * onDestroy stops it too.
     */
    private boolean pausedByUser;
    /**
     * Mobile-data permission for this launch, taken from LiveManager in handleArguments.
     * isNetworkAllowed also accepts the static PlayerConfig flag that the tip's continue button
     * sets.
     */
    private boolean mobileNetworkAllowed;
    /**
     * Set in onPause when the player was handed to the floating window, so that the next onResume
     * takes it back; onResume clears it.
     */
    private boolean resumeFromFloat;
    /**
     * Whether the player may move to a floating window. handleArguments sets it false for
     * third-party apps, or when LiveManager does not allow floating play.
     */
    private boolean floatWindowEnabled = true;

    /**
     * Consecutive playback failures since the last successful prepare or manual refresh. The error
     * and completion listeners stop retrying after the fourth.
     */
    private int retryCount = 0;
    /**
     * True when the stream status is 0 or onLiveEnded was called. It blocks playback and upload
     * re-arming, and makes the player callbacks release the player instead of retrying.
     */
    private boolean liveEnded = false;
    /**
     * Set when the upload call fails with code 98. After that, scheduleHideControls no longer
     * re-arms the upload timer for the rest of this fragment's life.
     */
    private boolean streamForbidden = false;

    private PlayerGesture playerGesture;
    private ConfirmDialog dialog;

    private MobileNetworkTipView mobileNetworkTip;

    private VideoSpeedLogCollector logCollector;

    private SystemKeyReceiver systemKeyReceiver;

    private PlayQualityDialog qualityDialog;
    DanmakuSettingDialog danmakuSettingDialog;

    /**
     * Total watch seconds sent in the latest upload; the failure handler stores it back so that
     * unsent time builds up. Example: with 120 stored, the next tick sends 180; if that fails with
     * a non-zero code other than 98, 180 is stored and the tick after that sends 240.
     */
    private int spendSeconds;

    /**
     * Main-thread handler shared by all timed work. onDestroy empties its queue with
     * removeCallbacksAndMessages(null), which cancels all three message kinds at once.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROLS:
                    // A delayed message can fire after the activity is gone, so each UI branch
                    // checks for that first.
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    // With isGiftAction true, this only hides bars that are visible; bars that are
                    // already hidden stay hidden.
                    toggleControls(false, true);
                    break;

                case MSG_UPLOAD_EXPERIENCE:
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    // Visitors, and fragments without an observer, send nothing and drop the
                    // count.
                    if (!LiveManager.getInstance().isVisitor() && experienceObserver != null) {
                        // Adds this interval's 60 seconds to whatever earlier failed uploads left
                        // in preferences.
                        int originTime = preferences.getInt(LEVEL_TIME_KEY, 0);
                        spendSeconds = originTime + 60;
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "2");
                        params.put("spend", spendSeconds + "");
                        // The signature is the MD5 of the spend value followed by a fixed suffix
                        // string; it is sent with a timestamp in whole seconds.
                        params.put("sign", Md5Utils.md5(spendSeconds + "SIGN_SALT_PLACEHOLDER"));
                        params.put("time", System.currentTimeMillis() / 1000 + "");
                        if (liveInfo != null) {
                            params.put("anchor_uid", liveInfo.getUid());
                            params.put("relate_id", String.valueOf(liveInfo.getPushId()));
                        }
                        loadData(LiveManager.getInstance().getApiService().uploadExperience(params), experienceObserver);
                    } else {
                        spendSeconds = 0;
                    }
                    // Re-arms the next upload tick in 60 s. The cycle repeats until the live ends,
                    // code 98 arrives, or a pause or destroy removes the message.
                    scheduleHideControls();
                    break;

                case MSG_RETRY_PLAY:
                    // A retry queued before the user paused is dropped instead of restarting the
                    // stream.
                    if (!userPaused) {
                        startPlayback();
                    }
                    break;
            }
        }
    };

    /**
     * Schedules the watch-time upload message, not the bar hide. It replaces any pending upload so
     * the 60 s period starts over, and does nothing after the live has ended or uploads were
     * refused with code 98.
     */
    private void scheduleHideControls() {
        if (!liveEnded && !streamForbidden) {
            handler.removeMessages(MSG_UPLOAD_EXPERIENCE);
            handler.sendEmptyMessageDelayed(MSG_UPLOAD_EXPERIENCE, UPLOAD_INTERVAL_MS);
        }
    }

    /**
     * Set only by releasePlayer when it forces portrait from landscape, and reported by
     * tryLazyLoad; nothing in this class resets it.
     */
    boolean orientationChanging;

    public boolean tryLazyLoad() {
        return orientationChanging;
    }

    @Override
    protected int getLayoutId() {
        return R2.Layouts.m4399_ypsdk_fragment_live_player;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerGesture != null) {
            playerGesture.onOrientationChange();
        }
        // Any orientation that is not landscape, including undefined, gets the portrait layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterLandscape();
        } else {
            enterPortrait();
        }
    }

    /**
     * Creates both network observers. setLiveInfo calls this on every update, so each call
     * replaces the earlier observers, and later requests report to the new ones.
     */
    private void initObservers() {
        shareObserver = new LiveShareObserver() {

            @Override
            protected void onStart() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The progress dialog appears only after the initial silent response, and only
                // when the host is LivePlayerActivity.
                if (getActivity() instanceof LivePlayerActivity) {
                    if (!skipFirstShareCallback) {
                        ((LivePlayerActivity) getActivity()).showProgressDialog("");
                    }
                }
                // The share button stays unclickable until a success or failure callback arrives,
                // so share requests do not overlap.
                shareButton.setClickable(false);
            }

            @Override
            protected void onFailure(int code, String reason) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).hideProgressDialog();
                }
                shareButton.setClickable(true);

                // The first failure is consumed silently. Later failures show the server's reason
                // when the code is positive and a reason is present, and a generic error string
                // otherwise.
                if (skipFirstShareCallback) {
                    skipFirstShareCallback = false;
                    return;
                }
                if (code > 0 && !TextUtils.isEmpty(reason)) {
                    ToastUtil.showToast(getActivity(), reason);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_get_share_info_error));
                }
            }

            @Override
            protected void onSuccess() {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).hideProgressDialog();
                }
                shareButton.setClickable(true);

                // The result is cached even on the silent first response, so a later share tap can
                // use it directly through isParentVisibleToUser.
                shareInfo = getLiveShareInfo();
                if (skipFirstShareCallback) {
                    skipFirstShareCallback = false;
                    return;
                }
                // The last argument to onShare is 0 for either landscape request and 1 for any
                // other orientation; isParentVisibleToUser uses the same mapping.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    ListenerUtil.onShare(getActivity(), shareInfo, 0);
                } else {
                    ListenerUtil.onShare(getActivity(), shareInfo, 1);
                }
            }
        };
        experienceObserver = new SDKBaseObserver() {
            @Override
            protected void onFailure(int code, String reason) {
                super.onFailure(code, reason);
                // Code 98 ends the upload cycle for good, because streamForbidden also stops
                // scheduleHideControls from re-arming it.
                if (code == 98) {
                    streamForbidden = true;
                    //直接停止上报接口
                    handler.removeMessages(MSG_UPLOAD_EXPERIENCE);
                } else if (code != 0) {
                    // Other non-zero failures save the attempted total so the next minute adds to
                    // it; a failure with code 0 leaves the stored value unchanged.
                    preferences.edit().putInt(LEVEL_TIME_KEY, spendSeconds).apply();
                }
            }

            @Override
            protected void onSuccess() {
                //完成上报体验时间
                preferences.edit().putInt(LEVEL_TIME_KEY, 0).apply();
            }
        };
    }

    /**
     * Wires the brightness and volume overlay and the swipe and tap gestures, then attaches them
     * to the current VideoPlayer. It runs again every time initPlayerCallbacks runs, which builds
     * a new PlayerGesture.
     */
    private void initGesture() {
        progress = (BVProgressView) findViewById(R2.id.bv_progress_view);
        progress.setCheckPermissionListener(new BVProgressView.CheckPermissionListener() {
            @Override
            public void noWriteSettings() {
                // The write-settings dialog is built once and reused; each later denial re-shows
                // it only if it is not already on screen.
                if (dialog == null) {
                    dialog = new ConfirmDialog(getContext(),
                            getString(R2.ResourceStrings.ypsdk_permission_setting_title),
                            getString(R2.ResourceStrings.ypsdk_permission_setting_msg),
                            getString(R2.ResourceStrings.ypsdk_cancel_enter_setting),
                            getString(R2.ResourceStrings.ypsdk_confirm_enter_setting));
                    dialog.setupStyle();
                    dialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void onConfirm() {
                            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                                return;
                            }
                            // Opens this app's system write-settings page. If starting that screen
                            // throws, the catch shows a toast instead.
                            Intent settingIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            try {
                                startActivity(settingIntent);
                            } catch (Exception e) {
                                ToastUtil.showToast(getContext(), R2.ResourceStrings.ypsdk_can_not_go_to_setting);
                            }
                        }
                    });
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        playerGesture = new PlayerGesture(getActivity());
        // Horizontal seeking is turned off for live streams, and the left-right scroll callback
        // below is left empty.
        playerGesture.needLeftRightSeek(false);
        playerGesture.setOnScrollListener(new PlayerGesture.OnScrollListener() {
            @Override
            public void onLeftSideUpDown(boolean up) {
                progress.showScreenBrightness(up);
            }

            @Override
            public void onRightSideUpDown(boolean up) {
                progress.showVolume(up);
            }

            @Override
            public void onFingerDown() {

            }

            @Override
            public void onScrollLeftRight(float distX) {

            }

            @Override
            public void onFingerUp() {
                progress.hide();
            }
        });
        playerGesture.setOnSingleTapUpListener(new PlayerGesture.OnSingleTapUpListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap closes the gift pane and toggles the bars; it returns false.
                toggleControls(true, false);
                return false;
            }
        });
        videoPlayer.setPlayerGesture(playerGesture);
    }

    private boolean isNetworkTipShowing() {
        return mobileNetworkTip.getVisibility() == View.VISIBLE;
    }

    /**
     * True when a floating window is showing and its pushId or roomId matches this intent. Missing
     * extras become the strings "-1" and "null" before the comparison.
     */
    private boolean isFromFloatWindow() {
        if (getActivity() == null || getActivity().getIntent() == null) {
            return false;
        }
        String pushId = String.valueOf(getActivity().getIntent().getIntExtra("pushId", -1));
        String roomId = String.valueOf(getActivity().getIntent().getStringExtra("roomId"));
        return LiveWindowManager.getInstance().isWindowShow() && (pushId.equals(LiveWindowManager.getInstance().getPushId()) || roomId.equals(LiveWindowManager.getInstance().getRoomId()));
    }

    private void startPlayback() {
        playLiveStream(false);
    }

    /**
     * Order matters here: initDanmaku reads danmakuSwitch and danmakuContainer, which initViews
     * must look up first. The initial URL is loaded only when the network check passes; on mobile
     * data without permission it stays unloaded.
     */
    private void initPlayback() {
        initPlayer();
        initGiftViews();
        initErrorView();
        initNetworkTip();
        initViews();
        initDanmaku();
        if (!TextUtils.isEmpty(playUrl)) {
            if (!isNetworkAllowed()) {
                return;
            }
            videoPlayer.setVideoPath(playUrl);
        }
    }

    // 首次进入时显示手势引导
    private void initGiftViews() {
        // Shows the gesture guide rather than gift views. The stub is inflated only while the flag
        // is true, and the flag is written false right away, so the guide appears once even if it
        // is never closed.
        if (preferences.getBoolean(SHOW_GESTURE_GUIDE_KEY, true)) {
            gesture = ((ViewStub) findViewById(R2.id.vs_gesture_guide)).inflate();
            ((Button) gesture.findViewById(R2.id.btn_close)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gesture.setVisibility(View.GONE);
                }
            });
            preferences.edit().putBoolean(SHOW_GESTURE_GUIDE_KEY, false).apply();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initPlayer() {
        playContainer = (FrameLayout) findViewById(R2.id.yp_player_container);
        // The player is built on the application context rather than the activity, and onPause may
        // later hand this same instance to the floating window.
        videoPlayer = new VideoPlayer(getActivity().getApplicationContext());
        floatMask = (ImageView) findViewById(R2.id.player_float_mask);
        loading = (YPPlayerLoading) findViewById(R2.id.yp_player_loading);

        playContainer.addView(videoPlayer);
        videoPlayer.setWindowMode(floatWindowEnabled);
        videoPlayer.setPlayLive(true);
        videoPlayer.setRtmpPageUrl(getActivity().getPackageName());
        // Finger-up events are passed to the danmaku fragment, and the listener returns false so
        // it does not consume the touch.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && danmakuFragment != null) {
                    danmakuFragment.onDanmakuTouch(event);
                }
                return false;
            }
        });
        // The live logo is loaded into the mask that covers the player until onPrepared hides it.
        if (!TextUtils.isEmpty(liveLogoUrl)) {
            ImageUtil.loadResized(getActivity(), liveLogoUrl, floatMask, 10);
        }
        initPlayerCallbacks();
    }

    /**
     * Installs every player listener and then the gestures. onResume calls it again after taking
     * the player back from the floating window, so this fragment's handlers are set once more on
     * that player.
     */
    private void initPlayerCallbacks() {
        loading.setOnSlowLoadingCallback(new YPPlayerLoading.SlowLoadingCallback() {
            @Override
            public void onSlowLoading() {
                if (logCollector != null && videoPlayer != null) {
                    // Slow loading sends a feedback report that the user did not request, with the
                    // current speed and cache size, and only when log collection is on.
                    logCollector.feedbackReport(playUrl, videoPlayer.getTcpSpeed(), videoPlayer.getVideoCachedBytes(), false);
                }
            }

            @Override
            public void onRetryClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("state", "LongTimeFailed");
                ListenerUtil.onReceive("livepage_player_load_error", params);
                reportFeedback(view.getContext());
            }
        });
        videoPlayer.setLoadingListener(loading);
        videoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A successful prepare resets the failure count and hides both the logo mask and
                // the error view.
                retryCount = 0;
                floatMask.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                // If the user paused while the stream was loading, the prepared stream is stopped
                // instead of started.
                if (!userPaused) {
                    videoPlayer.start();
                } else {
                    videoPlayer.stopPlayback();
                }
                if (logCollector != null) {
                    logCollector.startCollect(videoPlayer.getVideoPath(), videoPlayer.getTcpSpeed(),
                            videoPlayer.getVideoCachedBytes());
                }
            }
        });
        videoPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // After the live has ended, an error only releases the player instead of counting
                // toward a retry.
                if (liveEnded) {
                    releasePlayer();
                } else {
                    if (ActivityUtil.isActivityDestroyed(getActivity())) {
                        return true;
                    }
                    // Failure counting, for example: failures 1, 2 and 3 each queue a retry in 3
                    // s; the fourth failure, or any failure with no network, shows the error view,
                    // and no more retries come until a refresh or a network change.
                    retryCount++;
                    if (retryCount > 3 || !NetworkUtils.isNetworkAvailable(getActivity())) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        retryPlayback();
                    }
                }
                return true;
            }
        });
        videoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Once the live has ended, info code 701 from the player also triggers a release.
                if (liveEnded && what == 701) {
                    releasePlayer();
                }
                return false;
            }
        });
        videoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (liveEnded) {
                    releasePlayer();
                } else {
                    // Completion of a live stream is handled like an error and counts toward the
                    // same retry limit.
                    retryCount++;
                    if (retryCount > 3 || !NetworkUtils.isNetworkAvailable(getActivity())) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        retryPlayback();
                    }
                }
            }
        });

        initGesture();
    }

    /**
     * Updates the pause flag and the landscape button icon together: the icon shows pause while
     * playing and play while stopped.
     */
    private void setPlayPauseState(boolean play) {
        userPaused = !play;
        if (play) {
            playPause.setImageResource(R2.drawable.m4399_ypsdk_png_live_player_pause);
        } else {
            playPause.setImageResource(R2.drawable.m4399_ypsdk_png_live_player_play);
        }
    }

    /**
     * Fills the title, game and avatar views from liveInfo, and refreshes the count text by adding
     * a zero delta. It sets up the quality button only when the playlist has at least one entry.
     */
    private void bindLiveInfo() {
        landscapeTitle.setText(liveInfo.getLiveTitle());
        portraitGame.setText(liveInfo.getGameName());
        portraitGame.setVisibility(View.VISIBLE);
        landscapeGame.setText(liveInfo.getGameName());
        landscapeGame.setVisibility(View.VISIBLE);
        ImageUtil.load(getActivity(), liveInfo.getUserImg(), userIcon);
        updateOnlineCount(0, false);
        setHotWordVisible(true);

        if (liveInfo.getPlayList() != null && liveInfo.getPlayList().size() > 0) {
            playQuality.setVisibility(View.VISIBLE);
            for (PlayQuality quality : liveInfo.getPlayList()) {
                // The label comes from the entry whose URL equals the current playUrl; if none
                // matches, the text keeps its previous value.
                if (quality.getUrl().equals(playUrl)) {
                    playQuality.setText(quality.getName());
                    break;
                }
            }
            playQuality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending the hide message right away collapses the bars before the dialog
                    // opens.
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    handler.sendEmptyMessage(MSG_HIDE_CONTROLS);

                    // The dialog is created once, with the list and URL current at that moment;
                    // later setLiveInfo calls do not rebuild it. Choosing a quality switches
                    // playUrl and reloads the player at once.
                    if (qualityDialog == null) {
                        qualityDialog = new PlayQualityDialog(v.getContext(), liveInfo.getPlayList(), playUrl);
                        qualityDialog.setOnQualitySelectedListener(new PlayQualityDialog.OnQualitySelectedListener() {
                            @Override
                            public void onSelected(PlayQuality quality) {
                                playQuality.setText(quality.getName());
                                playUrl = quality.getUrl();
                                videoPlayer.setVideoPath(playUrl);
                            }
                        });
                    }
                    qualityDialog.show();
                }
            });
        }
    }

    /**
     * Stops the stream, forces portrait if a landscape orientation was requested (setting
     * orientationChanging), asks the host activity to enter its floating window, and stops the
     * upload timer. Does nothing once the activity is destroyed.
     */
    private void releasePlayer() {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        videoPlayer.stopPlayback();
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            orientationChanging = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).enterFloatWindow();
        }
        handler.removeMessages(MSG_UPLOAD_EXPERIENCE);
    }

    /**
     * Replaces any pending retry, so several failures in quick succession lead to a single restart
     * 3 s after the last one.
     */
    private void retryPlayback() {
        handler.removeMessages(MSG_RETRY_PLAY);
        handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, 3000);
    }

    /**
     * Removes the pending watch-time upload, not a bar hide, which pauses the minute cycle until
     * scheduleHideControls re-arms it.
     */
    private void cancelHideControls() {
        handler.removeMessages(MSG_UPLOAD_EXPERIENCE);
    }

    private void cancelRetry() {
        handler.removeMessages(MSG_RETRY_PLAY);
    }

    /**
     * Shows the mobile-data prompt only when neither permission is set and the prompt is currently
     * hidden. It pauses a playing stream and the upload timer behind it.
     */
    private void showMobileNetworkTip() {
        if (!mobileNetworkAllowed && !PlayerConfig.sAllowMobileNetworkPlay) {
            if (mobileNetworkTip.getVisibility() == View.GONE) {
                mobileNetworkTip.setVisibility(View.VISIBLE);
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                    cancelHideControls();
                }
            }
        }
    }

    /**
     * True unless the connection is mobile data and neither the per-launch nor the static
     * permission is set; having no connection at all also counts as allowed here.
     */
    private boolean isNetworkAllowed() {
        return NetworkUtils.getNetworkState(getActivity()) != NetworkState.NETWORK_MOBILE || mobileNetworkAllowed || PlayerConfig.sAllowMobileNetworkPlay;

    }

    private boolean isMobilePlayAllowed() {
        return LiveManager.getInstance().isAllowMobileNetworkPlay(getActivity());
    }

    /**
     * Continue sets the static flag, which isNetworkAllowed and showMobileNetworkTip read for
     * every fragment in the process; it then hides the tip and starts the stream.
     */
    private void initNetworkTip() {
        mobileNetworkTip = (MobileNetworkTipView) findViewById(R2.id.mobile_network_tip);
        mobileNetworkTip.setOnContinueClickListener(new MobileNetworkTipView.ContinueListener() {
            @Override
            public void onContinue() {
                PlayerConfig.sAllowMobileNetworkPlay = true;
                hideMobileNetworkTip();
                startPlayback();
            }
        });
    }

    private void hideMobileNetworkTip() {
        if (mobileNetworkTip.getVisibility() == View.VISIBLE) {
            mobileNetworkTip.setVisibility(View.GONE);
            // Acts only if the tip was visible. Player state 0 starts the stream and state 4
            // resumes it, and each of those restarts the upload timer; any other state is left
            // alone.
            int state = videoPlayer.getCurrentState();
            if (state == 0) {
                startPlayback();
                scheduleHideControls();
            } else if (state == 4) {
                videoPlayer.resume();
                scheduleHideControls();
            }
        }
    }

    /**
     * Restores the saved filter and position (both default to 0) before creating the danmaku child
     * fragment. commitAllowingStateLoss lets the transaction go through even after the state has
     * been saved.
     */
    private void initDanmaku() {
        int lastDanmakuFilter = preferences.getInt("danmaku_filter", 0);
        int lastDanmakuLocation = preferences.getInt("danmaku_location", 0);
        DanmakuFilter.getInstance().setFilterIcon(danmakuSwitch, lastDanmakuFilter);
        DanmakuFilter.getInstance().applyLocation(danmakuContainer, danmakuHalfWidth, lastDanmakuLocation);

        danmakuFragment = new DanmakuFragment();
        getChildFragmentManager().beginTransaction().replace(R2.id.fl_danmaku_layout, danmakuFragment).commitAllowingStateLoss();
    }

    View errorView;

    private void initErrorView() {
        errorView = findViewById(R2.id.yp_player_error);
        errorView.setVisibility(View.GONE);
        View refresh = findViewById(R2.id.iv_video_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerUtil.onReceive("livepage_player_refresh", null);
                if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                    ToastUtil.showToast(v.getContext(), getString(R2.ResourceStrings.ypsdk_connect_fail_no_network));
                    return;
                }
                // Refresh requires a network, then clears the failure count so the stream gets a
                // fresh set of retries.
                retryCount = 0;
                errorView.setVisibility(View.GONE);
                startPlayback();
            }
        });
        View feedback = findViewById(R2.id.iv_feedback);
        feedback.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("state", "PlayerFailed");
                ListenerUtil.onReceive("livepage_player_load_error", params);
                reportFeedback(v.getContext());
            }
        });
    }

    /**
     * Shows the thank-you toast first. It then sends a user feedback report through the collector
     * if one exists, or through the static reporter when only liveInfo is known; with no player,
     * nothing is sent.
     */
    private void reportFeedback(Context context) {
        ToastUtil.showToast(context, "上报成功，感谢你的反馈");
        if (logCollector != null && videoPlayer != null) {
            logCollector.feedbackReport(videoPlayer.getVideoPath(), videoPlayer.getTcpSpeed(), videoPlayer.getVideoCachedBytes(), true);
        } else if (liveInfo != null && videoPlayer != null) {
            VideoSpeedLogCollector.feedbackReport(true, liveInfo.getPushId(), videoPlayer.getVideoPath(), videoPlayer.getTcpSpeed(), videoPlayer.getVideoCachedBytes());
        }
    }

    /**
     * Looks up all the bar views and attaches their click handlers. The slide animations are
     * loaded last, and toggleControls needs them.
     */
    private void initViews() {
        danmakuContainer = (FrameLayout) findViewById(R2.id.fl_danmaku_layout);

        // top bar
        topBar = (RelativeLayout) findViewById(R2.id.fl_float_top_layout);
        backButton = (ImageView) findViewById(R2.id.iv_back);
        shareButton = (ImageView) findViewById(R2.id.iv_share);
        reportButton = (ImageView) findViewById(R2.id.iv_report);

        // landscape top bar
        landscapeTopBar = (ConstraintLayout) findViewById(R2.id.cl_landscape_top_content);
        landscapeTitle = (TextView) findViewById(R2.id.tv_landscape_title);
        landscapePeopleCount = (TextView) findViewById(R2.id.tv_landscape_people_count);
        landscapeGame = (TextView) findViewById(R2.id.tv_landscape_game);
        userIcon = (ImageView) findViewById(R2.id.civ_user_icon);
        followAnchor = (LottieAnimationView) findViewById(R2.id.lav_follow_anchor);

        // bottom bar
        bottomBar = (FrameLayout) findViewById(R2.id.fl_float_bottom_layout);
        playPause = (ImageView) findViewById(R2.id.iv_play_pause);
        refresh = (ImageView) findViewById(R2.id.iv_refresh_player);
        hotWord = (ImageView) findViewById(R2.id.iv_hot_word);

        // portrait bottom bar
        portraitBottomBar = (RelativeLayout) findViewById(R2.id.cl_portrait_bottom_content);
        portraitPeopleCount = (TextView) findViewById(R2.id.tv_portrait_people_count);
        portraitGame = (TextView) findViewById(R2.id.tv_portrait_game);
        fullPortrait = (ImageView) findViewById(R2.id.iv_to_full_screen);

        // landscape bottom bar
        landscapeBottomBar = (ConstraintLayout) findViewById(R2.id.cl_landscape_bottom_content);
        commentEdit = (TextView) findViewById(R2.id.tv_comment);
        danmakuSwitch = (ImageView) findViewById(R2.id.btn_toggle_danmaku);
        playQuality = (TextView) findViewById(R2.id.tv_play_quality);
        landscapeGift = (Button) findViewById(R2.id.btn_landscape_gift);

        //Click listeners
        // top bar
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                // In any non-portrait request, Back leaves through onBackPressed. In portrait it
                // may first show the floating-window permission dialog, and otherwise finishes the
                // activity.
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    params.put("类型", "横屏");
                    ListenerUtil.onReceive("livepage_button_back_click", params);
                    getActivity().onBackPressed();
                } else {
                    params.put("类型", "竖屏");
                    ListenerUtil.onReceive("livepage_button_back_click", params);

                    //开启了浮窗 && 没有浮窗权限 && 未提醒过时显示浮窗权限提醒
                    if (floatWindowEnabled && !PermissionUtil2.hasFloatWindowPermission(getActivity()) && !LiveWindowManager.getInstance().isFloatPermissionDialogHasShow(getContext())) {
                        LiveWindowManager.getInstance().showFloatPermissionDialog(getActivity());
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    params.put("类型", "横屏");
                    ListenerUtil.onReceive("livepage_button_share_click", params);
                } else {
                    params.put("类型", "竖屏");
                    ListenerUtil.onReceive("livepage_button_share_click", params);
                }
                // This call performs the share, and requests share data first when none is cached.
                isParentVisibleToUser();
            }
        });
        reportButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (liveInfo != null) {
                    ListenerUtil.onReceive("livepage_button_report_click", null);
                    ReportInfo reportInfo = new ReportInfo();
                    reportInfo.reportType = 1;
                    reportInfo.pageType = 1;
                    reportInfo.uid = liveInfo.getUid();
                    reportInfo.pushId = String.valueOf(liveInfo.getPushId());
                    // The report page opens only when liveInfo is known; both report type fields
                    // are fixed to 1 here.
                    ReportUtil.openReportPage(LivePlayerFragment.this, reportInfo);
                }
            }
        });
        // portrait bottom bar
        fullPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                ListenerUtil.onReceive("livepage_button_fullscreen_click", null);
                // Orientation mode 2 is set on the host before landscape is requested, the same
                // pair of calls onResume makes for a full-screen entry.
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).setOrientationMode(2);
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        //playPause、refresh
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here is a full stop. Pressing again goes through startPlayback, which
                // sets the path only when the player is not already playing.
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stopPlayback();
                    setPlayPauseState(false);
                } else {
                    startPlayback();
                    setPlayPauseState(true);
                }
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh forces setVideoPath even while the player is playing, and clears the
                // paused state.
                playLiveStream(true);
                setPlayPauseState(true);
            }
        });
        // landscape bottom bar
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("类型", "横屏");
                ListenerUtil.onReceive("livepage_button_openedit_click", params);
                // toggleControls(true, true) closes the gift pane and hides visible bars before
                // the comment box opens.
                toggleControls(true, true);
                if (LiveManager.getInstance().isVisitor()) {
                    ListenerUtil.onLogin(getActivity());
                } else {
                    // A banned viewer gets a toast instead of the dialog. Type 4 shows the
                    // forever-forbid tip; other types show the release time formatted as month,
                    // day and hour:minute.
                    if (commentForbidden) {
                        if (forbidType == 4) {
                            ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_forbid_forever_tip));
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R2.ResourceStrings.ypsdk_forbid_sometime, TimeFormatUtils.formatTime(TimeFormatUtils.toMillis(freedomTime), "MM月dd日HH:mm")));
                        }
                    } else {
                        if (liveInfo == null) {
                            return;
                        }
                        // commentTarget and commentFlag come from setCommentTarget and are passed
                        // on unchanged.
                        LiveCommentDialog.newInstance(liveInfo.getUid(), liveInfo.getNickName(), commentTarget, commentFlag)
                                .show(getChildFragmentManager(), "commentDialog");
                    }
                }
            }
        });
        danmakuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls(true, true);
                ListenerUtil.onReceive("livepage_button_danmu_click", null);
                // Created once from the current filter and position. A filter change saves
                // danmaku_filter, updates the icon and the host's effects, and at level 1 also
                // asks the danmaku fragment to lazy-load; a position change saves danmaku_location
                // and moves the container.
                if (danmakuSettingDialog == null) {
                    danmakuSettingDialog = new DanmakuSettingDialog(getActivity(), DanmakuFilter.getInstance().getFilterType(), DanmakuFilter.getInstance().getLocation());
                    danmakuSettingDialog.setListener(new DanmakuSettingDialog.DanmakuSettingListener() {
                        @Override
                        public void onFilterChanged(int level) {
                            preferences.edit().putInt("danmaku_filter", level).apply();
                            DanmakuFilter.getInstance().setFilterIcon(danmakuSwitch, level);

                            if (getActivity() instanceof LivePlayerActivity) {
                                ((LivePlayerActivity) getActivity()).updateEffectVisibility();
                            }
                            if (danmakuFragment != null && level == 1) {
                                danmakuFragment.tryLazyLoad();
                            }
                        }

                        @Override
                        public void onLocationChanged(int location) {
                            preferences.edit().putInt("danmaku_location", location).apply();
                            DanmakuFilter.getInstance().applyLocation(danmakuContainer, danmakuHalfWidth, location);
                        }
                    });
                }
                if (danmakuSettingDialog != null && !danmakuSettingDialog.isShowing()) {
                    danmakuSettingDialog.show();
                }
            }
        });
        landscapeGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivityUtil.isActivityDestroyed(getActivity())) {
                    return;
                }
                // The bars are hidden first so the gift pane opens over a clear screen; the
                // analytics record whether the viewer is logged in.
                toggleControls(false, true);
                HashMap<String, String> params = new HashMap<>();
                params.put("类型", "横屏");
                params.put("登录", "" + !LiveManager.getInstance().isVisitor());
                ListenerUtil.onReceive("livepage_button_opengift_click", params);
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).toggleGiftPane();
                }
            }
        });
        followAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof LivePlayerActivity) {
                    if (((LivePlayerActivity) getActivity()).getFollowController() != null
                            && ((LivePlayerActivity) getActivity()).getFollowController().toggleFollow()) {
                        // The animation changes only when toggleFollow returns true. At progress 0
                        // it plays; at progress 1 it snaps back to 0; at any value in between it
                        // is left running.
                        if (followAnchor.getProgress() == 0) {
                            followAnchor.playAnimation();
                        } else if (followAnchor.getProgress() == 1) {
                            followAnchor.setProgress(0);
                        }
                    }
                }
            }
        });
        hotWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListenerUtil.onReceive("livepage_hot_word_entry_click", null);
                if (getActivity() instanceof LivePlayerActivity) {
                    ((LivePlayerActivity) getActivity()).refreshHotWords();
                }
            }
        });
        portraitGame.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "portrait");
                ListenerUtil.onReceive("livepage_gamename_click", params);

                // liveInfo must already be set; the game detail page opens with its zone key.
                YPReflexUtil.enterLiveGameDetailActivity(getActivity(), liveInfo.getZoneKey());
            }
        });
        landscapeGame.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "landscape");
                ListenerUtil.onReceive("livepage_gamename_click", params);

                YPReflexUtil.enterLiveGameDetailActivity(getActivity(), liveInfo.getZoneKey());
            }
        });

        // animations
        slideInTopAnim = AnimationUtils.loadAnimation(getActivity(), R2.anim.m4399_ypsdk_xml_anim_slide_in_top);
        slideOutTopAnim = AnimationUtils.loadAnimation(getActivity(), R2.anim.m4399_ypsdk_xml_anim_slide_out_top);
        slideInBottomAnim = AnimationUtils.loadAnimation(getActivity(), R2.anim.m4399_ypsdk_xml_anim_slide_in_bottom);
        slideOutBottomAnim = AnimationUtils.loadAnimation(getActivity(), R2.anim.m4399_ypsdk_xml_anim_slide_out_bottom);
    }

    /**
     * Closes the gift pane when the first flag is true. It then hides the bars if they are shown;
     * if they are hidden and isGiftAction is false, it slides them in and schedules a hide after 6
     * s. While the hot-word pane is open, visible bars stay up and the hide timer restarts
     * instead.
     */
    private void toggleControls(boolean checkHotWordPane, boolean isGiftAction) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (checkHotWordPane && getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).closeGiftPane();
        }
        if (topBar.getVisibility() == View.VISIBLE) {
            // check if showing hot word pane
            if (getActivity() instanceof LivePlayerActivity && ((LivePlayerActivity) getActivity()).isHotWordPaneVisible()) {
                handler.removeMessages(MSG_HIDE_CONTROLS);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                return;
            }
            topBar.startAnimation(slideOutTopAnim);
            topBar.setVisibility(View.GONE);
            bottomBar.startAnimation(slideOutBottomAnim);
            bottomBar.setVisibility(View.GONE);
        } else {
            if (!isGiftAction) {
                topBar.startAnimation(slideInTopAnim);
                topBar.setVisibility(View.VISIBLE);
                bottomBar.startAnimation(slideInBottomAnim);
                bottomBar.setVisibility(View.VISIBLE);
                handler.removeMessages(MSG_HIDE_CONTROLS);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
            }
        }
    }

    /**
     * Comment-ban state from LiveCommentStatusEvent; forbidType and freedomTime are read only
     * while commentForbidden is true.
     */
    boolean commentForbidden;
    int forbidType;
    long freedomTime;
    /**
     * Values passed to LiveCommentDialog, supplied by setCommentTarget.
     */
    String commentTarget;
    boolean commentFlag;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Preferences must load first, because initPlayback reads them. The activity's refresh
        // flag records whether a floating window was already showing, before that window is closed
        // below.
        preferences = SharedPreferencesUtil.getSDKSharedPreferences(getActivity());
        if (getActivity() != null && getActivity() instanceof LivePlayerActivity) {
            ((LivePlayerActivity) getActivity()).setNeedsRefresh(LiveWindowManager.getInstance().isWindowShow());
        }

        // A window showing this same live is closed without leaving the room; any other window is
        // closed the normal way.
        if (isFromFloatWindow()) {
            LiveWindowManager.getInstance().closeFloatWindowByLiveListWithoutLeave();
        } else {
            LiveWindowManager.getInstance().closeFloatWindowByLiveList();
        }
        initPlayback();
        // The toast appears only when mobile play was allowed by the static flag rather than by
        // this launch's permission.
        if (!mobileNetworkAllowed && PlayerConfig.sAllowMobileNetworkPlay && NetworkUtils.getNetworkState(getActivity()) == NetworkState.NETWORK_MOBILE) {
            ToastUtil.showToast(getActivity(), "当前处于3G/4G观看哦~");
        }
        // Registered here and unregistered in onDestroy, which covers both @Subscribe handlers.
        EventBus.getDefault().register(this);

        //添加全局点击home的监听
        systemKeyReceiver = new SystemKeyReceiver(getContext());
        systemKeyReceiver.setOnSystemKeyDownListener(new SystemKeyReceiver.OnSystemKeyDownListener() {
            @Override
            public void onHomePressed() {
                LiveWindowManager.getInstance().showFloatPermissionToast(); //toast提醒开启浮窗权限
            }
        });
        // Shows a reminder toast on each Home press; the receiver is unregistered in onDestroy.
        systemKeyReceiver.register();
    }

    /**
     * forceSet replaces the stored count; otherwise count is added as a delta. Example:
     * setLiveInfo stores 100, then updateOnlineCount(5, false) gives 105 and updateOnlineCount(80,
     * true) gives 80. The field is updated even before the fragment is attached; only the text
     * updates are skipped then.
     */
    public void updateOnlineCount(int count, boolean forceSet) {
        if (forceSet) {
            onlineCount = count;
        } else {
            onlineCount += count;
        }

        if (!isAdded()) {
            return;
        }
        if (portraitPeopleCount != null) {
            portraitPeopleCount.setText(String.valueOf(onlineCount));
        }
        if (landscapePeopleCount != null) {
            landscapePeopleCount.setText(String.valueOf(onlineCount));
        }
    }

    /**
     * Needs both danmakuFragment and liveInfo, so callers must wait until initData and setLiveInfo
     * have run; the filter decides how the message is dispatched.
     */
    public void addDanmaku(ChatMsg msg) {
        danmakuFragment.setPushId(liveInfo.getPushId());
        DanmakuFilter.getInstance().dispatchDanmaku(danmakuFragment, msg);
    }

    /**
     * Connectivity receiver, registered once by the first setLiveInfo call for a live that has not
     * ended, and unregistered in onDestroy.
     */
    NetworkChangeReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (videoPlayer != null) {
            // The player keeps running only when every floating-window condition holds; if any one
            // of them fails, the stream is stopped here.
            if (!floatWindowEnabled //未开启浮窗
                    || pausedByUser
                    || !NetworkUtils.isNetworkAvailable(getActivity()) // 无网络
                    || !LiveWindowManager.getInstance().isSupportAttachWithoutPower()
                    || !LiveWindowManager.getInstance().isSupportAttachInMobile()) {
                videoPlayer.stopPlayback();
            }
        }
        shareInfo = null;
        // Clears all pending hide, upload and retry messages, so none of them runs after destroy.
        handler.removeCallbacksAndMessages(null);

        if (systemKeyReceiver != null) {
            systemKeyReceiver.unregister();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (logCollector != null) {
            // Final flush and upload of the speed log when collection was enabled.
            logCollector.stopCollectAndReport();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes initPlayer has run; the player is marked visible before the code decides how to
        // restart.
        videoPlayer.setPageVisibility(true);
        //手动暂停过则不执行startPlayback和resume操作
        if (resumeFromFloat && !userPaused) {
            // If the live ended while the player was floating, it is released before being taken
            // back.
            if (liveEnded) {
                releasePlayer();
            }
            // A stream that is still loading is stopped before the player moves back into
            // playContainer from the floating window. The listeners are then installed on it
            // again.
            if (loading.isLoading()) {
                videoPlayer.stopPlayback();
            }
            LiveWindowManager.getInstance().loadPlayFromFloatWindow(playContainer);
            initPlayerCallbacks();
        } else if (!resumeFromFloat && !userPaused) {
            // A normal return resumes the player unless the user paused.
            videoPlayer.resume();
        }
        // The upload timer restarts only when playback can go on: no mobile prompt and no user
        // pause.
        if (!isNetworkTipShowing() && !userPaused) {
            scheduleHideControls();
        }

        // Both flags last one pause cycle and are cleared here for the next one.
        resumeFromFloat = false;
        pausedByUser = false;

        // Full-screen entry applies once. The extra is reset to false after switching to
        // landscape, so later resumes keep the current orientation.
        if (!ActivityUtil.isActivityDestroyed(getActivity()) && getActivity().getIntent().getBooleanExtra("isFullScreenEntry", false)) {
            if (getActivity() instanceof LivePlayerActivity) {
                ((LivePlayerActivity) getActivity()).setOrientationMode(2);
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getIntent().putExtra("isFullScreenEntry", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the upload timer on every pause. The player moves to the floating window only when
        // every listed condition holds; otherwise pending retries are cancelled and the stream is
        // stopped.
        cancelHideControls();
        if (videoPlayer != null
                && getActivity() != null
                && floatWindowEnabled //开启浮窗
                && !userPaused //没点击暂停\停止播放
                && !liveEnded //直播未结束
                && !pausedByUser
                && NetworkUtils.isNetworkAvailable(getActivity()) //有网络
                && LiveWindowManager.getInstance().isSupportAttachWithoutPower()
                && LiveWindowManager.getInstance().isSupportAttachInMobile()
                && !LiveWindowManager.getInstance().isLockScreen()) { //屏幕未锁定
            resumeFromFloat = true;
            // Without liveInfo, empty uid and pushId strings are passed to the window manager.
            String uid = liveInfo != null ? liveInfo.getUid() : "";
            String pushId = liveInfo != null ? String.valueOf(liveInfo.getPushId()) : "";
            LiveWindowManager.getInstance().attachVideoPlayerToWindow(getActivity().getIntent(), videoPlayer, uid, pushId, getLifecycle());
        } else {
            cancelRetry();
            videoPlayer.setPageVisibility(false);
            videoPlayer.stopPlayback();
        }
        if (logCollector != null) {
            // The heartbeat pauses on every pause; stopCollectAndReport runs only in onDestroy.
            logCollector.pauseHeartbeat();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Repeats the retry cancellation for the case where floating play is off.
        if (!floatWindowEnabled) {
            cancelRetry();
        }
    }

    /**
     * Syncs follow state for the current anchor only. Type 0 plays the animation if it sits at 0,
     * type 1 stops it and resets it to 0, and type 3 jumps to 1 or 0 according to isHasFollowed;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        if (followAnchor == null) {
            return;
        }
        if (event.getUid() != null && liveInfo != null && event.getUid().equals(liveInfo.getUid())) {
            switch (event.getType()) {
                case 0: {
                    if (followAnchor.getProgress() == 0) {
                        followAnchor.playAnimation();
                    }
                    break;
                }
                case 1: {
                    if (followAnchor.isAnimating()) {
                        followAnchor.cancelAnimation();
                    }
                    followAnchor.setProgress(0);
                    break;
                }
                case 3: {
                    if (followAnchor.isAnimating()) {
                        followAnchor.cancelAnimation();
                    }
                    if (event.isHasFollowed()) {
                        followAnchor.setProgress(1f);
                    } else {
                        followAnchor.setProgress(0f);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles connectivity broadcasts. With no network it shows a toast. On an allowed network it
     * hides the mobile prompt and, if earlier failures left a resumed page idle, hides the error
     * view and retries after 1 s. On a disallowed mobile network it shows the prompt.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.getNetworkState(context) == NetworkState.NETWORK_NONE) {
                ToastUtil.showToast(context, context.getString(R2.ResourceStrings.ypsdk_connect_fail_no_network));
            } else {
                if (isNetworkAllowed()) {
                    hideMobileNetworkTip();
                    if (!liveEnded && retryCount > 0 && !videoPlayer.isPlaying() && isResumed()) {
                        errorView.setVisibility(View.GONE);
                        scheduleRetry(1000);
                    }
                } else {
                    showMobileNetworkTip();
                }
            }
        }
    }

    /**
     * Works like retryPlayback, but the caller chooses the delay.
     */
    private void scheduleRetry(long delayMs) {
        handler.removeMessages(MSG_RETRY_PLAY);
        handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, delayMs);
    }

    /**
     * Shared entry point for starting the stream. Status 0 or a received end releases the player.
     * Otherwise setVideoPath runs when a URL exists and either a forced reload was asked for or
     * the player is idle; failing that, it only logs.
     */
    private void playLiveStream(boolean forceRefresh) {
        if (liveInfo == null) {
            return;
        }
        // status 为 0 或已收到直播结束时不播放
        if (liveInfo.getStatus() == 0 || liveEnded) {
            releasePlayer();
        } else {
            if (videoPlayer != null
                    && !TextUtils.isEmpty(playUrl)
                    && (forceRefresh || !videoPlayer.isPlaying())) {
                videoPlayer.setVideoPath(playUrl);
            } else {
                LogUtil.e(TAG, "can not play : " + playUrl);
            }
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    /**
     * Takes new live data, picks the stream URL, rebinds the views, and then starts or releases
     * playback. It is ignored when the activity is gone or info is null.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        if (ActivityUtil.isActivityDestroyed(getActivity()) || liveInfo == null) {
            return;
        }
        this.liveInfo = liveInfo;
        this.onlineCount = liveInfo.getOnlineCount();
        //如果有设置definition，优先使用对应清晰度的地址
        String tempPlayUrl = null;
        // URL choice, for example: a definition "hd" with a playlist entry keyed "hd" uses that
        // entry's URL. No definition, no matching key, or an empty matched URL falls back to
        // getLiveUrl.
        if (!TextUtils.isEmpty(liveInfo.getDefinition()) && liveInfo.getPlayList() != null && liveInfo.getPlayList().size() > 0) {
            for (PlayQuality playQuality : liveInfo.getPlayList()) {
                if (liveInfo.getDefinition().equals(playQuality.getKey())) {
                    tempPlayUrl = playQuality.getUrl();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(tempPlayUrl)) {
            tempPlayUrl = liveInfo.getLiveUrl();
        }
        // playUrl changes only when the chosen URL differs, so repeat calls with the same data
        // keep the stream running instead of reloading it.
        boolean switchPlayUrl = true;
        //与当前播放地址比较
        if (!TextUtils.isEmpty(playUrl) && playUrl.equals(tempPlayUrl)) {
            switchPlayUrl = false;
        }

        if (switchPlayUrl) {
            playUrl = tempPlayUrl;
        }
        /*
         初始化上报接口
         */
        initObservers();

        /*
         绑定基本信息数据
         */
        bindLiveInfo();

        // Status 0 marks the live as ended; the rest of the method branches on that.
        liveEnded = liveInfo.getStatus() == 0;

        if (!liveEnded) {
            //统计直播流速度
            if (ConfigManager.getInstance().isNeedUploadPlayerLog()) {
                // The collector reads speed and cached bytes from the current player on demand,
                // returning -1 when there is no player. It starts at once if the player already
                // has a path.
                logCollector = new VideoSpeedLogCollector(new OnPlayerCallback() {
                    @Override
                    public long getSpeed() {
                        if (videoPlayer != null) {
                            return videoPlayer.getTcpSpeed();
                        }
                        return -1;
                    }

                    @Override
                    public long getCachedBytes() {
                        if (videoPlayer != null) {
                            return videoPlayer.getVideoCachedBytes();
                        }
                        return -1;
                    }
                }, true, liveInfo.getPushId());
                if (videoPlayer != null && videoPlayer.getVideoPath() != null) {
                    logCollector.startCollect(videoPlayer.getVideoPath(), videoPlayer.getTcpSpeed(),
                            videoPlayer.getVideoCachedBytes());
                }
            }

            // A changed URL forces a reload; an unchanged URL only restarts an idle player. On
            // mobile data without permission, only the loading view is hidden, and playback waits
            // for the prompt's continue button.
            if (isNetworkAllowed()) {
                if (switchPlayUrl) {
                    playLiveStream(true);
                } else if (!videoPlayer.isPlaying()) {
                    startPlayback();
                }
            } else if (NetworkUtils.getNetworkState(getActivity()) != NetworkState.NETWORK_MOBILE) {
                if (switchPlayUrl) {
                    playLiveStream(true);
                } else if (!videoPlayer.isPlaying()) {
                    startPlayback();
                }
            } else {
                loading.setVisibility(View.GONE);
            }

            // The receiver is created once per fragment, so later setLiveInfo calls do not
            // register it again.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                receiver = new NetworkChangeReceiver();
                getActivity().registerReceiver(receiver, filter);
            }

            // Bars shown on arrival hide on their own after 6 s.
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
        } else {
            releasePlayer();
        }
    }

    /**
     * Marks the live as ended. A player that is still playing is left running, and the flag makes
     * its next error, completion or info code 701 release it. Otherwise the stream stops, the
     * window manager shows its stopped-live error, and the player is released.
     */
    public void onLiveEnded() {
        liveEnded = true;
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                return;
            }
            videoPlayer.stopPlayback();
            LiveWindowManager.getInstance().showErrorWhenStopLiving();
        }
        releasePlayer();
    }


    /**
     * Performs the share. Cached share info is used at once, with the same 0/1 orientation
     * argument. Otherwise a request is sent with the silent-first flag cleared, so its success
     * opens the share. Either way pausedByUser is set, which keeps the next onPause from moving
     * the player to the floating window.
     */
    public void isParentVisibleToUser() {
        if (shareInfo != null) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                ListenerUtil.onShare(getActivity(), shareInfo, 0);
            } else {
                ListenerUtil.onShare(getActivity(), shareInfo, 1);
            }
            LivePlayerFragment.this.setUserVisible(true);
        } else {
            //没有分享信息时先请求
            LiveInfo liveInfo = this.liveInfo;
            if (liveInfo != null) {
                skipFirstShareCallback = false;
                requestLiveShare(liveInfo.getPushId());
                LivePlayerFragment.this.setUserVisible(true);
            }
        }
    }

    private void requestLiveShare(int pushId) {
        loadData(LiveManager.getInstance().getApiService().getLiveShare(pushId), shareObserver);
    }

    /**
     * Sets pausedByUser; onResume clears it.
     */
    public void setUserVisible(boolean b) {
        pausedByUser = b;
    }

    /**
     * Switches the bars to the landscape layout: a 56dp top bar, danmaku and gift shown, report
     * hidden, share inset 24dp, plus immersive system UI and full-screen window flags. The hide
     * message is sent at once, so visible bars collapse right after the switch.
     */
    public void enterLandscape() {
        if (ActivityUtil.isActivityDestroyed(getActivity()) || rootView == null) {
            return;
        }
        landscapeTopBar.setVisibility(View.VISIBLE);
        topBar.getLayoutParams().height = DensityUtil.dip2px(getActivity(), 56);
        topBar.requestLayout();
        bottomBar.setPadding(0, 0, 0, 0);
        portraitBottomBar.setVisibility(View.GONE);
        landscapeBottomBar.setVisibility(View.VISIBLE);
        landscapeGift.setVisibility(View.VISIBLE);
        danmakuContainer.setVisibility(View.VISIBLE);
        reportButton.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) shareButton.getLayoutParams()).setMargins(0, 0, DensityUtil.dip2px(getActivity(), 24), 0);
        applyFullScreenUi();
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
    }

    /**
     * The immersive flags need API 19 or higher. The gift button's right margin is 15dp, plus the
     * notch height in reverse landscape. Example: notch 80px at density 3 gives 45 + 80 = 125px.
     */
    private void applyFullScreenUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            //清屏操作(全屏和隐藏导航栏操作)
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (landscapeGift != null) {
                //手动适配
                int rightMargin = DensityUtil.dip2px(getActivity(), 15);
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    rightMargin += statusBarHeight;
                }
                ((FrameLayout.LayoutParams) landscapeGift.getLayoutParams()).setMargins(0, 0, rightMargin, 0);
            }
        }
    }

    /**
     * Undoes enterLandscape: a 40dp top bar with 8dp padding on the bottom bar, portrait bar and
     * report shown, share inset 54dp, open danmaku and quality dialogs dismissed, window flags
     * cleared, and the bars set to hide after 6 s.
     */
    public void enterPortrait() {
        if (ActivityUtil.isActivityDestroyed(getActivity()) || rootView == null) {
            return;
        }
        landscapeTopBar.setVisibility(View.GONE);
        topBar.getLayoutParams().height = DensityUtil.dip2px(getActivity(), 40);
        topBar.requestLayout();
        bottomBar.setPadding(0, DensityUtil.dip2px(getActivity(), 8), 0, 0);
        portraitBottomBar.setVisibility(View.VISIBLE);
        landscapeBottomBar.setVisibility(View.GONE);
        landscapeGift.setVisibility(View.GONE);
        danmakuContainer.setVisibility(View.GONE);
        reportButton.setVisibility(View.VISIBLE);

        ((RelativeLayout.LayoutParams) shareButton.getLayoutParams()).setMargins(0, 0, DensityUtil.dip2px(getActivity(), 54), 0);
        // 隐藏弹窗
        if (danmakuSettingDialog != null && danmakuSettingDialog.isShowing()) {
            danmakuSettingDialog.dismiss();
        }
        if (qualityDialog != null && qualityDialog.isShowing()) {
            qualityDialog.dismiss();
        }

        resetSystemUi();
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        handler.removeMessages(MSG_HIDE_CONTROLS);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
    }

    /**
     * Restores visible system UI and recomputes the gift margin. The notch height is added only
     * when it is positive and the requested orientation is still reverse landscape.
     */
    private void resetSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (ActivityUtil.isActivityDestroyed(getActivity())) {
                return;
            }
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            if (landscapeGift != null) {
                int rightMargin = DensityUtil.dip2px(getActivity(), 15);
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    if (statusBarHeight > 0) {
                        rightMargin += statusBarHeight;
                    }
                }
                ((FrameLayout.LayoutParams) landscapeGift.getLayoutParams()).setMargins(0, 0, rightMargin, 0);
            }
        }
    }

    /**
     * Updates the landscape title when that view exists. liveInfo must already be set, because the
     * title is also written back into it.
     */
    public void updateTitle(String title) {
        if (landscapeTitle != null) {
            landscapeTitle.setText(title);
        }
        liveInfo.setLiveTitle(title);
    }

    /**
     * Showing is conditional: the hot-word button appears only when there is no comment ban and
     * the hot-word list is non-empty. Hiding also closes the host's hot-word pane.
     */
    public void setHotWordVisible(boolean visible) {
        if (hotWord == null) {
            return;
        }
        if (visible) {
            int res = View.GONE;
            if (!commentForbidden && liveInfo != null && liveInfo.getHotWordList() != null && liveInfo.getHotWordList().size() > 0) {
                res = View.VISIBLE;
            }
            hotWord.setVisibility(res);
        } else {
            hotWord.setVisibility(View.GONE);
            if (getActivity() instanceof LivePlayerActivity) {
                ((LivePlayerActivity) getActivity()).closeHotWordPane();
            }
        }
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Arguments are read before the views are built, so playUrl and the logo are ready for
        // initPlayback. Both permissions are also fixed here for the fragment's whole life.
        playUrl = arguments.getString("playUrl");
        liveLogoUrl = arguments.getString("liveLogo");

        this.mobileNetworkAllowed = isMobilePlayAllowed();
        //第三方应用不开启浮窗播放
        this.floatWindowEnabled = !LiveManager.getInstance().isThirdAPP() && LiveManager.getInstance().isAllowFloatWindowPlay(getActivity());
    }

    public void setCommentTarget(String commentTarget, boolean commentFlag) {
        this.commentTarget = commentTarget;
        this.commentFlag = commentFlag;
    }

    /**
     * A null value is ignored, so an already cached share info is kept.
     */
    public void setShareInfo(LiveShareInfo info) {
        if (info == null) {
            return;
        }
        this.shareInfo = info;
    }

    @Override
    protected void initView(@Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
        super.initView(group, savedInstanceState);
        // A non-zero sizes[1] from NotchUtil becomes statusBarHeight. danmakuHalfWidth is half the
        // shorter side: a 1080 x 2340 screen gives 540 in either orientation.
        int[] sizes = new int[2];
        NotchUtil.getNotchSize(getActivity(), sizes);
        if (sizes[1] != 0) {
            statusBarHeight = sizes[1];
        }

        Pair<Integer, Integer> pair = DensityUtil.getScreenSize(getActivity());
        if (pair.first > pair.second) {
            danmakuHalfWidth = pair.second / 2;
        } else {
            danmakuHalfWidth = pair.first / 2;
        }
    }

    /**
     * Updates the ban state for the current room only. A forbid event stores the type and release
     * time, swaps in the forbid icon and hint, and hides hot words; any other type clears the ban
     * and restores the normal hint and hot words.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveCommentStatusEvent event) {
        if (commentEdit == null) {
            return;
        }
        if (event.getRoomId() != null && liveInfo != null && event.getRoomId().equals(liveInfo.getRoomId())) {
            if (event.getType() == LiveCommentStatusEvent.TYPE_FORBID) {
                commentForbidden = true;
                forbidType = event.getForbidType();
                freedomTime = event.getFreedomTime();

                // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
                // minimum size.
                Drawable forbid = getResources().getDrawable(R2.drawable.m4399_ypsdk_png_live_input_edit_forbid);
                forbid.setBounds(0, 0, forbid.getMinimumWidth(), forbid.getMinimumHeight());
                commentEdit.setCompoundDrawables(forbid, null, null, null);
                commentEdit.setHint(R2.ResourceStrings.ypsdk_already_forbid);
                setHotWordVisible(false);
            } else {
                commentForbidden = false;
                commentEdit.setCompoundDrawables(null, null, null, null);
                commentEdit.setHint(R2.ResourceStrings.ypsdk_chat_comment_edit_hint);
                setHotWordVisible(true);
            }
        }
    }
}
