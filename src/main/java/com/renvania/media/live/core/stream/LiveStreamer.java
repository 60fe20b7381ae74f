package com.renvania.media.live.core.stream;

import android.media.projection.MediaProjection;

import com.renvania.media.live.core.config.StreamConfig;
import com.renvania.media.live.stream.rtmp.RtmpStateListener;

/**
 * Stand-in for the LAN (Airplay) streamer, under the names AirplayService uses: the screen-capture
 * stand-in, which pushes nothing and reports the push states to its listener.
 */
public class LiveStreamer extends com.renvania.media.live.core.client.LiveStreamer {

    public boolean start(StreamConfig config, MediaProjection projection) {
        return prepare(config, projection);
    }

    public void setListener(RtmpStateListener listener) {
        setStateListener(listener);
    }

    public void connect(String url) {
        startStreaming(url);
    }

    public void stop() {
        release();
    }
}
