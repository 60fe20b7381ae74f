/*
 * Shows frames of a video in a FrameLayout through a muted AndroidMediaPlayer that draws onto the
 * inflated VideoTextureView, and captures the displayed picture as a Bitmap. When the texture's
 * surface is first available, the player is prepared and given play state 202. update pauses the
 * player on state 202 if it is prepared, then tells the OnPausedListener. seekTo moves the shown
 * frame, and getThumbnail copies whatever the texture currently holds. Surfaces follow the same
 * keep-and-reattach scheme as PreviewVideoPlayer, and release frees them before the player.
 */
package com.m4399.renvania.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.player.AndroidMediaPlayer;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.renvania.media.player.widget.VideoTextureView;

import java.io.IOException;
import java.util.Observable;

/**
 * 预览视图
 */
public class VideoThumbPreviewView extends FrameLayout implements PlayerObserver {

    private AndroidMediaPlayer thumbnailPlayer;
    private VideoTextureView textureView;
    /**
     * Texture kept after the view destroys its surface; it is reattached on the next availability
     * and released in release.
     */
    private SurfaceTexture pendingSurfaceTexture;
    private Surface surface;

    private OnPausedListener pausedListener;

    private int videoWidth;
    private int videoHeight;

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Drops the old Surface wrapper so only one is held at a time.
            if (VideoThumbPreviewView.this.surface != null) {
                VideoThumbPreviewView.this.surface.release();
            }
            // 如果之前有未销毁的SurfaceTexture，则使用该SurfaceTexture
            if (pendingSurfaceTexture != null) {
                // From API 16 the kept texture goes back onto the view, so the frame shown before
                // is kept and no new preparation is needed; older versions wrap the new texture
                // and leave the old one pending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    VideoThumbPreviewView.this.surface = new Surface(
                            pendingSurfaceTexture);
                    textureView.setSurfaceTexture(pendingSurfaceTexture);
                    thumbnailPlayer.setSurface(VideoThumbPreviewView.this.surface);
                    pendingSurfaceTexture = null;
                } else {
                    VideoThumbPreviewView.this.surface = new Surface(surface);
                    thumbnailPlayer.setSurface(VideoThumbPreviewView.this.surface);
                }
            } else {
                VideoThumbPreviewView.this.surface = new Surface(surface);
                thumbnailPlayer.setSurface(
                        VideoThumbPreviewView.this.surface);
                // Runs only when no texture is pending, so preparation and state 202 are set once
                // per player.
                thumbnailPlayer.prepareAsync();
                thumbnailPlayer.setPlayState(202);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // SurfaceTexture只能保留一个
            pendingSurfaceTexture = surface;
            // Returning false leaves the texture alive for reuse; this view keeps ownership until
            // release.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    public VideoThumbPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initPlayer() {
        // 设置播放器
        thumbnailPlayer = new AndroidMediaPlayer();
        thumbnailPlayer.setMuted(true);
        thumbnailPlayer.addObserver(this);
    }

    private void initView() {

        inflate(getContext(), R.layout.m4399_view_video_thumb_preview, this);

        // The player must exist before the texture listener is set, since the listener's callbacks
        // use it.
        initPlayer();
        textureView = (VideoTextureView) findViewById(R.id.video_texture_view);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    public long getCurrentPosition() {
        return thumbnailPlayer.getCurrentPosition();
    }

    @Override
    public void update(Observable o, Object arg) {
        Bundle bundle = (Bundle) arg;
        int what = bundle.getInt("state");
        switch (what) {
            case 100:
                videoWidth = bundle.getInt("videoWidth");
                videoHeight = bundle.getInt("videoHeight");
                if (videoWidth != 0 && videoHeight != 0) {
                    textureView.setVideoSize(videoWidth, videoHeight);
                }
                break;
            case 202:
                // Pausing only when prepared means a 202 that arrives before preparation is
                // ignored, and the listener is not told.
                if (thumbnailPlayer.isPrepared()) {
                    thumbnailPlayer.pause();
                    if (pausedListener != null) {
                        pausedListener.onPaused();
                    }
                }
                break;
        }
    }


    @Override
    public void setPlayer(MediaPlayerHost player) {

    }

    @Override
    public void onPlayerEvent(PlayerSettings ControlSettings) {

    }

    public void seekTo(long millisecond) {
        thumbnailPlayer.seekTo(millisecond);
    }

    /**
     * Reports the prepared flag, not whether playback is running.
     */
    public boolean isPlaying() {
        return thumbnailPlayer.isPrepared();
    }

    public void release() {
        // The surface is taken from the player before the surface and textures are released, and
        // the player goes last.
        thumbnailPlayer.setSurface(null);
        if (pendingSurfaceTexture != null) {
            pendingSurfaceTexture.release();
            pendingSurfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        thumbnailPlayer.release();
    }

    public void setVideoPath(String path) {
        try {
            thumbnailPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap getThumbnail() {
        // TextureView.getBitmap returns a new bitmap of the current content, or null when the
        // texture is not available.
        Bitmap bitmap = textureView.getBitmap();
        return bitmap;
    }

    /**
     * Stores the OnPausedListener that update calls after pausing on state 202.
     */
    public void setOnPreparedListener(OnPausedListener onPausedListener) {
        pausedListener = onPausedListener;
    }

    public interface OnPausedListener {
        void onPaused();
    }
}
