/*
 * A full-frame overlay with a black background and a centred text label that stays over the player
 * until the first state notification with state 102 or 501. Then it hides itself and unregisters
 * as an observer. The player comes in through setPlayer and the settings through onPlayerEvent.
 * The update method receives Bundles carrying an int "state". A click while visible and in
 * portrait sends state 73 to the player.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.device.DisplayUtils;

import java.util.Observable;

public class AdVideoFirstLoadingView extends FrameLayout implements PlayerObserver, View.OnClickListener {

    /**
     * Null until setPlayer is called, and every use below checks for null first.
     */
    protected MediaPlayerHost player;
    /**
     * Stored by onPlayerEvent but not read anywhere in this class.
     */
    protected PlayerSettings playbackController;

    public AdVideoFirstLoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AdVideoFirstLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdVideoFirstLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Fills the whole frame behind the label with the black colour resource.
        setBackgroundColor(getResources().getColor(R.color.m4399youpai_black_color));

        TextView tv = new TextView(getContext());
        tv.setText("加载中...");
        tv.setTextSize(15);
        // WRAP_CONTENT with CENTER gravity keeps the label centred whatever size the frame is
        // given.
        LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.CENTER;
        addView(tv, lps);
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Acts only while visible, with a player set, and in portrait. A click when hidden or in
        // landscape does nothing.
        if (getVisibility() == VISIBLE) {
            if (player != null) {
                if (!DisplayUtils.isLandscape(getContext())) {
                    player.setPlayState(73);
                }
            }
        }
    }

    private void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Requires arg to be a Bundle. A missing "state" key reads as 0 and falls through to
        // default.
        Bundle b = (Bundle) arg;
        int propCode = b.getInt("state");
        switch (propCode) {
            // Both 102 and 501 end the overlay for good. Removing the observer after hiding means
            // no later state can reach this view again.
            case 102:
            case 501:
                hide();
                if (player != null) {
                    player.removeObserver(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerEvent(PlayerSettings playbackController) {
        this.playbackController = playbackController;
    }
}
