/*
 * Plays one local file in a LocalVideoView. initIntentData takes the Video from the intent,
 * initViews builds a VodPlayerController for it, and resume, pause and destroy are passed on to
 * that controller.
 */
package com.m4399.renvania.controllers.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseFragment;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.player.skin.LocalVideoView;
import com.m4399.renvania.playback.VodPlayerController;
import com.m4399.renvania.live.view.VideoPlayerView;

public class PlayLocalVideoFragment extends BaseFragment {
    public static final String TAG = "PlayLocalVideoFragment";

    /**
     * Stays null when the intent carries no video, so each lifecycle hook checks it before use.
     */
    private VideoPlayerView playerController;
    private Video video;
    private LocalVideoView localVideoView;

    @Override
    protected void initViews() {
        localVideoView = (LocalVideoView) findViewById(R.id.local_video_view);
        if (video != null) {
            //新建本地播放实体类
            playerController = new VodPlayerController(activity, 12, video, localVideoView);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState, Intent intent) {
        // Expects the "playData" bundle that PlayLocalVideoActivity.enterActivity writes, whose
        // Video holds only a name and a path.
        video = intent.getBundleExtra("playData").getParcelable("video");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4399_fragment_play_local_video, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerController != null) {
            playerController.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.resume();
        }
    }
}
