/*
 * Estimates frames per second. onFrame counts frames, and once more than a second has passed since
 * the last sample point it stores the count divided by the elapsed time. getFps reports that value
 * unless no sample point has occurred for over two seconds.
 */
package com.renvania.media.live.stream.rtmp.stats;

public class FrameRateCounter {
    private int frameCount = 0;
    private float fps = 0;
    private long lastSampleTime = 0;
    private static final long SAMPLE_INTERVAL_MS = 1000;
    private static final long TIMEOUT_MS = 2000;
    private static final long MIN_FRAMES = 1;

    public FrameRateCounter() {
    }

    public void onFrame() {
        long now = System.currentTimeMillis();
        if (lastSampleTime == 0) {
            lastSampleTime = now;
        }
        // 每秒钟计算一次帧率
        if (now - lastSampleTime > SAMPLE_INTERVAL_MS) {
            // Example: 31 frames over 1033 ms gives about 30.0 fps; the frame that closes the
            // window counts toward the next one.
            fps = ((float) frameCount / (now - lastSampleTime)) * 1000;
            lastSampleTime = now;
            frameCount = 0;
        }
        frameCount++;
    }

    public float getFps() {
        long now = System.currentTimeMillis();
        if (now - lastSampleTime > TIMEOUT_MS) {
            // 如果一段时间没有新帧，帧率设为 0
            return 0.0f;
        }
        return fps;
    }

    public void reset() {
        frameCount = 0;
        fps = 0;
        lastSampleTime = 0;
    }
}
