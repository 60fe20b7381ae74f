/*
 * A FrameLayout hosting a VideoTextureView that plays a URI through IjkMediaPlayer and exposes it
 * as a PlayerController. currentState tracks where the native player really is, while targetState
 * records what callers asked for, so start, pause and seekTo calls made before preparation are
 * applied later from the prepared callback. A player is built only once both a URI and a
 * SurfaceTexture exist, so setVideoURI and the surface-available callback both lead into
 * openVideo. Losing the surface releases the player unless window mode keeps it. Inner listeners
 * update state, drive the LoadingListener and pass events on to caller-supplied listeners.
 */
package com.renvania.media.player.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renvania.media.player.controller.PlayerController;
import com.renvania.media.player.gesture.PlayerGesture;
import com.renvania.media.player.listener.LoadingListener;
import com.renvania.media.player.util.Log;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;

public class VideoPlayer extends FrameLayout implements PlayerController {

    /**
     * isInPlaybackState accepts only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; the getters
     * and controls fall back to defaults in the other states.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private Uri videoUri;

    private Context context;
    private Map<String, String> headers;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once the player is prepared, with zero meaning none. Set by seekTo
     * before preparation and by release(false) to remember where a suspended video stopped.
     */
    private long pendingSeekPosition;

    // 需要时可调用
    private OnSurfaceAvailableListener surfaceAvailableListener;

    /**
     * Set when the texture becomes available and cleared when it is destroyed; openVideo returns
     * at once while it is null.
     */
    private SurfaceTexture surfaceTexture = null;
    private IjkMediaPlayer mediaPlayer = null;

    private VideoTextureView textureView;

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    /**
     * Last percent from the buffering callback, reset to 0 by each openVideo.
     */
    private int bufferPercentage;

    private boolean windowMode;// 为true时surface销毁不释放播放器
    private boolean listMode;// 是否为ListView 横竖屏模式
    private boolean useMediaCodec;// 是否使用硬解码
    private boolean playLive;// 是否播放的为直播视频

    private PlayerGesture playerGesture;

    private boolean stretchMode;//拉伸优于缩放

    private boolean pageVisibility = true;// 页面是否处于可见状态

    /**
     * Wraps surfaceTexture; reused across openVideo calls and released when the texture is
     * destroyed.
     */
    private Surface surface;
    private String rtmpPageUrl;// 若需要用参数为rtmp_pageurl 来覆盖默认的 路径
    private LoadingListener loadingListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView(context);
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            // Returns the cached callback value instead of asking the player.
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // Returns -1 before preparation, so callers must check for a positive value before
        // dividing by it.
        return -1;
    }

    public MediaInfo getMediaInfo() {
        if (isInPlaybackState()) {
            return mediaPlayer.getMediaInfo();
        }
        return null;
    }

    public float getOutputFramesPerSecond() {
        if (isInPlaybackState()) {
            return mediaPlayer.getVideoOutputFramesPerSecond();
        }
        return 0;
    }

    public long getTcpSpeed() {
        if (isInPlaybackState()) {
            return mediaPlayer.getTcpSpeed();
        }
        return -1;
    }

    public long getVideoCachedBytes() {
        if (isInPlaybackState()) {
            return mediaPlayer.getVideoCachedBytes();
        }
        return 0;
    }

    public String getVideoPath() {
        if (videoUri == null) {
            return null;
        }
        return videoUri.toString();
    }

    public VideoTextureView getVideoTextureView() {
        return textureView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed only when a gesture handler is set and it accepts the event.
        return playerGesture != null && playerGesture.onTouchEvent(event);
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        // Recorded even when nothing plays yet, so onPrepared won't auto-start and a buffering-end
        // event won't resume playback.
        targetState = STATE_PAUSED;
    }

    public void resume() {
        // With a URI and a surface, this builds a fresh player that picks up the position saved by
        // release(false).
        openVideo();
    }

    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            // Applied in onPrepared, provided it lies within the duration.
            pendingSeekPosition = msec;
        }
    }

    public void setListMode(boolean listMode){
        this.listMode = listMode;
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener){
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener){
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener){
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setPageVisibility(boolean pageVisibility) {
        this.pageVisibility = pageVisibility;
    }

    public void setPlayLive(boolean playLive) {
        this.playLive = playLive;
    }

    public void setPlayerGesture(PlayerGesture playerGesture){
        this.playerGesture = playerGesture;
    }

    public void setRtmpPageUrl(String url) {
        this.rtmpPageUrl = url;
    }

    public void setStretchMode(boolean stretchMode){
        this.stretchMode = stretchMode;
        if(textureView != null){
            textureView.setStretchMode(stretchMode);
        }
    }

    public void setSurfaceAvailableListener(OnSurfaceAvailableListener surfaceAvailableListener){
        this.surfaceAvailableListener = surfaceAvailableListener;
    }

    /**
     * 默认使用软件解码
     */
    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setWindowMode(boolean windowMode){
        this.windowMode = windowMode;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if(loadingListener != null) loadingListener.hide();
        }
        // Recorded even before preparation, so onPrepared starts playback, and openVideo asks a
        // non-live player to start itself.
        targetState = STATE_PLAYING;
    }

    public void stopPlayback() {
        // Unlike suspend, this forgets the target state and does not save the position.
        release(true);
    }

    public boolean isStretchMode() {
        return stretchMode;
    }

    public boolean isWindowMode() {
        return windowMode;
    }

    @Override
    public boolean isPlaying() {
        return (isInPlaybackState() && mediaPlayer.isPlaying());
    }

    public void suspend() {
        // Keeps targetState and, for non-live video, saves the position, so resume continues where
        // playback stopped.
        release(false);
    }

    /**
     * 设置uri
     *
     * @param uri 视频地址
     * @param headers 请求头部信息键值对
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        videoUri = uri;
        this.headers = headers;
        // Drops any current player and saved seek. PREPARING as the target means playback won't
        // start by itself until start() is called.
        release(false);
        pendingSeekPosition = 0;
        targetState = STATE_PREPARING;
        openVideo();
    }

    /**
     * 打开视频并准备播放
     */
    private void openVideo() {

        // Without a surface, opening waits for onSurfaceTextureAvailable, which calls resume.
        if (videoUri == null || surfaceTexture == null) return;

        // We shouldn't clear the target state, because somebody might have
        // called start() previously
        release(false);

        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no listener, so later focus changes are not observed.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mediaPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(Log.getLogLevel());
            // Live streams get unbounded reading, a buffer cap and frame dropping. For other
            // video, start-on-prepared follows the target state so the native player starts itself
            // when start() was already requested.
            if (playLive) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);    // 无限读
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024);  // 调整底层cache大小最大尺寸
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
                if (!TextUtils.isEmpty(rtmpPageUrl))
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtmp_pageurl", rtmpPageUrl);
            }else if (targetState == STATE_PLAYING) {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
            }else{
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            }
            //设置是否使用mediaCodec硬解码
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", useMediaCodec ? 1 : 0);
            //设置是否自动旋转
            mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", useMediaCodec ? 1 : 0);
            //在视频准备完成的时候执行
            mediaPlayer.setOnPreparedListener(innerPreparedListener);
            //视频大小初始化时和大小变化时执行
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            //在视频播放完成时执行
            mediaPlayer.setOnCompletionListener(innerCompletionListener);
            //在播放视频的过程中，如果出现错误时候执行
            mediaPlayer.setOnErrorListener(innerErrorListener);

            mediaPlayer.setOnInfoListener(innerInfoListener);
            //缓冲进度更新时执行
            mediaPlayer.setOnBufferingUpdateListener(innerBufferingListener);
            bufferPercentage = 0;
            if(loadingListener != null)loadingListener.show(mediaPlayer);
            // Any exception from here on leaves the state as ERROR and goes to the error path in
            // the catch block.
            mediaPlayer.setDataSource(context, videoUri, headers);
            // An existing Surface, such as one made by the window-mode branch, is reused rather
            // than rebuilt.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setKeepScreenOn(true);
            mediaPlayer.prepareAsync();
            // Preparation finishes asynchronously in innerPreparedListener.
            currentState = STATE_PREPARING;
        } catch (Exception | UnsatisfiedLinkError exception) {
            // UnsatisfiedLinkError is caught too, so a missing native library is reported through
            // the error path instead of crashing. The player passed on may be null if its
            // constructor failed.
            Log.e("Unable to open content: " + videoUri, exception);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            innerErrorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    private void initVideoView(Context context) {
        this.context = context;
        textureView = new VideoTextureView(context);
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(textureView, params);

        if(stretchMode) textureView.setStretchMode(stretchMode);

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener  = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;

            // While the page is hidden, the texture is stored but nothing opens.
            if(pageVisibility){
                // In window mode a player that survived losing its surface gets a new Surface and
                // is restarted. Otherwise resume builds a new player at the saved position.
                if(windowMode){
                    VideoPlayer.this.surface = new Surface(surface);
                    if(mediaPlayer != null) {
                        mediaPlayer.setSurface(VideoPlayer.this.surface);
                        start();
                    }else resume();
                }else resume();

                if(surfaceAvailableListener != null) surfaceAvailableListener.onSurfaceAvailable();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            VideoPlayer.this.setKeepScreenOn(false);
            surfaceTexture = null;

            // Outside window mode the player is released with its position saved; in window mode
            // it keeps running without a surface.
            if(!windowMode) suspend();


            // Released in both modes, so the next available texture gets a fresh Surface.
            if(VideoPlayer.this.surface != null) {
                VideoPlayer.this.surface.release();
                VideoPlayer.this.surface = null;
            }

            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener(){

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Zero sizes are ignored so layout never divides by zero.
            if (width == 0 || height == 0) return;

            if (textureView != null) {
                if (listMode) {
                    // List mode crops to fill, passing whether the video is taller than it is
                    // wide.
                    textureView.setFillCropMode(height > width, width, height);
                } else {
                    textureView.setVideoSize(width, height);
                }
            }
        }
    };

    IMediaPlayer.OnPreparedListener innerPreparedListener = new IMediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }

            long seek = pendingSeekPosition;
            // Only a nonzero seek short of the end is applied: a saved 90000 ms against a 60000 ms
            // duration is ignored. Since the state is already PREPARED, seekTo seeks directly and
            // clears the pending value.
            if (seek != 0L && seek < mp.getDuration()) {
                seekTo(seek);
            }

            if(loadingListener != null) loadingListener.hide();

            // Honours a start() call made while preparing.
            if (targetState == STATE_PLAYING) {
                VideoPlayer.this.start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener innerCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private IMediaPlayer.OnInfoListener innerInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            if (infoListener != null) {
                infoListener.onInfo(mp, arg1, arg2);
            }

            if (loadingListener != null && mediaPlayer != null) {
                // Only with a loading listener: buffering start pauses the player and shows the
                // loader, and buffering end resumes playback unless the caller had paused.
                if(arg1 == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mediaPlayer.pause();
                    loadingListener.show(mediaPlayer);
                } else if(arg1 == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (targetState != STATE_PAUSED) mediaPlayer.start();
                    loadingListener.hide();
                } else if(loadingListener.isShowing() && mp.isPlaying()){
                    loadingListener.hide();
                }
            }

            return true;
        }
    };

    private IMediaPlayer.OnErrorListener innerErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d("Error: framework_err=%d, impl_err=%d", what, extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            /* If an error handler has been supplied, use it and finish. */
            if (errorListener != null) {
                // A caller's listener that returns true takes the error over and suppresses the
                // toast.
                if (errorListener.onError(mediaPlayer, what, extra)) {
                    return true;
                }
            }

            if (what == IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                Toast.makeText(context, "This video isn't valid for streaming to this device.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Can't play this video.", Toast.LENGTH_LONG).show();
            }

            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener innerBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(mp, percent);
            }

            if(loadingListener != null && loadingListener.isShowing()) {
                long speed = 0;
                // TCP speed is read only from an IjkMediaPlayer; any other player reports 0.
                if(mp instanceof IjkMediaPlayer){
                    IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mp;
                    speed = ijkMediaPlayer.getTcpSpeed();
                }
                loadingListener.onBufferingUpdate(percent,speed);
            }

        }
    };

    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // The position is saved only for suspend-style releases of non-live video.
            if (!clearTargetState && !playLive) {
                pendingSeekPosition = mediaPlayer.getCurrentPosition();
            }

            if(loadingListener != null) loadingListener.hide();

            if(mediaPlayer.isPlaying())mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer.reset();
            mediaPlayer = null;
            // Moving to IDLE makes the getters return their defaults until the next preparation.
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
            setKeepScreenOn(false);
        }
    }

    /**
     * 需要时可调用
     */
    public interface OnSurfaceAvailableListener {
        /**
         * Called after a visible surface becomes available and the player has been reopened or
         * reattached.
         */
        void onSurfaceAvailable();
    }

    /**
     * A control bar over the player (ControllerView), driving it through PlayerController.
     */
    public interface ControllerListener {
        void show();

        void hide();

        boolean isShowing();

        void setPlayerController(PlayerController controller);
    }
}
