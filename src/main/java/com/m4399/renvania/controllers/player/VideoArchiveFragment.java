/*
 * Shows the information panel under a video player: author, title, counters, description, reward
 * rank, recommended videos, and buttons for follow, chat, paidou, collect, share and offline
 * download. loadData asks VideoDetailProvider for the detail, and its callback binds the views,
 * starts the ad-game, share and rank loads, then reports the outcome to the host through
 * ArchiveCallback. A separate op-state request supplies the follow, paidou and collect state, and
 * those controls stay locked until it answers. An action tapped while logged out is stored in mode
 * and login starts; the later loginSuccess event re-requests op state, whose success replays the
 * action. EventBus messages let code elsewhere trigger the same actions and keep counts in sync,
 * and each state setter mirrors its value into the optional VideoDetailView.
 */
package com.m4399.renvania.controllers.player;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.loopj.android.http.RequestParams;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.adapters.VideoArchiveAdapter;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.controllers.active.ActiveDetailPageActivity;
import com.m4399.renvania.controllers.chat.ChatActivity;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.video.VideoTopicActivity;
import com.m4399.renvania.dataprovider.ProviderCallback;
import com.m4399.renvania.dataprovider.ResponseStatus;
import com.m4399.renvania.dataprovider.share.ShareProvider;
import com.m4399.renvania.dataprovider.video2.VideoCheckOpDataProvider;
import com.m4399.renvania.dataprovider.video2.VideoDetailProvider;
import com.m4399.renvania.download.DownloadManager2;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.device.DisplayUtils;
import com.m4399.renvania.live.view.VideoDetailView;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.manager.FavoriteManager;
import com.m4399.renvania.manager.FollowManager;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.manager.PraiseManager;
import com.m4399.renvania.manager.SwitchManager;
import com.m4399.renvania.manager.network.NetworkState;
import com.m4399.renvania.manager.network.NetworkStateListener;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.util.PermissionUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.SharedPreferencesUtil;
import com.m4399.renvania.util.StorageUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.VideoAdGameEntryView;
import com.m4399.renvania.widget.ClickableLinkMovementMethod;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.framework.widget.ConfirmDialog;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.observer.AdGameInfoObserver;
import com.renvania.media.im.ui.active.ActiveDialogFragment;
import com.renvania.media.im.widget.UserAvatarView;
import com.renvania.media.live.player.event.FollowEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.m4399.renvania.player.skin.VodVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements NetworkStateListener so that a failed detail load is retried when a network state
 * other than NONE is reported. The fragment is registered on EventBus from onCreate to onDestroy,
 * so its handlers also run while it is not resumed.
 */
public class VideoArchiveFragment extends BaseFragment implements NetworkStateListener {

    private static final String TAG = "VideoArchiveFragment";
    /**
     * 登录完成前暂存的关注、拍豆、收藏操作，登录后由 runPendingAction 继续执行
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_FOLLOW = 1;
    private static final int MODE_PAIDOU = 2;
    private static final int MODE_COLLECT = 3;
    /**
     * Holds at most one stashed action. Each logged-out tap overwrites it, so only the last action
     * tapped before login is replayed. setActionsEnabled, login cancel and login failure reset it
     * to MODE_NONE.
     */
    private int mode = MODE_NONE;
    /**
     * Mirrors what the collect icon shows. toggleCollect reads it to choose between removing and
     * adding the favourite.
     */
    private boolean collected = false;
    /**
     * Once true, sendPaidou only shows the "already sent" toast. It changes again only through op
     * state or a praise result.
     */
    private boolean paidouSent = false;
    /**
     * Refreshed from DownloadManager2 on each detail success. It is also set to true as soon as a
     * task is queued, so startDownload refuses a second download of the same video.
     */
    private boolean downloaded = false;
    private boolean loadFailed = false;  //加载视频信息是否失败
    /**
     * While true, the next bindCollect or setPaidouSent jumps the icon straight to its last frame
     * instead of playing the animation. That first call clears the flag, so later changes animate.
     * handleRefresh sets both flags back to true.
     */
    private boolean collectInitialized = true; //收藏图标是否第一次初始化
    private boolean paidouInitialized = true; //点赞图标是否第一次初始化
    /**
     * Set when an add or remove favourite request goes out. Every FavoriteListener callback except
     * onCollectStateResult clears it, so a failed request still unlocks the button.
     */
    private boolean collectPending = false;  //收藏请求未返回前不能重复点击
    /**
     * Starts as an empty Video so initViews and loadData can read it before setVideo is called. It
     * is replaced by the server copy on a successful detail load.
     */
    private Video video = new Video();
    private VodVideoView playerView;
    /**
     * Replaced by the share provider's response and may then be null. shareVideo treats a null
     * entity or a blank share id as "not loaded yet" and requests it again.
     */
    private ShareEntity shareEntity = new ShareEntity();
    /**
     * Time of the last follow tap made while logged in, with 0 meaning none yet. It is read only
     * by analytics, which buckets the next unfollow tap.
     */
    private long lastFollowClickTime = 0;

    private UserAvatarView avatarView;
    private TextView nickText;
    private LottieAnimationView livingAnimView;
    private TextView fansText;
    private View followLayout;
    private Button followButton;
    private Button chatButton;
    private TextView titleText;
    private TextView createTimeText;
    private TextView playTimesText;
    private TextView sourceOtherText;
    private TextView sourceOriginalText;
    private TextView descriptionMoreButton;
    private TextView descriptionText;
    private TextView paidouLabel;
    private TextView collectLabel;
    private TextView shareLabel;
    private TextView downloadLabel;
    private LottieAnimationView paidouAnimView;
    private LottieAnimationView collectAnimView;
    private Button shareButton;
    private Button offlineButton;
    private LinearLayout rankLayout;
    private RelativeLayout rankUserLayout;
    private TextView noRankingText;
    private ImageView rankImg1;
    private ImageView rankImg2;
    private ImageView rankImg3;
    private VideoAdGameEntryView adEntryView;

    private LoginManager loginManager;
    private FavoriteManager collectManager;
    private PraiseManager paidouManager;
    private FollowManager followManager;
    /**
     * The three providers are created in initData and shared by the callbacks. videoDetailProvider
     * also keeps serving the recommend list, the download URL and the rank URL after the load.
     */
    private VideoDetailProvider videoDetailProvider;
    private VideoCheckOpDataProvider opStateProvider;
    private ShareProvider shareProvider;
    private VideoArchiveAdapter recommendAdapter;
    private ListView recommendListView;
    /**
     * Optional second view of the same state. Every setter forwards to it only when it is
     * non-null.
     */
    private VideoDetailView archiveInfoView;
    /**
     * Optional host listener. Every call site checks it for null first.
     */
    private ArchiveCallback archiveCallback;

    public void setArchiveInfoView(VideoDetailView archiveInfoView) {
        this.archiveInfoView = archiveInfoView;
    }

    /**
     * Call this before the fragment initializes, because initViews reads the name and loadData
     * reads the id from this object.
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

    public void setArchiveCallback(ArchiveCallback archiveCallback) {
        this.archiveCallback = archiveCallback;
    }

    @Override
    public ViewGroup getContentContainer() {
        // Needs getView() to be non-null, so it is only usable after onCreateView has returned.
        return (ViewGroup) getView().findViewById(R.id.fl_video_archive);
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        super.initFragment(savedInstanceState);
        // The managers must exist before requestOpState, which checks loginManager and
        // collectManager. Without them it would skip the request and just unlock the controls.
        initManagers();
        requestOpState();
    }

    @Override
    protected void initData() {
        // Op-state failures are silent: toasts are off and the failure callback only unlocks the
        // controls with the state they already show.
        opStateProvider = new VideoCheckOpDataProvider();
        opStateProvider.setToastEnabled(false);
        opStateProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The op state is applied first. runPendingAction then runs any stashed action, and
                // only after that does setActionsEnabled reset mode. Swapping these two calls
                // would drop the action stashed before login.
                setFollowed(opStateProvider.isFollowed());
                setPaidouSent(opStateProvider.isPaidouSent());
                bindCollect(opStateProvider.isCollected());
                runPendingAction();
                setActionsEnabled(true);
            }

            @Override
            public void onFailure(Throwable error, String message, ResponseStatus status, JSONObject rawData) {
                // Unlocking also clears mode, so an action stashed before login is dropped when
                // this request fails.
                setActionsEnabled(true);
            }
        });
        videoDetailProvider = new VideoDetailProvider();
        videoDetailProvider.setCallback(new ProviderCallback() {
            @Override
            public void onBefore() {
                // Clearing loadFailed here keeps onNetworkStateChanged from starting a second load
                // while this one is running.
                loadFailed = false;
                showLoading();
            }

            @Override
            public void onSuccess() {
                // Runs before the code check, so the download button is refreshed even when the
                // response is a deletion or a failure.
                setDownloaded(isVideoDownloaded());
                // A code of 98 is treated as a deleted video: a videoDelete event with the id is
                // posted and the host is told. loadFailed stays false, so no network retry
                // follows.
                if (videoDetailProvider.getCode() == 98) {  //视频被删
                    EventBus.getDefault().post(new EventMessage("videoDelete", video.getId()));
                    if (archiveCallback != null) {
                        archiveCallback.onVideoDeleted();
                    }
                } else if (videoDetailProvider.getCode() == 100 && videoDetailProvider.hasData()) {
                    // The server copy replaces the field before binding, so the binders, the ad
                    // lookup and requestShare all use the fresh author and id.
                    video = videoDetailProvider.getVideo();
                    bindVideoInfo();
                    loadAdGame(video.getUserAuthor().getId());
                    requestShare();
                    bindRewardRank(videoDetailProvider.hasRewardRank(), videoDetailProvider.getVideo().getUserAuthor().getVideoRankUserImgs());
                    if (videoDetailProvider.hasRecommendVideos()) {
                        bindRecommendVideos();
                    }
                    if (archiveCallback != null) {
                        // The host receives the play URL only after the views are bound. The
                        // loading view is hidden last.
                        archiveCallback.onDetailLoaded(videoDetailProvider.getPlayUrl(), video);
                    }
                    hideLoading();
                } else {
                    // Marking the failure lets a later network-restored notification rerun the
                    // load through handleRefresh.
                    loadFailed = true;
                    showNetworkAnomaly();
                    if (archiveCallback != null) {
                        archiveCallback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String message, ResponseStatus status, JSONObject rawData) {
                loadFailed = true;
                showNetworkAnomaly();
                if (archiveCallback != null) {
                    archiveCallback.onLoadFailed();
                }
            }
        });
        shareProvider = new ShareProvider();
        shareProvider.setToastEnabled(false);
        shareProvider.setCallback(new ProviderCallback() { // 获取分享数据
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Stamping the share id from the current video makes shareVideo's non-blank check
                // pass. If the provider returns null, the entity stays null and the next share tap
                // requests it again.
                shareEntity = shareProvider.getShareEntity();
                if(shareEntity!=null&&video!=null) {
                    shareEntity.setShareId("" + video.getId());
                    shareEntity.setShareVideo(video);
                }
            }

            @Override
            public void onFailure(Throwable error, String message, ResponseStatus status, JSONObject rawData) {

            }
        });
    }

    @Override
    protected void initViews() {
        setLoadingView(R.drawable.m4399_png_playvideo_loading_bg);
        setPageTitle("视频档案");
        // The header is inflated without a parent and later added as the list header, so it
        // scrolls together with the recommended videos.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.m4399_view_video_archive_header_view, null);
        avatarView = (UserAvatarView) headerView.findViewById(R.id.civ_avatar);
        nickText = (TextView) headerView.findViewById(R.id.tv_user_nick);
        livingAnimView = (LottieAnimationView) headerView.findViewById(R.id.living_view);
        fansText = (TextView) headerView.findViewById(R.id.tv_fans_num);
        followLayout = headerView.findViewById(R.id.ll_follow);
        followButton = (Button) headerView.findViewById(R.id.btn_follow);
        chatButton = (Button) headerView.findViewById(R.id.btn_chat);
        titleText = (TextView) headerView.findViewById(R.id.tv_video_title);
        // Showing the title from the passed-in video fills the header before the detail arrives.
        titleText.setText(video.getVideoName());
        createTimeText = (TextView) headerView.findViewById(R.id.tv_create_time);
        playTimesText = (TextView) headerView.findViewById(R.id.tv_playtimes);
        sourceOtherText = (TextView) headerView.findViewById(R.id.tv_source_other);
        sourceOriginalText = (TextView) headerView.findViewById(R.id.tv_source_original);
        descriptionMoreButton = (TextView) headerView.findViewById(R.id.tv_description_more);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_description);
        paidouLabel = (TextView) headerView.findViewById(R.id.tv_paidou_label);
        collectLabel = (TextView) headerView.findViewById(R.id.tv_collect_label);
        shareLabel = (TextView) headerView.findViewById(R.id.tv_share_label);
        downloadLabel = (TextView) headerView.findViewById(R.id.tv_download_label);
        paidouAnimView = (LottieAnimationView) headerView.findViewById(R.id.lav_paidou);
        collectAnimView = (LottieAnimationView) headerView.findViewById(R.id.lav_collect);
        shareButton = (Button) headerView.findViewById(R.id.btn_video_share);
        offlineButton = (Button) headerView.findViewById(R.id.btn_video_offline);
        rankLayout = (LinearLayout) headerView.findViewById(R.id.ll_contribution_rank);
        rankUserLayout = (RelativeLayout) headerView.findViewById(R.id.rl_ranking_user);
        noRankingText =  (TextView) headerView.findViewById(R.id.tv_no_ranking);
        rankImg1 = (ImageView) headerView.findViewById(R.id.user_img1);
        rankImg2 = (ImageView) headerView.findViewById(R.id.user_img2);
        rankImg3 = (ImageView) headerView.findViewById(R.id.user_img3);
        adEntryView = (VideoAdGameEntryView) headerView.findViewById(R.id.view_ad_entry);
        // The list belongs to the fragment's own layout, not the header, so getView() must already
        // be non-null here.
        recommendListView = (ListView) getView().findViewById(R.id.lv_recommend_video_list);
        // Follow and collect/paidou stay locked until the op state is known (requestOpState), so a click
        // cannot act on stale state.
        setActionsEnabled(false);
        // openChatWithAuthor may start login instead of opening the chat. The analytics event is
        // logged either way.
        chatButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("位置", "视频播放页");
                AnalyticsUtil.logEvent("chat_entry_click",
                        map);
                openChatWithAuthor();
            }
        });
        followButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleFollow();
            }
        });
        // Tapping the author opens the live room by room id when living is 1, and the personal
        // page otherwise. The chosen state is logged. Nothing happens while the author is unknown.
        headerView.findViewById(R.id.view_user_click_area).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (video != null && video.getUserAuthor() != null) {
                    HashMap<String, String> map = new HashMap<>();
                    if (video.getUserAuthor().getLiving() == 1) {
                        map.put("state", "live");
                        LivePlayerUtil.enterLivePlayer(activity, String.valueOf(video.getUserAuthor().getRoomId()));
                    } else {
                        map.put("state", "unlive");
                        PersonalActivity.enterActivity(activity, video.getUserAuthor().getId());
                    }
                    AnalyticsUtil.logEvent("playvideo_archive_user_click", map);
                }
            }
        });
        // Uses a plain listener rather than a debounced one, so every tap flips the description
        // between visible and gone and swaps the arrow drawable to match.
        descriptionMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.logEvent("playvideo_archive_more_click");
                boolean show = descriptionText.getVisibility() != View.VISIBLE;
                descriptionText.setVisibility(show ? View.VISIBLE : View.GONE);
                int resId = show ? R.drawable.m4399_png_video_description_hide : R.drawable.m4399_png_video_description_show;
                ViewUtil.setDrawable(activity, descriptionMoreButton, ViewUtil.Direction.right, resId);
            }
        });
        paidouAnimView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "拍豆按钮");
                AnalyticsUtil.logEvent("playvideo_archive_button_click", map);

                sendPaidou();
            }
        });
        collectAnimView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "收藏按钮");
                AnalyticsUtil.logEvent("playvideo_archive_button_click", map);

                toggleCollect();
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("videoName", video.getVideoName());
                AnalyticsUtil.logEvent("playvideo_share_click", map);

                HashMap<String, String> map2 = new HashMap<>();
                map2.put("按钮", "分享按钮");
                AnalyticsUtil.logEvent("playvideo_archive_button_click", map2);

                shareVideo();
            }
        });
        offlineButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("按钮", "下载按钮");
                AnalyticsUtil.logEvent("playvideo_archive_button_click", map);

                // Without storage permission, an explanation dialog comes first, and its confirm
                // asks for permission with request code 1. The grant is handled in
                // onRequestPermissionsResult, which then calls startDownload.
                if (PermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            "权限申请",
                            "正常使用视频缓存功能，请您允许游拍向您获得 存储权限 以缓存视频至本地",
                            "暂不开启",
                            "开启");
                    confirmDialog.hideCloseButton();
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            requestPermissions(
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }
                    });
                    confirmDialog.show();
                } else {
                    startDownload();
                }
            }
        });
        rankLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsUtil.logEvent("playvideo_reward_rank_click");
                showRewardRank();
            }
        });
        recommendAdapter = new VideoArchiveAdapter();
        // The header is added before setAdapter, as ListView requires on older Android versions.
        recommendListView.addHeaderView(headerView);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtil.logEvent("playvideo_recommend_videos_click");
                // Position 0 is the header, so each item is shifted by one: position 3 maps to
                // recommend index 2. Opening another video finishes this activity, so the new
                // player replaces it.
                if (position > 0) {
                    // This local video shadows the field and refers only to the tapped
                    // recommendation.
                    Video video = (Video) videoDetailProvider.getRecommendVideos().get(position - 1);
                    PlayVideoActivity.enterActivity(activity, video.getId(), video.getVideoName(),
                            video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName());
                    activity.finish();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The detail request carries the video id and a recVideo value of 1. The reply is handled
        // by the callback set in initData.
        params.put("videoId", video.getId());
        params.put("recVideo", 1);
        videoDetailProvider.request("video-detailRecord.html", 0, params);
    }

    @Override
    protected void handleRefresh() {
        // Skips when the fragment has no activity. Resetting both init flags makes the next icon
        // update jump to its last frame rather than animate.
        if (activity == null) {
            return;
        }
        paidouInitialized = true;
        collectInitialized = true;
        loadData();
    }

    private void bindVideoInfo() {
        // Guards against a response that arrives after the fragment has detached.
        if (getActivity() == null) {
            return;
        }
        updateActionButtons();
        bindAuthor(video.getUserAuthor());
        titleText.setText(video.getVideoName());
        createTimeText.setText(video.getCreateTime());
        playTimesText.setText(CountFormatUtil.format(video.getPlayTimes()));
        // The "原创" source shows the original badge. Any other source is shown as text.
        if ("原创".equals(video.getSource())) {
            sourceOtherText.setVisibility(View.GONE);
            sourceOriginalText.setVisibility(View.VISIBLE);
        } else {
            sourceOriginalText.setVisibility(View.GONE);
            sourceOtherText.setText(video.getSource());
            sourceOtherText.setVisibility(View.VISIBLE);
        }
        // An empty description leaves descriptionText unchanged rather than clearing it.
        if (!TextUtils.isEmpty(video.getDescription())) {
            // For a valid activity zone, the zone title plus a space becomes a clickable span from
            // 0 to its end. For example, the title "abc" spans 0..4. The description is appended
            // after the span, outside it, and the movement method is what delivers taps to the
            // span.
            if (video.isActivityZoneValid()) {
                SpannableStringBuilder multipleStyleStr = new SpannableStringBuilder();
                int startIndex = multipleStyleStr.length();
                multipleStyleStr.append(video.getActivityZoneTitle() + " ");
                int endIndex = multipleStyleStr.length();
                multipleStyleStr.setSpan(new ClickableSpan() {


                    @Override
                    public void onClick(View widget) {
                        AnalyticsUtil.logEvent("playvideo_active_click");
                        // Jump key 0 opens the activity detail with the zone key as a string. Key
                        // 1 opens the video topic with the key parsed to an int. Any other key
                        // does nothing.
                        if (video.getActivityJumpKey() == 0) {   //跳转到活动动态详情

                            ActiveDetailPageActivity.enterActivity(getActivity(), video.getActivityZoneKey());
                        } else if (video.getActivityJumpKey() == 1) { //跳转到视频话题

                            VideoTopicActivity.enterActivity(getActivity(),Integer.parseInt(video.getActivityZoneKey()));
                        }
                    }

                                         @Override
                                         public void updateDrawState(TextPaint ds) {
                                             // The link is drawn in a fixed colour with no
                                             // underline instead of the default link style.
                                             ds.setColor(0xFF5D8BBD);
                                             ds.setUnderlineText(false);
                                         }
                                     },
                        startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                multipleStyleStr.append(StringUtil.formatText(video.getDescription()));
                descriptionText.setMovementMethod(ClickableLinkMovementMethod.getInstance());
                descriptionText.setText(multipleStyleStr, TextView.BufferType.SPANNABLE);
            } else {
                // An invalid zone that still has a key gets its title prepended as plain,
                // unclickable text.
                if (!TextUtils.isEmpty(video.getActivityZoneKey())) {
                    descriptionText.setText(video.getActivityZoneTitle() + " " + StringUtil.formatText(video.getDescription()));
                } else {
                    descriptionText.setText(StringUtil.formatText(video.getDescription()));
                }
            }
        }
        // The counters come from the server copy. The play count is also broadcast as
        // update_play_num for other listeners.
        setPaidouCount(video.getPaidouCount());
        setCollectCount(video.getCollectCount());
        setShareCount(video.getShareCount());
        EventBus.getDefault().post(new EventMessage("update_play_num",video.getPlayTimes()));
    }

    /**
     * Every call resets mode, which is why the op-state success replays the pending action before
     * calling this. The follow layout is made INVISIBLE rather than GONE, so the header keeps its
     * size while locked.
     */
    private void setActionsEnabled(boolean enabled) {
        mode = MODE_NONE;
        followLayout.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        paidouAnimView.setClickable(enabled);
        collectAnimView.setClickable(enabled);
    }

    private void bindAuthor(User user) {
        // Headgear preference is the zip first, then the png. With neither, the headgear is hidden
        // and stopped.
        if (!TextUtils.isEmpty(user.getHeadgearZip())) {
            avatarView.loadHeadGearZip(user.getHeadgearZip());
        } else if (!TextUtils.isEmpty(user.getHeadgear())) {
            avatarView.loadHeadGearPng(user.getHeadgear());
        } else {
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }
        avatarView.loadUserAvatar(user.getUserPhoto());
        // A living author shows the living animation, starts it only if it is not already running,
        // and clears the avatar flag. Otherwise the talent flag comes from the certification type
        // and the animation is cancelled.
        if (user.getLiving() == 1) {
            livingAnimView.setVisibility(View.VISIBLE);
            if (!livingAnimView.isAnimating()) {
                livingAnimView.playAnimation();
            }
            avatarView.clearFlag();
        } else {
            avatarView.setTalentFlag(user.getCertificationType());
            livingAnimView.setVisibility(View.GONE);
            if (livingAnimView.isAnimating()) {
                livingAnimView.cancelAnimation();
            }
        }
        nickText.setText(user.getUserNick());
        fansText.setText(String.valueOf(user.getFansCount()));
        if (archiveInfoView != null) {
            archiveInfoView.setAuthor(user);
        }
    }

    private void bindRecommendVideos() {
        recommendAdapter.setData(videoDetailProvider.getRecommendVideos());
    }

    private void loadAdGame(String uid) {
        // Without the ad view there is nothing to fill, so no request is made.
        if (adEntryView == null) {
            return;
        }

        // Clearing first keeps a stale entry from being shown while the new lookup runs.
        adEntryView.setAdPromoteEntryView(null);

        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("from", "video");

        // The lookup runs on the io scheduler and delivers on the main thread. onSuccess re-checks
        // the activity and the view because the fragment may have detached by then.
        LiveManager.getInstance().getApiService().getAdSenseGame(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdGameInfoObserver() {

                    @Override
                    protected void onSuccess() {
                        super.onSuccess();

                        if(getActivity()==null || adEntryView==null){
                            return;
                        }
                        adEntryView.setAdPromoteEntryView(getAdGameInfo());
                    }

                });
    }
    /**
     * 设置收藏状态
     */
    private void bindCollect(boolean showAnim) {
        // showAnim is the collected state itself. True fills the icon, by animation or directly
        // depending on collectInitialized, and false resets it to frame 0.
        collected = showAnim;
        if (showAnim) {
            if (collectInitialized) {
                collectAnimView.cancelAnimation();
                collectAnimView.setProgress(1.0f);
            } else {
                collectAnimView.playAnimation();
            }
        } else {
            collectAnimView.cancelAnimation();
            collectAnimView.setProgress(0f);
        }
        collectInitialized = false;
        if (archiveInfoView != null) {
            archiveInfoView.setCollected(showAnim);
        }
    }

    /**
     * A positive count shows its formatted value and zero shows the word label. Unlike
     * setCollectCount, the count is not written back into video.
     */
    private void setPaidouCount(int count) {
        paidouLabel.setText(count > 0 ? CountFormatUtil.format(count) : "拍豆");
        if (archiveInfoView != null) {
            archiveInfoView.setPaiDouCount(count);
        }
    }

    /**
     * 设置拍豆发送状态
     */
    private void setPaidouSent(final boolean val) {
        // Same pattern as bindCollect: the first call after init or refresh sets the final frame,
        // later true values play the animation, and false rewinds to frame 0.
        paidouSent = val;
        if (val) {
            if (paidouInitialized) {
                paidouAnimView.cancelAnimation();
                paidouAnimView.setProgress(1.0f);
            } else {
                paidouAnimView.playAnimation();
            }
        } else {
            paidouAnimView.cancelAnimation();
            paidouAnimView.setProgress(0f);
        }
        paidouInitialized = false;
        if (archiveInfoView != null) {
            archiveInfoView.setPaiDouSend(val);
        }
    }

    /**
     * Writing the count into video first lets the favourite callbacks build on the last shown
     * number. For example, loaded 5, then collect gives 6 and uncollect gives 5 again.
     */
    private void setCollectCount(int count) {
        video.setCollectCount(count);
        collectLabel.setText(count > 0 ? CountFormatUtil.format(count) : "收藏");
        if (archiveInfoView != null) {
            archiveInfoView.setCollectCount(count);
        }
    }

    /**
     * Switches the offline button's image and label between the done and not-done look.
     */
    private void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        offlineButton.setBackgroundResource(downloaded ? R.drawable.m4399_png_video_offline_done : R.drawable.m4399_png_video_offline);
        downloadLabel.setText(downloaded ? "已缓存" : "缓存");
    }

    /**
     * 设置关注状态
     */
    private void setFollowed(final boolean status) {
        // Follow state lives only in the button's selected flag. toggleFollow reads that flag to
        // choose between follow and unfollow.
        followButton.setSelected(status);
        followButton.setText(status? "已关注": "关注");
        if (archiveInfoView != null) {
            archiveInfoView.setFollowed(status);
        }
    }

    /**
     * Because the count is written back, each shareSuccess event adds one to the last shown value.
     */
    private void setShareCount(int count) {
        video.setShareCount(count);

        shareLabel.setText(count > 0 ? CountFormatUtil.format(count) : "分享");
        if (archiveInfoView != null) {
            archiveInfoView.setShareCount(count);
        }
    }

    /**
     * Called only after an op-state success. Each branch skips when the server already reports the
     * action done, so logging into an account that already collected this video sends no second
     * add. Results arrive through the manager listeners set in initManagers, and MODE_NONE matches
     * no case.
     */
    private void runPendingAction() {
        switch (mode) { //登录后继续执行暂存的操作
            case MODE_FOLLOW:
                if (!opStateProvider.isFollowed()) {
                    followManager.follow("" + video.getUserAuthor().getId());
                }
                break;
            case MODE_PAIDOU:
                if (!opStateProvider.isPaidouSent()) {
                    paidouManager.praise(video.getId());
                }
                break;
            case MODE_COLLECT:
                if (!opStateProvider.isCollected()) {
                    collectManager.addFavorite(video.getId());
                }
                break;
        }
    }

    private void openChatWithAuthor() {
        // When logged out, this only starts login and stores no mode, so the chat is not opened
        // after login.
        if (LoginManager.isLogin()) {
            if (video != null && video.getUserAuthor() != null) {
                ChatActivity.enterActivity(activity, video.getUserAuthor().getId(), video.getUserAuthor().getUserNick(), video.getUserAuthor().getUserPhoto());
            }
        } else {
            loginManager.login();
        }
    }

    /**
     * Called on each detail success, before the response code is checked.
     */
    private boolean isVideoDownloaded() {
        // Returns whether the detail's download URL is already a downloaded task.
        return DownloadManager2.getInstance().isDownloaded(videoDetailProvider.getDownloadUrl());
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        // Only a previously failed load is retried. Loaded or deleted videos ignore network
        // changes.
        if (state != NetworkState.NONE && loadFailed) {
            handleRefresh();
        }
    }

    private void requestOpState() {
        // Op state is requested only when both managers exist and the user is logged in. Otherwise
        // the controls unlock at once, showing not followed, not sent and not collected.
        if (loginManager != null && collectManager != null && LoginManager.isLogin()) {
            opStateProvider.request("video-checkOp.html", 0, opStateProvider.createParams(video.getId()));
        } else {
            setActionsEnabled(true);
        }
    }

    private void initManagers() {
        loginManager = new LoginManager(activity);
        // Cancel or failure drops the stashed action. A successful login is handled through the
        // loginSuccess event in onEvent instead.
        loginManager.setLoginListener(new LoginManager.LoginListener() {
            @Override
            public void onCancel() {
                mode = MODE_NONE;
            }

            @Override
            public void onFailure() {
                mode = MODE_NONE;
            }
        });
        collectManager = new FavoriteManager(activity);
        paidouManager = new PraiseManager();
        followManager = new FollowManager(activity);
        paidouManager.setPraiseListener(new PraiseManager.PraiseCheckListener() {
            @Override
            public void onPraiseResult(boolean success, String message) {
                // Ignored after detach. Success shows a toast and logs stats, while failure toasts
                // the server message. setPaidouSent(success) rewinds the icon on failure. On
                // success, a loaded count of 12 becomes label 13, and the updatePaidouState event
                // carries 13 with the video id.
                if (getActivity() == null) {
                    return;
                }
                if (success) {
                    Toast.makeText(getActivity(), R.string.paidou_succeed,Toast.LENGTH_SHORT).show();
                    StatLogger.logTriple("paidou_player", String.valueOf(video.getId()),video.getVideoName());
                } else {
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                }
                setPaidouSent(success);
                if (success && video != null) {
                    setPaidouCount(video.getPaidouCount() + 1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDynamic", false);
                    bundle.putInt("paidouCount", video.getPaidouCount() + 1);
                    bundle.putInt("videoId", video.getId());
                    EventBus.getDefault().post(new EventMessage("updatePaidouState", bundle));
                }
            }
        });
        collectManager.setFavoriteListener(new FavoriteManager.FavoriteListener() {
            @Override
            public void onFailure() {
                // A failed request only unlocks the button and leaves the icon as it was.
                collectPending = false;
            }

            @Override
            public void onCancelCollectResult(boolean success) { //取消收藏
                if (success) {
                    StatLogger.logTriple("collect_0", String.valueOf(video.getId()),video.getVideoName());
                    EventBus.getDefault().post(new EventMessage("updateCollect", video.getId()));
                    setCollectCount(video.getCollectCount() - 1);
                }
                bindCollect(!success);
                collectPending = false;
            }

            @Override
            public void onCollectStateResult(boolean success) {

            }

            @Override
            public void onCollectResult(boolean success) { //收藏
                if (success) {
                    StatLogger.logTriple("collect_1",String.valueOf(video.getId()),video.getVideoName());
                    EventBus.getDefault().post(new EventMessage("updateCollect", video.getId()));
                    setCollectCount(video.getCollectCount() + 1);
                }
                bindCollect(success);
                collectPending = false;
            }
        });
        followManager.setFollowListener(new FollowManager.FollowCallback() {
            @Override
            public void onError(int code, String error) {
                setFollowed(false);
                ToastUtil.showToast(RenvaNiaApplication.getContext(), error);
            }

            @Override
            public void onSuccess() {
                // The toast is skipped in landscape, but the followed state is set either way.
                if (!DisplayUtils.isLandscape(getActivity())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "关注成功");
                }
                setFollowed(true);
            }
        });
        followManager.setUnfollowListener(new FollowManager.UnfollowCallback() {
            @Override
            public void onSuccess() {
                if (!DisplayUtils.isLandscape(getActivity())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "已取消关注");
                }
                setFollowed(false);
            }
        });
    }

    private void updateActionButtons() {
        // Compares the current user id with the author id. On their own video the follow and chat
        // buttons are made invisible, but they keep their space.
        boolean isMyself = UserUtil.getCurrentUserId().equals(video.getUserAuthor().getId());
        followButton.setVisibility(isMyself ? View.INVISIBLE : View.VISIBLE);
        chatButton.setVisibility(isMyself ? View.INVISIBLE : View.VISIBLE);
    }

    private void showRewardRank() {
        // Does nothing when the author has no rank URL. Any dialog already tagged webViewDialog is
        // removed in the same transaction, so at most one is shown, and the back-stack entry lets
        // Back close it.
        String webUrl = videoDetailProvider.getVideo().getUserAuthor().getVideoRankUrl();
        if (StringUtil.isBlank(webUrl)) {
            return;
        }
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        Fragment prev =  getChildFragmentManager().findFragmentByTag("webViewDialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack((String) null);
        ActiveDialogFragment activeDialogFragment = ActiveDialogFragment.newInstance(webUrl,false,false);
        activeDialogFragment.show(fragmentTransaction, "webViewDialog");
    }

    private void bindRewardRank(boolean haveRewardRank, List<String> avatarUrls) {
        // The panel shows only when the video allows rewards and the video_reward switch is on,
        // defaulting to off. With a rank it is clickable and shows the first three avatar URLs.
        // Without one it is not clickable and shows the no-ranking text.
        if (video.isShowReward()&& SwitchManager.getInstance().isOpen("video_reward", false)) {  //开关 && 可以显示打赏面板
            rankLayout.setVisibility(View.VISIBLE);
            if (haveRewardRank) { //有排行榜
                rankLayout.setClickable(true);
                rankUserLayout.setVisibility(View.VISIBLE);
                noRankingText.setVisibility(View.GONE);
                ImageUtil.load(activity, avatarUrls.get(0), rankImg1, ImageUtil.DefaultImageType.USER);
                ImageUtil.load(activity, avatarUrls.get(1), rankImg2, ImageUtil.DefaultImageType.USER);
                ImageUtil.load(activity, avatarUrls.get(2), rankImg3, ImageUtil.DefaultImageType.USER);

            } else { //无排行榜
                rankLayout.setClickable(false);
                rankUserLayout.setVisibility(View.GONE);
                noRankingText.setVisibility(View.VISIBLE);
            }
        } else {
            rankLayout.setVisibility(View.GONE);
        }
    }

    private void toggleCollect() {
        // Requires the fragment to be added and the collectbyplayer switch to be open. The
        // analytics event is logged before the pending check, so taps during a request are counted
        // but not sent.
        if (!isAdded() || !SwitchManager.getInstance().isOpen("collectbyplayer")) {
            return;
        }
        if (LoginManager.isLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("状态", collected ? "已收藏" : "未收藏");
            AnalyticsUtil.logEvent("playvideo_top_button_collect_click", map);

            if (collectPending) {
                return;
            }
            collectPending = true;
            if (collected) {
                collectManager.removeFavorite(video.getId());
            } else {
                collectManager.addFavorite(video.getId());
            }
        } else {
            // When logged out, the icon is reset and collect is stashed for runPendingAction after
            // login.
            bindCollect(false);
            mode = MODE_COLLECT;
            loginManager.login();
        }
    }

    private void startDownload() {
        // Checks run in a fixed order: feature switch, SD card, already downloaded, and finally
        // the URL. This method is also reached from both permission-return paths.
        if (!SwitchManager.getInstance().isOpen("downloadbyplayer")) {
            return;
        }
        if (!StorageUtil.hasSdcard()) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.no_sdcard);
            return;
        }
        if (this.downloaded) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("状态", "已缓存");
            AnalyticsUtil.logEvent("playvideo_download_click", map);

            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.download_exist);
            return;
        }
        String url = videoDetailProvider.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.download_get_url_fail);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("状态", "未缓存");
            AnalyticsUtil.logEvent("playvideo_download_click", map);

            downloadVideo(url);
        }
    }

    private void downloadVideo(String url) {
        // The destination is the cache root path plus the download directory name, and the
        // directory is created if missing. The task is type 2 with no notification, and the video
        // is marked downloaded as soon as it is queued, not when it finishes.
        DownloadManager2.DownloadTask downloadTask = new DownloadManager2.DownloadTask(Uri
                .parse(url));
        File externalFilesDir =
                new File(SharedPreferencesUtil.getCacheRootPath());
        Uri destinationUri = Uri.withAppendedPath(Uri
                .fromFile(externalFilesDir), StorageUtil.getDownloadDirName(activity));
        File destinationFile = new File(destinationUri.getPath());
        if (!destinationFile.exists()) {
            destinationFile.mkdirs();
        }
        downloadTask.setDestinationUri(destinationUri);
        downloadTask.setTitle(video.getVideoName());
        downloadTask.setCoverUrl(video.getPictureURL());
        downloadTask.setShowNotification(false);
        downloadTask.setType(2);
        DownloadManager2.getInstance().addTask(downloadTask);
        ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.download_added);
        setDownloaded(true);
    }

    private void toggleFollow() {
        if (!isAdded()) {
            return;
        }
        // For an unfollow tap, the time since the last recorded follow tap is bucketed at 2000 ms
        // for analytics, so 1500 ms logs "小于2秒". Nothing is logged when no follow tap was
        // recorded. A follow tap records its time only when logged in.
        if (followButton.isSelected()) {
            if (lastFollowClickTime != 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                long value = System.currentTimeMillis() - lastFollowClickTime;
                map.put("时间", value < 2000 ? "小于2秒" : "大于2秒");
                AnalyticsUtil.logEvent("playvideo_button_followed_click", map);
            }
        } else {
            AnalyticsUtil.logEvent("playvideo_button_follow_click");
            if (LoginManager.isLogin()) {
                lastFollowClickTime = System.currentTimeMillis();
            }
        }
        // The button's selected flag changes only when a follow listener answers, not at the tap.
        // When logged out, follow is stashed and login starts.
        if (LoginManager.isLogin()) {
            if (video == null || video.getUserAuthor() == null) {
                return;
            }
            if (followButton.isSelected()) {
                followManager.unfollow("" + video.getUserAuthor().getId());
            } else {
                followManager.follow("" + video.getUserAuthor().getId());
            }

        } else {
            mode = MODE_FOLLOW;
            loginManager.login();
        }
    }

    private void shareVideo() {
        // The network check comes before the sharebyplayer switch. With no share data, this tap
        // only requests it; the response just stores the entity, so a later tap opens sharing.
        // Share type 2 is set right before opening.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
            return;
        }
        if (!SwitchManager.getInstance().isOpen("sharebyplayer")) {
            return;
        }
        if (shareEntity == null||StringUtil.isBlank(shareEntity.getShareId())) { //没有分享信息，就重新请求
            requestShare();
        } else {
            shareEntity.setShareType(2);
            ShareUtil.enterActivity(activity, shareEntity);
        }
    }
    private void sendPaidou() {
        // An already sent paidou only shows a toast, even when logged out. Otherwise a logged-in
        // user sends the praise, and a logged-out one has it stashed before login.
        if (paidouSent) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("状态", "已赠送");
            AnalyticsUtil.logEvent("playvideo_paidou_click", map);
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.paidou_sended);
            return;
        }
        if (LoginManager.isLogin()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("状态", "未赠送");
            AnalyticsUtil.logEvent("playvideo_paidou_click", map);
            paidouManager.praise(video.getId());
        } else {
            mode = MODE_PAIDOU;
            loginManager.login();
        }
    }

    private void requestShare() {
        // Asks for share data for the current video id. The result is stored by the share provider
        // callback.
        RequestParams params = new RequestParams();
        params.put("videoId",video.getId());
        shareProvider.request("share.html",0,params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) { // 从权限设置页返回后重新检查存储权限
            // The permission is checked again directly instead of relying on resultCode, and the
            // download starts only if it is now granted.
            if (!PermissionUtil.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startDownload();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made from the offline button, and only the first permission
        // is examined. A denial with no rationale to show means the user chose not to be asked
        // again, so a settings dialog follows. Its confirm opens the permission settings, and the
        // return lands in onActivityResult.
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        startDownload();
                    }
                } else {
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        PermissionUtil.showSettingsDialog(getActivity(), permissions[0], new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                PermissionUtil.openPermissionSettings(VideoArchiveFragment.this);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps events flowing while the
        // fragment is stopped. That is why some handlers check isResumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters. The fragment manager attaches the
        // view itself.
        return inflater.inflate(R.layout.m4399_fragment_video_archive, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no event reaches the fragment while it is being torn down, then
        // releases the ad dialog.
        EventBus.getDefault().unregister(this);
        if (adEntryView != null) {
            adEntryView.releaseAdDialog();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // The four click actions run the same methods as the header buttons. For updateCollect
        // with this video's id, op state is re-queried only when not resumed; this fragment's own
        // collect callbacks post that event, normally while it is resumed.
        if (event != null) {
            if ("followClick".equals(event.getAction())) {
                toggleFollow();
            } else if ("paidouClick".equals(event.getAction())) {
                sendPaidou();
            } else if ("collectClick".equals(event.getAction())) {
                toggleCollect();
            } else if ("shareClick".equals(event.getAction())) {
                shareVideo();
            } else if ("updateCollect".equals(event.getAction()) && event.getIntParam() == video.getId()) {
                if (!isResumed()) {
                    requestOpState();
                }
            } else if ("loginSuccess".equals(event.getAction())) {
                // After login, op state is re-requested, which replays the stashed action. The
                // own-video check is redone once the author is known.
                requestOpState();
                if (video.getUserAuthor() != null) {
                    updateActionButtons();
                }
            } else if ("shareSuccess".equals(event.getAction())) {
                // Every shareSuccess adds one to the shown count, without checking which video was
                // shared.
                setShareCount(video.getShareCount() + 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        // Applied only for this author and only while not resumed. Type 1 sets the button to not
        // followed, and any other type sets it to followed.
        if (video != null && video.getUserAuthor() != null && event.getUid().equals(video.getUserAuthor().getId())) {
            if (!isResumed()) {
                setFollowed(event.getType() != 1);
            }
        }
    }

    /**
     * For each detail response, the host gets one call, if the callback is set: onVideoDeleted for
     * code 98, onDetailLoaded for code 100 with data, and onLoadFailed otherwise or on request
     * failure.
     */
    public interface ArchiveCallback {

        void onLoadFailed();

        void onVideoDeleted();

        void onDetailLoaded(String playUrl, Video video);

    }

}
