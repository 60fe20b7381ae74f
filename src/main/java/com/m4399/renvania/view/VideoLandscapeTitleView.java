/*
 * Provides the landscape title bar for live and replay video: a back button, the title, the
 * author's avatar with a follow animation, and paidou, collect and share actions with counts. The
 * caller fills it through setters. All taps go through one debounced listener that records an
 * analytics event and posts an EventMessage on the default EventBus; share and follow also call
 * the TopClickListener. The followed flag stops repeated follow callbacks once the author is
 * followed. As a PlayerObserver, onPlayerEvent stores the PlayerSettings and, when the size is
 * locked, hides the paidou, collect and share controls. update ignores player state.
 */
package com.m4399.renvania.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.AuthUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 用途：直播、回放头部View
 */
public class VideoLandscapeTitleView extends FrameLayout implements  PlayerObserver {
    private ImageView backButton;
    private TextView titleText;
    private CircleImageView avatarImage;
    private LottieAnimationView followAnimation;
    private LottieAnimationView paidouAnimation;
    private TextView paidouCountText;
    private LottieAnimationView collectAnimation;
    private TextView collectCountText;
    private ImageView shareButton;
    private TextView shareCountText;

    /**
     * Set by onPlayerEvent. It may be null when the follow click reads it, and
     * hideActionsForPlayback checks it.
     */
    private PlayerSettings playbackControl;

    /**
     * Sent only with paidou and collect click events. It stays 0 until setVideoId is called.
     */
    private int videoId;
    private int collectCount;
    private int paidouCount;
    /**
     * Changed only by setFollowed for another user's video. While true, follow taps skip
     * onFollowClick.
     */
    private boolean followed = false;
    /**
     * Set by setAuthor and compared with the signed-in user's id to hide follow controls on the
     * user's own videos.
     */
    private String authorId;

    private TopClickListener topClickListener;
    private MediaPlayerHost player;

    public VideoLandscapeTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoLandscapeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoLandscapeTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * user and its id must be non-null, since equals is called on the id. On the viewer's own
     * video the avatar and follow views are hidden. Otherwise the photo loads with the USER
     * default image and both views are shown.
     */
    public void setAuthor(User user) {
        authorId = user.getId();
        if(authorId.equals(AuthUtil.getCurrentUserId())) {
            avatarImage.setVisibility(GONE);
            followAnimation.setVisibility(GONE);
        } else {
            ImageUtil.load(getContext(), user.getUserPhoto(), avatarImage, ImageUtil.DefaultImageType.USER);
            avatarImage.setVisibility(VISIBLE);
            followAnimation.setVisibility(VISIBLE);
        }
    }

    /**
     * Counts above 0 are formatted and shown. A count of 0 or below uses INVISIBLE, so the text
     * keeps its layout space.
     */
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
        if (collectCount > 0) {
            collectCountText.setText(CountFormatUtil.format(collectCount));
            collectCountText.setVisibility(VISIBLE);
        } else {
            collectCountText.setVisibility(INVISIBLE);
        }
    }

    /**
     * false cancels the animation and sets its progress back to 0, showing the first frame.
     */
    public void setCollected(boolean isCollected) {
        if (isCollected) {
            collectAnimation.playAnimation();
        } else {
            collectAnimation.cancelAnimation();
            collectAnimation.setProgress(0);
        }
    }

    /**
     * If setAuthor has not run, authorId is null and the else branch runs. On the viewer's own
     * video the followed flag is left unchanged.
     */
    public void setFollowed(boolean isFollowed) {
        /**
         * 关注的时候当喜欢的主播为个人时，隐藏
         */
        if (authorId != null && authorId.equals(AuthUtil.getCurrentUserId())) {
            avatarImage.setVisibility(GONE);
            followAnimation.setVisibility(GONE);
        } else {
            this.followed = isFollowed;
            if (followed) {
                followAnimation.playAnimation();
            } else {
                followAnimation.cancelAnimation();
                followAnimation.setProgress(0);
            }
        }
    }

    /**
     * Same rule as the collect count: values of 0 or below become INVISIBLE.
     */
    public void setPaiDouCount(int paidouCount) {
        this.paidouCount = paidouCount;
        if (paidouCount > 0) {
            paidouCountText.setText(CountFormatUtil.format(paidouCount));
            paidouCountText.setVisibility(VISIBLE);
        } else {
            paidouCountText.setVisibility(INVISIBLE);
        }
    }

    /**
     * Plays the paidou animation when true. When false it cancels it and resets progress to 0.
     */
    public void setPaiDouSend(boolean isSend) {
        if (isSend) {
            paidouAnimation.playAnimation();
        } else {
            paidouAnimation.cancelAnimation();
            paidouAnimation.setProgress(0);
        }
    }

    /**
     * Unlike the other counts, the share count is not stored in a field.
     */
    public void setShareCount(int count) {
        if (count > 0) {
            shareCountText.setText(CountFormatUtil.format(count));
            shareCountText.setVisibility(VISIBLE);
        } else {
            shareCountText.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 关注,分享,喜欢的主播点击事件回调
     */
    public static abstract class TopClickListener {
        public void onFollowClick() {
        }

        public void onShareClick() {
        }
    }

    public void setTopClickEventListener(TopClickListener listener) {
        this.topClickListener = listener;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * 填充View
     */
    private void initView() {
        inflate(getContext(), R.layout.m4399_skin_renvania_large_top_title_layout, this);
        backButton = (ImageView) findViewById(R.id.iv_landscape_back);
        titleText = (TextView) findViewById(R.id.tv_landscape_title);
        avatarImage = (CircleImageView) findViewById(R.id.civ_landscape_avatar);
        followAnimation = (LottieAnimationView) findViewById(R.id.lav_landscape_follow);
        paidouAnimation = (LottieAnimationView) findViewById(R.id.lav_landscape_paidou);
        paidouCountText = (TextView) findViewById(R.id.tv_landscape_paidou_count);
        collectAnimation = (LottieAnimationView) findViewById(R.id.lav_landscape_collect);
        collectCountText = (TextView) findViewById(R.id.tv_landscape_collect_count);
        shareButton = (ImageView) findViewById(R.id.iv_landscape_share);
        shareCountText = (TextView) findViewById(R.id.tv_landscape_share_count);

        // All nine views share one listener, which tells them apart by view id.
        backButton.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        followAnimation.setOnClickListener(clickListener);
        paidouAnimation.setOnClickListener(clickListener);
        paidouCountText.setOnClickListener(clickListener);
        collectAnimation.setOnClickListener(clickListener);
        collectCountText.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        shareCountText.setOnClickListener(clickListener);
    }

    /**
     * 点击事件监听
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                // Back only requests portrait when the context is an Activity. No EventBus message
                // is posted.
                case R.id.iv_landscape_back:
                    AnalyticsUtil.trackEvent("player_button_back_click");
                    if (getContext() instanceof Activity) {
                        ((Activity)getContext()).setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                // Both paidou views share one case, and the event carries the current videoId.
                case R.id.tv_landscape_paidou_count:
                case R.id.lav_landscape_paidou:
                    AnalyticsUtil.trackEvent("player_button_paidou_click");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("paidouClick",videoId));
                    break;
                case R.id.lav_landscape_collect:
                case R.id.tv_landscape_collect_count:
                    AnalyticsUtil.trackEvent("player_button_collect_click");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("collectClick",videoId));
                    break;
                // The share event has no videoId, and the listener, if any, is called after
                // posting.
                case R.id.iv_landscape_share:
                case R.id.tv_landscape_share_count:
                    AnalyticsUtil.trackEvent("player_button_share_click");
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("shareClick"));

                    if (topClickListener != null) {
                        topClickListener.onShareClick();
                    }
                    break;
                case R.id.civ_landscape_avatar:
                case R.id.lav_landscape_follow:
                    Map<String, String> params = new HashMap<>();
                    // playbackControl is set by onPlayerEvent and may still be null. Status is
                    // "playback" when size is locked, else "video".
                    params.put("status", playbackControl != null && playbackControl.isSizeLocked() ? "playback" : "video");
                    AnalyticsUtil.trackEventWithParams("player_button_follow_click", params);

                    // The follow event is posted on every accepted tap. Only the listener call
                    // depends on followed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage("followClick"));
                    // 防止点击多次添加关注
                    if (!followed) {
                        if (topClickListener != null) {
                            topClickListener.onFollowClick();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Player state Bundles are ignored by the title bar.
     */
    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playbackControl) {
        this.playbackControl = playbackControl;
        hideActionsForPlayback();
    }

    /**
     * Only hides the controls. A later call with unlocked settings does not show them again.
     */
    private void hideActionsForPlayback() {
        if (playbackControl != null && playbackControl.isSizeLocked()) {
            paidouAnimation.setVisibility(GONE);
            paidouCountText.setVisibility(GONE);
            collectAnimation.setVisibility(GONE);
            collectCountText.setVisibility(GONE);
            shareButton.setVisibility(GONE);
            shareCountText.setVisibility(GONE);
        }
    }
}
