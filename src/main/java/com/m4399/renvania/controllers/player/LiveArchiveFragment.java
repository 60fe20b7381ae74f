/*
 * Shows the author, title, creation time, play count and recommended videos for one live replay,
 * and handles following its author. The owner must call setVideo before loading, because loadData
 * sends that video's id as push_id. The response replaces video, fills the author area through
 * bindVideo and bindUser, fills the recommendation list and is passed on to the
 * ArchiveActionListener. Follow requests go through FollowManager, whose callbacks update the
 * button and any VideoDetailView given to setFollowListener. A follow tap while logged out sets
 * pendingLoginFollow and starts login; a loginSuccess event then reloads the data, and bindUser
 * completes the follow.
 */
package com.m4399.renvania.controllers.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapter.base.BaseRecyclerAdapter;
import com.m4399.renvania.adapters.LivePlaybackAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.video2.VideoDetailDataProvider;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.live.view.VideoDetailView;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.UserUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.DividerItemDecoration;
import com.renvania.media.im.widget.UserAvatarView;
import com.renvania.media.live.player.event.FollowEvent;

import java.util.HashMap;
import java.util.List;

import com.m4399.renvania.player.skin.VodVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播回放作者信息界面
 */

public class LiveArchiveFragment extends BaseFragment implements NetworkStateListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private UserAvatarView avatarView;
    private TextView nickView;
    private TextView fansView;
    private View followLayout;
    private Button followButton;
    private Button chatButton;
    private TextView titleView;
    private TextView createTimeView;
    private TextView playTimesView;

    /**
     * Told when the replay data has loaded or the load has failed.
     */
    private ArchiveActionListener playbackListener;
    private Video video;
    private VodVideoView playerView;

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private LivePlaybackAdapter recommendAdapter;

    private LoginManager loginManager;
    private FollowManager followManager;

    /**
     * Set when the last request failed, so that a network reconnect can retry. Cleared when a new
     * request starts.
     */
    private boolean hasLoadError = false;

    private VideoDetailDataProvider dataProvider;
    private VideoDetailView followView;

    /**
     * Time of the last logged-in follow tap, used only to bucket the next unfollow tap for
     * analytics. A value of 0 means there has been none yet.
     */
    private long followClickTime = 0L;

    public LiveArchiveFragment() {
        // Placeholder so that initViews can read a title before setVideo or the response supplies
        // a real video.
        video = new Video();
    }

    @Override
    protected void initViews() {
        avatarView = getView().findViewById(R.id.civ_avatar);
        nickView = getView().findViewById(R.id.tv_user_nick);
        fansView = getView().findViewById(R.id.tv_fans_num);
        followLayout = getView().findViewById(R.id.ll_follow);
        // Hidden until the author is known; bindUser decides whether to show it for logged-in
        // users.
        followLayout.setVisibility(View.INVISIBLE);
        followButton = getView().findViewById(R.id.btn_follow);
        chatButton = getView().findViewById(R.id.btn_chat);
        titleView = getView().findViewById(R.id.tv_video_title);
        titleView.setText(video.getVideoName());
        createTimeView = getView().findViewById(R.id.tv_create_time);
        playTimesView = getView().findViewById(R.id.tv_playtimes);
        emptyView = getView().findViewById(R.id.ll_empty);
        recyclerView = getView().findViewById(R.id.rv_recommend_video_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recommendAdapter = new LivePlaybackAdapter(getActivity());
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);

        chatButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("位置", "视频播放页");
                AnalyticsUtil.trackEventWithParams("chat_entry_click", params);
                openChatWithAuthor();
            }
        });
        getView().findViewById(R.id.view_user_click_area).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (video == null || video.getUserAuthor() == null) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("用户名", video.getUserAuthor().getUserNick());
                AnalyticsUtil.trackEventWithParams("playvideo_archive_user_click", params);

                PersonalActivity.enterActivity(activity, video.getUserAuthor().getId());
            }
        });

        followButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleFollow();
            }
        });

        // Logged-out users see the follow area, because a tap there leads to login instead of a
        // follow call.
        if (!LoginManager.isLoggedIn()) {
            followLayout.setVisibility(View.VISIBLE);
        }
    }

    private void openChatWithAuthor() {
        // When logged out, login is started instead of the chat.
        if (LoginManager.isLoggedIn()) {
            if (video == null || video.getUserAuthor() == null) {
                return;
            }
            ChatActivity.enterActivity(activity, video.getUserAuthor().getId(),
                    video.getUserAuthor().getUserNick(), video.getUserAuthor().getUserPhoto());
        } else {
            loginManager.login2();
        }
    }

    private void toggleFollow() {
        if (isAdded()) {
            // The button's selected state holds the current follow state, so this branch handles
            // an unfollow tap. Example: after a follow tap at time t, tapping again 1500 ms later
            // records 小于2秒.
            if (followButton.isSelected()) {
                if (followClickTime != 0) {
                    long interval = System.currentTimeMillis() - followClickTime;
                    HashMap<String, String> followParams = new HashMap<>();
                    followParams.put("时间", interval < 2000 ? "小于2秒" : "大于2秒");
                    AnalyticsUtil.trackEventWithParams("playvideo_button_followed_click", followParams);
                }
            } else {
                AnalyticsUtil.trackEvent("playvideo_button_follow_click");
                if (LoginManager.isLoggedIn()) {
                    followClickTime = System.currentTimeMillis();
                }
            }

            // Only logged-in users reach FollowManager, and the author id is passed to it as a
            // String.
            if (LoginManager.isLoggedIn()) {
                if (video != null && video.getUserAuthor() != null) {
                    if (followButton.isSelected()) {
                        //已关注，取消关注
                        followManager.unfollow(video.getUserAuthor().getId() + "");
                    } else {
                        //未关注，添加关注
                        followManager.follow(video.getUserAuthor().getId() + "");
                    }
                }
            } else {
                // Remembered so that bindUser follows the author once login succeeds and the data
                // has been reloaded.
                pendingLoginFollow = true;
                loginManager.login2();
            }
        }
    }

    /**
     * True from a logged-out follow tap until the next bindUser, or until login is cancelled or
     * fails.
     */
    private boolean pendingLoginFollow = false;

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // Managers are created here; toggleFollow, openChatWithAuthor and bindUser all depend on
        // them.
        initManagers();
    }

    private void initManagers() {
        loginManager = new LoginManager(activity);
        loginManager.setLoginListener(new LoginManager.LoginListener() {
            @Override
            public void onCancel() {
                pendingLoginFollow = false;
            }

            @Override
            public void onFailure() {
                pendingLoginFollow = false;
            }
        });

        followManager = new FollowManager(activity);
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onError(int code, String msg) {
                // A failed follow puts the button back to not followed and shows the server's
                // message.
                updateFollowState(false);

                ToastUtil.showToast(RenvaNiaApplication.getContext(), msg);
            }

            @Override
            public void onSuccess() {
                // Success toasts are shown only in portrait.
                if (!DisplayUtils.isLandscape(getActivity())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "关注成功");
                }

                updateFollowState(true);
            }
        });

        followManager.setUnfollowListener(new FollowManager.UnfollowCallback() {
            @Override
            public void onSuccess() {
                if (!DisplayUtils.isLandscape(getActivity())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已取消关注");
                }

                updateFollowState(false);
            }
        });
    }

    /**
     * 更新关注区域的状态
     *
     * @param followed 关注
     */
    private void updateFollowState(boolean followed) {
        // The selected state also serves as the stored follow state that toggleFollow reads.
        followButton.setSelected(followed);
        followButton.setText(followed ? "已关注" : "关注");
        if (followView != null) {
            followView.setFollowed(followed);
        }
    }

    private void bindVideo(Video video) {
        if (getActivity() == null) {
            return;
        }

        if (video == null) {
            return;
        }

        // Reads this.video, which the success callback has already set to the object passed in.
        if (this.video.getUserAuthor() != null) {
            bindUser(this.video.getUserAuthor()); //主播信息
        }
        titleView.setText(this.video.getVideoName());
        createTimeView.setText(this.video.getCreateTime());
        playTimesView.setText(CountFormatUtil.format(this.video.getPlayTimes()));
    }

    @Override
    protected void initData() {
        dataProvider = new VideoDetailDataProvider();
        dataProvider.setCallback(new ProviderCallback() {
            @Override
            public void onError(Throwable throwable, String content, ResponseStatus responseStatus, JSONObject json) {
                hasLoadError = true;
                showNetworkAnomaly();
                if (playbackListener != null) {
                    playbackListener.onPlaybackError();
                }
            }

            @Override
            public void onSuccess() {
                // Only code 100 counts as success; any other code takes the same path as a
                // transport error.
                if (dataProvider.getCode() == 100) {
                    // Video and author are bound only when the response carries video data, but
                    // recommendations are shown either way.
                    if (dataProvider.hasData()) {
                        video = dataProvider.getVideo();
                        bindVideo(video);
                        if (playbackListener != null) {
                            playbackListener.onPlaybackDataLoaded(dataProvider.getPlayNumKey(), video);
                        }
                    }

                    //数据请求成功
                    boolean hasData = dataProvider.hasRecommendedVideos();
                    showRecommendVideos(hasData, dataProvider.getRecommendedVideos());
                    // Loading is hidden only here; the error paths show the network-anomaly view
                    // instead.
                    hideLoading();
                } else {
                    hasLoadError = true;
                    showNetworkAnomaly();
                    if (playbackListener != null) {
                        playbackListener.onPlaybackError();
                    }
                }
            }

            @Override
            public void onBefore() {
                // Clears the error flag before each request, so onNetworkStateChanged retries only
                // after a fresh failure.
                hasLoadError = false;
                showLoading();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_live_playback_archive, container, false);
    }

    @Override
    protected void loadData() {
        RequestParams requestParams = new RequestParams();
        // Depends on setVideo having supplied the id; this class sets no id on the placeholder
        // Video from the constructor.
        requestParams.put("push_id", video.getId());
        dataProvider.request("tvPlayback.html", 0, requestParams);
    }

    @Override
    protected void handleRefresh() {
        // Skipped while activity is null.
        if (activity != null) {
            loadData();
        }
    }

    @Override
    public ViewGroup getContentContainer() {
        return getView().findViewById(R.id.fl_live_archive);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from creation to destruction, so events also arrive while the
        // fragment is not resumed; the FollowEvent handler relies on this.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 关注点击和登录成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage != null) {
            if ("followClick".equals(eventMessage.getAction())) {
                // A follow tap reported through EventBus runs the same toggle as the local button.
                toggleFollow();
            } else if ("loginSuccess".equals(eventMessage.getAction())) {
                // Reloads after login so that bindUser can finish a pending follow and show the
                // author's real follow state.
                handleRefresh();
            }
        }
    }

    /**
     * 关注监听
     * 接收其他界面发出的关注事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        if (video != null && video.getUserAuthor() != null &&
                followEvent.getUid().equals(video.getUserAuthor().getId())) {
            // The event is ignored while this fragment is resumed. Only changes that arrive while
            // it is in the background are applied.
            if (isResumed()) {
                return;
            }

            // Type 1 means unfollowed; any other type marks the author as followed.
            updateFollowState(followEvent.getType() != 1);
        }
    }

    /**
     * 显示推荐的其他视频列表
     */
    private void showRecommendVideos(boolean hasData, List<Video> videos) {
        if (getActivity() == null) {
            return;
        }

        // hasData chooses between the list and the empty view, and each load replaces the whole
        // list.
        if (hasData) {
            recommendAdapter.replaceAll(videos);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState ns) {
        // Retries only when a connection is available and the last load failed.
        if (ns != NetworkState.NONE && hasLoadError) {
            handleRefresh();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        AnalyticsUtil.trackEvent("playvideo_recommend_videos_click");
        // The provider's list holds the same videos that were given to the adapter. The tapped
        // video opens in a new replay screen and this one finishes.
        if (position >= 0) {
            Video video = this.dataProvider.getRecommendedVideos().get(position);
            LivePlaybackActivity.enterActivity(activity, video.getId(), video.getVideoName(), video.getVideoPath(),
                    video.getPictureURL(), video.getGame().getGameName());
            activity.finish();
        }
    }

    public interface ArchiveActionListener {
        void onPlaybackDataLoaded(String playTimesKey, Video video);

        void onPlaybackError();
    }

    private void bindUser(User user) {
        // Completes a follow that was started while logged out. The flag is cleared below whether
        // or not the follow fired.
        if (LoginManager.isLoggedIn() && pendingLoginFollow) {
            followManager.follow(user.getId());
        }

        // The follow area is hidden when the author is the logged-in user.
        boolean visible = !UserUtil.getUserId().equals(user.getId());
        followLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        pendingLoginFollow = false;

        updateFollowState(user.isFollowed());

        // Zip headgear takes priority over PNG. With neither, headgear is hidden and any animation
        // is stopped.
        if (!TextUtils.isEmpty(user.getHeadgearZip())) {
            avatarView.loadHeadGearZip(user.getHeadgearZip());
        } else if (!TextUtils.isEmpty(user.getHeadgear())) {
            avatarView.loadHeadGearPng(user.getHeadgear());
        } else {
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }
        avatarView.loadUserAvatar(user.getUserPhoto());
        avatarView.setTalentFlag(user.getCertificationType());
        nickView.setText(user.getUserNick());
        fansView.setText("" + user.getFansCount());

        //通知直播控制器更新
        if (null != followView) {
            followView.setAuthor(user);
        }
    }

    /**
     * 设置需要同步关注状态和作者信息的视图
     */
    public void setFollowListener(VideoDetailView followView) {
        this.followView = followView;
    }

    /**
     * Must be called before loading, because its id is the request key and its name is the first
     * title shown.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * 播放页的播放控件，与简介同属一个视频
     */
    public void setPlayerView(VodVideoView playerView) {
        this.playerView = playerView;
    }

    public void setPlaybackListener(ArchiveActionListener listener) {
        this.playbackListener = listener;
    }

}
