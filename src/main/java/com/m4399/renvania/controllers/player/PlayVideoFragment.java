/*
 * Runs the video playback page: it reads the video from the launching intent, builds a
 * VodPlayerController over one of several player sources, and wires the danmu input bar, reward
 * entry, intro and comment tabs, and end-of-video recommendations around the shared VodVideoView.
 * The base-class hooks run in sequence: initIntentData sets video, playerType and autoShowComment;
 * initViews builds every view; loadData requests the end recommendations. Later, the intro
 * fragment reports back through the ArchiveCallback methods. The video field is the shared state
 * that history, reporting, danmu reports, rewards and requests all read, and playVideo swaps it in
 * place. EventBus messages let a new page close older ones and switch this page to the next video.
 */
package com.m4399.renvania.controllers.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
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
import com.m4399.renvania.dataprovider.video2.VideoListProvider;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.DanmuFilterManager;
import com.m4399.renvania.manager.HistoryManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.RewardManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.playback.VodPlayerController;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.live.view.VideoPlayerView;
import com.m4399.renvania.player.base.BasePlayer;
import com.m4399.renvania.player.dynamic.DynamicPlayer;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.m4399.renvania.player.skin.VodVideoView;
import com.m4399.renvania.player.skin.RenvaNiaVodControllerView;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.ShellCommands;
import com.m4399.renvania.util.SoftInputUtils;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.VideoRewardEffectView;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.config.PlayerConfig;
import com.renvania.media.im.entity.ReportInfo;
import com.renvania.media.im.util.ReportUtil;
import com.renvania.media.live.player.widget.ChatMoreOperateDialog;
import com.renvania.media.live.player.widget.DanmuOperateDialog;
import com.renvania.media.live.player.window.LiveWindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlayVideoFragment extends BaseFragment implements NetworkStateListener, VideoArchiveFragment.ArchiveCallback {
    //播放器类型：shared、dynamic
    private static final int TYPE_SHARED = 0;
    private static final int TYPE_DYNAMIC = 1;
    /** 播放器操作 */
    private VideoPlayerView playerControl;
    /** 自动显示评论 */
    private boolean autoShowComment;
    /**
     * Built in initEndRecommend and requested from loadData; on success its video list is handed
     * to videoView as end-of-playback data.
     */
    private VideoListProvider endDataProvider;
    private VodVideoView videoView;//视频播放控件
    private EditText danmuEditText;//弹幕
    private Button danmuSendButton;//弹幕
    /** 底部面板的文字 */
    private String[] tabTitles = {"简介", "评论"};
    /** 底部面板的内容 */
    private List<BaseFragment> fragments;
    private VideoArchiveFragment archiveFragment;//简介
    private VideoCommentFragment commentFragment;//评论
    private SlidingTabLayout tabLayout;//标题
    private ViewPager viewPager;//内容
    private RelativeLayout tabContent;//根布局
    private View danmakuController;

    private RewardManager rewardManager;//打赏
    /**
     * Set only in onDetailLoaded. onConfigurationChanged reuses it with the new orientation to
     * decide whether the reward entry shows.
     */
    private boolean rewardEnabled;//是否开启打赏  默认false
    private ChatMoreOperateDialog chatMoreDialog;
    private DanmuOperateDialog danmuDialog;
    private LoginManager loginManager;
    //播放器类型：shared、dynamic、default
    private String playerType;
    private ImageView danmuSwitch;

    private VideoRewardEffectView rewardEffectView;
    /**
     * The current video. initIntentData sets it first, and playVideo replaces it when a
     * playNextVideo event arrives.
     */
    private Video video;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is posted before this instance registers. Because onCreate runs on the main
        // thread, MAIN-mode subscribers receive it at once, so older playback pages finish while
        // this one never sees its own message.
        EventBus.getDefault().post(new EventMessage("closeAllPlayVideo"));
        EventBus.getDefault().register(this);
        // Closes any floating-window player and releases it, so the floating player is not left
        // running beside this page.
        LiveWindowManager.getInstance().closeFloatWindowAndRelease();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =
                inflater.inflate(R.layout.m4399_fragment_play_video, container, false);
        return root;
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            // The launcher passes everything in one "playData" bundle under the keys "video",
            // "isComment" and "playerType".
            Bundle data = intent.getBundleExtra("playData");
            if (data != null) {
                video = data.getParcelable("video");
                autoShowComment = data.getBoolean("isComment");
                playerType = data.getString("playerType");
                // Must come after video is assigned, because saveHistory reads every field it
                // stores from it.
                saveHistory();//保存播放历史
                StatLogger.logError(4, "PlayVideoId", video.getId() + "");

                // hh is the 12-hour field and the pattern has no am/pm marker, so 14:05:09 on 2
                // March is logged as "03-02 02:05:09".
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm:ss");
                StatLogger.logPair("LAST_VIDEO_INFO", "time:" + sdf.format(new Date()) + ";videoData:" + data.toString());
            }

        }
        setPageTitle("视频播放[videoId=" + video.getId() + "]");
    }

    /**
     * Stores id, name, game name, path and picture URL of the current video in the play history. A
     * full database is caught and shown as a toast so playback still continues; any other
     * exception from addHistory propagates.
     */
    private void saveHistory() {
        // 保存播放历史
        HistoryManager historyManager = new HistoryManager(activity);
        try {
            historyManager.addHistory(video.getId(), video.getVideoName(), video.getGame().getGameName(), video.getVideoPath(), video
                    .getPictureURL());
        } catch (SQLiteFullException e) {
            e.printStackTrace();
            ToastUtil.showToast(RenvaNiaApplication.getContext(), "播放历史保存失败，请检查手机存储空间");
        }
    }

    @Override
    protected void initData() {
        loginManager = new LoginManager(getActivity());
    }

    /**
     * In landscape, the danmu keyboard and comment editor are closed and the tab pager is hidden;
     * portrait brings the pager back. Both danmu dialogs are dismissed because onDanmuClick
     * chooses the dialog type by the orientation at click time, so an open one belongs to the
     * previous layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideDanmuInput();
            if (commentFragment != null) {
                commentFragment.dismissEditor();
            }
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
        videoView.onConfigurationChanged(newConfig);
        rewardEffectView.setEntryVisible(rewardEnabled, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (chatMoreDialog != null && chatMoreDialog.isShowing()) {
            chatMoreDialog.dismiss();
        }
        if (danmuDialog != null && danmuDialog.isShowing()) {
            danmuDialog.dismiss();
        }
    }

    @Override
    protected void initViews() {
        // initPlayer must run first because it creates videoView and playerControl, which the reward,
        // danmu, tab and end-recommend setups and their listeners use.
        initPlayer();//播放控件初始化
        initReward();//礼物打赏
        initDanmu();//弹幕
        initTabs();//简介评论
        initEndRecommend();//终点推荐
        loginManager = new LoginManager(getActivity());
        // Shows a notice only when the saved preference has not allowed mobile-network playback,
        // PlayerConfig allows it, and the device is currently on a mobile network.
        if (!SharedPreferencesUtil.isAllowMobileNetworkPlay() && PlayerConfig.sAllowMobileNetworkPlay
                && NetworkUtil.isMobileNetwork(activity)) {
            ToastUtil.showToast(activity, R.string.network_cur_mobile);
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            // When system bars reappear, immersive mode is reapplied, but only while the fragment
            // is resumed and the activity is landscape, so a paused page or portrait layout leaves
            // the window flags alone.
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (isResumed() && DisplayUtils.isLandscape(PlayVideoFragment.this.getActivity())) {
                        ViewUtil.setImmersiveMode(PlayVideoFragment.this.getActivity());
                    }
                }
            });
        }

    }

    /**
     * Wires the danmu bar: the send button and the IME send action both go to sendDanmu, the
     * switch toggles danmu on the player, the text watcher drives the send button, and a touch
     * enables input only when the player can take danmu.
     */
    private void initDanmu() {
        danmakuController = findViewById(R.id.ll_danmaku_controller);
        danmuSwitch = (ImageView) findViewById(R.id.iv_danmu_switch);
        danmuEditText = (EditText) findViewById(R.id.et_danmu_create);
        danmuSendButton = (Button) findViewById(R.id.btn_danmaku_send);
        danmuSendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> event = new HashMap<>();
                event.put("status", "video");
                AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_button_send_click", event);
                sendDanmu();
            }
        });
        // The filter icon starts from the saved preference. Afterwards, "danmakuChange" events in
        // onEvent keep it in step.
        DanmuFilterManager.getInstance().updateFilterIcon(danmuSwitch, SharedPreferencesUtil.getDanmuFilter());
        danmuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> event = new HashMap<>();
                event.put("status", "video");
                AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_button_switch_click", event);

                videoView.toggleDanmu();
            }
        });
        danmuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for every action consumes all IME actions, not only send; only
                // IME_ACTION_SEND sends and hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendDanmu();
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
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the empty check, so input of only spaces counts as
                // empty and hides the send button.
                updateSendButton(!TextUtils.isEmpty(s.toString().trim()));//有输入
            }
        });
        danmuEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP and returns false so the EditText still handles the touch
                // itself. When the player is not prepared or has completed, it shows a toast and
                // returns true, consuming the touch so the field stays unfocusable.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    HashMap<String, String> event2 = new HashMap<>();
                    event2.put("status", "video");
                    AnalyticsUtil.trackEventWithParams("playvideo_player_danmu_edittext_click", event2);

                    if (videoView == null || !playerControl.getPlayer().isPrepared() || playerControl.getPlayer().isCompleted()) {
                        ToastUtil.showToast(RenvaNiaApplication.getContext(), PlayVideoFragment.this.getResources().getString(R.string.danmu_useful));
                        return true;
                    }
                    // Focus is turned back on here because hideDanmuInput turns it off on pause
                    // and on rotation to landscape.
                    setDanmuInputFocusable(true);
                    danmuEditText.setCursorVisible(true);
                    SoftInputUtils.showSoftInput(getActivity(), danmuEditText);
                }
                return false;
            }
        });
    }

    /**
     * 播放控件初始化
     */
    private void initPlayer() {
        videoView = (VodVideoView) findViewById(R.id.online_video_view);
        // The activity is locked to portrait when the ShellCommands check returns true.
        if (getActivity() != null && ShellCommands.isBlueStacks()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A switch on a String needs playerType to be non-null, so the intent bundle must carry
        // it.
        switch (playerType) {
            case "shared":
                // The "shared" and "dynamic" cases give the controller the singleton's existing
                // player and playback state instead of a new player; the default case uses the
                // constructor that takes neither.
                playerControl = new VodPlayerController(activity, 11, video, videoView, (BasePlayer) SharedPlayer.getInstance().getPlayer(), SharedPlayer.getInstance().getPlaybackState());
                break;

            case "dynamic":
                playerControl = new VodPlayerController(activity, 11, video, videoView, (BasePlayer) DynamicPlayer.getInstance().getPlayer(), DynamicPlayer.getInstance().getPlaybackState());
                break;

            default:
                playerControl = new VodPlayerController(activity, 11, video, videoView);
        }
        videoView.setOnControllerBtnClickListener(new RenvaNiaVodControllerView.ControllerButtonListener() {
            @Override
            public void onControllerButtonClick(View view) {
                // Reporting needs a connection. The report page opens only when the author is
                // known, since openReportPage reads the author id, and that author is copied in by
                // onDetailLoaded.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    AnalyticsUtil.trackEvent("playvideo_top_button_report_click");
                    if (video != null && video.getUserAuthor() != null) {
                        openReportPage();
                    }
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                }
            }
        });
        videoView.setOnDanmuOperateListener(new VodVideoView.DanmuOperateListener() {
            @Override
            public void onDanmuSent() {
                danmuEditText.setText("");
            }

            @Override
            public void onDanmuEditOpen() {
                if (loginManager != null) {
                    // Opening the danmu editor from the player starts the login flow.
                    loginManager.login2();
                }
            }

            @Override//弹幕点击
            public void onDanmuClick(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
                // The report info carries the clicked danmu's two tags and text. The dialog is
                // kept in a field so onConfigurationChanged can dismiss it on rotation.
                ReportInfo info = new ReportInfo();
                info.reportType = 12;
                info.videoId = String.valueOf(video.getId());
                info.danmuId = danmaku.getTag(-2).toString();
                info.uid = danmaku.getTag(-1).toString();
                info.content = danmaku.text.toString();
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    chatMoreDialog = new ChatMoreOperateDialog(getActivity(), PlayVideoFragment.this, info);
                    chatMoreDialog.show();
                } else {
                    danmuDialog = new DanmuOperateDialog(getActivity(), PlayVideoFragment.this, info);
                    danmuDialog.show();
                }
            }
        });
    }

    private void initReward() {
        rewardEffectView = (VideoRewardEffectView) findViewById(R.id.view_vre);
        // A tap on a gift in the entry view goes through sendReward, which checks login and player
        // state before giving anything.
        rewardEffectView.setOnEntryClickListener(new VideoRewardEffectView.EntryClickListener() {
            @Override
            public void onEntryClick(int reward) {
                sendReward(reward);
            }
        });

        rewardManager = new RewardManager(getActivity());
        rewardManager.setRewardCallback(new RewardManager.RewardCallback() {
            @Override
            public void onRewardGiven(int videoId, int reward, int guanzhu) {
                // After RewardManager confirms a reward, the gift is shown on the player using the
                // video id and guanzhu value from the callback.
                videoView.sendGift(videoId, guanzhu);
            }
        });
        rewardManager.setRewardEffectView(rewardEffectView);//打赏
    }

    private void initTabs() {
        // 初始化评论View
        tabContent = (RelativeLayout) findViewById(R.id.rl_tab_content);
        tabLayout = (SlidingTabLayout) findViewById(R.id.playvideo_tabs);
        viewPager = (ViewPager) findViewById(R.id.playvideo_pager);
        fragments = new ArrayList<>();
        archiveFragment = new VideoArchiveFragment();//简介
        commentFragment = new VideoCommentFragment();//评论
        archiveFragment.setVideo(video);
        commentFragment.setVideo(video);
        // The intro fragment gets the player view and this page as its ArchiveCallback, so its
        // detail loading reaches onDetailLoaded, onLoadFailed and onVideoDeleted here.
        archiveFragment.setPlayerView(videoView);
        archiveFragment.setArchiveCallback(this);
        commentFragment.setCommentCountListener(new VideoCommentFragment.CommentCountListener() {
            @Override
            public void onCommentCount(int count) {
                // A count of 3 gives the title "评论(3)", while 0 leaves the plain "评论".
                // notifyDataSetChanged makes the tab strip reread getPageTitle.
                tabTitles[1] = count == 0 ? "评论" : "评论(" + count + ")";//0条
                tabLayout.notifyDataSetChanged();
                // Broadcasts only while attached, sending isDynamic=false, the count and the video
                // id to any screen listening for "updateCommentCount".
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDynamic", false);
                    bundle.putInt("commentCount", count);
                    bundle.putInt("videoId", video.getId());
                    EventBus.getDefault().post(new EventMessage("updateCommentCount", bundle));
                }
            }
        });
        fragments.add(archiveFragment);
        fragments.add(commentFragment);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        AnalyticsUtil.trackEvent("playvideo_tabs_archive_click");
                        break;
                    case 1:
                        AnalyticsUtil.trackEvent("playvideo_tabs_comment_click");
                        break;
                }  //滑动index
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        };
        // With two fragments this is 1, so both pages stay created while the user swipes between
        // them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
        // Launching with isComment set opens the page on the comment tab, index 1.
        if (autoShowComment) {
            viewPager.setCurrentItem(1);
        }
    }

    private void initEndRecommend() {
        endDataProvider = new VideoListProvider();//获取终点推荐的视频信息
        // Errors are silent: the toast is off and onError does nothing, so a failed request just
        // leaves the end screen without recommendations.
        endDataProvider.setShowErrorToast(false);
        endDataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Throwable e, String event, ResponseStatus status, JSONObject responseJson) {
            }

            @Override
            public void onSuccess() {
                videoView.setEndData(endDataProvider.getVideos());
            }

        });
    }

    @Override
    protected void loadData() {
        requestEndRecommend();//获取终点推荐的视频信息
    }

    public void handleBackPressed() {
        if (activity == null) {
            return;
        }
        // In landscape a back press keeps the page and calls showLoading on the player; in
        // portrait it finishes the activity.
        if (DisplayUtils.isLandscape(activity)) {
            videoView.showLoading();
        } else {
            activity.finish();
        }
    }

    /**
     * 投诉
     */
    public void openReportPage() {
        ReportInfo info = new ReportInfo();
        info.reportType = 4;
        info.uid = video.getUserAuthor().getId();
        info.videoId = String.valueOf(video.getId());
        ReportUtil.openReportPage(this, info);

    }

    private void requestEndRecommend() {
        RequestParams params = new RequestParams();
        params.put("videoId", video.getId());
        endDataProvider.request("video-endRec.html", 0, params);
    }

    protected void reportVideoIncrease(String key) {
        // The request is sent without a callback, so its result is never read here.
        NetworkDataProvider dataProvider = new GenericDataProvider(ApiType.Dynamic);
        RequestParams params = new RequestParams();
        params.put("key", key);
        dataProvider.request("video-increase.html", 0, params);
    }

    /**
     * Does nothing until initPlayer has created videoView.
     */
    public void setVideoPosition(int videoPosition) {
        if (videoView != null) {
            videoView.setDisplayMode(videoPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the danmu keyboard and makes the field unfocusable when the page leaves the
        // foreground.
        hideDanmuInput();
        if (playerControl != null) {
            playerControl.play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerControl != null) {
            playerControl.resume();
        }
    }

    /**
     * Unregisters before posting "videoDetailPageDestroy", so this instance does not receive its
     * own message. It then destroys the controller and the player's ad and clears the static
     * PermissionUtil callback.
     */
    @Override
    public void onDestroy() {
        HashMap<String, String> params = new HashMap<>();
        params.put("页面", "播放页");
        AnalyticsUtil.trackEventWithParams("page_out", params);
        EventBus.getDefault().unregister(this);
        if (playerControl != null) {
            playerControl.onDestroy();
        }
        if (videoView != null) {
            videoView.destroyAd();
        }
        PermissionUtil.callback = null;
        EventBus.getDefault().post(new EventMessage("videoDetailPageDestroy"));
        super.onDestroy();
    }

    /**
     * Leaves the field unfocusable until the touch listener re-enables it, so the keyboard cannot
     * reopen by focus alone.
     */
    private void hideDanmuInput() {
        SoftInputUtils.hideSoftInput(activity, danmuEditText);
        setDanmuInputFocusable(false);
    }

    private void sendDanmu() {
        videoView.showError(false, StringUtil.getTrimmedText(danmuEditText));
    }

    /**
     * The null check lets this run from onPause or a rotation even when initDanmu has not created
     * the field.
     */
    private void setDanmuInputFocusable(boolean focusable) {
        if (danmuEditText != null) {
            danmuEditText.setFocusable(focusable);
            danmuEditText.setFocusableInTouchMode(focusable);
        }
    }

    private void updateSendButton(boolean activated) {
        // The send button appears only when there is text, and the field's background drawable
        // switches between the two states.
        danmuSendButton.setVisibility(activated ? View.VISIBLE : View.GONE);
        danmuEditText.setBackgroundResource(activated ? R.drawable.m4399_xml_shape_play_video_danmu_send_bg : R.drawable.m4399_xml_shape_play_video_danmu_send_enable_bg);
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Returns early until initPlayer has created the controller.
        if (playerControl == null) {
            return;
        }
        switch (state) {
            case WIFI:
                playerControl.stop();
                break;
            case MOBILE:
                playerControl.release();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFailed() {
        playerControl.pause();
    }

    /**
     * Hides the tabs and danmu bar, then inflates the deleted-video placeholder only while
     * attached. A ViewStub leaves the hierarchy once inflated, so this expects to run once per
     * page. The player is paused in every case.
     */
    @Override
    public void onVideoDeleted() {
        tabContent.setVisibility(View.INVISIBLE);
        danmakuController.setVisibility(View.INVISIBLE);
        if (activity != null && isAdded()) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.vs_video_deleted);
            View view = viewStub.inflate();
            ImageView backView = (ImageView) view.findViewById(R.id.btn_back);
            backView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

        }
        playerControl.pause();
    }

    /**
     * Delivered on the main thread, so the views can be touched directly; actions other than the
     * three below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        if (message != null) {
            if ("danmakuChange".equals(message.getAction())) {
                int flagInt = message.getIntParam();
                DanmuFilterManager.getInstance().updateFilterIcon(danmuSwitch, flagInt);
            } else if ("closeAllPlayVideo".equals(message.getAction())) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if ("playNextVideo".equals(message.getAction())) {
                if (getActivity() != null) {
                    // The next video arrives as the "video" parcelable in the message data.
                    Video mVideo = message.getData().getParcelable("video");
                    playVideo(mVideo);
                }
            }
        }
    }

    /**
     * Switches this page to another video without recreating it: the comment title is reset until
     * a new count arrives, the history and both fragments are refreshed, the end recommendations
     * are requested again, and the controller receives the video last.
     */
    private void playVideo(Video mVideo) {
        tabTitles[1] = "评论";
        tabLayout.notifyDataSetChanged();
        // video must be replaced before saveHistory and the fragment updates, because they all read this
        // field.
        video = mVideo;
        saveHistory();//保存播放历史
        archiveFragment.setVideo(video);//内容
        archiveFragment.handleRefresh();//加载内容
        commentFragment.setVideo(video);//设置评论
        commentFragment.handleRefresh();//加载评论
        loadData();
        playerControl.setVideo(video);//视频地址
    }

    /**
     * Does nothing once the activity is destroyed. A logged-out user goes to login instead. A
     * reward is given only while the player is prepared and not completed, and the current
     * playback position is passed along with the gift and video id.
     */
    public void sendReward(int giftId) {
        if (ActivityUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        if (LoginManager.isLoggedIn()) {
            if (videoView != null && playerControl.getPlayer().isPrepared() && !playerControl.getPlayer().isCompleted()) {
                rewardManager.giveReward(giftId, video.getId(), 1, playerControl.getPlayer().getCurrentPosition());
            } else {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), getResources().getString(R.string.reward_useful));
            }
        } else {
            loginManager.login2();
        }
    }

    //影片详情数据
    @Override
    public void onDetailLoaded(String key, Video videoDetail) {
        if (!StringUtil.isNullOrEmpty(key)) {
            reportVideoIncrease(key);
        }
        if ("default".equals(playerType)
                && videoDetail.getVideoRates() != null && !videoDetail.getVideoRates().isEmpty()) {
            videoView.setVideoRates(videoDetail.getVideoRates());
        }
        video.setUserAuthor(videoDetail.getUserAuthor());
        videoView.setShowGameAd(videoDetail.isShowGameAd());
        rewardEnabled = videoDetail.isShowReward() && SwitchManager.getInstance().isSwitchOn("video_reward", false);
        rewardEffectView.setEntryVisible(rewardEnabled, DisplayUtils.isLandscape(getActivity()));
    }
}
