/*
 * Shows one gift message as an animated row. bind fills in the sender's nickname and avatar, hides
 * the combo-number image while it loads, and slides the row in with inAnim. When inAnim ends, the
 * multi-hit gift GIF is loaded and played once, and the number image appears with its own
 * animation. playOutAnimation runs outAnim, whose end clears both images and calls the
 * HideListener so the owner can remove or reuse the row. bind must be called before inAnim can
 * finish, because that listener reads giftMsg.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.gift.GiftUtil;
import com.renvania.media.library.util.ImageUtil;
import com.renvania.media.live.player.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class GiftMsgItemView2 extends FrameLayout {

    private ImageView userImg;
    private TextView userNick;
    private GifImageView giftImg;
    private ImageView numImg;

    private Animation numAnim;
    private Animation inAnim;
    private Animation outAnim;

    /**
     * Message from the latest bind; the in-animation listener reads it when the animation ends.
     */
    private GiftMsg giftMsg;
    /**
     * Previous GIF drawable, passed back into GiftUtil.getGiftMultiPic on the next load and
     * replaced by what that call returns.
     */
    private GifDrawable giftDrawable;

    private HideListener hideListener;

    public GiftMsgItemView2(@NonNull Context context) {
        super(context);
        initViews();
    }

    public GiftMsgItemView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftMsgItemView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_view_live_gift_msg_item2, this);

        userImg = (ImageView) findViewById(R.id.iv_user_img);
        userNick = (TextView) findViewById(R.id.tv_user_nick);
        giftImg = (GifImageView) findViewById(R.id.giv_gift_img);
        numImg = (ImageView) findViewById(R.id.iv_num);

        initAnimations();
    }

    private void initAnimations() {
        numAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_gift_num_img);
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_gift_in);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_ypsdk_xml_anim_gift_out);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null result leaves the gift image as it was, but the number image is still
                // animated and shown.
                giftDrawable = GiftUtil.getGiftMultiPic(getContext(), giftMsg.getGiftType(),
                        giftMsg.getMultiHitPic(), giftDrawable);
                if (giftDrawable != null) {
                    giftDrawable.setLoopCount(1);
                    giftImg.setImageDrawable(giftDrawable);
                }
                numImg.startAnimation(numAnim);

                numImg.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both images are dropped here, so the row is blank until its next bind.
                numImg.setImageDrawable(null);
                giftImg.setImageDrawable(null);
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void bind(GiftMsg giftMsg) {
        this.giftMsg = giftMsg;
        // The message is also set as the view tag, so callers can match a view to its message
        // through getTag.
        setTag(giftMsg);

        userNick.setText(giftMsg.getUserNick());
        loadUserAvatar(giftMsg.getUserImg(), userImg);

        // Kept hidden until inAnim ends, so the number appears only after the row has slid in.
        numImg.setVisibility(GONE);
        ImageUtil.displayImage(getContext(), giftMsg.getMultiHitNumPic(), numImg);
        startAnimation(inAnim);
    }

    public void playOutAnimation() {
        startAnimation(outAnim);
    }

    /**
     * 加载用户头像
     */
    private void loadUserAvatar(String userImg, ImageView userAvatarView) {
        ImageUtil.displayImageWithDefault(getContext(), userImg, userAvatarView, R.drawable.m4399_ypsdk_png_background_default_user);
    }

    public void setOnViewHideListener(HideListener hideListener) {
        // Only one listener is kept: a later call replaces it, and null stops notifications.
        this.hideListener = hideListener;
    }

    public interface HideListener {

        void onHide();
    }
}
