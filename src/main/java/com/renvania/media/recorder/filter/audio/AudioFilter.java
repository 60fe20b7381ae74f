package com.renvania.media.recorder.filter.audio;

/**
 * Processes the recorded sound before it is encoded (ScreenRecorder.setAudioFilter): 16-bit mono
 * PCM, one frame at a time, on the recorder's encode thread.
 */
public interface AudioFilter {

    /**
     * Called once before the first frame with the size of a frame buffer in bytes.
     */
    void init(int frameSize);

    /**
     * Writes the processed frame to output; false sends the input unchanged.
     *
     * @param ptsMs the frame's time in milliseconds
     */
    boolean process(byte[] input, byte[] output, long ptsMs);

    void release();
}
