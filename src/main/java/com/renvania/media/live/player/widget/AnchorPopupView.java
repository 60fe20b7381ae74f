/*
 * Shows an anchor card with avatar, headgear, name, room ID, level icon and follow and close
 * buttons, laid out from an inflated layout. setLiveInfo fills the card and stores the uid that
 * the avatar tap later uses to open that user's profile. The follow button stays unclickable until
 * setFollowStatus is called; a tap then logs a click event before notifying the registered
 * listener. Closing plays a slide-up animation and sets the view to GONE when it ends.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.library.listener.OnSingleClickListener;
import com.renvania.media.im.entity.LiveInfo;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.im.widget.UserAvatarView;
import com.renvania.media.live.player.R;

import java.util.HashMap;

/**
 * <pre>
 * 默认的主播弹窗view，包括主播头像，主播名称，主播ID号，主播等级图标，关注按钮，关闭按钮
 *
 * </pre>
 */
public class AnchorPopupView extends FrameLayout {

    private TextView anchorNameView;
    private TextView roomIdView;
    private ImageView levelView;
    private ImageView followView;
    private ImageView closeView;
    private String uid;
    /**
     * Optional; a follow tap with no listener set still logs the click event.
     */
    private OnClickFollowListener followListener;
    private UserAvatarView avatarView;
    private TranslateAnimation showAnimation, hideAnimation;
    private boolean hiding = false;

    //接口
    public interface OnClickFollowListener {
        void onFollow();
    }

    public AnchorPopupView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 注意：此构造函数必须实现，在xml文件里使用
     *
     * @param context
     * @param attrs
     */
    public AnchorPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorPopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnClickFollowListener(OnClickFollowListener listener) {
        followListener = listener;
    }

    /**
     * Inflates into this view itself, so every findViewById below searches the card's own
     * children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_ypsdk_widget_anchor_popup_view, this);
        avatarView = ((UserAvatarView) findViewById(R.id.user_avatar_view));
        anchorNameView = ((TextView) findViewById(R.id.tv_chat_anchorName));
        roomIdView = ((TextView) findViewById(R.id.tv_chat_roomId));
        levelView = ((ImageView) findViewById(R.id.iv_chat_level));
        followView = ((ImageView) findViewById(R.id.iv_chat_follow));
        closeView = ((ImageView) findViewById(R.id.iv_chat_closed));

        avatarView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Until setLiveInfo has supplied a non-empty uid, avatar taps do nothing.
                if (!TextUtils.isEmpty(uid)) {
                    ListenerUtil.onToPersonal(v.getContext(), uid, uid);
                }
            }
        });

        followView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(final View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("类型", "聊天页");
                // The event is logged on every tap, even when no listener is registered.
                ListenerUtil.onReceive("livepage_button_follow_click", map);
                if (followListener != null) {
                    followListener.onFollow();
                }
            }
        });

        // setOnClickListener makes a view clickable, so this call has to come after it to keep
        // follow taps disabled until setFollowStatus runs.
        followView.setClickable(false);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        //创建Show动画
        showAnimation = new TranslateAnimation(0, 0, -300, 0);
        showAnimation.setDuration(1000);
        //创建hide动画
        hideAnimation = new TranslateAnimation(0, 0, 0, -300);
        // The view slides up by 300 pixels over one second before it is hidden.
        hideAnimation.setDuration(1000);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks further close taps while the slide runs, so the animation cannot be
                // restarted midway.
                closeView.setClickable(false);
                hiding = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only at the end of the slide is the view removed from layout; until then it
                // keeps its space.
                setVisibility(GONE);
                // Makes the close button usable again for the next time the card is shown.
                closeView.setClickable(true);
                hiding = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }//end initView

    /**
     * A null argument leaves whatever the card showed before unchanged, including the stored uid.
     */
    public void setLiveInfo(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return;
        }
        uid = liveInfo.getUid();

        //头像等级
        ResourceManager.setImageViewLevelImg(levelView, liveInfo.getLevel());
        //直播主播头像框
        if (!TextUtils.isEmpty(liveInfo.getHeadgearZip())) {
            // An animated headgear archive takes priority over the static image when both are
            // present.
            avatarView.loadHeadGearZip(liveInfo.getHeadgearZip());
        } else if (!TextUtils.isEmpty(liveInfo.getHeadgear())) {
            avatarView.loadHeadGearPng(liveInfo.getHeadgear());
        } else {
            // With no headgear of either kind, the frame is hidden and any running headgear
            // playback is stopped.
            avatarView.showHeadGear(false);
            avatarView.stopPlayHeadGear();
        }

        //加载头像
        avatarView.loadUserAvatar(liveInfo.getUserImg());
        anchorNameView.setText(liveInfo.getNickName());
        // The room ID is inserted into a formatted string resource rather than shown on its own.
        roomIdView.setText(getContext().getString(R.string.ypsdk_room_id, liveInfo.getRoomId()));
    }

    /**
     * The first call also turns on follow taps; selected state is expected to switch the icon
     * between followed and not followed.
     */
    public void setFollowStatus(boolean isAttention) {
        followView.setClickable(true);
        followView.setSelected(isAttention);
    }

    public void hide() {
        startAnimation(hideAnimation);
    }
}
