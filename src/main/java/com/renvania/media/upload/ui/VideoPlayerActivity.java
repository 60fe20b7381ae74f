/*
 * Plays one video full screen from the path passed as the videoPath extra. Touches toggle the
 * player's controls. onPause and onResume carry the playback position across a pause of the
 * activity. A ScreenObserver pauses on screen-off and resumes on screen-on only if playback was
 * running. player and screenListener are created in onCreate and released together in onDestroy.
 */
package com.renvania.media.upload.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvania.media.upload.R;
import com.renvania.media.upload.util.ScreenObserver;

import com.renvania.media.upload.widget.VideoPlayer;

public class VideoPlayerActivity extends Activity {

    private VideoPlayer player;
    private String videoPath;
    private ScreenObserver screenListener;
    private int savedPosition = 0; // 保存暂停时的播放位置
    private boolean wasPlayingBeforeScreenOff = false; // 记录息屏前是否在播放

    /**
     * context is used without a null check.
     */
    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399_ypsdk_activity_video_player);

        videoPath = getIntent().getStringExtra("videoPath");
        // Hides the status bar for full-screen playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.m4399_ypsdk_activity_video_player);
        player = (VideoPlayer) findViewById(R.id.video_player);
        player.setVideoPath(videoPath);
        findViewById(R.id.ll_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a press toggles the controls, so one tap flips them once rather than on
                // every move event.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (player.isControllerShown()) {
                            player.hideControls();
                        } else {
                            player.showControls();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed for the view's own handling.
                return false;
            }
        });

        // 设置息屏监听
        setupScreenListener();
    }

    @Override
    protected void onDestroy() {
        // Relies on onCreate having completed, since neither field is null-checked.
        player.release();
        screenListener.unregister();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存当前播放位置
        if (player != null) {
            // Saved on every pause so that onResume can seek back to it.
            savedPosition = player.getPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复播放位置
        if (player != null && savedPosition != 0) {
            // A saved position of 0 counts as nothing to restore, so the first resume after
            // onCreate does not seek.
            player.setPosition(savedPosition);
        }
    }

    private void setupScreenListener() {
        screenListener = new ScreenObserver(this);
        screenListener.register(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                // 亮屏时：若息屏前在播放，则恢复播放
                if (player != null && wasPlayingBeforeScreenOff) {
                    // Resumes only if playback was running when the screen went off, so a video
                    // that was already paused stays paused.
                    player.resume();
                }
            }

            @Override
            public void onScreenOff() {
                // 息屏时：记录当前播放状态并暂停
                if (player != null) {
                    // Read before pause() so the flag reflects the state before this handler
                    // stopped playback.
                    wasPlayingBeforeScreenOff = player.isPlaying();
                    player.pause();
                }
            }
        });
    }
}
