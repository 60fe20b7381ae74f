/*
 * Estimates frames per second from onFrame calls over wall-clock windows just over one second
 * long. getFps returns 0 once the current window is more than two seconds old, and also before any
 * frame.
 */
package com.renvania.media.recorder.core;

public class FpsCounter {

    private static final long WINDOW_MS = 1000L;
    private static final long MIN_WINDOW_MS = 1L;
    private static final long STALE_MS = 2000L;

    private int frameCount = 0;
    private float fps = 0.0f;
    private long windowStartMs = 0L;

    public FpsCounter() {
    }

    public void onFrame() {
        long currentMs = System.currentTimeMillis();
        if (windowStartMs == 0) {
            windowStartMs = currentMs;
        }
        if ((currentMs - windowStartMs) > WINDOW_MS) {
            // Example: 31 frames over 1033 ms give 31 / 1033 × 1000 ≈ 30.0. The frame that closes
            // a window counts toward the next one.
            fps = (float) frameCount / (currentMs - windowStartMs) * 1000.0f;
            windowStartMs = currentMs;
            frameCount = 0;
        }
        frameCount++;
    }

    public float getFps() {
        if ((System.currentTimeMillis() - windowStartMs) > STALE_MS) {
            return 0.0f;
        }
        return fps;
    }

    public void reset() {
        frameCount = 0;
        fps = 0.0f;
        windowStartMs = 0L;
    }
}
