/*
 * Blocking progress loop that runs on the calling thread. Every 200 ms it turns byte growth into a
 * speed, averages the speed over a five-slot ring buffer, and pushes bytes, time and speed to
 * config. It stops when the session is cancelled, when runningSize drops below 1, or when the
 * thread is interrupted.
 */
package com.download.okhttp.task;

import com.framework.utils.StringUtils;

import logging.core.Logger;

public class SpeedCalculator extends DownloadProgressTracker {
    protected static final int SAMPLE_SIZE = 5;

    public SpeedCalculator(BaseDownloadTask task, int seeds, String label) {
        super(task, seeds, label);
    }

    @Override
    public void computeSpeed() {
        long lastTime = System.currentTimeMillis();
        long lastBytes = this.downloadedBytes;
        long[] speedQueue = null;
        long sampleFrame = 0;
        long currentSpeed = 0;
        try {
            while (!session.isCanceled() && runningSize >= 1) {
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTime;
                long bytesDiff = downloadedBytes - lastBytes;
                // Sampling starts at the first byte growth; after that, a sample with no growth
                // still counts and pulls the average down.
                if (bytesDiff > 0 || bytesDiff == 0 && speedQueue != null) {
                    // Bytes per second. Example: 100,000 bytes in 200 ms gives 100000 / 0.2 =
                    // 500,000.
                    long instantSpeed = (long) (bytesDiff / (timeDiff / 1000.0f));
                    if (speedQueue == null) {
                        // Filling every slot with the first sample keeps the early average from
                        // being diluted by zeros.
                        speedQueue = new long[SAMPLE_SIZE];
                        for (int i = 0; i < speedQueue.length; i++) {
                            speedQueue[i] = instantSpeed;
                        }
                    }
                    // rolling window of the last samples, averaged below
                    speedQueue[(int) (sampleFrame % speedQueue.length)] = instantSpeed;
                    long total = 0;
                    for (long i : speedQueue) {
                        total += i;
                    }
                    // Integer mean of the five slots. Example: samples 500, 500, 0, 0, 0 give 200.
                    currentSpeed = total / speedQueue.length;
                    config.updateProgress(downloadedBytes, currentTime, currentSpeed);
                }
                lastBytes = downloadedBytes;
                lastTime = currentTime;

                // The text is refreshed every fifth frame, about once a second at 200 ms per
                // frame.
                if (sampleFrame % SAMPLE_SIZE == 0 && speedQueue != null) {
                    speedText = StringUtils.formatSize(currentSpeed) + "/S";
                    config.setSpeedText(speedText);
                }

                Thread.sleep(200);
                sampleFrame++;
            }
        } catch (InterruptedException e) {
            Logger.logError(e);
        }
    }

}
