/*
 * Immutable carrier for a video id, fixed at construction with no setter.
 */
package com.renvania.media.live.player.event;

/**
 * 增加派豆事件
 */
public class AddPaidouEvent {

    private String videoId;

    public AddPaidouEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
