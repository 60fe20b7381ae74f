/*
 * Immutable event carrying an int hash code supplied by the sender; the event itself computes
 * nothing.
 */
package com.renvania.media.live.player.event;

/**
 * 直播播放器关闭事件
 */
public class LivePlayerFinishEvent {

    private int topActivityHashCode;

    public LivePlayerFinishEvent(int topActivityHashCode) {
        this.topActivityHashCode = topActivityHashCode;
    }

    public int getTopActivityHashCode() {
        return topActivityHashCode;
    }
}
