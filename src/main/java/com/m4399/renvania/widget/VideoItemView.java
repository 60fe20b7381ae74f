/*
 * Renders one row of a video list: it inflates a fixed layout, fills it from a Video, and turns
 * taps on the row into actions. bind stores the video and list position that every click handler
 * reads later, so bind must run before any tap is handled. All taps go through one debounced
 * listener that dispatches by view id. Each handler first reports an analytics event. Most then
 * refuse to act on a video whose status is nonzero, and otherwise post EventBus messages, open an
 * activity or drive the SharedPlayer singleton. addPaidou updates both the views and the bound
 * Video, so a later bind of the same object shows the new count.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.VideoSelection;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.player.shared.SharedPaidouView;
import com.m4399.renvania.player.shared.SharedPlayer;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.view.VideoTopInfoView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频列表项目
 */

public class VideoItemView extends FrameLayout {

    //相册图片
    private ImageView videoImage;
    //视频标签，标题
    private VideoTopInfoView videoInfoView;
    //特效配置
    private RelativeLayout albumLayout;
    /**
     * Stays null until the first paidou is sent; sendPaidou creates a new one for each send, and
     * bind hides only the most recent one.
     */
    private SharedPaidouView paidouEffectView;
    private FrameLayout boxLayout;
    /**
     * Exposed through getPlayerContainer so a player view can be placed into this row; bind
     * empties it again.
     */
    private FrameLayout playerContainer;

    //底栏：头像，昵称，评论，拍豆，分享
    private ImageView avatarView;
    private TextView nickNameView;

    /**
     * The animation's progress also serves as the follow state: 0 means not followed, and
     * toggleFollow reads it to decide which way to switch.
     */
    private LottieAnimationView followAnimation;

    private ImageView commentIcon;
    private TextView commentText;

    private ImageView paidouIcon;
    private TextView paidouText;

    private ImageView shareIcon;
    /**
     * The tap target for sending paidou is this whole area, not the icon itself.
     */
    private LinearLayout paidouArea;
    /**
     * Visible only when the bound video's status is nonzero.
     */
    private RelativeLayout videoDelView;

    //空白区域
    private View optBackground;
    //当前item对应的视频数据
    private Video video;
    //当前item在列表中的位置
    private int position;

    public VideoItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which the findViewById calls below depend on.
        LayoutInflater.from(this.getContext()).inflate(R.layout.m4399_view_video_item, this);
        boxLayout = (FrameLayout) findViewById(R.id.layBox);
        playerContainer = (FrameLayout) findViewById(R.id.layoutContainer);
        albumLayout = (RelativeLayout) findViewById(R.id.album_layout);
        videoImage = (ImageView) findViewById(R.id.iv_video_image);
        videoInfoView = (VideoTopInfoView) findViewById(R.id.video_info);
        optBackground = findViewById(R.id.opt_bg);
        avatarView = (ImageView) findViewById(R.id.civ_user);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        followAnimation = (LottieAnimationView) findViewById(R.id.lav_follow);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        commentText = (TextView) findViewById(R.id.tv_comment);
        paidouIcon = (ImageView) findViewById(R.id.iv_paidou);
        paidouText = (TextView) findViewById(R.id.tv_paidou);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        paidouArea = (LinearLayout) findViewById(R.id.ll_paidou_area);
        videoDelView = (RelativeLayout) findViewById(R.id.rl_video_del_view);

        // clickListener is a field initializer, so it runs before the constructor body and is
        // already non-null when initView attaches it here.
        optBackground.setOnClickListener(clickListener);
        avatarView.setOnClickListener(clickListener);
        nickNameView.setOnClickListener(clickListener);
        commentIcon.setOnClickListener(clickListener);
        paidouArea.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        followAnimation.setOnClickListener(clickListener);
        videoDelView.setOnClickListener(clickListener);
    }

    public FrameLayout getLayoutBox() {
        return boxLayout;
    }

    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 是否显示特效操作
     */
    public void setAlbumLayoutVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden area takes up no layout space.
        albumLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 头像
     */
    public void setAvatar(String avartar) {
        ImageUtil.load(getContext(), avartar, avatarView, ImageUtil.DefaultImageType.USER);
    }

    /**
     * 评论数
     */
    public void setCommentNum(int commentNum) {
        // A count of zero or less hides the text, but the formatted value is still set.
        commentText.setVisibility(commentNum > 0 ? VISIBLE : GONE);
        commentText.setText(CountFormatUtil.formatCount(commentNum));
    }

    /**
     * 是否关注
     */
    public void setFollowed(boolean isFollowed) {
        // Cancelling first stops a running follow animation from moving the progress away from the
        // fixed state set below.
        followAnimation.cancelAnimation();
        if (isFollowed) {
            followAnimation.setProgress(1f);
        } else {
            followAnimation.setProgress(0f);
        }
    }

    /**
     * 游戏名称
     */
    public void setGameName(String gameName) {
        videoInfoView.setGameName(gameName);
    }

    /**
     * 用户昵称
     */
    public void setNickName(String nickName) {
        nickNameView.setText(nickName);
    }

    /**
     * 拍豆数量
     */
    public void setPaidouNum(int paidouNum) {
        paidouText.setVisibility(paidouNum > 0 ? VISIBLE : GONE);
        // When the count is hidden the text is cleared, so the formatted zero never remains as
        // stale text.
        paidouText.setText(paidouNum > 0 ? CountFormatUtil.formatCount(paidouNum) : "");
        updatePaidouIconMargin(paidouNum > 0);
    }

    /**
     * 播放数量
     */
    public void setPlayCount(int playCount) {
        videoInfoView.setPlayCount(playCount);
    }

    /**
     * 设置拍豆的颜色和不可点击
     */
    public void setPrised(boolean isPrised) {
        // The icon's enabled state is the only check sendPaidou uses to tell whether paidou was
        // already sent.
        paidouIcon.setEnabled(!isPrised);
        paidouText.setEnabled(!isPrised);
        paidouText.setTextColor(isPrised ? getResources().getColor(R.color.m4399youpai_primary_color) : getResources().getColor(R.color.m4399youpai_text_normal_color));
    }

    public void setTag(String tag) {
        videoInfoView.setTag(tag);
    }

    /**
     * 设置时长
     */
    public void setVideoDurationText(String duration) {
        videoInfoView.setVideoDurationText(duration);
    }

    /**
     * 相册图片
     */
    public void setVideoImage(String videoImg) {
        ImageUtil.load(getContext(), videoImg, videoImage);
    }

    /**
     * 视频标题
     */
    public void setVideoTitle(String title) {
        videoInfoView.setVideoTitle(title);
    }

    private void updatePaidouIconMargin(boolean hasCount) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) paidouIcon.getLayoutParams();
        // The gap is 4dp when a count is shown beside the icon and 24dp when none is, converted to
        // pixels for the screen density.
        params.rightMargin = DensityUtil.dip2px(getContext(), hasCount ? 4.0F : 24.0F);
        paidouIcon.setLayoutParams(params);
    }

    /**
     * 绑定数据
     */
    public void bind(Video video, int position) {
        this.position = position;
        this.video = video;
        // bind resets every piece of state that taps or playback may have changed on this view:
        // the album layout, the paidou effect and the player container. This lets the same view
        // show another video.
        setAlbumLayoutVisible(true);
        setVideoTitle(video.getVideoName());
        setPlayCount(video.getPlayTimes());
        setVideoDurationText(video.getVideoDuration());
        // getGame() and getUserAuthor() are dereferenced without checks, so the video must carry
        // both.
        setGameName(video.getGame().getGameName());
        setTag(video.getTag());
        setVideoImage(video.getPictureURL());
        setAvatar(video.getUserAuthor().getUserPhoto());
        setNickName(video.getUserAuthor().getUserNick());
        setCommentNum(video.getCommentCount());
        setPaidouNum(video.getPaidouCount());
        setFollowed(video.getUserAuthor().isFollowed());
        setPrised(video.isPrised());
        if (paidouEffectView != null) {
            paidouEffectView.setVisibility(GONE);
        }
        // Any nonzero status is treated as deleted, which matches the toast shown by the handlers
        // below.
        videoDelView.setVisibility(video.getVideoStatus() != 0 ? VISIBLE : GONE);
        // Detaches any player view left from an earlier bind, and the next line clears its
        // background.
        playerContainer.removeAllViews();
        playerContainer.setBackgroundResource(R.color.transparent);
    }

    /**
     * 拍豆数+1
     */
    public void addPaidou() {
        setPrised(true);
        int num = this.video.getPaidouCount();
        // A count of zero or less becomes 1, so 0 gives 1 and 5 gives 6.
        this.video.setPaidouCount(num > 0 ? num + 1 : 1);
        this.video.setPrised(true);
        paidouText.setVisibility(VISIBLE);
        paidouText.setText(CountFormatUtil.formatCount(this.video.getPaidouCount()));
        updatePaidouIconMargin(true);
    }

    /**
     * Ids with no matching case are ignored.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            switch (v.getId()) {
                case R.id.opt_bg:
                    playFromBlankArea();
                    break;
                case R.id.civ_user:
                case R.id.tv_nick_name:
                    openUserPage();
                    break;
                case R.id.iv_comment:
                    openComments();
                    break;
                case R.id.ll_paidou_area:
                    sendPaidou();
                    break;
                case R.id.lav_follow:
                    toggleFollow();
                    break;
                case R.id.iv_share:
                    share();
                    break;

            }
        }
    };

    /**
     * Every handler calls this before checking the video status, so taps on deleted videos are
     * still counted.
     */
    private void reportItemClick(String position) {
        Map<String, String> map = new HashMap<>();
        map.put("位置", "" + position);
        AnalyticsUtil.trackEventWithParams("videopage_list_item_info_click", map);
    }

    private void share() {
        reportItemClick("分享");
        if (video.getVideoStatus() != 0) {
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        // The share-pane event is posted before the share screen opens.
        EventBus.getDefault().post(new EventMessage("onSharePaneShow"));
        ShareUtil.enterActivity(getContext(), video.getShareEntity());
    }

    private void playFromBlankArea() {
        reportItemClick("空白区域进播放页");
        // A deleted video is ignored here with no toast, unlike the comment, share and paidou
        // handlers.
        if (video.getVideoStatus() != 0) {
            return;
        }
        playVideo(false);
    }

    private void openUserPage() {
        reportItemClick("头像");
        // The author page opens even for deleted videos, and the selection is posted with false,
        // where playVideo posts true.
        EventBus.getDefault().post(new VideoSelection(video, position, false));
        PersonalActivity.enterActivity(getContext(), video.getUserAuthor().getId());
    }

    private void openComments() {
        reportItemClick("评论");
        if (video.getVideoStatus() != 0) {
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        playVideo(true);
    }

    private void playVideo(boolean isOpenComment) {
        // Playback restarts only when another video is loaded or the player has stopped, so the
        // current video that is already playing carries on into the player page. stopPlay is
        // posted only when the video is switched.
        boolean isCurrentVideo = SharedPlayer.getInstance().isCurrentVideo(video.getId());
        if (!isCurrentVideo) {
            EventBus.getDefault().post(new EventMessage("stopPlay"));
        }
        if (!isCurrentVideo || !SharedPlayer.getInstance().isPlaying()) {
            SharedPlayer.getInstance().playVideo(video);
        }
        EventBus.getDefault().post(new VideoSelection(video, position, true));
        // The player is unmuted and flagged as in background before the player activity opens with
        // the "shared" source.
        SharedPlayer.getInstance().setPlayerMuted(false);
        SharedPlayer.getInstance().setInBackground(true);
        PlayVideoActivity.enterActivity(this.getContext(), video.getId(), video.getVideoName()
                , video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName()
                , isOpenComment, "shared");
    }

    private void toggleFollow() {
        reportItemClick("关注");
        if (LoginManager.isLoggedIn()) {
            // Only an exact progress of 0 counts as unfollowed, so a follow animation still in
            // progress is treated as followed and a tap unfollows.
            if (followAnimation.getProgress() == 0f) {
                followAnimation.playAnimation();
                video.getUserAuthor().setFollowed(true);
                SharedPlayer.getInstance().seekTo(75);
                EventBus.getDefault().post(new EventMessage("addFollow", video.getUserAuthor().getId()));
            } else {
                followAnimation.setProgress(0f);
                video.getUserAuthor().setFollowed(false);
                SharedPlayer.getInstance().seekTo(71);
                EventBus.getDefault().post(new EventMessage("cancelFollow", video.getUserAuthor().getId()));
            }
        } else {
            EventBus.getDefault().post(new EventMessage("toLogin", true));
        }
    }

    private void sendPaidou() {
        reportItemClick("拍豆");
        if (video.getVideoStatus() != 0) {
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        if (LoginManager.isLoggedIn()) {
            // addPaidou disables the icon through setPrised, so a second tap reaches the else
            // branch and shows the already-sent toast.
            if (paidouIcon.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // A new effect view is added for each send, and the field keeps only the latest
                // one.
                paidouEffectView = new SharedPaidouView(this.getContext());
                ((FrameLayout) findViewById(R.id.fl_paidou_effect)).addView(paidouEffectView);
                paidouEffectView.startAnimations();
                addPaidou();
                EventBus.getDefault().post(new EventMessage("paidouChange", video.getId()));
            } else
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "你已送过拍豆咯");

        } else {
            EventBus.getDefault().post(new EventMessage("toLogin"));
        }
    }
}
