/*
 * A clickable ad video skin that inflates a layout holding a texture view, a loading label and a
 * play button, and registers itself as its own click listener. Player state notifications through
 * update show or hide the loading label and play button. A click either forwards to an
 * AdClickListener, prepares the player or starts it, depending on the player's state. setPlayer
 * and onPlayerEvent supply the player and settings. update null-checks the settings but onClick
 * does not.
 */
package com.m4399.renvania.player.skin;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerApi;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.media.player.widget.VideoTextureView;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class AdVideoView extends RelativeLayout implements PlayerViewBase, View.OnClickListener, PlayerObserver {
    private static final String TAG = "AdVideoView";

    private VideoTextureView textureView;
    /**
     * Called only for a click made while the player is playing.
     */
    private AdClickListener clickListener;

    protected MediaPlayerHost player;
    protected PlayerSettings playbackController;
    private ImageView playButton;

    protected Context context;
    private Map<String, String> analyticsParams;

    private TextView loadingView;

    public AdVideoView(Context context) {
        super(context);
        init();
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void hidePlayButton() {
        playButton.setVisibility(GONE);
    }

    private void initTextureView() {
        textureView = (VideoTextureView) findViewById(R.id.video_view);
    }

    private void init() {
        context = getContext();
        // The layout is attached to this view and must be inflated before initViews, which looks
        // up the children from it. getLayoutID is overridable and runs during construction.
        inflate(context, getLayoutID(), this);
        setOnClickListener(this);
        initViews();
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    private void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }


    @Override
    public int getLayoutID() {
        return R.layout.m4399_widget_ad_video_play;
    }


    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void setVideoName(String name) {
    }

    public void initViews() {
        loadingView = (TextView) findViewById(R.id.iv_loading_video);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        // FIT_XY stretches the play drawable to the button's bounds.
        playButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playButton.setImageResource(R.drawable.m4399_png_hot_ad_play_video);

        initTextureView();

        // Both controls start hidden, and only later state notifications reveal them.
        playButton.setVisibility(View.GONE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public View getVideoView() {
        // Returns the skin itself, so the whole layout acts as the video view.
        return this;
    }

    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    @Override
    public void setDisplayMode(int displayMode) {
    }

    @Override
    public VideoTextureView getTextureView() {
        return textureView;
    }

    @Override
    public void onClick(View v) {
        // mediaPlayer is the same object as player, so a null player makes the click do nothing.
        MediaPlayerApi mediaPlayer = player;
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                if (clickListener != null) {
                    clickListener.onAdClicked();
                }
            } else {

                // A first click on an unprepared player only prepares it asynchronously. A click
                // once it is prepared starts playback.
                if (!player.isPrepared()) {
                    player.prepareAsync();
                } else {
                    player.start();
                    // 统计播放
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("位置", "播放");
                    AnalyticsUtil.trackEventWithParams("hot_dialog_button_click", params);
                }
                // Any click on a non-playing player clears auto-play. For example, after such a
                // click, a later state 203 finds isAutoPlay false and leaves the play button
                // hidden.
                playbackController.setAutoPlay(false);
            }

        }
    }

    public void setAdVideoClickListener(AdClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Requires arg to be a Bundle. A missing "state" key gives 0 and reaches default.
        Bundle b = (Bundle) arg;
        int propCode = b.getInt("state");
        switch (propCode) {
            // 72 hides the play button, and 105 or 207 shows the loading label.
            case 72:
                hidePlayButton();
                break;
            case 105:
            case 207:
                showLoading();
                break;
            // 106 and 202 clear both the loading label and the play button.
            case 106:
            case 202:
                hideLoading();
                hidePlayButton();
                break;
            case 203:
                // State 203 shows the play button only when auto-play is still set, and it is
                // ignored before onPlayerEvent has supplied settings.
                if (playbackController != null && playbackController.isAutoPlay()) {
                    showPlayButton();
                }
                break;
            case 101:
            case 501:
                showPlayButton();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPlayerEvent(PlayerSettings playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * Set through setAdVideoClickListener. It may be null, in which case clicks during playback
     * are ignored.
     */
    public interface AdClickListener {
        void onAdClicked();
    }


}
