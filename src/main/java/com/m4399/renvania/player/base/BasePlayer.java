/*
 * Passes every MediaPlayerHost call to one engine, chosen in the constructor and fixed for the
 * object's life. stop is the one call that can be held back: while it is disabled stop does
 * nothing, and every other call, reset and release included, still goes through. Observers, play
 * state and state notices are all kept by the engine, so they go with it.
 */
package com.m4399.renvania.player.base;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.m4399.renvania.RenvaNiaApplication;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.player.ExoMediaPlayer;
import com.m4399.renvania.player.IjkVideoPlayer;

import java.io.IOException;
import java.util.Observer;

import tv.danmaku.ijk.media.player.MediaInfo;

/**
 * The app's player: a video on demand plays on ExoPlayer (ExoMediaPlayer), a live stream on
 * ijkplayer (IjkVideoPlayer), and every call goes to that engine. setStopEnabled(false) keeps a
 * player that is handed from one screen to the next (the dynamic feed and its detail page) from
 * being stopped on the way.
 */
public class BasePlayer implements MediaPlayerHost {

    /**
     * Final, so moving between on-demand and live playback needs a new BasePlayer.
     */
    private final MediaPlayerHost engine;
    /**
     * Starts true, so stop works as usual until a caller turns it off.
     */
    private boolean stopEnabled = true;

    /**
     * The constructor with no argument builds an on-demand player on ExoMediaPlayer.
     */
    public BasePlayer() {
        this(true);
    }

    public BasePlayer(boolean vod) {
        // True builds ExoMediaPlayer with the application context, not a screen's context; false
        // builds IjkVideoPlayer, which is given no context here.
        engine = vod ? new ExoMediaPlayer(RenvaNiaApplication.getContext()) : new IjkVideoPlayer();
    }

    /**
     * The flag stays as set: a player left at false keeps ignoring stop on later screens until a
     * caller sets it back to true.
     */
    public void setStopEnabled(boolean stopEnabled) {
        this.stopEnabled = stopEnabled;
    }

    @Override
    public void stop() {
        // Only stop is gated; pause, reset and release still reach the engine while the flag is
        // false.
        if (stopEnabled) {
            engine.stop();
        }
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        engine.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        engine.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        engine.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        engine.setSurface(surface);
    }

    @Override
    public void setMuted(boolean mute) {
        engine.setMuted(mute);
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return engine.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return engine.getBufferPercentage();
    }

    @Override
    public void reset() {
        engine.reset();
    }

    @Override
    public void release() {
        // release passes straight through even while stop is disabled, so the screen a player is
        // handed away from must not release it.
        engine.release();
    }

    @Override
    public boolean isBuffering() {
        return engine.isBuffering();
    }

    @Override
    public void seekTo(long msec) {
        engine.seekTo(msec);
    }

    @Override
    public int getVideoHeight() {
        return engine.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return engine.getVideoWidth();
    }

    @Override
    public boolean isLive() {
        return engine.isLive();
    }

    @Override
    public String getDataSourceUrl() {
        return engine.getDataSourceUrl();
    }

    @Override
    public long getCachedBytes() {
        return engine.getCachedBytes();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return engine.getMediaInfo();
    }

    @Override
    public long getTcpSpeed() {
        return engine.getTcpSpeed();
    }

    @Override
    public void setLooping(boolean loop) {
        engine.setLooping(loop);
    }

    @Override
    public boolean isCompleted() {
        return engine.isCompleted();
    }

    @Override
    public boolean isPrepared() {
        return engine.isPrepared();
    }

    @Override
    public boolean isStopped() {
        return engine.isStopped();
    }

    @Override
    public void addObserver(Observer observer) {
        engine.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        engine.removeObserver(observer);
    }

    @Override
    public void clearObservers() {
        engine.clearObservers();
    }

    @Override
    public void notifyStateChange(int code, Bundle data) {
        engine.notifyStateChange(code, data);
    }

    @Override
    public void setPlayState(int state) {
        engine.setPlayState(state);
    }

    @Override
    public int getPlayState() {
        return engine.getPlayState();
    }
}
