/*
 * Tracks download progress and speed for a task by summing, on each poll, how far each of its
 * range pieces has got. `computeSpeed` is a blocking loop that polls every 100 ms until the task
 * is canceled or `runningSize` drops below 1. Piece threads lower `runningSize` through
 * `countDown`, and the loop then publishes a last progress value and returns. Speed blends the
 * rate since the last report with an average over a rolling history of samples, and it is pushed
 * to the task config through `updateProgress` and `setSpeedText`.
 */
package com.download.okhttp.task;

import com.download.DownloadTask;
import com.download.log.DownloadLogger;
import com.framework.utils.StringUtils;

import logging.core.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadProgressTracker {
    protected long speed;
    protected long averageSpeed = 0;
    /**
     * Rewritten from the piece sum on every poll, so `addBytes` and `setDownloadedBytes` only hold
     * until the next poll.
     */
    protected volatile long downloadedBytes;
    /**
     * Count of pieces still running; the speed loop stops once it falls below 1.
     */
    protected volatile int runningSize;
    /**
     * Insertion-ordered samples of timestamp to downloaded bytes; the eldest entry is the start of
     * the averaging window.
     */
    protected LinkedHashMap<Long, Long> speedHistory;

    /**
     * Time and byte count of the eldest history sample, used as the base for `averageSpeed`.
     */
    protected long snapshotTime;
    protected long snapshotBytes;

    /**
     * Updated only when more than 500 ms have passed, so the instant rate is measured over that
     * whole window, not over one 100 ms poll.
     */
    protected long lastReportTime;
    protected long lastReportBytes;
    protected String speedText;

    protected BaseDownloadTask session;
    protected DownloadTask config;

    protected String tag;

    public DownloadProgressTracker(BaseDownloadTask session, int runningSize, String tag) {
        this.session = session;

        config = session.getRequestInfo();

        //父级任务数目
        this.runningSize = runningSize;

        // Starting all counters from the stored total keeps the first increment relative to bytes
        // already on record.
        this.downloadedBytes = config.getTotalBytes();
        this.snapshotBytes = downloadedBytes;
        this.lastReportBytes = downloadedBytes;


        this.snapshotTime = System.currentTimeMillis();
        this.lastReportTime = snapshotTime;

        // Eviction runs after each put once the size reaches 30, so the map holds at most 29
        // samples.
        this.speedHistory = new LinkedHashMap<Long, Long>(30) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, Long> eldest) {
                return size() >= 30;
            }
        };

        this.tag = tag;
    }

    public DownloadProgressTracker(BaseDownloadTask session, int runningSize) {
        this(session, runningSize, "default");
    }

    /**
     * 各分段已下载字节数之和
     */
    private long downloadedPieceBytes() {
        long sum = 0;
        // Each piece contributes `position - startOffset`; for example, start 1000 and position
        // 1500 add 500. Dependencies that are not `RangeDownloadTask` are skipped.
        for (Object task : session.getDependencies()) {
            if(task instanceof RangeDownloadTask){
                RangeDownloadTask task1 = (RangeDownloadTask) task;
                sum += (task1.getPosition() - task1.getStartOffset());
            }
        }

        return sum;
    }

    /**
     * 增加已下载大小的数量
     */
    @Deprecated
    public synchronized void addBytes(long byteNewCount) {
        downloadedBytes += byteNewCount;
    }

    public synchronized void countDown() {
        runningSize -= 1;
        DownloadLogger.logCurrent("{} countDown() , 结果：{}", this, runningSize);
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getRunningSize() {
        return runningSize;
    }


    /**
     * 计算下载速度
     */
    public void computeSpeed() {
        //任务完成后退出
        try {
            // Polls every 100 ms. An interrupt ends the loop after logging; cancelation ends it
            // without a final update.
            while (!session.isCanceled()) {
                if (runningSize < 1) {
                    DownloadLogger.logCurrent("mRunningSize:{} 小于1 退出速度计算", runningSize);
                    // the pieces are done: their last bytes are published before leaving
                    config.updateProgress(downloadedPieceBytes(), System.currentTimeMillis(), speed);
                    return;
                }

                downloadedBytes = downloadedPieceBytes();


                long now = System.currentTimeMillis();

                long timeIntervalActual = now - lastReportTime;
                long bytesIncrementActual = downloadedBytes - lastReportBytes;


                if (bytesIncrementActual > 0) {
                    speedHistory.put(now, downloadedBytes);
                    if (speedHistory.size() > 2) {
                        Map.Entry<Long, Long> lastEntry = speedHistory.entrySet().iterator().next();

                        snapshotTime = lastEntry.getKey();
                        snapshotBytes = lastEntry.getValue();
                        // Rate from the eldest sample to now. For example, 5,000,000 bytes now
                        // against 3,000,000 bytes two seconds earlier gives 2,000,000 / 2.0 =
                        // 1,000,000 B/s. It needs at least 3 samples, so the eldest sample is
                        // older than now.
                        averageSpeed = (long) ((downloadedBytes - snapshotBytes) / ((now - snapshotTime) / 1000f));
                    }


                    long last = (long) (bytesIncrementActual / ((now - lastReportTime) / 1000f));

                    if (averageSpeed > 0) {
                        // Average of the two rates; for example, 800,000 and 1,000,000 give
                        // 900,000.
                        speed = (last + averageSpeed) / 2;
                    } else {
                        speed = last;
                    }
                    config.updateProgress(downloadedBytes, now, speed);
                } else if (timeIntervalActual > 500) {
                    speed = 0;
                    config.updateProgress(downloadedBytes, now, speed);
                }

                //大于500ms打印计算一次速度
                if (timeIntervalActual > 500) {
                    speedText = StringUtils.formatSize(speed) + "/S";
                    config.setSpeedText(speedText);
                    lastReportTime = now;
                    lastReportBytes = downloadedBytes;
                }

                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Logger.logError(e);
        }
    }

    @Override
    public String toString() {
        return "{" + tag + " " + hashCode() + ", mRunningSize:" + runningSize + "}";
    }

    public synchronized void setRunningSize(int runningSize) {
        // A negative count means pieces already counted down before the size was set. Those are
        // kept: for example, -1 followed by a set to 3 gives 2.
        if (this.runningSize < 0) {
            this.runningSize += runningSize;
        } else {
            this.runningSize = runningSize;
        }
    }

    public synchronized void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public synchronized void reset() {
        runningSize = 0;
    }
}
