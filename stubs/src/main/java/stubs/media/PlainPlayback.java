/*
 * Plain stand-in for a player engine's clock (the engines are not rebuilt): shared by the
 * stand-ins for ijkplayer, ExoPlayer, the LeCloud player and Baidu's BVideoView, written from the
 * app's callers. It checks a source, reports prepared or error on the looper that asked, counts the
 * position up with the uptime clock while started and reports completion at the end. Nothing is
 * decoded or drawn.
 */
package stubs.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class PlainPlayback {

    /** Called on the looper of the thread that created the playback. */
    public interface Listener {
        void onPrepared();

        void onError();

        void onSeekComplete();

        void onCompletion();
    }

    /** The length given to a source whose length can't be read without decoding it. */
    public static final long NOMINAL_DURATION_MS = 60_000L;

    private static final List<String> NETWORK = Arrays.asList("http", "https", "rtmp", "rtmps", "rtsp", "rtp", "udp", "mms");
    private static final List<String> STREAMS = Arrays.asList("rtmp", "rtmps", "rtsp", "rtp", "udp", "mms");

    private final Handler handler;
    private final Listener listener;
    private Context context;
    private String source;
    private boolean live;
    private boolean prepared;
    private boolean started;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long startedAt;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            basePosition = duration;
            started = false;
            listener.onCompletion();
        }
    };

    public PlainPlayback(Listener listener) {
        this.listener = listener;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** A null context only leaves content URIs unchecked. */
    public void setSource(Context context, String source) {
        this.context = context == null ? null : context.getApplicationContext();
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** A stream marked live has no length and never completes. */
    public void setLive(boolean live) {
        this.live = live;
    }

    public void prepareAsync() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        basePosition = 0;
        final String asked = source;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!readSource(asked)) {
                    listener.onError();
                    return;
                }
                if (!live && duration <= 0) {
                    duration = NOMINAL_DURATION_MS;
                }
                prepared = true;
                listener.onPrepared();
            }
        });
    }

    /** Sets what a read of the source found; a length of 0 means unknown. */
    protected void setMedia(long duration, int videoWidth, int videoHeight) {
        this.duration = duration;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /** Checks the source and reads its length and size where the platform can; false for a bad one. */
    protected boolean readSource(String path) {
        setMedia(0, 0, 0);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        boolean readable;
        if (NETWORK.contains(scheme)) {
            readable = !TextUtils.isEmpty(uri.getHost());
            live |= STREAMS.contains(scheme);
        } else if ("file".equals(scheme)) {
            File file = new File(uri.getScheme() == null ? path : uri.getPath());
            readable = file.isFile() && file.canRead() && file.length() > 0;
        } else if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            readable = context == null || canOpen(uri);
        } else {
            readable = false;
        }
        if (readable && !live && !NETWORK.contains(scheme)) {
            readMetadata(path, uri);
        }
        return readable;
    }

    private boolean canOpen(Uri uri) {
        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd == null) {
                return false;
            }
            fd.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void readMetadata(String path, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getScheme() == null ? path : uri.getPath());
            } else if (context != null) {
                retriever.setDataSource(context, uri);
            }
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // Not a media file the platform can read: the nominal length stands.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() {
        if (!prepared || started) {
            return;
        }
        if (!live && basePosition >= duration) {
            basePosition = 0;
        }
        started = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void pause() {
        if (started) {
            basePosition = getPosition();
            started = false;
            handler.removeCallbacks(completion);
        }
    }

    public void seekTo(long position) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, live ? position : Math.min(position, duration));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared) {
                    listener.onSeekComplete();
                }
            }
        });
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (started && !live) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        basePosition = 0;
    }

    /** Back to idle: a new source and prepareAsync are needed. */
    public void reset() {
        stop();
        source = null;
        live = false;
    }

    public long getPosition() {
        if (!started) {
            return basePosition;
        }
        long position = basePosition + SystemClock.uptimeMillis() - startedAt;
        return live ? position : Math.min(position, duration);
    }

    public long getDuration() {
        return prepared ? duration : 0;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return started;
    }

    public boolean isLive() {
        return live;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
