package com.m4399.renvania.event;

/**
 * Posted to close pages when the teenage mode or the account changes; type 0 closes the main pages.
 */
public class AppExitEvent {

    private int type;

    public AppExitEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The same value as getType, under the name MainActivity reads.
     */
    public int getCode() {
        return type;
    }
}
