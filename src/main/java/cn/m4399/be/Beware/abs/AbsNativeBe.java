/*
 * Self-rendered ad that the host app lays out itself. A Prototype collects a container and a view
 * inflater, and incubate binds the material and returns a presenter that shares that prototype.
 * show puts the subclass's view into the container, the getters read title, action and media from
 * the material, and playVideo runs the video, reusing a preloaded player when one exists. Events
 * go to the listener given to show. dismiss releases the player and container and clears the
 * prototype, so getters and show must not be called after it.
 */
package cn.m4399.be.Beware.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.be.Beware.BeArchetype;
import cn.m4399.be.api.AdCallback;
import cn.m4399.be.api.BeCloseMode;
import cn.m4399.be.api.BePresenter;
import cn.m4399.be.api.BeRequest;
import cn.m4399.be.api.MobileBes;
import cn.m4399.be.api.RewardCallback;
import cn.m4399.be.model.material.BeMaterial;
import cn.m4399.be.model.material.VideoPreloader;
import cn.m4399.be.model.track.AdEventListener;
import cn.m4399.support.AppContext;
import logging.core.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.be.support.videoplay.PlaybackEvent;
import cn.m4399.be.support.videoplay.PlayerListener;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.be.support.videoplay.VideoPlayer2;

import cn.m4399.ad.R;

/**
 * 自渲染广告
 */
public abstract class AbsNativeBe implements BePresenter, AdEventListener {
    /**
     * Set by Prototype.incubate and nulled by release, so every material getter here throws once
     * the ad is dismissed.
     */
    protected Prototype prototype;
    private VideoPlayer2 player;
    /**
     * Set in show. Error and dismiss notifications clear it, so at most one of them reaches the
     * caller and any later events are dropped.
     */
    private AdCallback listener;

    /**
     * Get the type of current material
     */
    public MobileBes.Native.MaterialType getMaterialType() {
        return prototype.material.getDescriptor();
    }

    /**
     * Get subject of ad action.
     *
     * @return short description of the ad action
     */
    public String getActionDesc() {
        return prototype.material.getAdAction().getShortDesc();
    }

    @Override
    public void dismiss() {
        // Release runs before the notification, so the container is already empty when onDismiss
        // fires.
        release();
        notifyDismissed();
    }

    public String getTitle() {
        return prototype.material.getTitle();
    }

    @Override
    public void onAdEvent(int eventType, Bundle data) {
        prototype.material.onAdEvent(eventType);
    }

    /**
     * action type
     */
    public MobileBes.Native.ActionType getActionType() {
        return prototype.material.getAdAction().getActionType();
    }

    /**
     * Get the video source for video material to play.
     */
    public MediaInfo getMediaSource() {
        return prototype.material.transform();
    }

    /**
     * Perform ad action.
     *
     * @param context The context to perform the action with.
     */
    public void onAdClick(Context context) {
        prototype.material.onAdAction(context);
        notifyClicked();
    }

    /**
     * Play the video of this material.
     *
     * @param surfaceHolder The view for video player to draw.
     */
    public void playVideo(SurfaceView surfaceHolder) {
        try {
            // Play video
            String url = prototype.material.transform().getUrl();
            // A null result is treated as no preloaded player, and a fresh one is built from the
            // URL.
            VideoPlayer2 cachedPlayer = VideoPreloader.take(url);
            Logger.debug("Use preload video? : %s, %s", url, cachedPlayer == null);
            if (cachedPlayer != null) {
                cachedPlayer.setDisplay(new SurfaceDisplay(surfaceHolder));
            } else {
                cachedPlayer = new VideoPlayer2();
                cachedPlayer.setDataSource(url);
            }
            // Kept in the field so release can free it on dismiss or on a playback error.
            player = cachedPlayer;

            player.setPlayerListener(new PlayerListener() {
                @Override
                public void onPlayStarted(PlaybackEvent event) {
                    notifyVideoStart();
                }

                @Override
                public void onPlayCompleted(PlaybackEvent event) {
                    notifyVideoEnd();
                }

                @Override
                public void onPlayInterrupted(PlaybackEvent event) {

                }
            });
            player.prepare();
            // The display is set here for both the cached and the new player; 1.0f on each channel
            // is full volume.
            player.setDisplay(new SurfaceDisplay(surfaceHolder));
            player.setMuted(false);
            player.start();
            player.setVolume(1.0f, 1.0f);
        } catch (MPlayerException e) {
            e.printStackTrace();
            notifyError(AppContext.get().getString(R.string.m4399be_error_play_video));
            release();
        }
    }

    @Override
    public void show(Activity ignored, AdCallback callback) {
        listener = callback;
        // The view is built before the container check, so createView runs even when the ad then
        // fails with a missing-container error.
        View adView = createView();
        if (prototype.container != null) {
            prototype.container.removeAllViews();
            prototype.container.addView(adView);
        } else {
            // Reported straight to the callback, so the listener stays set and the material event
            // and onShow are both skipped.
            callback.onError(ResourceUtils.getString(R.string.m4399be_error_no_be_container));
            return;
        }

        prototype.material.onAdEvent(1);
        notifyShown();
    }

    /**
     * Called once per show; the result replaces all children of the container.
     */
    protected abstract View createView();

    /**
     * Each step checks for null, so a second call does nothing. The container is emptied before it
     * is dropped, which takes the ad view out of the layout.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (prototype != null) {
            if (prototype.container != null) {
                prototype.container.removeAllViews();
                prototype.container = null;
            }
            prototype.inflator = null;
        }
        prototype = null;
    }

    private void notifyClicked() {
        if (listener != null) {
            listener.onClick();
        }
    }

    private void notifyError(String reason) {
        if (listener != null) {
            listener.onError(reason);
            listener = null;
        }
    }

    private void notifyDismissed() {
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
    }

    private void notifyShown() {
        if (listener != null) {
            listener.onShow();
        }
    }

    private void notifyVideoStart() {
        if (listener instanceof RewardCallback) {
            ((RewardCallback) listener).onReward();
        }
    }

    private void notifyVideoEnd() {
        if (listener instanceof RewardCallback) {
            ((RewardCallback) listener).onExpire();
        }
    }

    /**
     * Video media info
     */
    public abstract static class MediaInfo {
        private final String url;
        private final int width;
        private final int height;

        public MediaInfo(String url, int w, int h) {
            this.url = url;
            width = w;
            height = h;
        }

        /**
         * Height of the video.
         *
         * @return px of height
         */
        public int getHeight() {
            return height;
        }

        /**
         * The game ad video to play.
         *
         * @return video url
         */
        public String getUrl() {
            return url;
        }

        /**
         * width of the video.
         *
         * @return px of width
         */
        public int getWidth() {
            return width;
        }
    }

    /**
     * Builder for native ads. Its with-methods override the base ones to return Prototype, so
     * container and inflater calls can be chained after them.
     */
    public static class Prototype extends BeArchetype {

        BeMaterial material;
        private ViewGroup container;
        private MobileBes.Native.ViewInflater inflator;

        public MobileBes.Native.ViewInflater getInflator() {
            return inflator;
        }

        @Override
        public BePresenter incubate(BeMaterial material) {
            // The material is stored on this prototype, not on the presenter, so incubating twice
            // from one prototype makes both presenters show the latest material.
            this.material = material;
            // The assignment requires MobileBes.Native to be a subclass of this class.
            AbsNativeBe presenter = new MobileBes.Native();
            presenter.prototype = this;
            return presenter;
        }

        public Prototype withContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Prototype withInflator(MobileBes.Native.ViewInflater inflator) {
            this.inflator = inflator;
            return this;
        }

        @Override
        public Prototype withCloseMode(BeCloseMode adCloseMode) {
            super.withCloseMode(adCloseMode);
            return this;
        }

        @Override
        public Prototype withRequest(BeRequest adRequest) {
            super.withRequest(adRequest);
            return this;
        }

        @Override
        public Prototype withUnitId(String adUnitId) {
            super.withUnitId(adUnitId);
            return this;
        }
    }
}
