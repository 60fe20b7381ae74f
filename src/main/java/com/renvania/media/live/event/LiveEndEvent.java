package com.renvania.media.live.event;

/**
 * Posted on the EventBus when the anchor's live has ended and its page closes.
 */
public class LiveEndEvent {
}
