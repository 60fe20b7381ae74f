/*
 * Plain stand-in for DanmakuFlameMaster's DanmakuTimer (the library is not served), written from
 * the app's callers, which receive it with each frame: the danmaku clock in milliseconds.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;
}
