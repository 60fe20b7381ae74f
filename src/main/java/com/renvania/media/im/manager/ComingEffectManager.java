/*
 * Queues entrance effects for chat users and plays them one at a time, each as a sound plus, when
 * a TextView banner is given, an in, hold and out animation. addComingMsg filters a message,
 * resolves its ComeInfo and enqueues it, and showEffect starts the queue head only when nothing is
 * visible, loading or playing. The head stays queued until handler message 1 stops its sound,
 * removes it and starts the next, so the head is the effect in progress. Each sound is cached by
 * key in a SoundPool.
 */
package com.renvania.media.im.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renvania.framework.util.ActivityUtil;
import com.renvania.media.im.R;
import com.renvania.media.im.db.greendao.come.ComeInfo;
import com.renvania.media.im.entity.ChatMsg;
import com.renvania.media.im.resource.ResourceManager;

import java.util.HashMap;
import java.util.LinkedList;

public class ComingEffectManager {

    private SoundPool soundPool;
    /**
     * Maps a sound key to its SoundPool sample id: the resource id as a string for resource
     * sounds, the file path otherwise. Ids are stored when loading starts, not when it finishes.
     */
    private HashMap<String,Integer> soundIds = new HashMap<>();
    /**
     * True from a load call until onLoadComplete; no new effect starts meanwhile.
     */
    private boolean loadingSound = false;
    private boolean enabled = true;
    /**
     * True while a sound or the banner-less timer is active; stopSound resets it.
     */
    private boolean playing = false;

    private int soundStreamId;
    private Context context;
    private TextView textView;

    private Animation inAnimation;
    private Animation outAnimation;
    private LinkedList<ShowEffect> effectQueue;

    /**
     * Built without a Looper, so it posts to the thread that constructs the manager, which must
     * have one. Message 0 starts the exit animation; message 1 ends the current effect and starts
     * the next.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    //播放出场UI动画
                    textView.startAnimation(outAnimation);
                    break;
                case 1:
                    //出场后动画、将自己从队列当中移除
                    stopSound();
                    dequeueEffect();
                    //出场后动画播放下一个header的进场动画
                    showNextEffect();
                    break;
                default:
                    break;
            }
        }
    };

    public ComingEffectManager(Context context, TextView textView){
        this.context = context;
        this.textView = textView;
        effectQueue = new LinkedList<>();
        soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC,5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                loadingSound = false;
                if (ComingEffectManager.this.textView != null) {
                    ComingEffectManager.this.textView.setVisibility(View.VISIBLE);
                    ComingEffectManager.this.textView.startAnimation(inAnimation);
                } else {
                    playSound();
                }
            }
        });

        if (this.textView != null) {
            setupAnimations();
        }
    }

    private void setupAnimations() {
        inAnimation = AnimationUtils.loadAnimation(context,R.anim.m4399_ypsdk_xml_anim_coming_effect_in);
        outAnimation = AnimationUtils.loadAnimation(context,R.anim.m4399_ypsdk_xml_anim_coming_effect_out);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playSound();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(ActivityUtil.isContextDestroyed(context) || handler == null){
                    return;
                }
                // Keeps the banner on screen for 1000 ms before the exit animation starts.
                handler.sendEmptyMessageDelayed(0,1000);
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
                // Hiding the banner matters: showEffect refuses to start while it is visible.
                textView.setVisibility(View.GONE);
                if(ActivityUtil.isContextDestroyed(context) || handler == null){
                    return;
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Plays the queue head's sound, found by the same key showEffect stored. A key with no cached
     * id, such as resource id 0, which is never loaded, plays nothing, but the effect still runs
     * its course.
     */
    private void playSound(){
        if (effectQueue.size() == 0) {
            return;
        }
        ComeInfo info = effectQueue.get(0).info;
        String soundResPath;
        if (info.isUseRes()){
            // soundResId + "" gives the same string as String.valueOf in showEffect, e.g. 1234
            // becomes "1234", so the lookup matches.
            soundResPath = info.getSoundResId()+"";
        }else{
            soundResPath = info.getSound();
        }

        if(soundIds.get(soundResPath) != null){
            playing = true;
            soundStreamId = soundPool.play(soundIds.get(soundResPath),1,1,1,0,1.0f);
        }
        if (textView == null && handler != null) {
            // Without a banner, the effect ends 1500 ms after this call, whatever the
            // sound's length or whether there is one.
            playing = true;
            handler.sendEmptyMessageDelayed(1, 1500);
        }


    }

    private void stopSound(){
        if(soundStreamId!=0){
            soundPool.stop(soundStreamId);
            soundStreamId = 0;
        }
        playing = false;
    }

    /**
     * Queues only messages whose system value is 1 and whose comeEffect is absent or has level 0.
     * Info comes first from the comeEffect id, then from the user's level; a message whose info is
     * missing or has no animation is dropped.
     */
    public void addComingMsg(ChatMsg chatMsg){
        if(!enabled || chatMsg == null || chatMsg.getSystem() != 1) {
            return;
        }

        if (chatMsg.getComeEffect() != null && chatMsg.getComeEffect().getLevel() != 0) {
            return;
        }

        int level = chatMsg.getLevel();
        ComeInfo info = null;
        if (chatMsg.getComeEffect() != null){
            info = ResourceManager.getInstance().getComeInfo(chatMsg.getComeEffect().getId());
        }

        // 按等级获取
        if (info == null) {
            info = ResourceManager.getComeInfo(level);
        }

        if(info == null) {
            return;
        }

        if (!info.isHasAnimation()) {
            return;
        }

        ShowEffect showEffect = new ShowEffect();
        showEffect.level = level;
        showEffect.userNick = chatMsg.getUserNick();
        showEffect.info = info;
        enqueueEffect(showEffect);
        // If another effect is showing, this returns early and the new one waits in the queue.
        showNextEffect();
    }

    public void resumeEffect() {
        this.enabled = true;
    }

    /**
     * Resets every piece of in-progress state, so a later resumeEffect and addComingMsg start from
     * an idle manager.
     */
    public void stopEffect(){
        this.enabled = false;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if (this.textView != null) {
            if (this.textView.getAnimation() != null) {
                this.textView.getAnimation().cancel();
            }
            this.textView.setVisibility(View.GONE);
        }
        stopSound();
        clearQueue();
    }

    private void enqueueEffect(ShowEffect showEffect){
        effectQueue.add(showEffect);
    }

    private void showNextEffect(){
        if(effectQueue.size() == 0){
            return;
        }
        showEffect(effectQueue.get(0));
    }

    private void showEffect(ShowEffect showEffect){
        if(ActivityUtil.isContextDestroyed(context)){
            return;
        }
        // Only one effect runs at a time: a visible banner, a pending load or an active sound
        // means the head is already in progress.
        if (( textView!=null && textView.getVisibility() == View.VISIBLE) || loadingSound || playing){
            return;
        }
        if(textView != null) {
            textView.setText(context.getString(R.string.ypsdk_user_coming, abbreviateName(showEffect.userNick)));
        }

        if (showEffect.info.isUseRes()) {
            int soundResId = showEffect.info.getSoundResId();
            if (textView != null) {
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                textView.setBackgroundResource(showEffect.info.getEffectResId());
                // Color.parseColor throws IllegalArgumentException when the color string is not in
                // a recognized format.
                textView.setTextColor(Color.parseColor(showEffect.info.getColor()));
            }
            // A positive resource id not yet cached is loaded first, and the effect starts from
            // onLoadComplete; otherwise it starts at once.
            if (soundResId > 0 && soundIds.get(String.valueOf(soundResId)) == null) {
                loadingSound = true;
                int id = soundPool.load(context,soundResId,1);
                // Storing the id right away keeps the same sound from loading twice while its
                // first load is pending.
                soundIds.put(String.valueOf(soundResId),id);
            }else{
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.startAnimation(inAnimation);
                }else{
                    playSound();
                }
            }
        } else {
            if (textView != null) {
                ResourceManager.setComeEffect(textView,
                        showEffect.info.getEffect(),
                        showEffect.info.getColor(), showEffect.level);
            }
            String soundPath = showEffect.info.getSound();
            if(!TextUtils.isEmpty(soundPath)&&soundIds.get(soundPath) ==null){
                loadingSound = true;
                int id = soundPool.load(soundPath,1);
                soundIds.put(soundPath,id);
            }else{
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.startAnimation(inAnimation);
                }else{
                    playSound();
                }
            }
        }
    }

    /**
     * Names longer than 12 characters keep their first 11 plus "...", so a 15-character nick
     * becomes 14 characters; a null nick throws NullPointerException.
     */
    private String abbreviateName(String text) {
        if (text.length() > 12) {
            text = text.substring(0, 11) + "...";
        }
        return text;
    }

    private void dequeueEffect(){
        if (effectQueue.size() == 0) {
            return;
        }
        effectQueue.remove(0);
    }

    private void clearQueue(){
        effectQueue.clear();
    }

    /**
     * Leaves enabled false, so addComingMsg ignores messages afterwards unless resumeEffect is
     * called. The animation listeners check handler for null, so late callbacks post nothing.
     */
    public void release() {
       stopEffect();
       soundIds.clear();
       soundPool.setOnLoadCompleteListener(null);
       soundPool.release();
       handler = null;
       context = null;
    }

    /**
     * What one queued entrance needs: the sender's level and nick and the resolved ComeInfo.
     */
    class ShowEffect {
        int level;
        String userNick;
        ComeInfo info;
    }
}
