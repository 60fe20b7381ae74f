/*
 * A reusable row view for one gift message, showing the sender's avatar and nickname plus either a
 * static gift image with a quantity label or a multi-hit GIF with a number image. showGiftMsg
 * stores the message as the view's tag, sets which parts are visible, and starts the slide-in
 * animation. When the slide-in ends, its listener reads the tag back and, for multi-hit messages,
 * loads and plays the GIF once and reveals the number image. startHideAnimation slides the view
 * out, and clearViews stops it at once; both notify the hide listener and drop the multi-hit
 * images so the next message starts blank.
 */
package com.renvania.media.live.player.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.live.player.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @className: GiftMsgItemView
 * @packageName: com.renvania.media.live.player.widget
 * @description: 礼物消息列表项这个类似于一个礼物 View， 可重复使用
 */

public class GiftMsgItemView extends FrameLayout{

    private ImageView userImageView;
    private TextView userNickView;
    private ImageView giftImageView;
    private TextView giftCountView;

    private ImageView multiHitNumView;
    private GifImageView multiHitImageView;
    /**
     * Kept across messages and passed back to GiftManager when the next multi-hit GIF is fetched.
     */
    private GifDrawable multiHitDrawable;

    private Animation inAnimation;
    private Animation outAnimation;
    private Animation numAnimation;
    private Animation multiHitNumAnimation;
    /**
     * Called when the view has hidden, either at the end of the out-animation or from clearViews.
     */
    private ViewHideListener hideListener;


    public GiftMsgItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public GiftMsgItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftMsgItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children directly to this
        // FrameLayout, so the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_ypsdk_view_live_gift_msg_item,this);

        userImageView = (ImageView) findViewById(R.id.iv_user_img);
        userNickView = (TextView) findViewById(R.id.tv_user_nick);
        giftImageView = (ImageView) findViewById(R.id.iv_gift_img);
        giftCountView = (TextView) findViewById(R.id.tv_gift_count);

        multiHitNumView = (ImageView) findViewById(R.id.iv_gift_multi_hit_num);
        multiHitImageView = (GifImageView) findViewById(R.id.giv_gift_multi_hit_img);

        // Animations are loaded once per view and reused for every message it shows.
        initAnimations();
    }


    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.m4399_ypsdk_xml_anim_gift_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.m4399_ypsdk_xml_anim_gift_out);
        numAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.m4399_ypsdk_xml_anim_gift_num);
        multiHitNumAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.m4399_ypsdk_xml_anim_gift_multi_hit_num);

        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当显示完成后，显示连击动画
                GiftMsg msg  = (GiftMsg) getTag();
                // Only multi-hit messages make this image visible, so plain gifts skip the combo
                // step.
                if(multiHitImageView.getVisibility() == View.VISIBLE && msg.isMultiHit()){
                    multiHitDrawable = GiftManager.getInstance().getGiftMultiPic(msg.getGiftType(),msg.getMultiHitPic(),multiHitDrawable);
                    if(multiHitDrawable != null){
                        // Plays the GIF once instead of looping it.
                        multiHitDrawable.setLoopCount(1);
                        multiHitImageView.setImageDrawable(multiHitDrawable);
                    }
                    multiHitNumView.startAnimation(multiHitNumAnimation);
                    // The number image was loaded while INVISIBLE, so it already holds its layout
                    // space and only appears now, together with its animation.
                    multiHitNumView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 当图片滑到头的时候
                if(hideListener != null){
                    hideListener.onHide();
                }
                // Dropping the images after hiding keeps a reused view from showing the previous
                // gift's GIF or number.
                multiHitNumView.setImageDrawable(null);
                multiHitImageView.setImageDrawable(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * @method_name: showCombo
     * @description: 用来控制 view 的连击动画效果
     * @param count 控制连击的数字变化
     *
     */
    public void showCombo(int count) {
        // A count of 1 or less hides the label; a count of 3 fills the combo string with 3 and
        // replays the pop animation on each call.
        if(count > 1){
            giftCountView.setText(getResources().getString(R.string.ypsdk_common_gift_combo,count));
            giftCountView.setVisibility(VISIBLE);
            giftCountView.startAnimation(numAnimation);
        }else{
            giftCountView.setVisibility(GONE);
        }
    }

    /**
     * @method_name: showGiftMsg
     * @param msg 礼物 Msg
     */
    public void showGiftMsg(GiftMsg msg) {
        // Must come before the in-animation starts, because that animation's end handler reads the
        // message back from the tag.
        this.setTag(msg);
        userNickView.setText(msg.getUserNick());
        ImageUtil.load(getContext(),msg.getUserImg(),userImageView,ImageUtil.DefaultImageType.USER);
        // Multi-hit messages hide the static image and quantity label; the number image stays
        // INVISIBLE until the in-animation ends.
        if(msg.isMultiHit()){
            giftImageView.setVisibility(View.GONE);
            giftCountView.setVisibility(View.GONE);
            multiHitNumView.setVisibility(INVISIBLE);
            multiHitImageView.setVisibility(VISIBLE);
            ImageUtil.load(getContext(),msg.getMultiHitNumPic(),multiHitNumView);
        }else{
            giftImageView.setVisibility(View.VISIBLE);
            multiHitNumView.setVisibility(GONE);
            multiHitImageView.setVisibility(GONE);
            ImageUtil.load(getContext(),msg.getGiftImg(),giftImageView);
            // A quantity of 2 or more shows the animated label, and a quantity of 1 hides it.
            if(msg.getGiftNum() > 1){
                // 需要展示特效
                giftCountView.setVisibility(View.VISIBLE);
                giftCountView.setText(getResources().getString(R.string.ypsdk_common_gift_combo,msg.getGiftNum()));
                giftCountView.startAnimation(numAnimation);
            }else{
                giftCountView.setVisibility(View.GONE);
            }
        }

        // Started last so that its end handler sees the visibilities set above.
        startAnimation(inAnimation);

    }


    public void startHideAnimation(){
        startAnimation(outAnimation);
    }


    /**
     * @method_name: clearViews
     * @description: 用来清空当前的布局的动画，以及相应的图片
     *
     */
    public void clearViews(){
        // Stops any running animation and notifies the listener at once, without waiting for the
        // out-animation.
        clearAnimation();
        if(hideListener != null){
            hideListener.onHide();
        }
        multiHitNumView.setImageDrawable(null);
        multiHitImageView.setImageDrawable(null);
    }

    public boolean isAnimating() {
        // False when no animation is attached or when the attached one has not begun yet.
        return getAnimation() != null && getAnimation().hasStarted();
    }


    public interface ViewHideListener {
        void onHide();
    }

    public void setOnViewHideListener(ViewHideListener hideListener){
        this.hideListener = hideListener;
    }

}
