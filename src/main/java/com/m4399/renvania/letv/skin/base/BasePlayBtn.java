/*
 * initView shows the play image until a player exists. onPlayerSet subscribes the button to the
 * player, and each notification redraws from player.isPlaying(). The detached and removed flags
 * manage the subscription across window detach. While detached, the next notification unsubscribes
 * the button and sets removed, and the next attach subscribes it again. A tap drives the player
 * and then redraws from the state it reports.
 */
package com.m4399.renvania.letv.skin.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lecloud.leutils.ReUtils;
import com.letv.universal.notice.UIObserver;

import java.util.Observable;

/**
 * Play/pause button of the Letv skin: an ImageView from the layout the subclass names, showing the
 * pause image while playing and the play image otherwise.
 */
public abstract class BasePlayBtn extends BaseView implements UIObserver, View.OnClickListener {

    private ImageView button;

    /**
     * True from onDetachedFromWindow until the next onAttachedToWindow.
     */
    private boolean detached;

    /**
     * Set once update has unsubscribed this button while detached; it tells onAttachedToWindow to
     * subscribe again.
     */
    private boolean removed;

    public BasePlayBtn(Context context) {
        super(context);
    }

    public BasePlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract String getPauseStyle();

    protected abstract String getPlayStyle();

    protected abstract String getLayout();

    @Override
    protected void initView(Context context) {
        button = (ImageView) LayoutInflater.from(context).inflate(ReUtils.getLayoutId(context, getLayout()), this, false);
        addView(button);
        button.setOnClickListener(this);
        showState(false);
    }

    @Override
    protected void onPlayerSet() {
        player.attachObserver(this);
        // Syncs with the player at once instead of waiting for the first notification.
        showState(player.isPlaying());
    }

    private void showState(boolean playing) {
        button.setImageResource(ReUtils.getDrawableId(context, playing ? getPauseStyle() : getPlayStyle()));
    }

    @Override
    public void onClick(View v) {
        if (player == null) {
            return;
        }
        // A playing player pauses, a finished one restarts through resetPlay, and any other state
        // starts. After playback ends, isPlaying is false and isPlayCompleted is true, so the
        // player restarts.
        if (player.isPlaying()) {
            player.pause();
        } else if (player.isPlayCompleted()) {
            player.resetPlay();
        } else {
            player.start();
        }
        // Reads the player again rather than assuming what the call did.
        showState(player.isPlaying());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Only re-subscribes if update removed the button. A detach and attach with no
        // notification between them keeps the existing subscription as it is.
        if (removed && player != null) {
            removed = false;
            player.attachObserver(this);
            showState(player.isPlaying());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (detached) {
            // Removing inside a notification works because java.util.Observable notifies from a
            // copy of its observer list.
            observable.deleteObserver(this);
            removed = true;
            return;
        }
        showState(player.isPlaying());
    }
}
