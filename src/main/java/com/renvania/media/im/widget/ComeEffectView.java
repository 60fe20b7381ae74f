/*
 * Plays room entry effects, one at a time, from a queue of chat messages. addComingMsg turns a
 * system message into a ShowEffect and queues it, and the head of the queue is shown only when no
 * animation, sound load or sound playback is in progress. In landscape for viewers, each entry
 * slides in, stays, and slides out (400 + 1500 + 400 = 2300 ms); the end of that animation posts
 * MSG_SHOW_NEXT. Otherwise only the sound plays, and MSG_SHOW_NEXT is posted 1500 ms later. On the
 * main thread, the handler stops the sound, removes the head and shows the next entry, so the
 * queue head is always the entry currently being shown.
 */
package com.renvania.media.im.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.DensityUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.resource.ResourceManager;
import com.renvania.media.im.util.ScreenUtil;
import com.renvania.media.im.widget.shimmer.Shimmer;
import com.renvania.media.im.widget.shimmer.ShimmerTextView;

import java.util.HashMap;
import java.util.LinkedList;

public class ComeEffectView extends FrameLayout {

    /**
     * Sets both the idle time inside the animation and the delay before the next entry when
     * nothing is shown inline.
     */
    private static final int EFFECT_DURATION_MS = 1500;
    private static final int MSG_SHOW_NEXT = 1;

    private int plainPaddingLeft;
    private int levelPaddingLeft;
    private int rightPadding;
    /**
     * Also used as the text height and as the distance the view slides in from below and out
     * above.
     */
    private int slideOffset;//上下滑动偏移量

    private ShimmerTextView shimmerText;
    private AnimatorSet animatorSet;
    private SoundPool soundPool;
    private int soundStreamId;
    /**
     * Maps a sound key (a resource id as a string, or a file path) to its SoundPool id. The entry
     * is added at load time, before loading finishes, so later effects with the same sound skip
     * loading.
     */
    private HashMap<String, Integer> soundIds = new HashMap<>();
    /**
     * True from a load call until the SoundPool load-complete callback; while set, showEffect does
     * nothing and the animation waits.
     */
    private boolean soundLoading = false;
    /**
     * Head is the effect currently shown; it is removed only by the handler when that effect
     * finishes.
     */
    private LinkedList<ShowEffect> queue;

    /**
     * Cleared by stopEffect and set again only by resumeEffect; while false, new messages are
     * dropped.
     */
    private boolean enabled = true;//特效是否可用
    private boolean soundPlaying = false;//音效是否播放中
    private boolean isAnchor = false;//是否主播
    /**
     * True only in landscape for a non-anchor. When false, effects play only their sound and the
     * view stays hidden.
     */
    private boolean showInline = false;//是否在布局内显示动画

    public ComeEffectView(@NonNull Context context) {
        this(context, null);
    }

    public ComeEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComeEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        plainPaddingLeft = DensityUtil.dpToPx(context, 44.0F);
        slideOffset = DensityUtil.dpToPx(context, 25.0F);
        rightPadding = DensityUtil.dpToPx(context, 20.0F);
        levelPaddingLeft = DensityUtil.dpToPx(context, 10.0F);
        setBackgroundColor(getResources().getColor(R.color.m4399youpai_white_color));

        shimmerText = new ShimmerTextView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                slideOffset);
        shimmerText.setLayoutParams(lp);
        shimmerText.setPadding(levelPaddingLeft, 0, rightPadding, 0);
        shimmerText.setGravity(Gravity.CENTER_VERTICAL);
        shimmerText.setTextSize(14);
        shimmerText.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setBaseAlpha(1)
                .setHighlightAlpha(0.3f)
                .setDuration(1500)
                .setAutoStart(false)
                .build();
        shimmerText.setShimmer(shimmer);
        addView(shimmerText);
        queue = new LinkedList<>();
        initSoundPool();
        setupAnimators(context);
    }

    private void setupAnimators(Context context) {
        // Computed at construction, when isAnchor is still false; setAnchor and onNewConfig update
        // it later.
        showInline = ScreenUtil.isLandscape(context) && !isAnchor;

        //出现动画
        PropertyValuesHolder alphaShow = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder translationIn = PropertyValuesHolder.ofFloat("translationY", slideOffset, 0);
        ObjectAnimator moveInAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alphaShow, translationIn);
        moveInAnimator.setDuration(400);

        //消失动画
        PropertyValuesHolder alphaHide = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        PropertyValuesHolder translationOut = PropertyValuesHolder.ofFloat("translationY", 0, -slideOffset);
        ObjectAnimator moveOutAnimator = ObjectAnimator.ofPropertyValuesHolder(this, alphaHide, translationOut);
        moveOutAnimator.setDuration(400);

        //停留动画
        ValueAnimator idle = ValueAnimator.ofFloat(0, 1);
        idle.setDuration(EFFECT_DURATION_MS);

        animatorSet = new AnimatorSet();
        // The order matters: fade in and rise, hold for EFFECT_DURATION_MS, then fade out and rise
        // further, for 2300 ms in total.
        animatorSet.playSequentially(moveInAnimator, idle, moveOutAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view hides and the shimmer stops before the next entry is requested, and
                // nothing advances once the context is destroyed.
                setVisibility(GONE);
                shimmerText.stopShimmer();
                if (ActivityUtil.isContextDestroyed(getContext())) {
                    return;
                }
                // Any pending message is removed first, so each finished animation produces at
                // most one advance.
                handler.removeMessages(MSG_SHOW_NEXT);
                handler.sendEmptyMessage(MSG_SHOW_NEXT);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void initSoundPool() {
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                // The view shows the head's animation only after its sound is ready, and the sound
                // and the animation then start together.
                soundLoading = false;
                if (showInline && queue.size() > 0) {
                    animatorSet.start();
                }
                playSound();
            }
        });
    }

    private void playSound() {
        // The head of the queue is always the effect whose sound should play.
        if (queue.size() == 0) return;

        ShowEffect effect = queue.get(0);
        ComeInfo comeInfo = effect.comeInfo;
        String soundPath;

        if (comeInfo.isUseRes()) {
            // Builds the same key that loadSound stores for resource sounds.
            soundPath = "" + comeInfo.getSoundResId();
        } else {
            soundPath = comeInfo.getSound();
        }

        // If the sound was never loaded or has no entry, nothing plays and soundPlaying stays
        // false.
        if (soundIds.get(soundPath) != null) {
            soundPlaying = true;
            soundStreamId = soundPool.play(soundIds.get(soundPath), 1, 1, 1, 0, 1);
        }
        // Without inline animation, this delayed message is what advances the queue; the
        // hasMessages check keeps it from being posted twice.
        if (!showInline && !handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, EFFECT_DURATION_MS);
        }
    }

    private void dequeueEffect() {
        if (queue.size() == 0) return;
        queue.remove(0);
    }

    private void stopSound() {
        // A stream id of 0 means nothing is playing, so the stop call is skipped.
        if (soundStreamId != 0) {
            soundPool.stop(soundStreamId);
            soundStreamId = 0;
        }
        soundPlaying = false;
    }

    public void addComingMsg(ChatMsg msg) {
        if (!enabled || msg == null) {
            return;
        }
        // Only messages whose getSystem() returns 1 produce an effect; all others are ignored.
        if (msg.getSystem() == 1) {

            int level = msg.getLevel();
            boolean isUseLevelIcon = true;
            ComeInfo comeInfo = null;
            // A message carrying its own effect with a picture is looked up by that effect's id
            // first; if that gives nothing, the level-based info is used and the level badge is
            // shown.
            if (msg.getComeEffect() != null && !TextUtils.isEmpty(msg.getComeEffect().getEffectPic())) {
                comeInfo = ResourceManager.getInstance().getComeInfo(msg.getComeEffect().getId());
            }
            if (comeInfo == null) {
                comeInfo = ResourceManager.getComeInfo(level);
                isUseLevelIcon = true;
            } else {
                isUseLevelIcon = false;
            }
            if (comeInfo == null) {
                return;
            }
            // Entries whose info has no animation are never queued, so they produce neither sound
            // nor animation.
            if (!comeInfo.isHasAnimation()) {
                //不播放动画
                return;
            }

            ShowEffect showEffect = new ShowEffect();
            showEffect.level = level;
            showEffect.userNick = msg.getUserNick();
            showEffect.message = msg.getMessage();
            showEffect.comeInfo = comeInfo;
            showEffect.useLevelIcon = isUseLevelIcon;
            enqueue(showEffect);
            // Shows the entry at once only if nothing else is playing; otherwise it waits its turn
            // in the queue.
            showNextEffect();
        }
    }

    private void enqueue(ShowEffect showEffect) {
        queue.add(showEffect);
    }


    private void showEffect(ShowEffect effect) {
        if (ActivityUtil.isContextDestroyed(getContext())) {
            return;
        }

        // The caller keeps the entry at the head, and it is shown later by the handler or the load
        // callback.
        if (animatorSet.isRunning() || soundLoading || soundPlaying) {
            return;//当前不处理队列内的内容
        }

        // Either starts a load, with the animation waiting for the load callback, or, when the
        // sound is cached or absent, plays it at once.
        loadSound(effect);

        if (showInline) {
            // Hidden but still laid out until onAnimationStart makes it VISIBLE, so the new text
            // and padding can be measured first.
            setVisibility(INVISIBLE);
            shimmerText.setTextColor(getResources().getColor(R.color.m4399youpai_white_color));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (effect.level > 0 && effect.useLevelIcon) {
                ssb.append(ResourceManager.getLevelSpannable(getContext(), effect.level));
                // Shimmer is applied only to level badges of 50 and above, and only when a badge
                // is shown.
                if (effect.level >= 50) {
                    shimmerText.startShimmer();
                }
                shimmerText.setPadding(levelPaddingLeft, 0, rightPadding, 0);
            } else {
                shimmerText.setPadding(plainPaddingLeft, 0, rightPadding, 0);
            }
            // A custom message replaces the default text; otherwise the default string includes
            // the nickname, shortened by ellipsizeName.
            if (!TextUtils.isEmpty(effect.message)) {
                ssb.append(effect.message);
            } else {
                ssb.append(getContext().getString(R.string.ypsdk_user_coming, ellipsizeName(effect.userNick)));
            }
            shimmerText.setText(ssb);
            // Built-in effects set the background and text color from resources; others are styled
            // by ResourceManager, which gets level 0 when no badge is shown.
            if (effect.comeInfo.isUseRes()) {
                setBackgroundResource(effect.comeInfo.getEffectResId());
                shimmerText.setTextColor(Color.parseColor(effect.comeInfo.getColor()));
            } else {
                ResourceManager.setComeEffect(shimmerText, effect.comeInfo.getEffect(), effect.comeInfo.getColor(), effect.useLevelIcon ? effect.level : 0);
            }
            shimmerText.requestLayout();
            // While a sound is still loading, the load-complete callback starts the animation
            // instead.
            if (!soundLoading) {
                animatorSet.start();
            }
        }
    }

    private void showNextEffect() {
        if (queue.size() == 0) return;
        showEffect(queue.get(0));
    }

    /**
     * Nicknames up to 12 characters are returned unchanged. Longer ones keep their first 11
     * characters and gain "...", so a 15-character nickname becomes 14 characters. Null or empty
     * input gives an empty string.
     */
    private String ellipsizeName(String nick) {
        String name = "";
        if (TextUtils.isEmpty(nick)) {
            return name;
        }
        if (nick.length() > 12) {
            name = nick.substring(0, 11) + "...";
        } else {
            return nick;
        }
        return name;
    }

    private void loadSound(ShowEffect effect) {
        if (effect.comeInfo.isUseRes()) {
            //本地资源
            int soundResId = effect.comeInfo.getSoundResId();
            // A resource id of 0 or less, or one already loaded, skips loading and goes straight
            // to playSound.
            if (soundResId > 0 && soundIds.get(String.valueOf(soundResId)) == null) {
                soundLoading = true;
                int soundId = soundPool.load(getContext(), soundResId, 1);
                soundIds.put(String.valueOf(soundResId), soundId);
            } else {
                playSound();
            }
        } else {
            String soundPath = effect.comeInfo.getSound();
            // Same rule for file paths: an empty path or one already loaded plays at once.
            if (!TextUtils.isEmpty(soundPath) && soundIds.get(soundPath) == null) {
                soundLoading = true;
                int soundId = soundPool.load(soundPath, 1);
                soundIds.put(soundPath, soundId);
            } else {
                playSound();
            }
        }
    }

    /**
     * The handler is cleared before the queue, and any MSG_SHOW_NEXT that still arrives finds the
     * queue empty, because dequeueEffect and showNextEffect both return on an empty queue.
     */
    public void stopEffect() {
        enabled = false;
        handler.removeCallbacksAndMessages(null);
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        setVisibility(GONE);
        shimmerText.stopShimmer();
        stopSound();
        clearQueue();
    }

    private void clearQueue() {
        queue.clear();
    }

    /**
     * Only re-enables new messages; entries dropped by stopEffect are not restored.
     */
    public void resumeEffect() {
        enabled = true;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
        // Anchors never see inline animation, whatever the orientation.
        if (isAnchor) {
            showInline = false;
        }
    }

    public void onNewConfig(Configuration newConfig) {
        showInline = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isAnchor;
        // When inline display turns off, the running animation is cancelled and, unless a sound is
        // still loading, the queue is advanced at once so the current entry does not stall.
        if (!showInline) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            setVisibility(GONE);
            shimmerText.stopShimmer();
            if (!soundLoading && !handler.hasMessages(MSG_SHOW_NEXT)) {
                handler.sendEmptyMessage(MSG_SHOW_NEXT);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onNewConfig(newConfig);
    }

    /**
     * Bound to the main looper, so queue changes from messages run on the UI thread, like the
     * animator and SoundPool callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_NEXT) {
                // Stops the finished entry's sound and removes it before showing the next; without
                // the removal the same head would be shown again.
                stopSound();
                dequeueEffect();
                showNextEffect();
            }
        }
    };


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopEffect();
        // The cached sound ids belong to this pool and become invalid once it is released, so the
        // map is cleared as well.
        soundIds.clear();
        soundPool.setOnLoadCompleteListener(null);
        soundPool.release();
    }

    /**
     * One queued entry: the level, nickname and optional message shown in the text, plus the
     * effect info that chooses the sound and style.
     */
    class ShowEffect {
        int level;
        String userNick;
        String message;
        ComeInfo comeInfo;
        //入场特效是否使用等级角标
        boolean useLevelIcon;
    }

}
