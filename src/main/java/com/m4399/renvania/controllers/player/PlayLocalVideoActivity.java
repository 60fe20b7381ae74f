/*
 * Shows PlayLocalVideoFragment full-screen with the screen kept on; enterActivity starts it with a
 * local file's name and path.
 */
package com.m4399.renvania.controllers.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.m4399.renvania.R;
import com.m4399.renvania.controllers.BaseActivity;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.logging.StatLogger;
import com.m4399.renvania.device.ScreenBrightness;
import com.m4399.renvania.util.ViewUtil;

/**
 * 播放本地视频
 */

public class PlayLocalVideoActivity extends BaseActivity {


    /**
     * Packs the name and path into a Video stored under "video" inside a "playData" extra, the
     * keys PlayLocalVideoFragment reads; no id is set.
     */
    public static void enterActivity(Context context, String videoName, String videoPath) {
        Video video = new Video();
        video.setVideoName(videoName);
        video.setVideoPath(videoPath);

        Intent intent = new Intent(context, PlayLocalVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        intent.putExtra("playData", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void logContentView() {
        StatLogger.onPageStart(this, "本地视频播放页", "player");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenBrightness.keepScreenOn(this);
        ViewUtil.setFullScreen(this);
        setContentView(R.layout.m4399_activity_default);
        // After recreation the fragment manager restores the fragment, so one is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            setContentFragment(new PlayLocalVideoFragment());
        }
    }
}
