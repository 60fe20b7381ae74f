/*
 * Briefly shows the name of the selected rate over the player. update sets a pending flag when a
 * state 208 bundle carries a rate item. The next state 102 clears that flag and, if the settings
 * from onPlayerEvent name a selected rate, shows the name for two seconds. State 109 cancels the
 * pending tip and hides the view, and a tap also hides it. On detach the view removes itself from
 * the player's observers unless setAutoDeleteUIObserver(false) was called.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.RateTypeItem;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;

import java.util.Observable;

/**
 * 画质切换弹出提示
 */
public class RenvaNiaCenterTipView extends RelativeLayout implements PlayerObserver {

    private MediaPlayerHost playerController;
    /**
     * Set when a rate item arrives with state 208 and consumed by the next state 102, so one
     * change produces one tip.
     */
    private boolean hasRate;
    private TextView tipText;
    private PlayerSettings playerInfo;
    /**
     * Defaults to true; when false, onDetachedFromWindow leaves this view registered with the
     * player.
     */
    private boolean autoDelete = true;

    public RenvaNiaCenterTipView(Context context) {
        super(context);
        initView(context);
    }

    public RenvaNiaCenterTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RenvaNiaCenterTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(getContext(), R.layout.m4399_skin_renvania_center_tip_layout, this);

        tipText = (TextView) findViewById(R.id.tv_rate);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (playerController != null && autoDelete) {
            playerController.removeObserver(this);
        }

        super.onDetachedFromWindow();
    }

    public void setAutoDeleteUIObserver(boolean autoDelete) {
        this.autoDelete = autoDelete;
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        playerController = player;
    }

    @Override
    public void onPlayerEvent(PlayerSettings playerSettings) {
        playerInfo = playerSettings;
    }

    @Override
    public void update(Observable observable, Object arg) {
        Bundle b = (Bundle) arg;
        int event = b.getInt("state");
        switch (event) {
            case 208:
                RateTypeItem item = b.getParcelable("rate");
                if (item != null) {
                    hasRate = true;
                }
                break;
            case 102:
                if (hasRate) {
                    hasRate = false;

                    String tipRate = getTipRate();
                    if (!TextUtils.isEmpty(tipRate)) {
                        tipText.setText(tipRate);

                        setVisibility(View.VISIBLE);
                        // Raised above sibling views so the tip is not covered.
                        bringToFront();
                        // Hides the tip 2000 ms later; the timer is not cancelled by later events.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(View.GONE);
                            }
                        }, 2 * 1000);
                    }
                }
                break;
            case 109:
                hasRate = false;
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns the selected rate's name, or an empty string when there are no settings or no
     * selected rate, which update treats as nothing to show.
     */
    private String getTipRate() {
        String tipRate = "";
        if (playerInfo != null) {
            RateTypeItem item = playerInfo.getSelectedRate();
            if (item != null) {
                tipRate = item.getName();
            }
        }

        return tipRate;
    }

}
