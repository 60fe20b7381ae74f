/*
 * Immutable carrier for a single URL string, set once in the constructor.
 */
package com.renvania.media.live.player.event;

/**
 * 活动事件
 */

public class ActiveEvent {

    private String url;

    public ActiveEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
