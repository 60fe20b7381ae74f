/*
 * Controller view for the dynamic-list player: it inflates its layout, copies the seek bar's
 * progress into a thin progress bar and changes its play button, replay layout and cover image as
 * playback states arrive through update. The host must hand it a player through setPlayer and
 * settings through onPlayerEvent before clicks come in. onVideoClick then opens the full player
 * page while a video plays, or resets playback when it does not. show, hide and
 * onConfigurationChanged do nothing, and isShowing always returns false.
 */
package com.m4399.renvania.player.dynamic;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.player.PlayVideoActivity;
import com.m4399.renvania.entity.EventMessage;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerController2;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.player.base.BasePlayerSeekBar;
import com.m4399.renvania.util.AnalyticsUtil;
import com.renvania.framework.util.ImageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.greenrobot.eventbus.EventBus;

public class DynamicVideoController extends FrameLayout implements PlayerController2, PlayerObserver {

    /**
     * Settings callback from onPlayerEvent; the replay branch of onVideoClick calls setAutoPlay on
     * it, so it must be set by then.
     */
    private PlayerSettings controllerListener;

    /**
     * Player host from setPlayer; onVideoClick does nothing while it is null, and stopPlayback
     * calls it directly.
     */
    protected MediaPlayerHost player;


    protected BasePlayerSeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView centerPlayButton;
    private LinearLayout replayLayout;
    private ImageView videoImage;


    public DynamicVideoController(Context context) {
        super(context);
        initView();
    }

    public DynamicVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutID(), this);
        progressBar = (ProgressBar) findViewById(R.id.pb_video);

        centerPlayButton = (ImageView) findViewById(R.id.iv_center_play);

        replayLayout = (LinearLayout) findViewById(R.id.ll_center_replay);

        videoImage = (ImageView) findViewById(R.id.iv_video_image);

        seekBar = (BasePlayerSeekBar) findViewById(R.id.player_seek_bar);
        seekBar.setPadding(0, 0, 0, 0);
        //更新播放时间
        seekBar.setOnSeekBarUpdateListener(new BasePlayerSeekBar.ProgressListener() {

            @Override
            public void updateTrackingTouch(boolean dragging) {

            }

            @Override
            public void updateTime(long currentTime, long totalTime) {
                // Max is copied before the buffered and current values so the progress bar takes
                // them against the seek bar's range; this runs on every time update the seek bar
                // reports.
                progressBar.setMax(seekBar.getMax());
                progressBar.setSecondaryProgress(seekBar.getSecondaryProgress());
                progressBar.setProgress(seekBar.getProgress());
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_layout_dynamic_video_controller;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {

    }


    /**
     * While playing, this logs enter_video, posts toDetailPage, unmutes DynamicPlayer and opens
     * PlayVideoActivity with the current video's id, name, path, picture, game name and the source
     * dynamic. Otherwise it logs replay, sets play state 79 through stopPlayback and turns auto
     * play off in the settings.
     */
    public void onVideoClick() {


        if (player != null) {
            if (player.isPlaying()) {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("action", "enter_video");
                AnalyticsUtil.trackEventWithParams("dynamic_player_click", eventMap);
                EventBus.getDefault().post(new EventMessage("toDetailPage"));
                DynamicPlayer.getInstance().setMuted(false);
                final Video mVideo = DynamicPlayer.getInstance().getVideo();
                PlayVideoActivity.enterActivity(getContext(), mVideo.getId(), mVideo.getVideoName(), mVideo.getVideoPath(), mVideo.getPictureURL(),
                        mVideo.getGame().getGameName(), false, "dynamic");
            } else {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("action", "replay");
                AnalyticsUtil.trackEventWithParams("dynamic_player_click", eventMap);
                stopPlayback();//重播 置回开始状态
                controllerListener.setAutoPlay(false);

            }

        }
    }

    @Override
    public BasePlayerSeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    public void onPlayerEvent(PlayerSettings listener) {
        controllerListener = listener;
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The argument must be a Bundle holding an int under state; values with no case below
        // leave the views unchanged.
        Bundle b = (Bundle) arg;
        // 根据播放状态更新控件
        switch (b.getInt("state")) {
            // States 72 and 76 both hide the center play button and the replay layout.
            case 72:
                centerPlayButton.setVisibility(GONE);
                replayLayout.setVisibility(GONE);
                break;
            case 76:
                centerPlayButton.setVisibility(GONE);
                replayLayout.setVisibility(GONE);
                break;
            // State 109 zeroes both bars, hides both buttons and shows the current video's picture
            // as a cover image.
            case 109:
                final Video mVideo = DynamicPlayer.getInstance().getVideo();
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                centerPlayButton.setVisibility(GONE);
                replayLayout.setVisibility(GONE);
                videoImage.setVisibility(VISIBLE);
                ImageUtil.load(getContext(), mVideo.getPictureURL(), videoImage);
                break;
            // State 101 stops seek bar updates, fills both bars to their maximum and shows the
            // replay layout.
            case 101:
                if (seekBar != null) {
                    seekBar.setUpdating(false);
                }
                seekBar.setProgress(seekBar.getMax());
                progressBar.setProgress(progressBar.getMax());
                replayLayout.setVisibility(VISIBLE);


                break;
            // State 102 hides the cover image.
            case 102:
                videoImage.setVisibility(GONE);
                break;
            // State 203 only shows the center play button.
            case 203:
                centerPlayButton.setVisibility(VISIBLE);
                break;
            // State 202 resumes seek bar updates, makes the progress bar visible if it was gone
            // and hides both buttons.
            case 202:
                if (seekBar != null) {
                    seekBar.setUpdating(true);

                }
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                centerPlayButton.setVisibility(GONE);
                replayLayout.setVisibility(GONE);
                break;

        }
    }


    /**
     * Sets play state 79 on the host; only the non-playing branch of onVideoClick calls this.
     */
    private void stopPlayback() {
        player.setPlayState(79);
    }
}
