/*
 * Covers the player with an error notice and lets the user retry. A state 108 bundle without a
 * true retry flag shows the notice on top and reports state 74 to the player, while states 102,
 * 202 and 207 hide it. A tap reports state 502 when the network is available and otherwise only
 * shows a network error toast.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.Observable;

/**
 * 网络错误提示界面
 */
public class RenvaNiaErrorView extends RelativeLayout implements PlayerObserver, View.OnClickListener {

    private MediaPlayerHost playerController;

    public RenvaNiaErrorView(Context context) {
        super(context);
        initView();
    }

    public RenvaNiaErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RenvaNiaErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_skin_renvania_notice_layout, this);

        setOnClickListener(this);

        setVisibility(View.GONE);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        playerController = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {

    }

    @Override
    public void update(Observable observable, Object arg) {
        Bundle b = (Bundle) arg;
        int event = b.getInt("state");
        switch (event) {
            case 108:
                // A missing retry key counts as false, so the notice shows; bundles flagged as a
                // retry leave the view as it is.
                if (!b.getBoolean("retry", false)) {
                    setVisibility(View.VISIBLE);
                    // Raised over sibling views that were shown earlier.
                    bringToFront();

                    if (playerController != null) {
                        playerController.setPlayState(74);
                    }
                }

                break;
            case 102:
            case 202:
            case 207:
                setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The view stays visible after the tap; only a later hide state removes it.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            if (playerController != null) {
                playerController.setPlayState(502);
            }
        } else {
            ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_error);
        }
    }
}
