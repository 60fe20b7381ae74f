/*
 * Shows a loading cover over the player and reports its own show and hide to the player as states
 * 72 and 80. update shows it for states 105, 207 and 208, hides it for 76, 106, 202, 203 and 501,
 * and toggles the message text for 109 and 999. Tapping the message reports state 99, and tapping
 * the cover in portrait reports state 73 when clicking is enabled.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.click.SingleClickListener;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;

import java.util.Observable;

/**
 * 缓冲和首次加载界面
 */
public class RenvaNiaLoadingView extends FrameLayout implements PlayerObserver, View.OnClickListener {

    protected MediaPlayerHost playerController;
    private TextView messageText;
    /**
     * Read from XML only in the two-argument constructor; the other constructors leave it false,
     * so taps on their cover do nothing.
     */
    private boolean clickable;

    public RenvaNiaLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public RenvaNiaLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RenvaNiaLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RenvaNiaLoadingView);
        clickable = ta.getBoolean(0, true);
        ta.recycle();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_shared_video_loading, this);

        setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.tv_loading_msg);
        messageText.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (null != playerController) {
                    playerController.setPlayState(99);
                }
            }
        });
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // The message is hidden together with the cover and does not come back on the next show;
        // only state 999 shows it again.
        messageText.setVisibility(GONE);

        setVisibility(View.GONE);
        if (playerController != null) {
            playerController.setPlayState(80);
        }
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (playerController != null) {
            playerController.setPlayState(72);
        }
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        playerController = player;

        // The player must be non-null here, since isPlaying is called without a check. A player
        // that is already playing hides the cover at once, which also reports state 80.
        if (playerController.isPlaying()) {
            hideLoading();
        }
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {

    }

    @Override
    public void onClick(View v) {
        // Taps count only while the cover is visible, even though the listener stays attached when
        // it is hidden.
        if (clickable && getVisibility() == View.VISIBLE && playerController != null) {
            // 竖屏时才响应点击
            if (!DisplayUtils.isLandscape(getContext())) {

                playerController.setPlayState(73);
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {

        Bundle b = (Bundle) arg;
        int event = b.getInt("state");
        switch (event) {
            case 76:
            case 106:
            case 202:
            case 203:
            case 501:
                hideLoading();

                break;
            case 105:
            case 207:
            case 208:
                showLoading();

                break;
            case 109:
                messageText.setVisibility(GONE);
                break;
            case 999:
                messageText.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
