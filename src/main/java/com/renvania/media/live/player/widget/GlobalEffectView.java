/*
 * Plays queued broadcast messages as banners that slide across the view, entering at its right
 * edge and leaving past its left edge. addMessage queues a message. showNextMessage is gated by
 * isIdle; it takes the next message, builds a MessageHolder layout chosen by the message's kind,
 * and starts a ValueAnimator whose frames set the banner's X. A guild message uses a first
 * animator that stops near the middle and, after the message's delay, hands off to a second
 * animator. Each move animator sets isIdle back once the banner's tail clears the right edge, so
 * the next banner enters while the previous one is still moving. reset and detach cancel the
 * animators and drop the views.
 */
package com.renvania.media.live.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvania.framework.util.DensityUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.media.im.entity.GlobalMsg;
import com.renvania.media.im.util.ListenerUtil;
import com.renvania.media.live.player.ui.LivePlayerActivity;
import com.renvania.media.live.res.R2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalEffectView extends FrameLayout implements View.OnClickListener {

    /**
     * Animators count from 0 to this value, and the update listeners map the count to an X
     * position, so progress along the path is measured in ten-thousandths.
     */
    private static final int ANIMATION_TOTAL = 10000;

    private final LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Holds animators that are running or waiting on a start delay. Move animators remove
     * themselves when they end; the guild first-phase animator is removed by hand when it hands
     * off.
     */
    private final List<ValueAnimator> animators = new ArrayList<>();
    /**
     * FIFO queue of messages not yet shown; the head is always taken from index 0.
     */
    private final List<GlobalMsg> pendingMsgs = new LinkedList<>();

    private final Random random = new Random();

    private int screenWidth;
    /**
     * Upper bound for the random Y of non-guild banners: the declared height minus 50 dp.
     */
    private int maxYOffset;

    /**
     * True while a new banner may enter. It goes false when one starts, and back to true when that
     * banner's tail clears the right edge or reset runs.
     */
    private boolean isIdle = true;

    /**
     * A message pointing at this same room gets no enter button.
     */
    private String currentRoomId;

    public GlobalEffectView(Context context) {
        this(context, null);
    }

    public GlobalEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        screenWidth = DensityUtil.getScreenWidth(getContext());
        // getLayoutParams().height is the declared height. For MATCH_PARENT or WRAP_CONTENT, which
        // are negative constants, this goes negative and every banner is then placed at Y 0.
        maxYOffset = getLayoutParams().height - DensityUtil.dip2px(getContext(), 50);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        screenWidth = DensityUtil.getScreenWidth(getContext());
        // The banner on screen is dropped rather than re-queued; only messages still waiting are
        // shown at the new width.
        reset();
        showNextMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching discards both the waiting queue and whatever is on screen.
        pendingMsgs.clear();
        reset();
    }

    public void setCurrentRoomId(String currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    /**
     * Runs the same sequence as onConfigurationChanged, for a host that forwards configuration
     * changes itself; newConfig is not read.
     */
    public void handleConfigChange(Configuration newConfig) {
        screenWidth = DensityUtil.getScreenWidth(getContext());
        reset();
        showNextMessage();
    }

    public void addMessage(GlobalMsg msg) {
        pendingMsgs.add(msg);
        // Returns at once while a banner is still entering, so the message waits until isIdle
        // flips back.
        showNextMessage();
    }

    public boolean isAnimating() {
        // Finished animators leave the list when they end, so this scans the remaining ones for one
        // still running.
        if (animators.size() == 0) {
            return false;
        }
        for (ValueAnimator valueAnimator : animators) {
            if (valueAnimator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    private void showNextMessage() {
        if (!isIdle) {
            return;
        }

        if (pendingMsgs.size() == 0) {
            return;
        }

        // Takes the head of the queue. An empty message is dropped and the next one is tried.
        GlobalMsg globalMsg = pendingMsgs.get(0);

        pendingMsgs.remove(0);

        if (TextUtils.isEmpty(globalMsg.getMessage())) {
            showNextMessage();
            return;
        }

        // From here until this banner's tail clears the right edge, addMessage calls only queue.
        isIdle = false;

        final MessageHolder holder = createMessageView(globalMsg);

        // The left edge starts on the right screen edge, which matches the position formula at
        // count 0.
        holder.root.setX(screenWidth);

        // Guild banners always ride at the top. Others get a random Y in [0, maxYOffset), or 0
        // when maxYOffset is not positive, because Random.nextInt rejects a bound of zero or less.
        if (maxYOffset > 0 && !globalMsg.isGuild()) {
            holder.root.setY(random.nextInt(maxYOffset));
        } else {
            holder.root.setY(0);
        }

        addView(holder.root);

        // A guild banner moves in two phases. This animator carries it from the right edge to near
        // the middle, then replaces itself with a createMoveAnimator that waits delayTime and
        // covers the rest.
        if (globalMsg.isGuild()) {
            final long delayTime = globalMsg.getDelayTime();
            final ValueAnimator animator = ValueAnimator.ofInt(0, ANIMATION_TOTAL);
            animator.setInterpolator(interpolator);
            animator.setDuration(globalMsg.getDuration());

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Banner width plus a 100 px gap, learned on the first frame on which the banner
                // has a measured width. Frames before that leave the banner at its start X.
                int offset = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (offset == 0) {
                        if (holder.root.getMeasuredWidth() != 0) {
                            offset = holder.root.getMeasuredWidth() + 100;
                        }
                        return;
                    }

                    int currentIndex = (int) animation.getAnimatedValue();
                    int innerOffset = offset + screenWidth;
                    // Maps count 0 to X = screenWidth and count 10000 to X = -offset, fully past
                    // the left edge. Example: screenWidth 1080 and a 500 px banner give offset 600
                    // and innerOffset 1680, so count 5000 gives 1080 - 1680*5000/10000 = 240.
                    int currentPos = screenWidth - innerOffset * currentIndex / ANIMATION_TOTAL;

                    holder.root.setX(currentPos);

                    //到达中间位置后停下，延时后从当前位置继续移动
                    if (Math.abs(screenWidth - offset) / 2 >= Math.abs(currentPos)) {
                        // With the numbers above, the stop bound is (1080-600)/2 = 240, reached at
                        // count 5000. That puts the left edge 50 px short of exact centring,
                        // because offset includes the 100 px gap. The successor resumes from the
                        // same count over the unplayed time, so its speed after the pause is
                        // unchanged.
                        ValueAnimator animator = createMoveAnimator(holder.root, currentIndex, animation.getDuration() - animation.getCurrentPlayTime(), delayTime);
                        animators.add(animator);
                        animation.cancel();
                        // This animator has no end listener, so it is taken out of the list here.
                        animators.remove(animation);
                        animator.start();
                    }
                }
            });
            animators.add(animator);
            animator.start();
        } else {
            // Non-guild banners cross the whole path in one animator with no pause.
            ValueAnimator animator = createMoveAnimator(holder.root, 0, globalMsg.getDuration(), 0);
            animators.add(animator);
            animator.start();
        }
    }

    public void reset() {
        if (animators.size() != 0) {
            // Iterates over a copy because cancelling a started move animator can run its
            // onAnimationEnd, which removes it from animators.
            for (ValueAnimator valueAnimator : new ArrayList<>(animators)) {
                valueAnimator.cancel();
            }
            animators.clear();
        }
        // Also clears a guild banner still in its first phase, whose animator has no listener that
        // removes the view.
        removeAllViews();
        isIdle = true;
    }

    private MessageHolder createMessageView(GlobalMsg globalMsg) {

        String message = globalMsg.getMessage();
        if (!TextUtils.isEmpty(message)) {
            // Strips one leading tag of word characters inside 【】; for example, "【VIP】hello"
            // becomes "hello". The guild branch ignores this result and shows getGuildContent
            // instead.
            Pattern pattern = Pattern.compile("^【(\\w)+】");
            Matcher matcher = pattern.matcher(message);
            if (matcher.find())
                message = matcher.replaceFirst("");
        }

        MessageHolder holder;

        if (globalMsg.isGuild()) {
            // Type 99 selects the guild layout; no enter button or end image is set up for it.
            holder = new MessageHolder(getContext(), this, 99);
            if (!TextUtils.isEmpty(globalMsg.getGuildIcon())) {
                ImageUtil.load(getContext(), globalMsg.getGuildIcon(), holder.guildLogo, ImageUtil.DefaultImageType.USER);
            }
            holder.guildName.setText(globalMsg.getGuildName());
            holder.message.setText(globalMsg.getGuildContent());
        } else {
            // floatType 0 uses type 0. floatType 1 maps floatMsgType 4, 6, 7 and 8 to types 2 to
            // 5, and any other value to type 1. Any other floatType uses type 1.
            if (globalMsg.getFloatType() == 0) {
                holder = new MessageHolder(getContext(), this, 0);
            } else if (globalMsg.getFloatType() == 1) {

                if (globalMsg.getFloatMsgType() == 4) {
                    holder = new MessageHolder(getContext(), this, 2);
                } else if (globalMsg.getFloatMsgType() == 6) {
                    holder = new MessageHolder(getContext(), this, 3);
                } else if (globalMsg.getFloatMsgType() == 7) {
                    holder = new MessageHolder(getContext(), this, 4);
                } else if (globalMsg.getFloatMsgType() == 8) {
                    holder = new MessageHolder(getContext(), this, 5);
                } else {
                    holder = new MessageHolder(getContext(), this, 1);
                }
            } else {
                holder = new MessageHolder(getContext(), this, 1);
            }

            // For floatMsgType 8, a set guild icon takes the avatar slot; otherwise the user image
            // is used. With neither, the avatar keeps its layout default.
            if (globalMsg.getFloatMsgType() == 8 && !TextUtils.isEmpty(globalMsg.getGuildIcon())) {
                ImageUtil.load(getContext(), globalMsg.getGuildIcon(), holder.avatar, ImageUtil.DefaultImageType.USER);
            } else if (!TextUtils.isEmpty(globalMsg.getUserImg())) {
                ImageUtil.load(getContext(), globalMsg.getUserImg(), holder.avatar, ImageUtil.DefaultImageType.USER);
            }

            holder.message.setText(message);
            setupClickJump(holder.enterButton, globalMsg);

            // endImage is null when the chosen layout has no view with that id; when present, it
            // is hidden if the message carries no image.
            if (holder.endImage != null) {
                if (!TextUtils.isEmpty(globalMsg.getFloatImg())) {
                    ImageUtil.load(getContext(), globalMsg.getFloatImg(), holder.endImage);
                } else {
                    holder.endImage.setVisibility(GONE);
                }
            }
        }
        return holder;
    }

    /**
     * Moves view from count currentIndex to the end over duration ms, after an optional delay,
     * using the same count-to-X mapping as the guild first phase. From this point it owns the
     * banner: it releases isIdle once and removes the view when it ends or is cancelled.
     */
    private ValueAnimator createMoveAnimator(final View view, int currentIndex,
                                             final long duration,
                                             long delay) {

        final ValueAnimator animator = ValueAnimator.ofInt(currentIndex, ANIMATION_TOTAL);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        if (delay > 0) {
            animator.setStartDelay(delay);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            int offset = 0;

            // Ensures the hand-off to the next message happens only once per banner.
            boolean moved = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (offset == 0) {
                    if (view.getMeasuredWidth() != 0) {
                        offset = view.getMeasuredWidth() + 100;
                    }
                    return;
                }

                int currentIndex = (int) animation.getAnimatedValue();

                int innerOffset = offset + screenWidth;
                int currentPos = screenWidth - innerOffset * currentIndex / ANIMATION_TOTAL;

                view.setX(currentPos);

                // currentPos + offset is the banner's right edge plus the 100 px gap. Once that is
                // inside the screen, the next banner can start at X = screenWidth without
                // overlapping. With screenWidth 1080 and a 500 px banner, this fires once X drops
                // below 480.
                if (currentPos + offset < screenWidth && !moved) {
                    moved = true;

                    isIdle = true;
                    showNextMessage();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // measure(0, 0) passes UNSPECIFIED specs, so the banner reports its full width and
                // offset can be computed without waiting for a layout pass.
                view.measure(0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Keeps animators limited to live ones for isAnimating and reset;
                // ValueAnimator.cancel also reaches this after onAnimationCancel.
                animators.remove(animation);
                removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(view);
            }
        });
        return animator;
    }

    private void setupClickJump(View jumpButton, GlobalMsg msg) {
        // The enter button shows only for jump-enabled messages pointing at another room. The
        // message goes into the tag so onClick can read it.
        if (msg.isJump() && !TextUtils.isEmpty(msg.getRoomId())
                && !msg.getRoomId().equals(currentRoomId)) {
            jumpButton.setVisibility(VISIBLE);
            jumpButton.setTag(msg);
            jumpButton.setOnClickListener(this);
        } else {
            jumpButton.setVisibility(GONE);
        }
    }

    //子View宽度不受限制，可以超出屏幕
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                lp.topMargin + lp.bottomMargin
                        + heightUsed,
                lp.height);
        // A width spec of 0 is UNSPECIFIED with size 0, so banners keep their full width, while
        // height still follows the parent's spec minus margins.
        child.measure(0, childHeightMeasureSpec);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                0,
                lp.height);
        // Applies the same width rule as measureChildWithMargins, on the path that ignores
        // margins.
        child.measure(0, childHeightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Only enter buttons set up by setupClickJump carry a tag.
        if (v.getTag() == null) {
            return;
        }
        GlobalMsg msg = (GlobalMsg) v.getTag();
        //拉起直播间
        LivePlayerActivity.enterActivity(getContext(), msg.getRoomId());
        HashMap<String, String> data = new HashMap<>();
        // The orientation label comes from the hosting Activity's requested orientation, portrait
        // versus anything else. It is left out when the context is not an Activity; floatMsgType
        // is always reported.
        if (getContext() != null && getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            data.put("横竖屏", activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "竖屏点击" : "横屏点击");
        }
        data.put("类型", msg.getFloatMsgType() + "");
        ListenerUtil.onReceive("livepage_suspension_gift_click", data);
    }

    /**
     * Inflates the layout for one banner kind and looks up its parts. Any id missing from that
     * layout leaves its field null.
     */
    final class MessageHolder {
        View root;

        ImageView avatar;
        TextView message;
        ImageView endImage;
        View enterButton;

        ImageView guildLogo;
        TextView guildName;

        MessageHolder(Context context, ViewGroup container, int type) {
            switch (type) {
                case 0:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_0, container, false);
                    break;
                case 1:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_1_0, container, false);
                    break;
                // default sits above case 2 and falls through into it, so any unknown type
                // inflates the same layout as type 2.
                default:
                case 2:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_1_1, container, false);
                    break;
                case 3:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_1_2, container, false);
                    break;
                case 4:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_1_3, container, false);
                    break;
                case 5:
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_1_4, container, false);
                    break;
                case 99://公会
                    root = LayoutInflater.from(context).inflate(R2.Layouts.m4399_ypsdk_view_global_effect_type_guild, container, false);
                    break;
            }
            avatar = root.findViewById(R2.id.civ_user_img);
            message = root.findViewById(R2.id.tv_message);
            endImage = root.findViewById(R2.id.iv_end_img);
            enterButton = root.findViewById(R2.id.btn_enter);

            guildLogo = root.findViewById(R2.id.civ_guild_logo);
            guildName = root.findViewById(R2.id.tv_guild_name);
        }
    }

}
