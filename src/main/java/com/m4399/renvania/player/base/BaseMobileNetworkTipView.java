/*
 * A prompt overlay shown when the player reports state 76 and hidden on 109, 202 or 207. These
 * states arrive as a Bundle "state" through update. One debounced listener handles taps on the
 * overlay itself and on its optional continue and cancel buttons. Continue sends state 77 to the
 * player and hides the overlay, while cancel finishes the hosting Activity. Subclasses can swap
 * the layout by overriding getLayoutId.
 */
package com.m4399.renvania.player.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.listener.DebouncedClickListener;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;

import java.util.Observable;

/**
 * 移动网络提示视图
 */
public class BaseMobileNetworkTipView extends FrameLayout implements PlayerObserver {
    private MediaPlayerHost playbackController;
    private PlayerSettings playerSettings;
    private DebouncedClickListener clickListener;

    public BaseMobileNetworkTipView(@NonNull Context context) {
        super(context);
        initViews();

    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.playbackController = player;
    }

    public BaseMobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseMobileNetworkTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from the constructors through initViews, so a subclass override runs before the
     * subclass's own fields are initialised and must not depend on them.
     */
    protected int getLayoutId() {
        return R.layout.m4399_view_base_mobile_network_tip;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        this.playerSettings = playerSettings;
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onButtonClick(v);
            }
        };
        // Making the root clickable lets it consume taps so they do not reach views underneath.
        // Root taps land in the default branch of onButtonClick.
        setOnClickListener(clickListener);

        Button btnContinue = (Button) findViewById(R.id.btn_continue);
        // Both buttons are optional, so subclass layouts may leave either one out.
        if (btnContinue != null) {
            btnContinue.setOnClickListener(clickListener);
        }

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(clickListener);
        }
    }


    /**
     * 显示提示视图
     */
    private void show() {
        // Only a GONE view is shown; an INVISIBLE one stays invisible.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏提示视图
     */
    public void hide() {
        // Only VISIBLE is switched to GONE; other states are left as they are.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any argument that is not a Bundle throws ClassCastException; a missing "state" reads as
        // 0 and is ignored.
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        switch (state) {
            case 76:
                show();
                break;
            case 109:
            case 202:
            case 207:
                hide();
                break;
            default:
                break;
        }
    }

    /**
     * 处理按钮点击事件
     *
     * @param v
     */
    private void onButtonClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                // If the context is not an Activity instance, cancel does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.btn_continue:
                // Requires setPlayer to have run first, because playbackController is used without
                // a null check.
                playbackController.setPlayState(77);
                hide();
                break;
            default:
                break;
        }
    }
}
