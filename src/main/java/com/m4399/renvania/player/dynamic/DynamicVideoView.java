/*
 * Container view for one dynamic-list video: it inflates a layout holding a DynamicVideoController
 * and a VideoTextureView and passes taps on itself to that controller. The player host and
 * settings arrive through setPlayer and onPlayerEvent. The path and URI setters end in openVideo,
 * which stores the headers and asks for a new layout and redraw. setVideoName, setDisplayMode and
 * update do nothing.
 */
package com.m4399.renvania.player.dynamic;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.renvania.R;
import com.m4399.renvania.entity.Video;
import com.m4399.renvania.playback.PlayerSettings;
import com.m4399.renvania.live.view.MediaPlayerHost;
import com.m4399.renvania.live.view.PlayerObserver;
import com.m4399.renvania.live.view.PlayerViewBase;
import com.renvania.media.player.widget.VideoTextureView;

import java.util.Map;
import java.util.Observable;

public class DynamicVideoView extends RelativeLayout implements PlayerViewBase, View.OnClickListener, PlayerObserver {

    private Context context;
    private Video video;
    private VideoTextureView textureView;
    protected PlayerSettings controllerListener;

    protected MediaPlayerHost player;
    private Map<String, String> headers;
    protected DynamicVideoController controller;

    public DynamicVideoView(Context context) {
        super(context);
        initViews();
    }

    public DynamicVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returns false when no player is set; an unprepared player also gets play state 207 before
     * false comes back.
     */
    private boolean isPlayerReady() {
        if (player == null) return false;
        if (player.isPrepared()) {
            return true;
        } else {
            player.setPlayState(207);
            return false;
        }
    }

    private void onControllerClick() {
        controller.onVideoClick();
    }

    private void findController() {
        controller = (DynamicVideoController) findViewById(R.id.controller);
    }

    private void findTextureView() {
        textureView = (VideoTextureView) findViewById(R.id.bsv_play);
    }

    private void initViews() {
        context = getContext();
        inflate(context, getLayoutID(), this);
        controller = (DynamicVideoController) findViewById(R.id.controller);
        // The whole view is its own click listener, so any tap on it reaches onClick.
        setOnClickListener(this);

        findController();
        findTextureView();
    }

    @Override
    public int getLayoutID() {
        return R.layout.m4399_view_dynamic_video_view;
    }

    @Override
    public void setPlayer(MediaPlayerHost player) {
        this.player = player;
    }

    @Override
    public void setVideoName(String name) {

    }

    @Override
    public void setDisplayMode(int displayMode) {

    }

    /**
     * Drops the reference kept here; getTextureView returns null afterwards.
     */
    public void releaseTextureView() {
        textureView = null;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public MediaPlayerHost getPlayer() {
        return player;
    }

    @Override
    public VideoTextureView getTextureView() {
        return textureView;
    }

    /**********************
     * 播放器控制
     **************************/

    /* 单击事件 */
    @Override
    public void onClick(View v) {
        // The controller gets the click first; the readiness check after it may set play state 207
        // but changes nothing else in this view.
        onControllerClick();

        if (!isPlayerReady()) return;
    }


    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * @see #setVideoURI(Uri uri)
     */
    public void setVideoPath(String path) {
        // The path is parsed with Uri.parse and goes through setVideoURI, which opens it with null
        // headers.
        setVideoURI(Uri.parse(path));
    }


    /**
     * 播放链接
     */
    public void setVideoURI(Uri uri) {
        openVideo(uri, null);
    }

    @Override
    public void onPlayerEvent(PlayerSettings listener) {
        controllerListener = listener;
    }

    /**
     * Replaces any earlier headers, then requests layout and redraw.
     */
    public void openVideo(Uri uri, Map<String, String> headers) {
        this.headers = headers;

        requestLayout();
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
