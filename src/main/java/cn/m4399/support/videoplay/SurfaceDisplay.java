/*
 * Links a SurfaceView's surface lifetime to a MediaPlayer. attach hands the player the holder at
 * once if the surface is valid, otherwise surfaceCreated does so later. surfaceDestroyed detaches
 * the player from the surface that is going away.
 */
package cn.m4399.support.videoplay;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows a player's pictures on a SurfaceView, once its surface exists.
 */
public class SurfaceDisplay implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;
    private MediaPlayer player;
    private boolean created;

    public SurfaceDisplay(SurfaceView view) {
        holder = view.getHolder();
        holder.addCallback(this);
        // The view may already have its surface, and adding the callback fires no surfaceCreated
        // for it, so the current state is read directly.
        created = holder.getSurface() != null && holder.getSurface().isValid();
    }

    void attach(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
        if (created) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        created = true;
        if (player != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        created = false;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
