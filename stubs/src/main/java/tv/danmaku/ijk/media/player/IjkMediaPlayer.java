/*
 * Plain stand-in for ijkplayer's IjkMediaPlayer (the native player is not served and not rebuilt),
 * written from the app's callers. It accepts a data source, prepares asynchronously (onPrepared on
 * the calling looper for a readable source, onError for an empty or bad one), reports a position
 * that advances with time while started, pauses, seeks, stops and reports completion at the end.
 * Nothing is decoded or shown.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import stubs.media.PlainPlayback;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final PlainPlayback playback;
    private boolean startOnPrepared = true;
    private boolean renderingReported;
    private boolean released;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        playback = new PlainPlayback(new PlainPlayback.Listener() {
            @Override
            public void onPrepared() {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
                }
                // The sample aspect ratio is always passed as 1:1 in this stub, where ijkplayer
                // reports the stream's own values.
                if (playback.getVideoWidth() > 0 && onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this,
                            playback.getVideoWidth(), playback.getVideoHeight(), 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (startOnPrepared) {
                    start();
                }
            }

            @Override
            public void onError() {
                // Every failure is reported as MEDIA_ERROR_UNKNOWN with extra MEDIA_ERROR_IO here,
                // unlike ijkplayer, which passes on the native error codes.
                boolean handled = onErrorListener != null
                        && onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                if (!handled && onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }

            @Override
            public void onSeekComplete() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }

            @Override
            public void onCompletion() {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** The stand-in has no native log. */
    public static void native_setLogLevel(int level) {
    }

    /** "start-on-prepared" and the live buffering flag "infbuf" are honoured; others are kept by the engine only. */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        } else if (category == OPT_CATEGORY_PLAYER && "infbuf".equals(name)) {
            playback.setLive(value != 0);
        }
    }

    /**
     * String options are ignored in this stub, while ijkplayer hands them to the native player.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setDataSource(String path) throws IOException {
        checkState();
        playback.setSource(null, path);
    }

    /**
     * The headers are dropped in this stub; ijkplayer sends them with the request.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        checkState();
        playback.setSource(context, uri == null ? null : uri.toString());
    }

    private void checkState() {
        if (released) {
            throw new IllegalStateException("released");
        }
    }

    /** Nothing is drawn or heard, so the outputs are not kept. */
    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void prepareAsync() {
        checkState();
        renderingReported = false;
        playback.prepareAsync();
    }

    public void start() {
        checkState();
        if (!playback.isPrepared()) {
            return;
        }
        playback.start();
        // Rendering start is reported on the first start after each prepare, not when a frame is
        // drawn as in ijkplayer.
        if (!renderingReported && onInfoListener != null) {
            renderingReported = true;
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        playback.pause();
    }

    public void stop() {
        playback.stop();
    }

    public void seekTo(long msec) {
        playback.seekTo(msec);
    }

    public void reset() {
        playback.reset();
        startOnPrepared = true;
    }

    public void release() {
        playback.reset();
        released = true;
    }

    public long getCurrentPosition() {
        return playback.getPosition();
    }

    @Override
    public long getDuration() {
        return playback.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return playback.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        return playback.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playback.getVideoHeight();
    }

    /**
     * The levels are ignored here, unlike ijkplayer, which applies them to the audio output.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /** Nothing is fetched by the stand-in, so no bytes or speed are reported. */
    public long getTcpSpeed() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        return info;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
