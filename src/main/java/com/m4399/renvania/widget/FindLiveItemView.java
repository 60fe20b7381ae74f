/*
 * Shows one live-stream card in a discovery list and switches its overlays between idle, loading,
 * paused, offline, network-tip and error states. The host calls bindItem to fill the cover,
 * background and user fields. It then drives playback by calling the show methods and placing a
 * player into getPlayerContainer. Each clickable child goes through one shared click listener,
 * which either opens a screen itself or reports to the OperationListener. The click handlers read
 * findLiveItem, so bindItem has to run before the user can tap.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.entity.FindLiveItem;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.live.player.VideoPlayerManager;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.LivePlayerUtil;
import com.m4399.renvania.view.CircleImageView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.NetworkUtils;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.live.player.log.VideoSpeedLogCollector;

/**
 * 发现模块的直播列表项
 */

public class FindLiveItemView extends ConstraintLayout {

    /**
     * Status codes kept in status and returned by getStatus. Each state method records its own
     * code as its last step, because hideLoading, which most of them call first, writes
     * STATUS_STOPPED.
     */
    public static int STATUS_IDLE = 1; // 初始化状态
    public static int STATUS_OFFLINE = 2; // 已下线
    public static int STATUS_PAUSED = 3; // 暂停播放
    public static int STATUS_LOADING = 4; // 正在加载
    public static int STATUS_STOPPED = 5; // 停止加载
    public static int STATUS_NETWORK_TIP = 6; // 网络提示
    public static int STATUS_ERROR = 7; // 播放错误

    private ImageView coverImage; // 封面图
    private android.widget.FrameLayout playerContainer;
    private LottieAnimationView loadingView; // 加载动画视图
    private View playView; // 播放视图
    private View playerErrorView; // 直播播放异常
    private View liveEndView; // 直播结束视图
    private View networkTipView; // 网络提示视图
    private CircleImageView userAvatar;
    private TextView nickView;
    private TextView signView;
    private TextView followView;
    private View liveIconView;
    private TextView liveTextView;
    private View shareIconView;
    private TextView shareTextView;
    private Button cancelButton;
    private Button continueButton;

    private int status = STATUS_IDLE;
    /**
     * Position from the latest bindItem, handed back unchanged in onFollowClick.
     */
    private int position;
    private FindLiveItem findLiveItem;
    private OperationListener operationListener;
    private ImageView bgImage;

    /**
     * One listener is shared by every wired child and dispatches on the view id; ids it does not
     * list fall through to default and do nothing.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.v_follow:
                    if (operationListener != null) {
                        operationListener.onFollowClick(position, findLiveItem);
                    }
                    break;
                case R.id.v_play:
                    playView.setVisibility(GONE);
                    // Read before disableMobileTip runs, because that sets ignoreMobile to true
                    // and reading it afterwards would always give false. For example, a first tap
                    // while ignoreMobile is still false passes true to onPlay.
                    boolean needFreeFlow = !RenvaNiaApplication.ignoreMobile;

                    // Tapping play counts as accepting mobile data, so the tip flags are cleared
                    // for the whole process, not just for this item.
                    disableMobileTip();

                    if (operationListener != null) {
                        operationListener.onPlay(needFreeFlow);
                    }
                    break;
                case R.id.v_live_icon:
                case R.id.tv_live:
                    // Opens the live room directly from the bound item's room id, stream URL and
                    // logo, without going through the listener.
                    LivePlayerUtil.enterLivePlayerWithInfo(getContext(),
                            findLiveItem.getLive().getRoomId(),
                            findLiveItem.getLive().getLiveUrl(),
                            findLiveItem.getLive().getLogo()
                    );
                    AnalyticsUtil.trackEvent("find_live_btn_room_click");
                    break;
                case R.id.tv_share:
                case R.id.v_share_icon:
                    if (operationListener != null) {
                        operationListener.onShare(buildShareEntity(findLiveItem));
                    }
                    break;
                case R.id.civ_user:
                case R.id.tv_nick:
                    // Opens the streamer's personal page by uid; the avatar and the nickname share
                    // this path.
                    PersonalActivity.enterActivity(getContext(), findLiveItem.getLive().getUid());
                    AnalyticsUtil.trackEvent("find_live_btn_avatar_click");
                    break;
                case R.id.btn_cancel: {
                    // 拒绝流量
                    if (operationListener != null) {
                        // Declining only notifies the listener; the global mobile-data flags stay
                        // as they were, unlike with the continue button.
                        operationListener.onCancel();
                    }
                    break;
                }
                case R.id.btn_continue: {
                    // 接受流量
                    disableMobileTip();
                    if (operationListener != null) {
                        operationListener.onPlay(true);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public FindLiveItemView(@NonNull Context context) {
        this(context, null);
    }

    public FindLiveItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is inflated and the listeners are
     * wired once per instance.
     */
    public FindLiveItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this view passed as root, the layout children are attached into it, so the returned
        // view is this view and later findViewById calls on this find the same children.
        View view = inflate(getContext(), R.layout.m4399_view_find_live_item, this);
        bgImage = view.findViewById(R.id.v_bg);
        playerContainer = view.findViewById(R.id.fl_player_container);
        coverImage = view.findViewById(R.id.iv_cover);
        networkTipView = view.findViewById(R.id.v_network_tip);
        cancelButton = view.findViewById(R.id.btn_cancel);
        continueButton = view.findViewById(R.id.btn_continue);
        playView = view.findViewById(R.id.v_play);
        liveEndView = view.findViewById(R.id.v_live_end);
        loadingView = view.findViewById(R.id.v_loading);
        liveTextView = view.findViewById(R.id.tv_live);
        liveIconView = view.findViewById(R.id.v_live_icon);
        shareTextView = view.findViewById(R.id.tv_share);
        shareIconView = view.findViewById(R.id.v_share_icon);
        userAvatar = view.findViewById(R.id.civ_user);
        nickView = view.findViewById(R.id.tv_nick);
        followView = view.findViewById(R.id.v_follow);
        signView = view.findViewById(R.id.tv_sign);
        // These ten views share clickListener; the error view's refresh and feedback buttons get
        // their own listeners in initErrorView.
        cancelButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        playView.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        liveIconView.setOnClickListener(clickListener);
        liveTextView.setOnClickListener(clickListener);
        shareIconView.setOnClickListener(clickListener);
        shareTextView.setOnClickListener(clickListener);
        userAvatar.setOnClickListener(clickListener);
        nickView.setOnClickListener(clickListener);

        // 播放错误视图
        initErrorView();
    }

    /**
     * Hides the error overlay at start and wires its two buttons. Refresh checks connectivity and,
     * when online, asks the listener to reload; with no network it only shows a toast. Feedback is
     * debounced. When online it shows a thanks toast and sends a speed report built from the bound
     * stream and the player manager's current TCP speed and cached byte count.
     */
    private void initErrorView() {
        playerErrorView = findViewById(R.id.yp_player_error);
        playerErrorView.setVisibility(GONE);
        findViewById(R.id.iv_video_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                    return;
                }
                if (operationListener != null) {
                    operationListener.onRefresh();
                }
            }
        });
        findViewById(R.id.iv_feedback).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
                } else {
                    ToastUtil.showToast(RenvaNiaApplication.getContext(), "上报成功，感谢你的反馈");
                    // Before any bindItem there is no stream to report, so the thanks toast still
                    // appears but nothing is sent.
                    if (findLiveItem != null) {
                        VideoSpeedLogCollector.feedbackReport(true,
                                findLiveItem.getLive().getPushId(),
                                findLiveItem.getLive().getLiveUrl(),
                                VideoPlayerManager.getInstance().getTcpSpeed(),
                                VideoPlayerManager.getInstance().getCachedBytes());
                    }
                }
            }
        });
    }

    /**
     * Hides every overlay, including the cover, and clears the selected look of the live icon.
     * Status is set to idle last because hideLoading writes stopped.
     */
    private void resetState() {
        hideLoading();
        liveIconView.setSelected(false);
        liveTextView.setSelected(false);
        coverImage.setVisibility(GONE);
        liveEndView.setVisibility(GONE);
        networkTipView.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        playerErrorView.setVisibility(GONE);
        status = STATUS_IDLE;
    }

    /**
     * Writes process-wide static flags on the application class. Once one item accepts mobile
     * data, no item shows the tip again, and later play taps pass needFreeFlow false.
     */
    private void disableMobileTip() {
        RenvaNiaApplication.needShowFindLiveMobileTip = false;
        RenvaNiaApplication.ignoreMobile = true;
    }

    /**
     * Shows the cover with the mobile-data tip, whose cancel and continue buttons lead to onCancel
     * and onPlay.
     */
    public void showNetworkTip() {
        hideLoading();
        liveEndView.setVisibility(GONE);
        playView.setVisibility(View.GONE);
        playerErrorView.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        networkTipView.setVisibility(View.VISIBLE);
        status = STATUS_NETWORK_TIP;
    }

    public void showPausedState() {
        hideLoading();
        liveEndView.setVisibility(GONE);
        networkTipView.setVisibility(GONE);
        playerErrorView.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        playView.setVisibility(VISIBLE);
        status = STATUS_PAUSED;
    }

    public FindLiveItem getFindLiveItem() {
        return findLiveItem;
    }

    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Needs a bound item. An offline stream gets the ended overlay; any other stream goes back to
     * idle with all overlays hidden.
     */
    public void refreshState() {
        if (findLiveItem.isOffline()) {
            showOffline();
        } else {
            resetState();
        }
    }

    /**
     * The selected state drives the button's look, and the label switches between followed and
     * follow to match.
     */
    public void setFollowStatus(boolean follow) {
        if (followView != null) {
            followView.setSelected(follow);
            followView.setText(follow ? "已关注" : "关注");
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Marks the live icon and text as selected and shows the cover with the live-ended overlay
     * over it.
     */
    public void showOffline() {
        hideLoading();
        liveIconView.setSelected(true);
        liveTextView.setSelected(true);
        coverImage.setVisibility(VISIBLE);
        liveEndView.setVisibility(VISIBLE);
        networkTipView.setVisibility(GONE);
        playView.setVisibility(GONE);
        playerErrorView.setVisibility(GONE);
        status = STATUS_OFFLINE;
    }

    /**
     * The only state that also hides the cover, leaving the error overlay alone over the player
     * area.
     */
    public void showError() {
        hideLoading();
        liveEndView.setVisibility(GONE);
        playView.setVisibility(GONE);
        networkTipView.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        playerErrorView.setVisibility(VISIBLE);
        status = STATUS_ERROR;
    }

    /**
     * Does not call hideLoading, so the status stays LOADING until another state method runs.
     */
    public void showLoading() {
        coverImage.setVisibility(GONE);
        liveEndView.setVisibility(GONE);
        networkTipView.setVisibility(GONE);
        playView.setVisibility(GONE);
        playerErrorView.setVisibility(GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        status = STATUS_LOADING;
    }

    /**
     * Cancels the animation only when it is running, then hides it. It always records
     * STATUS_STOPPED, which callers that want another status must overwrite afterwards.
     */
    public void hideLoading() {
        if (loadingView.isAnimating()) {
            loadingView.cancelAnimation();
        }
        loadingView.setVisibility(View.GONE);
        status = STATUS_STOPPED;
    }

    /**
     * Copies the title, logo and author from the live info, and the content and URL from the item.
     * The share id is the push id as a string, and the share type is fixed at 1.
     */
    private ShareEntity buildShareEntity(FindLiveItem findLiveItem) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(findLiveItem.getLive().getLiveTitle());
        shareEntity.setContent(findLiveItem.getShareContent());
        shareEntity.setThumb(findLiveItem.getLive().getLogo());
        shareEntity.setShareUrl(findLiveItem.getShareUrl());
        shareEntity.setAuthor(findLiveItem.getLive().getNickName());
        shareEntity.setShareId(String.valueOf(findLiveItem.getLive().getPushId()));
        shareEntity.setShareType(1);
        return shareEntity;
    }

    /**
     * Stores the item and position for later clicks. Loads the logo as both the background and the
     * cover, and the user image into the avatar, then fills the name, signature and follow state.
     */
    public void bindItem(int position, FindLiveItem findLiveItem) {
        this.findLiveItem = findLiveItem;
        this.position = position;

        LiveInfo liveInfo = this.findLiveItem.getLive();
        ImageUtil.loadResized(getContext(), liveInfo.getLogo(), bgImage, 25);
        ImageUtil.load(getContext(), liveInfo.getLogo(), coverImage);
        // 用户信息
        ImageUtil.load(getContext(), liveInfo.getUserImg(), userAvatar, ImageUtil.DefaultImageType.USER);
        nickView.setText(liveInfo.getNickName());
        signView.setText(liveInfo.getSignature());
        setFollowStatus(this.findLiveItem.hasFollow());

        // Hidden here so that refreshState decides: an offline stream shows the cover again, and
        // any other stream leaves it hidden.
        coverImage.setVisibility(View.GONE);
        refreshState();
    }

    /**
     * Callbacks the host implements for playback, sharing, following, retry and declining mobile
     * data; the view itself never starts a player.
     */
    public interface OperationListener {
        void onPlay(boolean needFreeFlow);

        void onShare(ShareEntity shareEntity);

        void onFollowClick(int position, FindLiveItem findLiveItem);

        void onRefresh();

        void onCancel();
    }
}
