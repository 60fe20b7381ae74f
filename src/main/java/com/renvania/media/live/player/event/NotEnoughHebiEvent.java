/*
 * Event carrying a location string and a gift-single-click flag that defaults to false.
 */
package com.renvania.media.live.player.event;

/**
 * 赫币不足广播
 */

public class NotEnoughHebiEvent {

    private String location;
    private boolean isGiftSingleClick;

    public NotEnoughHebiEvent(String location) {
        this.location = location;

    }

    public String getLocation() {
        return location;
    }

    public boolean isGiftSingleClick() {
        return isGiftSingleClick;
    }

    /**
     * Returns this, so the flag can be set in the same expression that builds the event.
     */
    public NotEnoughHebiEvent setGiftSingleClick(boolean giftSingleClick) {
        isGiftSingleClick = giftSingleClick;
        return this;
    }
}
