package com.renvania.media.live.player.event;

/**
 * Posted on the EventBus when the floating live window is shown or closed.
 */
public class LiveWindowEvent {
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
