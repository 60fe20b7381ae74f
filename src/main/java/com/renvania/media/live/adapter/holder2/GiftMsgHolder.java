/*
 * Shows one gift message banner and decides when it is finished. bindGift stores the GiftMsg and
 * lays out either a multi-hit look (tiered background, hit-count image, icon) or a plain combo
 * look (gift image plus an "x N" count drawn with digit images). playGift then starts the effects.
 * A main-thread Handler runs the delayed steps: a short-delay message plays the hit-count
 * animation with particles, and a hide message reports the stored GiftMsg to the
 * GiftFinishListener after 3 or 5 seconds. bindGift must run before playGift, and while no
 * listener is set neither delayed step does anything.
 */
package com.renvania.media.live.adapter.holder2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.renvania.framework.refresh.RefreshViewHolder;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.widget.ColourTextView;
import com.renvania.media.im.entity.GiftMsg;
import com.renvania.media.im.gift.GiftManager;
import com.renvania.media.im.style.CustomImageSpan;

/**
 * 礼物信息展示
 */
public class GiftMsgHolder extends RefreshViewHolder {

    //连击图片隐藏延时
    private static final int COMBO_HIDE_DELAY = 3000;

    //连击动画隐藏延时
    private static final int MULTI_HIT_HIDE_DELAY = 5000;

    /**
     * Handler code for the step that tells the listener the current gift is done.
     */
    private static final int MSG_HIDE_COMBO = 1;

    /**
     * Handler code for the step that plays the hit-count animation and particle burst of a
     * multi-hit gift.
     */
    private static final int MSG_MULTI_HIT_ANIM = 2;

    private ImageView bottomBg;

    private ImageView topBg;
    //用户头像
    private ImageView userAvatar;
    //用户昵称
    private TextView userNickText;

    //送出文字
    private ColourTextView messageText;

    //礼物图片
    private ImageView giftIcon;

    private TextView giftCountText;

    //连击数
    private ImageView multiHitNumView;

    //连击礼物图标
    private ImageView multiHitIconView;
    //礼物combo动画
    private Animation comboAnimation;

    /**
     * Gift last passed to bindGift. The handler reads it only when a message fires, so a rebind
     * before then changes which gift is reported or drawn.
     */
    private GiftMsg giftMsg;

    /**
     * Receives the finish callback. While it is null, the handler returns early for every message.
     */
    private GiftFinishListener listener;

    public interface GiftFinishListener {
        void onFinish(GiftMsg giftMsg);
    }

    /**
     * Bound to the main looper, so the delayed steps run on the UI thread where they touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // This check covers both message kinds, so with no listener even the animation step is
            // skipped.
            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_HIDE_COMBO:
                    listener.onFinish(giftMsg);
                    break;

                case MSG_MULTI_HIT_ANIM:
                    //连击数动画
                    multiHitNumView.startAnimation(comboAnimation);
                    multiHitNumView.setVisibility(View.VISIBLE);

                    //粒子效果
                    if (getContext() instanceof Activity) {

                        // Particles are emitted only when the Activity has the gift message
                        // container on screen. A non-Activity context, a missing or hidden
                        // container, or a missing icon skips them, but the count animation above
                        // still plays.
                        View container = ((Activity) getContext())
                                .findViewById(com.renvania.media.live.res.R2.id.rv_gift_msg_container);
                        if (container != null && container.isShown()) {

                            BitmapDrawable drawable = GiftManager.getInstance().getGiftIcon(getContext(),
                                    giftMsg.getGiftType(), giftMsg.getGiftImg());
                            if (drawable != null) {
                                // At most 10 particles, each living 2500 ms. The two speed calls
                                // set their motion, and the modifiers fade each one from 255 to 0
                                // alpha and scale it from 0.5 to 2 over its first 1000 ms. oneShot
                                // emits 7 of them from the multi-hit icon view.
                                new ParticleSystem((Activity) getContext(), 10, drawable, 2500)
                                        .setSpeedByComponentsRange(-0.0005f, 0.0005f, -0.5f, -0.6f)
                                        .setSpeedModuleAndAngleRange(0.0006f, 0.0009f, 75, 105)
                                        .setInitialRotationRange(-30, 30)
                                        .addModifier(new AlphaModifier(255, 0, 0, 1000, new AccelerateInterpolator())) //透明度
                                        .addModifier(new ScaleModifier(0.5f, 2f, 0, 1000)) //缩放
                                        .oneShot(multiHitIconView, 7);

                            }
                        }
                    }
                    break;
            }
        }

    };

    public GiftMsgHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        bottomBg = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_bottom_bg);
        topBg = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_top_bg);
        userAvatar = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_user_img);
        userNickText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_user_nick);
        messageText = (ColourTextView) findViewById(com.renvania.media.live.res.R2.id.tv_gift_message);
        giftIcon = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_gift_img);
        giftCountText = (TextView) findViewById(com.renvania.media.live.res.R2.id.tv_gift_count);
        multiHitNumView = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_gift_multi_hit_num);
        multiHitIconView = (ImageView) findViewById(com.renvania.media.live.res.R2.id.iv_gift_multi_hit_img);
        comboAnimation = AnimationUtils.loadAnimation(getContext(), com.renvania.media.live.res.R2.anim.m4399_ypsdk_xml_anim_gift_num);
    }

    public GiftMsg getGiftMsg() {
        return giftMsg;
    }

    /**
     * 播放礼物动画
     */
    public void playGift() {

        // Multi-hit gifts get the animation 50 ms later, and any pending animation message is
        // dropped first so repeated calls give a single run. Other gifts re-run showComboNum,
        // which restarts the 3 s hide timer already set during bindGift.
        if (giftMsg.isMultiHit()) {
            //刷新连击UI
            handler.removeMessages(MSG_MULTI_HIT_ANIM);
            handler.sendEmptyMessageDelayed(MSG_MULTI_HIT_ANIM, 50);
        } else {
            showComboNum(giftMsg.getGiftNum());
        }

    }

    /**
     * Builds a string with one character per glyph and covers each character with an image span.
     * For num 25 the text is "x25": span 0–1 is the x image, 1–2 the digit-2 image and 2–3 the
     * digit-5 image.
     */
    private SpannableString buildComboText(int num) {
        String giftNumStr = String.valueOf(num);
        StringBuilder giftMsgBuilder = new StringBuilder();
        giftMsgBuilder.append("x").append(giftNumStr);
        SpannableString richComboString = new SpannableString(giftMsgBuilder.toString());

        CustomImageSpan drawable = new CustomImageSpan(getContext(),
                com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_x, 2);
        richComboString.setSpan(drawable, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        for (int i = 0; i < giftNumStr.length(); i++) {
            char a = giftNumStr.charAt(i);
            // combo_0 is the fallback for a character that is not a digit. The only caller passes
            // counts above 1, so every character is a digit.
            int drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_0;
            switch (a) {
                case '0':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_0;
                    break;
                case '1':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_1;
                    break;
                case '2':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_2;
                    break;
                case '3':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_3;
                    break;
                case '4':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_4;
                    break;
                case '5':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_5;
                    break;
                case '6':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_6;
                    break;
                case '7':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_7;
                    break;
                case '8':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_8;
                    break;
                case '9':
                    drawableId = com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_combo_9;
                    break;

            }
            // Each span covers exactly one character, offset by one for the leading x.
            drawable = new CustomImageSpan(getContext(), drawableId, 2);
            richComboString.setSpan(drawable, i + 1, i + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return richComboString;

    }

    private void showComboNum(int num) {

        // A count of 1 or less hides the count text. For a count of 3, the x3 image text is shown
        // and the combo animation plays.
        if (num > 1) {
            giftCountText.setText(buildComboText(num));//设置图文混排
            giftCountText.setVisibility(View.VISIBLE);
            giftCountText.startAnimation(comboAnimation);

        } else {
            giftCountText.setVisibility(View.GONE);
        }

        // Removing before sending keeps one pending hide message, so the finish report always
        // comes COMBO_HIDE_DELAY after the latest call.
        handler.removeMessages(MSG_HIDE_COMBO);
        handler.sendEmptyMessageDelayed(MSG_HIDE_COMBO, COMBO_HIDE_DELAY);
    }


    public void setListener(GiftFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Fills name, message and avatar, then switches between the two layouts. Both branches set the
     * visibility of the gift icon, the count text and both multi-hit views, so a recycled holder
     * does not keep the other layout's views.
     */
    public void bindGift(GiftMsg giftMsg) {

        this.giftMsg = giftMsg;

        userNickText.setText(giftMsg.getUserNick());

        messageText.setHighlightText(giftMsg.getMessage(),
                com.renvania.media.live.res.R2.Colors.m4399youpai_primary_color, new String[]{"送出"});

        ImageUtil.load(getContext(), giftMsg.getUserImg(),
                userAvatar, ImageUtil.DefaultImageType.USER);

        if (giftMsg.isMultiHit()) {

            // The combo count picks the top background tier: up to 10, 11–66, 67–188, 189–520, and
            // above 520. For example, 100 falls in the 67–188 tier.
            if (giftMsg.getComboTimes() <= 10) {
                topBg.setBackgroundResource(
                        com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_10_bg);

            } else if (giftMsg.getComboTimes() <= 66) {
                topBg.setBackgroundResource(
                        com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_66_bg);

            } else if (giftMsg.getComboTimes() <= 188) {
                topBg.setBackgroundResource(
                        com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_188_bg);

            } else if (giftMsg.getComboTimes() <= 520) {
                topBg.setBackgroundResource(
                        com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_520_bg);

            } else {
                topBg.setBackgroundResource(
                        com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_1314_bg);

            }

            bottomBg.setImageResource(
                    com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_multi_bottom_bg);

            giftIcon.setVisibility(View.GONE);
            giftCountText.setVisibility(View.GONE);

            // INVISIBLE rather than GONE keeps the hit-count image's space in the layout until the
            // animation message makes it visible.
            multiHitNumView.setVisibility(View.INVISIBLE);
            multiHitIconView.setVisibility(View.VISIBLE);

            //设置连击数图片
            ImageUtil.load(getContext(), giftMsg.getMultiHitNumPic(), multiHitNumView);
            ImageUtil.load(getContext(), giftMsg.getMultiHitIcon(), multiHitIconView);

            // Multi-hit banners are reported finished 5 s after binding, and playGift does not
            // restart this timer.
            handler.removeMessages(MSG_HIDE_COMBO);
            handler.sendEmptyMessageDelayed(MSG_HIDE_COMBO, MULTI_HIT_HIDE_DELAY);
        } else {
            topBg.setBackgroundResource(
                    com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_combo_bg);

            bottomBg.setImageResource(
                    com.renvania.media.live.res.R2.drawable.m4399_ypsdk_png_gift_effect_combo_bottom_bg);

            giftIcon.setVisibility(View.VISIBLE);

            multiHitNumView.setVisibility(View.GONE);
            multiHitIconView.setVisibility(View.GONE);

            //设置礼物图片
            ImageUtil.load(getContext(), giftMsg.getGiftImg(), giftIcon);
            // The plain layout starts its 3 s hide timer here at bind time, and playGift restarts
            // it.
            showComboNum(giftMsg.getGiftNum());
        }
    }

}
