/*
 * Measures throughput over a sliding time window: addBytes records a timestamped byte count and
 * getBitrate sums what remains. Both first drop expired samples, and both hold one lock while
 * doing so.
 */
package com.renvania.media.live.stream.rtmp.stats;

import java.util.LinkedList;

public class BitrateMeter {

    private class Sample {
        long timestamp;
        long bytes;

        Sample(long timestamp, long bytes) {
            this.timestamp = timestamp;
            this.bytes = bytes;
        }
    }

    private LinkedList<Sample> samples;
    private int windowMillis;
    private final Object lock = new Object();

    public BitrateMeter(int windowMillis) {
        this.windowMillis = windowMillis;
        samples = new LinkedList<>();
    }

    public int getBitrate() {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            evictOld(now);
            long sum = 0;
            for (Sample s : samples) {
                sum += s.bytes;
            }
            // The result is bytes per second averaged over the whole window: 50000 bytes in a 2000
            // ms window gives 25000, even if all of them arrived just now.
            return (int) (sum * 1000 / windowMillis);
        }
    }

    public void reset() {
        synchronized (lock) {
            samples.clear();
        }
    }


    public void addBytes(int numBytes) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            samples.addLast(new Sample(now, numBytes));
            evictOld(now);
        }
    }

    private void evictOld(long now) {
        // Samples are kept in time order, so removal stops at the first one no older than
        // windowMillis; a sample exactly windowMillis old is kept.
        while (!samples.isEmpty() && now - samples.getFirst().timestamp > windowMillis) {
            samples.removeFirst();
        }
    }
}
