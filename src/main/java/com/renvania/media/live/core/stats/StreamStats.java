package com.renvania.media.live.core.stats;

/**
 * The RTMP sender's queue counts at one moment: all packets and the video ones among them.
 */
public class StreamStats {
    private int queuedCount;
    private int queuedVideoCount;

    public StreamStats(int queuedCount, int queuedVideoCount) {
        this.queuedCount = queuedCount;
        this.queuedVideoCount = queuedVideoCount;
    }

    public void setQueuedCount(int queuedCount) {
        this.queuedCount = queuedCount;
    }

    public void setQueuedVideoCount(int queuedVideoCount) {
        this.queuedVideoCount = queuedVideoCount;
    }
}
