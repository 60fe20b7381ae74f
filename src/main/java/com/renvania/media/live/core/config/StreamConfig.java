package com.renvania.media.live.core.config;

import com.renvania.media.live.core.model.VideoSize;

/**
 * The encoder settings of a push: video size, bitrate and frame rate, with the audio and queue
 * values the RTMP sender reads.
 */
public class StreamConfig {
    private VideoSize videoSize = new VideoSize(1280, 720);
    private int bitrate = 1024 * 1024;
    private int frameRate = 24;
    private int audioBitrate = 64 * 1024;
    private int audioSampleRate = 44100;
    private int videoQueueLimit = 60;

    public static StreamConfig create() {
        return new StreamConfig();
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(VideoSize videoSize) {
        this.videoSize = videoSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFps(int fps) {
        this.frameRate = fps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public int getVideoQueueLimit() {
        return videoQueueLimit;
    }
}
