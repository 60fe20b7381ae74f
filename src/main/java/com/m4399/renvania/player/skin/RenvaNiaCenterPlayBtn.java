/*
 * Shows a large centered play icon over the player that starts playback when tapped. The view
 * starts hidden. A host injects the player through setPlayer and the settings through
 * onPlayerEvent, then feeds state bundles to update. update hides the button for some state codes
 * and shows it for others unless playback has completed. A tap prepares or starts the player,
 * turns off auto-play, warns on a mobile network, reports state 78 and logs an analytics event.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.DensityUtil;
import com.m4399.renvania.util.NetworkUtil;
import com.renvania.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.Observable;

/**
 * 中心播放按钮
 */
public class RenvaNiaCenterPlayBtn extends RelativeLayout implements PlayerObserver, View.OnClickListener {

    private Context context;
    private ImageView playIcon;
    private MediaPlayerHost playerController;
    /**
     * Drawable for the icon, read once from the XML attribute before initView uses it.
     */
    private int iconResId;
    private PlayerSettings playerInfo;

    public RenvaNiaCenterPlayBtn(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initView because initView sets the image from iconResId.
        initAttributes(context, attrs);
        initView();
    }

    public RenvaNiaCenterPlayBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
        initView();
    }

    /**
     * Reads index 0 of the RenvaNiaCenterPlayBtn styleable. If the attribute is absent, the default
     * play drawable is used. The array is recycled before returning.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RenvaNiaCenterPlayBtn);
        iconResId = ta.getResourceId(0, R.drawable.m4399_png_video_play_ic);
        ta.recycle();
    }

    private void initView() {
        context = getContext();
        setBackgroundColor(getResources().getColor(R.color.transparent));

        playIcon = new ImageView(context);
        playIcon.setImageResource(iconResId);

        // 60dp converted to pixels is used for both width and height, giving a square icon
        // centered in this layout.
        int iconWidth = DensityUtil.dip2px(context, 60.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(playIcon, layoutParams);

        setOnClickListener(this);

        // Stays hidden until update receives one of the show states.
        setVisibility(View.GONE);

    }

    private void show() {
        setVisibility(View.VISIBLE);
    }

    private void hide() {
        setVisibility(View.GONE);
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
            case 72:
            case 76:
            case 101:
            case 202:
            case 207:
                hide();

                break;
            case 203:
            case 501:
                // States 203 and 501 bring the button back only while the player has not
                // completed, so it stays hidden after playback ends.
                if (!playerController.isCompleted()) {
                    show();
                }

                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (playerController != null) {
            // An unprepared player is prepared asynchronously instead of started; a prepared one
            // is started directly.
            if (!playerController.isPrepared()) {
                playerController.prepareAsync();
            } else {
                playerController.start();
            }
            hide();
            // Clears auto-play in the shared settings once the user has tapped to play.
            playerInfo.setAutoPlay(false);

            if (NetworkUtil.isMobileNetwork(getContext())) {
                ToastUtil.showToast(RenvaNiaApplication.getContext(), R.string.network_cur_mobile);
            }

            playerController.setPlayState(78);
        }

        // The analytics event is sent on every tap, even when no player has been set.
        HashMap<String, String> param = new HashMap<>();
        param.put("按钮位置", "中间");
        AnalyticsUtil.trackEventWithParams("playvideo_player_button_play_click", param);
    }
}
