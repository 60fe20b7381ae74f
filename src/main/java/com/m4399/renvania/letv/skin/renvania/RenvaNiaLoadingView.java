/*
 * Loading overlay that plays a frame animation and shows a fake percentage while the player loads.
 * The player's observer calls update() with a state code in a Bundle. State 5 picks a random start
 * below 50 and sends message 1 to the handler. Each message 1 runs updateFakePercent and posts
 * itself again. State 6, state 250 or the view being hidden send message 2, which blanks the
 * percent text and drops pending ticks. The handler and updateFakePercent share percent,
 * delayMillis and random, and random exists only once state 5 has arrived.
 */
package com.m4399.renvania.letv.skin.renvania;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lecloud.leutils.ReUtils;
import com.m4399.renvania.R;
import com.m4399.renvania.letv.skin.loading.BaseLoadingView;

import java.util.Observable;
import java.util.Random;

/**
 * 自定义loading layout
 */

public class RenvaNiaLoadingView extends BaseLoadingView {
    private View loadingLayout;
    private AnimationDrawable loadingAnimation;
    private TextView msgText;
    private TextView percentText;
    /**
     * Current fake percentage; state 5 reseeds it to a value from 0 to 49.
     */
    private int percent = 0;
    /**
     * Delay before the next tick; updateFakePercent rewrites it on every visible tick.
     */
    private int delayMillis = 1000;
    /**
     * Created on state 5 and read only by updateFakePercent, which runs only after that state has
     * sent message 1.
     */
    private Random random;

    /**
     * Message 1 advances the percent and reposts itself, so it keeps ticking until a message 2, or
     * detaching the view, removes any pending 1. Message 2 also blanks the percent text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateFakePercent();
                    // Reposts even when updateFakePercent returned early because the view was
                    // hidden, so ticking continues while the view is hidden but the value stays
                    // frozen.
                    handler.sendEmptyMessageDelayed(1, delayMillis);
                    break;
                case 2:
                    percentText.setText("");
                    handler.removeMessages(1);
                    break;
                default:
                    break;
            }
        }
    };


    public RenvaNiaLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RenvaNiaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenvaNiaLoadingView(Context context) {
        super(context);
    }

    @Override
    protected void setupView(Context context) {
        LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, "m4399_skin_renvania_loading_layout"), this);
        ImageView loadingImage = (ImageView) findViewById(ReUtils.getId(context, "iv_loading"));
        loadingImage.setImageResource(R.anim.m4399_xml_anim_video_loading);
        // The cast holds only if the anim resource inflates to an AnimationDrawable; it starts at
        // once, because setupView ends with startAnimation.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingLayout = findViewById(ReUtils.getId(context, "rl_loading"));
        msgText = (TextView) findViewById(ReUtils.getId(context, "tv_loading_msg"));
        percentText = (TextView) findViewById(ReUtils.getId(context, "tv_loading_percent"));
        startAnimation();
    }

    @Override
    protected void setLetvVisibility(int visibility) {

    }

    private void startAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    private void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        Bundle bundle = (Bundle) arg;
        // The state code comes from the "state" key; an absent key reads as 0, which falls to
        // default.
        int newState = bundle.getInt("state");
        switch (newState) {
            case 2:
                loadingLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                break;
            case 5:
                // A fresh Random on each state 5 restarts the count. nextInt(50) gives 0 to 49, so
                // a replayed load begins again below the slow phase.
                random = new Random();
                percent = random.nextInt(50);
                handler.sendEmptyMessage(1);
                break;
            case 6:
                // Message 2 is queued rather than run inline, so "100%" shows only until the
                // looper handles it and blanks the text.
                percentText.setText("100%");
                handler.sendEmptyMessage(2);
                break;
            case 71:
                // Going GONE triggers onVisibilityChanged, which shows the list-loading message
                // and stops both the animation and the ticks.
                setVisibility(GONE);
                break;
            case 250:
                msgText.setText(R.string.video_changing);
                handler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case VISIBLE:
                startAnimation();
                if (player != null) {
                    // Each return to VISIBLE restarts the animation and tells the player's
                    // observers state 72.
                    player.getObserver().notifyObserverState(72);
                }
                break;
            case INVISIBLE:
                showListLoadingState();
                break;
            case GONE:
                showListLoadingState();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending ticks so the self-reposting message 1 stops once the view leaves the
        // window.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * Shared by INVISIBLE and GONE: resets the message, stops the animation, and uses message 2 to
     * blank the percent and cancel ticks.
     */
    private void showListLoadingState() {
        msgText.setText(R.string.list_loading);
        stopAnimation();
        handler.sendEmptyMessage(2);
    }

    /**
     * 更新伪数字百分比
     */
    private void updateFakePercent() {
        if (!isShown()) {
            return;
        }
        // Three phases. Below 50 it adds 0 to 9, with a delay of 1000 to 1499 ms (e.g. 30 becomes
        // at most 39). From 50 to 88 it adds 0 to 4, with a delay of 500 to 1499 ms, so the most
        // it can reach is 92. Above 88, the first tick only sets the delay to 10000. The next tick
        // sees that delay and jumps to 99, where the value stays.
        if (percent < 50) {
            percent += random.nextInt(10);
            delayMillis = random.nextInt(500) + 1000;
        } else if (percent > 88) {
            if (delayMillis >= 10000) {
                percent = 99;
            }
            delayMillis = 10000;
        } else {
            percent += random.nextInt(5);
            delayMillis = random.nextInt(1000) + 500;
        }
        percentText.setText(percent + "%");
    }
}
