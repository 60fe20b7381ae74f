package com.m4399.renvania.event;

/**
 * Tells the hot page that an ad dialog of the given level was shown or closed.
 */
public class AdShowEvent {

    private int level;
    private boolean showing;

    public AdShowEvent(int level, boolean showing) {
        this.level = level;
        this.showing = showing;
    }

    public int getLevel() {
        return level;
    }

    public boolean isShowing() {
        return showing;
    }
}
