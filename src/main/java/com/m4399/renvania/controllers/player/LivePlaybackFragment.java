/*
 * Plays back a recorded live broadcast. It builds a VodVideoView and a VodPlayerController for the
 * video passed in the "playData" intent bundle, and hosts a LiveArchiveFragment beside the player.
 * It also handles danmu sending, the danmu switch, and reporting either the host or a single
 * danmu. Recommendations for the end of playback come from a PushVideoDataProvider, and its
 * results go to playerView.setEndData. The archive fragment calls back through
 * onPlaybackDataLoaded and onPlaybackError, and a "playNextVideo" EventBus message switches the
 * whole screen to another video through playVideo.
 */
package com.m4399.renvania.controllers.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.GenericDataProvider;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.video2.PushVideoDataProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.player.skin.VodVideoView;
import com.m4399.renvania.player.skin.RenvaNiaVodControllerView;
import com.m4399.renvania.playback.VodPlayerController;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AppConfig;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.ShellCommands;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.ViewUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.player.widget.ChatMoreOperateDialog;
import com.renvania.media.live.player.widget.DanmuOperateDialog;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播回放界面展示
 */

public class LivePlaybackFragment extends BaseFragment implements NetworkStateListener, LiveArchiveFragment.ArchiveActionListener {
    /**
     * Video being shown. It is set from the intent, replaced by playVideo, and given an author by
     * onPlaybackDataLoaded. It stays null if the intent carries no "playData" bundle.
     */
    private Video video;

    private PushVideoDataProvider playbackDataProvider;//直播回放数据

    private ImageView danmuSwitch;//弹幕开关
    private EditText danmuEditText;//弹幕输入框
    private Button danmuSendButton;//弹幕发送按钮

    /**
     * Created in initData; its login2 is called when the player opens danmu editing, and that call
     * is skipped while this is still null.
     */
    private LoginManager danmuManager;
    private VodVideoView playerView;
    /**
     * Declared as VideoPlayerView but built in initPlayer as a VodPlayerController that drives
     * playerView; onResume, onPause and onDestroy forward to it.
     */
    private VideoPlayerView playerController;

    private LiveArchiveFragment archiveFragment;

    private ChatMoreOperateDialog chatMoreDialog;//竖屏弹幕举报dialog
    /**
     * Landscape counterpart of chatMoreDialog. Both are kept in fields so onConfigurationChanged
     * can dismiss whichever one is showing.
     */
    private DanmuOperateDialog danmuDialog;


    /**
     * Hides the keyboard and makes the input unfocusable so it cannot regain focus by itself; only
     * the touch listener in initDanmuViews turns focus back on. Called from onPause and when the
     * screen turns to landscape.
     */
    private void hideDanmuInput() {
        SoftInputUtils.hideSoftInput(activity, danmuEditText);
        setDanmuInputFocusable(false);
    }
    /**
     * The archive fragment gets the same video, the same player view and this fragment as its
     * listener, then replaces whatever is in R.id.content_other; as a child fragment it follows
     * this fragment's lifecycle.
     */
    private void initArchiveFragment() {
        archiveFragment = new LiveArchiveFragment();
        archiveFragment.setVideo(video);
        archiveFragment.setPlayerView(playerView);
        archiveFragment.setPlaybackListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.content_other, archiveFragment).commit();
    }

    private void initDanmuViews() {
        danmuSwitch = (ImageView) findViewById(R.id.iv_danmu_switch);
        danmuEditText = (EditText) findViewById(R.id.et_danmu_create);
        danmuSendButton = (Button) findViewById(R.id.btn_danmaku_send);

        // Each send is logged with status "playback" before sendDanmu reads the input.
        danmuSendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> statusMap = new HashMap<>();
                statusMap.put("status", "playback");
                AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_button_send_click", statusMap);
                sendDanmu();
            }
        });


        // Any non-zero stored filter is reduced to 1, so the player only gets rate index 0 or 1.
        // For example, a stored 3 becomes 1 and a stored 0 stays 0.
        int danmuFilter = SharedPreferencesUtil.getDanmuFilter();
        if (danmuFilter != 0) {
            danmuFilter = 1;
        }
        playerView.setRateIndex(danmuFilter);

        danmuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> statusMap = new HashMap<>();
                statusMap.put("status", "playback");
                AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_button_switch_click", statusMap);
                playerView.toggleDanmu();
            }
        });

        danmuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's send action sends and closes the keyboard. True is returned
                // for every action id, so the editor's default handling of other actions does not
                // run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendDanmu();
                    //发送后隐藏键盘
                    SoftInputUtils.hideSoftInput(getActivity(), danmuEditText);
                }
                return true;
            }
        });

        danmuEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) { //这里发送button的显示与隐藏由文本框内容为空来判断
                // Because the text is trimmed, whitespace-only input such as "  " also hides the
                // button and switches the field back to the other background.
                updateSendButton(!TextUtils.isEmpty(s.toString().trim()));
            }
        });

        danmuEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is handled, so one tap logs one analytics event rather than one
                // per touch phase.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    HashMap<String, String> statusMap = new HashMap<>();
                    statusMap.put("status", "playback");
                    AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_edittext_click", statusMap);
                    // 判断播放器的状态，正在播放时开启
                    if (null == playerView || !playerController.getPlayer().isPlaying() || playerController.getPlayer().isCompleted()) {
                        // When playback is not running or has completed, the touch is consumed
                        // with true after a toast. The field then never gains focus or opens the
                        // keyboard.
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.danmu_useful));
                        return true;
                    }

                    // Focus has to be turned back on here, because hideDanmuInput and
                    // onPause turn it off.
                    setDanmuInputFocusable(true);
                    danmuEditText.setCursorVisible(true);
                    SoftInputUtils.showSoftInput(getActivity(), danmuEditText);
                }
                // Returning false keeps the EditText's own touch handling, which places the cursor
                // now that focus has been re-enabled above.
                return false;
            }
        });
    }


    /**
     * Error toasts are turned off and onError is empty, so a failed recommendation request shows
     * nothing and leaves the end-of-playback content unset.
     */
    private void initDataProvider() {
        playbackDataProvider = new PushVideoDataProvider();
        playbackDataProvider.setShowErrorToast(false);
        playbackDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The provider's video list becomes the player's end-of-playback content; this
                // runs after each successful loadRecommendations, including the ones started by
                // playVideo.
                playerView.setEndData(playbackDataProvider.getVideos());
            }

            @Override
            public void onError(Throwable error, String responseString, ResponseStatus status, JSONObject rawData) {

            }
        });
    }

    /**
     * The controller is built with the video as it stands when initViews runs; a later switch goes
     * through playVideo, which hands the new video to the same controller.
     */
    private void initPlayer() {
        playerView = (VodVideoView) findViewById(R.id.online_video_view);
        //创建直播回放播放器控制实体类
        playerController = new VodPlayerController(activity, 11, video, playerView, true);
        // The controller button reports the host. Without network it only shows a toast. With
        // network it opens the report page only when the video has an author, which
        // onPlaybackDataLoaded fills in.
        playerView.setOnControllerBtnClickListener(new RenvaNiaVodControllerView.ControllerButtonListener() {
            @Override
            public void onControllerButtonClick(View view) {
                //举报主播
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    AnalyticsUtil.trackEvent("playvideo_top_button_report_click");
                    if (video != null && video.getUserAuthor() != null) {
                        ReportInfo reportInfo = new ReportInfo();
                        reportInfo.reportType = 17;
                        // A host report carries the author's id as uid and the video id as pushId.
                        reportInfo.uid = video.getUserAuthor().getId();
                        reportInfo.pushId = String.valueOf(video.getId());
                        ReportUtil.openReportPage(LivePlaybackFragment.this, reportInfo);
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }
            }
        });

        playerView.setOnDanmuOperateListener(new VodVideoView.DanmuOperateListener() {
            @Override
            public void onDanmuEditOpen() {
                if (danmuManager != null) {
                    danmuManager.login2();
                }
            }

            // Clearing the input after the player reports a sent danmu also hides the send button
            // through the TextWatcher in initDanmuViews.
            @Override
            public void onDanmuSent() {
                //发送回调
                danmuEditText.setText("");
            }

            @Override
            public void onDanmuClick(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                //打开举报弹窗
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.reportType = 13;
                reportInfo.pushId = String.valueOf(video.getId());
                // The danmu's tags -2 and -1 supply the danmu id and the sender's uid, and its
                // text becomes the report content.
                reportInfo.danmuId = danmaku.getTag(-2).toString();
                reportInfo.uid = danmaku.getTag(-1).toString();
                reportInfo.content = danmaku.text.toString();

                // The dialog type follows the activity's requested orientation: portrait opens
                // ChatMoreOperateDialog and anything else opens DanmuOperateDialog. Each new
                // dialog replaces the one held in its field.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    //竖屏
                    chatMoreDialog = new ChatMoreOperateDialog(getActivity(), LivePlaybackFragment.this, reportInfo);
                    chatMoreDialog.show();
                } else {
                    danmuDialog = new DanmuOperateDialog(getActivity(), LivePlaybackFragment.this, reportInfo);
                    danmuDialog.show();
                }
            }
        });
    }

    /**
     * Requests recommendations keyed by the current video's id as push_id. The result arrives in
     * the callback set in initDataProvider, so that method must have run first.
     */
    private void loadRecommendations() {
        RequestParams params = new RequestParams();
        params.put("push_id", video.getId());
        playbackDataProvider.request("tvPlayback-RecBack.html", 0, params);
    }

    /**
     * Reads the trimmed input and passes it to the player's showError with false; the input is
     * cleared later by onDanmuSent, not here.
     */
    private void sendDanmu() {
        String danmuText = StringUtil.getTrimmedText(danmuEditText);
        playerView.showError(false, danmuText);
    }

    @Override
    protected void initData() {
        danmuManager = new LoginManager(getActivity());
    }

    @Override
    protected void initViews() {

        // On BlueStacks the activity is locked to portrait before any view is built.
        if (getActivity() != null && ShellCommands.isBlueStacks()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // initPlayer must run first, because initDanmuViews and initArchiveFragment both read
        // playerView.
        initPlayer();
        initDanmuViews();
        initArchiveFragment();
        initDataProvider();

        //4G播放提示
        if (!SharedPreferencesUtil.isAllowMobileNetworkPlay() && PlayerConfig.sAllowMobileNetworkPlay
                && NetworkUtil.isMobileNetwork(activity)) {
            // The mobile-network toast appears only when three things hold: the user has not
            // allowed mobile playback in preferences, PlayerConfig allows it, and the current
            // connection is mobile.
            ToastUtil.showToast(activity, R.string.network_cur_mobile);
        }
        //监听虚拟按键的显示
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When system UI visibility changes while this fragment is resumed in
                    // landscape, immersive mode is applied again; in portrait or while paused the
                    // change is left alone.
                    if (isResumed() && DisplayUtils.isLandscape(getActivity())) {
                        ViewUtil.setImmersiveMode(getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        loadRecommendations();
    }

    /**
     * In landscape the back press stays on this screen and only calls playerView.showLoading; in
     * portrait it finishes the activity. With no activity it does nothing.
     */
    public void handleBackPressed() {
        if (activity == null) {
            return;
        }
        if (DisplayUtils.isLandscape(activity)) {
            playerView.showLoading();
        } else {
            activity.finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape closes the keyboard and unfocuses the input. Report dialogs of
        // either kind are dismissed on every rotation, since each kind was chosen for the
        // orientation it opened in.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideDanmuInput();
        }
        playerView.onConfigurationChanged(newConfig);
        if (chatMoreDialog != null && chatMoreDialog.isShowing()) {
            chatMoreDialog.dismiss();
        }
        if (danmuDialog != null && danmuDialog.isShowing()) {
            danmuDialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The close message is posted before this instance registers, so EventBus does not deliver
        // it to this fragment, whose onEvent would otherwise finish its own activity.
        EventBus.getDefault().post(new EventMessage("closeAllPlayVideo"));
        EventBus.getDefault().register(this);

        //关闭小窗口
        LiveWindowManager.getInstance().closeFloatWindowAndRelease();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_playback, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the register in onCreate, then destroys the
        // controller and the player's ad. sCallback is static, so clearing it drops whatever
        // reference it still holds.
        HashMap<String, String> map = new HashMap<>();
        map.put("页面", "播放页");
        AnalyticsUtil.trackEventWithParams("page_out", map);

        EventBus.getDefault().unregister(this);
        if (playerController != null) {
            playerController.onDestroy();
        }

        if (playerView != null) {
            playerView.destroyAd();
        }
        PermissionUtil.sCallback = null;
        super.onDestroy();
    }

    /**
     * Runs on the main thread, and events with any other action are ignored. For "playNextVideo"
     * the event's bundle must carry a Video under "video".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        if (event == null)
            return;
        if ("danmakuChange".equals(event.getAction())) {
            //监听弹幕变化事件
            int mFilter = event.getIntParam();
            // The filter value from the event only updates the switch icon; the player's rate
            // index is set once, in initDanmuViews.
            DanmuFilterManager.getInstance().updateFilterIcon(danmuSwitch, mFilter);
        } else if ("closeAllPlayVideo".equals(event.getAction())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if ("playNextVideo".equals(event.getAction())) {
            if (getActivity() == null) {
                return;
            }
            Bundle bundle = event.getData();
            Video nextVideo = bundle.getParcelable("video");
            playVideo(nextVideo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause hides the keyboard and removes input focus, so the danmu field is not
        // focused on return until it is touched again.
        hideDanmuInput();
        if (playerController != null) {
            playerController.play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.resume();
        }
    }

    /**
     * The null check lets this run before initDanmuViews has assigned the field.
     */
    private void setDanmuInputFocusable(boolean focusable) {
        if (danmuEditText != null) {
            danmuEditText.setFocusable(focusable);
            danmuEditText.setFocusableInTouchMode(focusable);
        }
    }

    private void updateSendButton(final boolean isShow) {
        // A visible button goes with the send background and a hidden one with the send-enable
        // background; GONE also takes the button out of layout.
        danmuSendButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        danmuEditText.setBackgroundResource(isShow ? R.drawable.m4399_xml_shape_play_video_danmu_send_bg
                : R.drawable.m4399_xml_shape_play_video_danmu_send_enable_bg);
    }

    /**
     * Sends the archive key and the device id as ypsafe to tvPlayback-join.html. The provider is
     * local and no callback is set here, so the response is not read in this class.
     */
    protected void joinPlayback(String key) {
        NetworkDataProvider dataProvider = new GenericDataProvider(ApiType.Dynamic);
        RequestParams params = new RequestParams();
        params.put("key", key);
        params.put("ypsafe", AppConfig.getDeviceId());
        dataProvider.request("tvPlayback-join.html", 0, params);
    }

    /**
     * Forwards the given display mode to playerView and does nothing until initPlayer has set it.
     */
    public void adjustVolume(int videoDisplayMode) {
        if (playerView != null) {
            playerView.setDisplayMode(videoDisplayMode);
        }
    }

    @Override
    public void onPlaybackError() {
        // Called by the archive fragment through ArchiveActionListener.
        playerController.stop();
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        if (playerController == null) {
            return;
        }
        // Only MOBILE and WIFI are acted on: a mobile connection releases the controller and Wi-Fi
        // stops it, while any other state leaves it as it is.
        switch (state) {
            case MOBILE:
                playerController.release();
                break;
            case WIFI:
                playerController.stop();
                break;
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Reads the Video stored under "video" in the "playData" bundle. A missing intent or
        // bundle leaves video null.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("playData");
            if (bundle != null) {
                video = bundle.getParcelable("video");
            }
        }
    }

    /**
     * Switches to the new video in place. The archive fragment refreshes for it, recommendations
     * reload for its id, and the controller gets it last, while the activity and player views are
     * reused.
     */
    private void playVideo(Video nextVideo) {
        this.video = nextVideo;
        archiveFragment.setVideo(video);
        archiveFragment.handleRefresh();
        loadData();
        playerController.setVideo(video);
    }

    @Override
    public void onPlaybackDataLoaded(String key, Video nextVideo) {
        // A join request is sent only for a non-empty key. The loaded author is copied onto the
        // current video, which the report button needs, and the game-ad flag goes to the player.
        if (!StringUtil.isNullOrEmpty(key)) {
            joinPlayback(key);
        }
        video.setUserAuthor(nextVideo.getUserAuthor());
        playerView.setShowGameAd(nextVideo.isShowGameAd());
    }
}
