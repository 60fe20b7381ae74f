/*
 * A loading overlay that inflates its layout into itself and handles taps on itself. setPlayer
 * attaches a MediaPlayerHost and hides the overlay if playback is already running. update, driven
 * by an Observable, maps a state code carried in a Bundle to show or hide. show also reports a
 * state back to the host, and a tap while offline reports another state and hides the overlay.
 */
package com.m4399.renvania.player.shared;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.util.NetUtils;

import java.util.Observable;

/**
 * 共享的loading
 */
public class SharedLoadingView extends FrameLayout implements View.OnClickListener, PlayerObserver {
    /**
     * Whether a tap may dismiss the overlay. Only the two-argument constructor reads it from the
     * SharedLoadingView styleable, defaulting to true. The other constructors leave it false.
     */
    private boolean clickToHide;
    protected MediaPlayerHost controller;

    public SharedLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SharedLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SharedLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SharedLoadingView);
        clickToHide = typedArray.getBoolean(0, true);
        typedArray.recycle();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_shared_video_loading, this);
        setOnClickListener(this);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (controller != null) {
            // Besides showing the overlay, this reports state 72 to the host, so nothing is
            // reported before setPlayer attaches one.
            controller.setPlayState(72);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Acts only when tapping is allowed, the overlay is visible, a host is attached and
        // NetUtils reports no connection. It then reports state 73 and hides the overlay.
        if (clickToHide && getVisibility() == VISIBLE && controller != null && !NetUtils.isConnected(getContext())) {
            controller.setPlayState(73);
            setVisibility(GONE);
        }
    }

    @Override
    public void setPlayer(MediaPlayerHost controller) {
        // Expects a non-null host, since isPlaying is called on it right away. Hiding here keeps
        // the overlay off when it is attached to a player that is already running.
        this.controller = controller;
        if (controller.isPlaying()) {
            hide();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a Bundle. A missing "state" key reads as 0 and falls to the default case, as
        // does any code not listed.
        Bundle data = (Bundle) arg;
        int what = data.getInt("state");
        switch (what) {
            case 76:
            case 106:
            case 202:
            case 203:
            case 501:
                hide();
                break;
            case 105:
            case 207:
            case 208:
                show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerEvent(PlayerSettings event) {

    }
}
