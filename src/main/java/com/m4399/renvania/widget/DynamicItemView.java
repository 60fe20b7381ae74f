/*
 * Renders one feed entry for a video post, either an original upload or a repost, and turns taps
 * on it into playback, navigation, analytics and EventBus messages. bindVideo copies a Video into
 * every subview and sets the shared state: video, position, isOriginal, recommended and auditing.
 * itemType comes from the XML attribute or setItemType. All taps go through one
 * DebouncedClickListener that dispatches by view id to private handlers. Those handlers read the
 * same shared state, so bindVideo must run before any tap or before setFollowViewVisible. Playback
 * goes through the DynamicPlayer singleton, and the host screen reacts to the EventMessage and
 * PlaylistVideo events posted here.
 */
package com.m4399.renvania.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.controllers.mycircle.DynamicDetailActivity;
import com.m4399.renvania.controllers.personal.PersonalActivity;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.DynamicCommentItem;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.ShareEntity;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.event.PlaylistVideo;
import com.m4399.renvania.manager.LoginManager;
import com.m4399.renvania.player.dynamic.DynamicPlayer;
import com.m4399.renvania.player.shared.SharedPaidouView;
import com.m4399.renvania.util.AnalyticsUtil;
import com.m4399.renvania.util.CountFormatUtil;
import com.m4399.renvania.util.ShareUtil;
import com.m4399.renvania.util.StringUtil;
import com.m4399.renvania.util.UserUtil;
import com.m4399.renvania.util.ViewUtil;
import com.m4399.renvania.view.DynamicItemInfoView;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.ToastUtil;
import com.renvania.media.im.widget.UserAvatarView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态视图
 */
public class DynamicItemView extends FrameLayout {

    private ConstraintLayout itemLayout;
    private RelativeLayout userAreaLayout;
    private UserAvatarView avatarView;
    private TextView nickView;
    private ImageView medalIcon;//勋章icon
    private ImageView recommendIcon;//推荐icon
    private TextView createTimeView;
    private TextView shareTipView;
    private ImageView followIcon;
    private ImageView operateMoreIcon;
    private LinearLayout auditLayout;
    private TextView auditView;
    private TextView labelView;
    private TextView contentView;
    private ConstraintLayout playArea;
    private TextView shareContentView;
    private ImageView videoImage;
    private DynamicItemInfoView infoView;
    private FrameLayout playerContainer;
    private RelativeLayout videoDelView;
    private LinearLayout paidouArea;
    private TextView paidouCountView;
    private ImageView paidouIcon;
    private LinearLayout commentArea;
    private TextView commentCountView;
    private LinearLayout shareArea;
    private TextView shareView;
    /**
     * Created anew on each accepted paidou tap and added to the fl_paidou_effect container.
     * bindVideo hides the most recent one so a rebound item does not keep showing the animation.
     */
    private SharedPaidouView paidouEffectView;
    /**
     * Pixel size read from the inflated layout. setDynamicShareContent can set the size to 0, and
     * it restores this value when it shows content again.
     */
    private float shareContentTextSize;


    public static final int MODE_DETAIL = 1;
    public static final int MODE_PERSONAL = 2;
    /**
     * itemType is compared with these values. The analytics helpers compare it with the literals 1
     * and 2, which are the same values as TYPE_DETAIL and TYPE_PERSONAL.
     */
    public static final int TYPE_COMMON = 0;//首页／我关注条目
    public static final int TYPE_DETAIL = 1;//详情页
    public static final int TYPE_PERSONAL = 2;//个人空间条目


    /**
     * True when the bound video's type is 1. It selects the author (original) or the sharer
     * (repost) for the avatar, follow, content and paidou logic. It defaults to true until
     * bindVideo runs.
     */
    private boolean isOriginal = true;
    /**
     * Adapter position copied into every posted Bundle and PlaylistVideo. setVideo stores -100
     * here.
     */
    private int position;
    /**
     * Read from XML, with -1 when the attribute is absent. -1 matches no TYPE constant, so the
     * analytics ternaries fall to their last branch and bindVideo skips setFollowViewVisible. The
     * one-argument constructor leaves it at 0, which is TYPE_COMMON.
     */
    private int itemType;

    private Video video;

    /**
     * Set by bindVideo when the video has a recommend icon. When true, trackContentClick reports
     * "recommend" ahead of any item type.
     */
    private boolean recommended = false;
    /**
     * Set by setAudit. While true, onItemClick ignores taps and the comment and share areas are
     * not clickable.
     */
    private boolean auditing = false;

    /**
     * initViews runs before the attribute is read, because the detail branch below uses followIcon
     * and the operation views that initViews looks up.
     */
    public DynamicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Index 0 is the first attribute in the DynamicItem styleable. The TypedArray is recycled
        // right after this single read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DynamicItem);
        itemType = typedArray.getInt(0, -1);
        typedArray.recycle();
        // Detail items are set up once here. bindVideo later skips the more icon for detail
        // reposts, but for detail originals it still sets that icon from ownership.
        if (itemType == DynamicItemView.TYPE_DETAIL) {//详情页视图时
            followIcon.setVisibility(GONE);
            setOperateMoreViewVisible(true);
            hideOperateViews();
        }
    }


    /**
     * Code-only construction does no type-specific setup, so the item behaves as TYPE_COMMON until
     * setItemType changes it.
     */
    public DynamicItemView(@NonNull Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        // attachToRoot is true, so the layout becomes this FrameLayout's child and the
        // findViewById calls below can find its views.
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dynamic_list_item, this, true);
        itemLayout = findViewById(R.id.cl_item);
        userAreaLayout = findViewById(R.id.rl_user_area);
        avatarView = findViewById(R.id.uav_user);
        nickView = findViewById(R.id.tv_user_nick);
        medalIcon = findViewById(R.id.iv_medal_ic);
        recommendIcon = findViewById(R.id.iv_recommend_ic);
        createTimeView = findViewById(R.id.tv_create_time);
        shareTipView = findViewById(R.id.tv_share_tip);
        followIcon = findViewById(R.id.iv_item_follow);
        operateMoreIcon = findViewById(R.id.iv_operate_more);
        auditLayout = findViewById(R.id.ll_audit);
        auditView = findViewById(R.id.tv_audit);
        contentView = findViewById(R.id.tv_dynamic_content);
        playArea = findViewById(R.id.cl_play_area);
        shareContentView = findViewById(R.id.tv_dynamic_share_content);
        // getTextSize returns pixels, which is why setDynamicShareContent restores it with
        // COMPLEX_UNIT_PX.
        shareContentTextSize = shareContentView.getTextSize();
        videoImage = findViewById(R.id.iv_video);
        infoView = findViewById(R.id.dynamic_info);
        playerContainer = findViewById(R.id.fl_player_container);
        videoDelView = findViewById(R.id.rl_video_del_view);
        paidouArea = findViewById(R.id.ll_paidou_area);
        paidouCountView = findViewById(R.id.tv_item_paidou_count);
        paidouIcon = findViewById(R.id.iv_paidou);
        commentArea = findViewById(R.id.ll_comment_area);
        commentCountView = findViewById(R.id.tv_item_comment_count);
        shareArea = findViewById(R.id.ll_share_area);
        shareView = findViewById(R.id.tv_share);
        labelView = findViewById(R.id.tv_label);


        //监听
        itemLayout.setOnClickListener(clickListener);
        // clickListener is a field initializer, so it is already assigned when the constructor
        // calls initViews. The rl_video_del_view id has no case in the switch, so a tap on that
        // overlay is consumed without any action.
        userAreaLayout.setOnClickListener(clickListener);
        followIcon.setOnClickListener(clickListener);
        operateMoreIcon.setOnClickListener(clickListener);
        playArea.setOnClickListener(clickListener);
        paidouArea.setOnClickListener(clickListener);
        commentArea.setOnClickListener(clickListener);
        shareArea.setOnClickListener(clickListener);
        videoImage.setOnClickListener(clickListener);
        videoDelView.setOnClickListener(clickListener);
    }

    // 详情页不显示拍豆、评论、分享等操作区域
    private void hideOperateViews() {
        paidouArea.setVisibility(GONE);
        paidouCountView.setVisibility(GONE);
        paidouIcon.setVisibility(GONE);
        findViewById(R.id.fl_paidou_effect).setVisibility(GONE);
        commentArea.setVisibility(GONE);
        shareArea.setVisibility(GONE);
    }

    /**
     * Logged out: the icon follows isShow alone. Logged in: it is also hidden when the shown user
     * (author for originals, sharer for reposts) is already followed. The logged-in branch
     * dereferences video, so call this only after bindVideo.
     */
    public void setFollowViewVisible(boolean isShow) {
        if (!LoginManager.isLoggedIn()) {
            followIcon.setVisibility(isShow ? VISIBLE : GONE);
            return;
        }
        User user = isOriginal ? video.getUserAuthor() : video.getUserShare();
        boolean isFollowed = user.isFollowed();
        followIcon.setVisibility(isShow && !isFollowed ? VISIBLE : GONE);
    }

    public void setOperateMoreViewVisible(boolean isShow) {
        operateMoreIcon.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setShareTipViewVisible(boolean isShow) {
        shareTipView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRecommendIconViewVisible(boolean isShow) {
        recommendIcon.setVisibility(isShow ? VISIBLE : GONE);
    }


    /**
     * An empty or null label hides the view rather than showing blank text.
     */
    public void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setVisibility(VISIBLE);
            labelView.setText(label);
        }
    }

    /**
     * The area, icon and count are toggled together. hideOperateViews hides the same views plus
     * the effect container.
     */
    public void setPaidouVisible(boolean isShow) {
        paidouArea.setVisibility(isShow ? VISIBLE : GONE);
        paidouIcon.setVisibility(isShow ? VISIBLE : GONE);
        paidouCountView.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Only the selected state changes, which is what getFollowed and onFollowClick read.
     * Visibility is handled by setFollowViewVisible.
     */
    public void setFollowed(boolean isFollowed) {
        followIcon.setSelected(isFollowed);
    }


    /**
     * Optimistic local update. The icon and count are disabled first, and onPaidouClick treats a
     * disabled icon as already given. A count of 0 or less restarts at 1, so 5 becomes 6 and -1
     * becomes 1. The new total is written into the video model and broadcast as updatePaidouState.
     */
    public void addPaidou() {
        paidouIcon.setEnabled(false);
        paidouCountView.setEnabled(false);
        int paidouCount = video.getPaidouCount();
        paidouCount = paidouCount > 0 ? paidouCount + 1 : 1;
        video.setPaidouCount(paidouCount);
        video.setPrised(true);
        paidouCountView.setText(CountFormatUtil.format(video.getPaidouCount()));
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", video.getId());
        bundle.putInt("dynamicId", video.getDynimicId());
        // True for reposts, false for originals.
        bundle.putBoolean("isDynamic", isOriginal ? false : true);
        bundle.putInt("paidouCount", video.getPaidouCount());
        EventBus.getDefault().post(new EventMessage("updatePaidouState", bundle));
    }

    /**
     * The enabled state doubles as the "not yet given" flag, so a prised video shows disabled
     * views and a later tap gets the toast instead of another paidou.
     */
    public void setPrised(boolean prised) {
        paidouIcon.setEnabled(!prised);
        paidouCountView.setEnabled(!prised);
    }


    /**
     * Personal-space items skip the inline player and only open PlayVideoActivity. Other items
     * first sync DynamicPlayer, then open the activity with the "dynamic" source.
     * isUseVideoComment is true only when the tap came from the comment area.
     */
    private void playVideo(boolean isUseVideoComment) {
        if (itemType == DynamicItemView.TYPE_PERSONAL) {
            EventBus.getDefault().post(new PlaylistVideo(itemType, video, position, true));
            PlayVideoActivity.enterActivity(getContext(),
                    video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName(), isUseVideoComment);
            return;
        }

        // isSameUrl is DynamicPlayer's answer for this video's id. When it is false, a stopPlay
        // message goes out before this video starts.
        boolean isSameUrl = DynamicPlayer.getInstance().isCurrentDefinition(video.getId());
        if (!isSameUrl) {
            EventBus.getDefault().post(new EventMessage("stopPlay"));
        }
        // Different video: stop, then play. Same video but not playing: play. Same video already
        // playing: no play call. In every case the player is unmuted before the activity opens.
        if (!isSameUrl || !DynamicPlayer.getInstance().isPlaying()) {
            DynamicPlayer.getInstance().play(video);
        }
        DynamicPlayer.getInstance().setMuted(false);
        EventBus.getDefault().post(new PlaylistVideo(itemType, video, position, true));
        PlayVideoActivity.enterActivity(getContext(),
                video.getId(), video.getVideoName(), video.getVideoPath(), video.getPictureURL(), video.getGame().getGameName(), isUseVideoComment, "dynamic");
    }

    /**
     * Like playVideo, but a same-video session is paused rather than restarted. isSameUrl is
     * passed on as the last argument, and personal items always pass false.
     */
    private void openDetail() {
        if (itemType == DynamicItemView.TYPE_PERSONAL) {
            EventBus.getDefault().post(new PlaylistVideo(itemType, video, position, true));
            DynamicDetailActivity.enterActivity(getContext(), video.getDynimicId(), video.getId(), false);
            return;
        }
        boolean isSameUrl = DynamicPlayer.getInstance().isCurrentDefinition(video.getId());
        if (!isSameUrl) {
            EventBus.getDefault().post(new EventMessage("stopPlay"));
        } else {
            if (DynamicPlayer.getInstance().isPlaying()) {
                DynamicPlayer.getInstance().pause();
            }
        }
        EventBus.getDefault().post(new PlaylistVideo(itemType, video, position, true));
        DynamicDetailActivity.enterActivity(getContext(), video.getDynimicId(), video.getId(), isSameUrl);
    }


    /**
     * The tag label follows the cover: it shows the video's tag when visible and is cleared when
     * hidden. The null check lets resetPlayer run before any video is bound.
     */
    public void setAlbumLayoutVisible(boolean isShow) {
        videoImage.setVisibility(isShow ? VISIBLE : GONE);
        infoView.setVisibility(isShow ? VISIBLE : GONE);
        if (video != null) {
            setLabel(isShow ? video.getTag() : "");
        }
    }

    public void setVideoImage(String url) {
        ImageUtil.load(getContext(), url, videoImage);
    }

    public void setVideoDurationText(String duration) {
        infoView.setVideoDurationText(duration);
    }

    public void setGameName(String name) {
        infoView.setGameName(name);
    }

    public void setPlayCount(int count) {
        infoView.setPlayCount(count);
    }

    public void setCreateTime(String createTime) {
        createTimeView.setText(createTime);
    }

    public void setRecommendIcon(String icon) {
        ImageUtil.load(getContext(), icon, recommendIcon);
    }

    /**
     * Empty input means a null item or an empty nick or content. Originals collapse the view with
     * GONE. Reposts keep it INVISIBLE with text size 0, so it stays in the layout with minimal
     * height.
     */
    public void setDynamicShareContent(DynamicCommentItem item) {
        if (item == null || StringUtil.isNullOrEmpty(item.getUserNick()) || StringUtil.isNullOrEmpty(item.getContent())) {
            shareContentView.setText("");
            if (isOriginal) {
                shareContentView.setVisibility(GONE);
            } else {
                shareContentView.setTextSize(0);
                shareContentView.setVisibility(INVISIBLE);
            }
        } else {
            SpannableStringBuilder comment = appendCommentSpan(null, item, true);
            shareContentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            shareContentView.setText(comment, TextView.BufferType.SPANNABLE);
            // Restores the inflated pixel size, since an earlier call may have shrunk it to 0.
            shareContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shareContentTextSize);
            shareContentView.setVisibility(VISIBLE);
            ellipsizeContent(shareContentView);
        }
    }

    /**
     * Without a comment list the text is set plain, with no ellipsizing. With a list, each comment
     * is joined as "//nick：text". For example, "hi" with comments A:"x" and B:"y" becomes
     * "hi//A：x//B：y", each nick clickable, and is then cut to three lines.
     */
    public void setContent(String content, ArrayList<DynamicCommentItem> commentList) {
        if (commentList == null) {
            contentView.setText(content);
            contentView.setVisibility(VISIBLE);
        } else {
            SpannableStringBuilder contentSpan = new SpannableStringBuilder();
            contentSpan.append(content);
            for (int i = 0; i < commentList.size(); i++) {
                contentSpan.append("//");
                contentSpan = appendCommentSpan(contentSpan, commentList.get(i), false);
            }
            // The movement method is needed for the ClickableSpan nicks to receive taps.
            contentView.setMovementMethod(ClickableLinkMovementMethod.getInstance());
            contentView.setText(contentSpan, TextView.BufferType.SPANNABLE);
            contentView.setVisibility(VISIBLE);
            ellipsizeContent(contentView);
        }
    }

    /**
     * Appends "nick：content" to contentSpan, or to a new builder when it is null. Only the nick
     * and its colon get the click span: with an empty builder and nick "Tom", the span covers 0 to
     * 4. item is dereferenced without a null check, so callers must pass a non-null item.
     */
    private SpannableStringBuilder appendCommentSpan(SpannableStringBuilder contentSpan,
                                                     final DynamicCommentItem item, final boolean isShare) {
        if (contentSpan == null) {
            contentSpan = new SpannableStringBuilder();
        }
        int nickStart = contentSpan.length();
        contentSpan.append(item.getUserNick() + "：");
        int nickEnd = contentSpan.length();
        contentSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (isShare) {//分享内容点击昵称
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "nick");
                    // itemType 1 maps to "dynamic_detail", 2 to "personal", and anything else to
                    // "dynamic". The same mapping is used in the other branch and in
                    // onPlayAreaClick.
                    String location = itemType == 1 ? "dynamic_detail" : itemType == 2 ? "personal" : "dynamic";
                    map.put("location", location);
                    AnalyticsUtil.trackEventWithParams("dynamic_share_content_user_click", map);
                } else {//内容点击昵称
                    HashMap<String, String> map = new HashMap<>();
                    String location = itemType == 1 ? "dynamic_detail" : itemType == 2 ? "personal" : "dynamic";
                    map.put("location", location);
                    AnalyticsUtil.trackEventWithParams("dynamic_content_user_click", map);

                }
                PersonalActivity.enterActivity(getContext(), item.getUid());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // A fixed colour with no underline replaces the default link styling.
                ds.setColor(0xFF5D8BBD);
                ds.setUnderlineText(false);
            }
        }, nickStart, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentSpan.append(item.getContent());
        return contentSpan;
    }

    /**
     * 截取3行
     */
    private void ellipsizeContent(final TextView textView) {
        // Posted so it runs after layout, when getLineCount and getLayout reflect the set text.
        textView.post(new Runnable() {
            @Override
            public void run() {
                CharSequence content = textView.getText();
                int lineCount = textView.getLineCount();
                // Text under three lines is left as is.
                if (lineCount < 3) {
                    return;
                }
                // Visible end offset of the third line (index 2). If lineEndIndex is 120 and the
                // text is 200 chars, 117 chars plus "..." are kept, 120 in all. If the text ends
                // exactly there, nothing changes.
                int lineEndIndex = textView.getLayout().getLineVisibleEnd(2);
                if (content.length() > lineEndIndex) {
                    SpannableStringBuilder sp = new SpannableStringBuilder();
                    sp.append(content.subSequence(0, lineEndIndex - 3));
                    sp.append("...");
                    textView.setText(sp);
                }
            }
        });
    }

    /**
     * Zero or negative counts show the word "评论" instead of a number. setPaidouNum does the same
     * with "拍豆".
     */
    public void setCommentNum(int commentNum) {
        commentCountView.setText(commentNum > 0 ? CountFormatUtil.format(commentNum) : "评论");
    }

    public void setPaidouNum(int paidouNum) {
        paidouCountView.setText(paidouNum > 0 ? CountFormatUtil.format(paidouNum) : "拍豆");
    }

    /**
     * The medal is hidden first so a rebound item does not keep a stale medal. It is shown again
     * only when the first medal URL is non-empty.
     */
    public void setAvatar(User user) {
        nickView.setText(user.getUserNick());
        avatarView.setTalentFlag(user.getCertificationType());
        avatarView.loadUserAvatar(user.getUserPhoto());
        loadHeadgear(user, avatarView);
        medalIcon.setVisibility(GONE);
        if (user.getAchieveMedalImgs() != null && !user.getAchieveMedalImgs().isEmpty()
                && !StringUtil.isNullOrEmpty(user.getAchieveMedalImgs().get(0))) {
            ImageUtil.load(getContext(), user.getAchieveMedalImgs().get(0), medalIcon);
            medalIcon.setVisibility(VISIBLE);
        }

    }

    /**
     * A zip headgear takes priority over a PNG one. With neither, the headgear is hidden and any
     * playing animation is stopped.
     */
    private void loadHeadgear(User captain, UserAvatarView avatar) {
        if (!TextUtils.isEmpty(captain.getHeadgearZip())) {
            avatar.loadHeadGearZip(captain.getHeadgearZip());
        } else if (!TextUtils.isEmpty(captain.getHeadgear())) {
            avatar.loadHeadGearPng(captain.getHeadgear());
        } else {
            avatar.showHeadGear(false);
            avatar.stopPlayHeadGear();
        }
    }


    /**
     * A non-empty tip marks the item as under audit. That shows the tip bar and greys out and
     * disables the comment and share areas. The paidou area is not affected. An empty tip reverses
     * all of this.
     */
    private void setAudit(String auditTip) {
        auditing = !TextUtils.isEmpty(auditTip);
        auditView.setText(auditTip);
        auditLayout.setVisibility(auditing ? VISIBLE : GONE);
        //评论
        commentCountView.setTextColor(getResources().getColor(auditing ? R.color.m4399youpai_text_disabled_color : R.color.m4399youpai_text_normal_color));
        int commentTopIc = auditing ? R.drawable.m4399_ypsdk_png_live_anchor_dynamic_comment_ic_disable : R.drawable.m4399_ypsdk_png_live_anchor_dynamic_comment_ic;
        ViewUtil.setCompoundDrawable(getContext(), commentCountView, ViewUtil.Direction.left, commentTopIc);
        // setClickable(false) after setOnClickListener keeps the listener from firing, so the
        // handlers never see taps while auditing.
        commentArea.setClickable(!auditing);
        //分享
        shareView.setTextColor(getResources().getColor(auditing ? R.color.m4399youpai_text_disabled_color : R.color.m4399youpai_text_normal_color));
        int shareTopIc = auditing ? R.drawable.m4399_ypsdk_png_live_anchor_dynamic_share_ic_disable : R.drawable.m4399_ypsdk_png_live_anchor_dynamic_share_ic;
        ViewUtil.setCompoundDrawable(getContext(), shareView, ViewUtil.Direction.left, shareTopIc);
        shareArea.setClickable(!auditing);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Takes a resource id, and bindVideo passes color resources to it.
     */
    public void setPlayAreaBackground(int color) {
        playArea.setBackgroundResource(color);
    }

    /**
     * One instance serves every clickable view. onDebouncedClick gets the taps
     * DebouncedClickListener passes on and switches on the view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.cl_item://条目
                    onItemClick();
                    break;
                case R.id.rl_user_area://用户区域
                    openUserArea();
                    break;
                case R.id.iv_item_follow://关注
                    onFollowClick();
                    break;
                case R.id.iv_operate_more://更多
                    onMoreClick();
                    break;
                case R.id.cl_play_area://播放区域
                    onPlayAreaClick();
                    break;
                case R.id.iv_video://视频图片
                    trackEvent("dynamic_play_area_click");
                    playVideo(false);
                    break;
                case R.id.ll_paidou_area://拍豆
                    onPaidouClick();
                    break;
                case R.id.ll_comment_area://评论
                    onCommentClick();
                    break;
                case R.id.ll_share_area://分享
                    onShareClick();
                    break;

            }
        }
    };


    private void trackEvent(String eventId) {
        HashMap<String, String> map = new HashMap<>();
        // Example: itemType 0 on a repost gives "repost". itemType 1 gives "dynamic_detail"
        // whatever isOriginal is.
        String type = itemType == 1 ? "dynamic_detail" : itemType == 2 ? "personal" : isOriginal ? "video" : "repost";
        map.put("type", type);
        AnalyticsUtil.trackEventWithParams(eventId, map);
    }

    /**
     * Reports the content tap before onItemClick's guards run, so ignored taps are still counted.
     */
    private void trackContentClick() {
        HashMap<String, String> map = new HashMap<>();
        String type = "";
        if (recommended) {//推荐优先
            type = "recommend";
        } else {
            if (itemType == 1) {//详情
                type = "dynamic_detail";
            } else if (itemType == 2) {//个人主页
                type = "personal";
            } else {//首页或我关注
                type = isOriginal ? "common" : "common_repost";
            }
        }
        map.put("type", type);
        AnalyticsUtil.trackEventWithParams("dynamic_content_click", map);
    }

    private void onCommentClick() {//评论
        trackEvent("dynamic_comment_area_click");
        // Equivalent to isOriginal && status != 0. Reposts pass this check whatever their status
        // and go on to openDetail.
        if (isOriginal ? (video.getVideoStatus() != 0) : false) {//原创视频已删除
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        if (isOriginal) {
            playVideo(true);
        } else {
            openDetail();
        }
    }

    /**
     * Guards run in order after analytics: audit, deleted original, then detail page. Only then do
     * originals play and reposts open their detail.
     */
    private void onItemClick() {//整个条目
        trackContentClick();
        if (auditing) {//审核中，不可点击
            return;
        }
        if (isOriginal ? (video.getVideoStatus() != 0) : false) {//原创视频已删除
            return;
        }
        if (itemType == 1) {//详情页面不可点击
            return;
        }
        if (isOriginal) {
            playVideo(false);
        } else {
            openDetail();
        }
    }

    /**
     * Logged under the share-content event with type "content". Any non-zero status silently
     * blocks playback, for originals and reposts alike.
     */
    private void onPlayAreaClick() {//播放区域
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "content");
        String location = itemType == 1 ? "dynamic_detail" : itemType == 2 ? "personal" : "dynamic";
        map.put("location", location);
        AnalyticsUtil.trackEventWithParams("dynamic_share_content_user_click", map);
        if (video.getVideoStatus() != 0) {
            return;
        }
        playVideo(false);
    }


    /**
     * The Bundle is built before the login check so both branches send the same fields, with
     * operate 2. When logged in, an enabled icon means not yet given, so the animation plays,
     * addPaidou updates locally, and dynamicPaidouChange is posted.
     */
    private void onPaidouClick() {//拍豆
        trackEvent("dynamic_paidou_area_click");
        if (isOriginal ? (video.getVideoStatus() != 0) : false) {//原创已删除
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("itemType", itemType);
        bundle.putInt("videoId", video.getId());
        bundle.putBoolean("isOriginal", isOriginal);
        bundle.putInt("dynimicId", video.getDynimicId());
        bundle.putInt("operate", 2);
        if (LoginManager.isLoggedIn()) {
            if (paidouIcon.isEnabled()) {
                //拍豆效果
                paidouEffectView = new SharedPaidouView(getContext());
                ((FrameLayout) findViewById(R.id.fl_paidou_effect)).addView(paidouEffectView);
                paidouEffectView.startAnimations();

                addPaidou();
                EventBus.getDefault().post(new EventMessage("dynamicPaidouChange", bundle));
            } else {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), "你已送过拍豆咯");
            }
        } else {
            EventBus.getDefault().post(new EventMessage("dynamicToLogin", bundle));
        }
    }

    /**
     * feedId is left out when no video is bound. The host receives position, itemType and
     * isOriginal to pick the item.
     */
    private void onMoreClick() {//更多
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        if (video != null) {
            bundle.putInt("feedId", video.getDynimicId());
        }
        bundle.putInt("itemType", itemType);
        bundle.putBoolean("isOriginal", isOriginal);
        EventBus.getDefault().post(new EventMessage("dynamicToMore", bundle));
    }

    /**
     * Uses operate 1 and targets the author for originals or the sharer for reposts. When logged
     * in, the user model is marked followed before the icon check, so an already-selected icon
     * returns without posting. When logged out, only a login request with the uid is posted.
     */
    private void onFollowClick() {//关注
        HashMap<String, String> map = new HashMap<>();
        map.put("location", "dynamic");
        AnalyticsUtil.trackEventWithParams("dynamic_button_follow_click", map);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("itemType", itemType);
        bundle.putInt("operate", 1);
        if (LoginManager.isLoggedIn()) {
            if (isOriginal) {
                video.getUserAuthor().setFollowed(true);
                bundle.putString("uid", video.getUserAuthor().getId());
            } else {
                video.getUserShare().setFollowed(true);
                bundle.putString("uid", video.getUserShare().getId());
            }
            if (followIcon.isSelected()) {
                return;
            }
            setFollowed(true);
            EventBus.getDefault().post(new EventMessage("dynamicAddFollow", bundle));
        } else {
            bundle.putString("uid", (isOriginal ? video.getUserAuthor() : video.getUserShare()).getId());
            EventBus.getDefault().post(new EventMessage("dynamicToLogin", bundle));
        }
    }

    /**
     * Any non-zero status blocks sharing, reposts included, unlike the comment and paidou checks.
     * Otherwise it posts dynamicSharePaneShow, then opens the share screen with share type 2.
     */
    private void onShareClick() {//分享
        trackEvent("dynamic_share_area_click");
        if (video.getVideoStatus() != 0) {
            ToastUtil.showToast(getContext(), "视频已删除，不可操作哦~");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("itemType", itemType);
        EventBus.getDefault().post(new EventMessage("dynamicSharePaneShow", bundle));
        ShareEntity entity = ShareUtil.videoToShareEntity(video);
        entity.setShareVideo(video);
        entity.setShareType(2);
        ShareUtil.enterActivity(getContext(), entity);
    }

    /**
     * Ignored on personal pages. This is the only PlaylistVideo posted with false as its last
     * argument.
     */
    private void openUserArea() {//点击用户头像和昵称区域
        if (itemType == 2) {//个人主页点击
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        String type = itemType == 1 ? "dynamic_detail" : isOriginal ? "video" : "repost";
        map.put("type", type);
        AnalyticsUtil.trackEventWithParams("dynamic_user_area_click", map);

        EventBus.getDefault().post(new PlaylistVideo(itemType, video, position, false));
        PersonalActivity.enterActivity(getContext(), isOriginal ? video.getUserAuthor().getId() : video.getUserShare().getId());
    }


    /**
     * position, video and isOriginal are set first because the setters below read them:
     * setAlbumLayoutVisible reads the tag, setDynamicShareContent reads isOriginal, and
     * setFollowViewVisible reads both.
     */
    public void bindVideo(Video video, int position) {
        this.position = position;
        this.video = video;
        isOriginal = video.getType() == 1;
        setAlbumLayoutVisible(true);
        setPlayCount(video.getPlayTimes());
        setVideoDurationText(video.getVideoDuration());
        setGameName(video.getGame().getGameName());
        setCreateTime(video.getCreateTime());
        setAudit(video.getAuditTip());
        if (!StringUtil.isNullOrEmpty(video.getRecommendIcon())) {
            recommended = true;
            setRecommendIcon(video.getRecommendIcon());
            setRecommendIconViewVisible(true);
        } else {
            recommended = false;
            setRecommendIconViewVisible(false);
        }
        if (isOriginal) {
            setAvatar(video.getUserAuthor());
            setFollowed(video.getUserAuthor().isFollowed());//关注
            setContent(video.getVideoName(), video.getDynamicCommentList());
            setDynamicShareContent(null);
            setPlayAreaBackground(android.R.color.transparent);
            // The more icon shows only when the author id equals the current user id, including on
            // detail pages.
            setOperateMoreViewVisible(video.getUserAuthor().getId().equals(UserUtil.getUserId()));//操作
            setShareTipViewVisible(false);
            setPaidouNum(video.getPaidouCount());
            setPrised(video.isPrised());
            setPaidouVisible(true);
        } else {
            setAvatar(video.getUserShare());
            setFollowed(video.getUserShare().isFollowed());
            setContent(video.getReviewComment(), video.getDynamicCommentList());
            // For reposts, the original post is shown as a synthetic comment from its author, with
            // the video name as text. It is used only while status is 0; otherwise null leaves the
            // view invisible with text size 0.
            DynamicCommentItem item = new DynamicCommentItem();
            item.setUid(this.video.getUserAuthor().getId());
            item.setUserNick(video.getUserAuthor().getUserNick());
            item.setContent(video.getVideoName());
            setDynamicShareContent(video.getVideoStatus() == 0 ? item : null);
            setPlayAreaBackground(R.color.m4399youpai_background_color_middle);
            // Detail items keep the more icon the XML constructor showed.
            if (itemType != DynamicItemView.TYPE_DETAIL) {
                setOperateMoreViewVisible(video.getUserShare().getId().equals(UserUtil.getUserId()));
            }
            setShareTipViewVisible(true);
            setPaidouVisible(false);
        }

        // Hides a leftover animation from an earlier paidou tap.
        if (paidouEffectView != null) {
            paidouEffectView.setVisibility(GONE);
        }
        setVideoImage(video.getPictureURL());
        setCommentNum(video.getCommentCount());
        // The deleted overlay covers the item for any non-zero status.
        videoDelView.setVisibility(video.getVideoStatus() == 0 ? GONE : VISIBLE);
        // Only common items recompute follow visibility. Detail items keep the icon hidden from
        // the constructor, and personal items keep their current state.
        if (itemType == DynamicItemView.TYPE_COMMON) {
            setFollowViewVisible(true);
        }
        // Drops any player views from an earlier bind so the cover shows. resetPlayer repeats
        // these two steps.
        playerContainer.removeAllViews();
        playerContainer.setBackgroundResource(R.color.transparent);

    }

    /**
     * 恢复video
     */
    public void setVideo(Video video) {
        // Rebinds with position -100, which then goes into every posted Bundle and PlaylistVideo
        // until the next bindVideo.
        bindVideo(video, -100);//恢复
    }

    /**
     * Restores the cover state without rebinding data. setAlbumLayoutVisible also resets the tag
     * label when a video is bound.
     */
    public void resetPlayer() {
        //显示封面
        setAlbumLayoutVisible(true);
        playerContainer.removeAllViews();
        playerContainer.setBackgroundResource(R.color.transparent);
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Reads the icon's selected state, which setFollowed and onFollowClick maintain, rather than
     * the user model.
     */
    public boolean getFollowed() {
        return this.followIcon.isSelected();
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * The host adds player views to this container. bindVideo and resetPlayer clear it again.
     */
    public FrameLayout getPlayerContainer() {
        return playerContainer;
    }
}
