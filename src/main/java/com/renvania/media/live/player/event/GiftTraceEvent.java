package com.renvania.media.live.player.event;

/**
 * Posted on the EventBus by the gift pane for a step the live room's page tracer records.
 */
public class GiftTraceEvent {
    private final String message;

    public GiftTraceEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
