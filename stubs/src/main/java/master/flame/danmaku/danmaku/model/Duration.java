/*
 * Plain stand-in for DanmakuFlameMaster's Duration (the library is not served), written from the
 * app's callers: how long a comment stays on screen, in milliseconds.
 */
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long initialDuration) {
        value = initialDuration;
    }
}
