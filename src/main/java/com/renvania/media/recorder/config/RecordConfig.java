/*
 * Holds the encoding settings for one recording: resolution, video bitrate and frame rate, audio
 * channels, bitrate and sample rate, and flags for recording audio and debug mode. The constructor
 * is private, so instances come only from createDefault, which fills every field. Callers then
 * adjust single fields through the setters.
 */
package com.renvania.media.recorder.config;

import com.renvania.media.recorder.model.Size;

/**
 * 视频录制配置
 */
public class RecordConfig {
    /**
     * 960 × 540 is a 16:9 frame.
     */
    private static final int DEFAULT_WIDTH = 960; //默认宽
    private static final int DEFAULT_HEIGHT = 540; //默认高

    /**
     * 1024000 bits per second, that is 1000 × 1024.
     */
    private static final int DEFAULT_BITRATE = 1024000;//视频码率 1M
    private static final int DEFAULT_FRAME_RATE = 25;//帧率
    private static final int DEFAULT_CHANNELS = 1;//音频声道，单声道
    /**
     * 32768 bits per second, that is 32 × 1024.
     */
    private static final int DEFAULT_AUDIO_BITRATE = 32768;//音频码率，32K
    private static final int DEFAULT_SAMPLE_RATE = 44100;//音频采样率 44.1kHz

    private Size resolution;
    private int bitrate;
    private int frameRate;
    private int channels;
    private int audioBitrate;
    private int sampleRate;
    private boolean recordAudio; //是否录音
    private boolean debugMode;

    /**
     * Private: a config is only obtained from createDefault, so its fields never start at zero or
     * null.
     */
    private RecordConfig() {
    }

    public static RecordConfig createDefault() {
        RecordConfig config = new RecordConfig();
        config.setResolution(new Size(DEFAULT_WIDTH, DEFAULT_HEIGHT));
        config.setBitrate(DEFAULT_BITRATE);
        config.setFrameRate(DEFAULT_FRAME_RATE);
        config.setChannels(DEFAULT_CHANNELS);
        config.setAudioBitrate(DEFAULT_AUDIO_BITRATE);
        config.setSampleRate(DEFAULT_SAMPLE_RATE);
        // Audio recording is on and debug mode off by default.
        config.setRecordAudio(true);
        config.setDebugMode(false);
        return config;
    }

    public void setResolution(Size resolution) {
        this.resolution = resolution;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public Size getResolution() {
        return resolution;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isRecordAudio() {
        return recordAudio;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setRecordAudio(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
