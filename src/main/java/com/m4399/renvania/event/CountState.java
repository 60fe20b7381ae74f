/*
 * Immutable pair of a count and an enabled flag: there are no setters, so both values are fixed
 * when built.
 */
package com.m4399.renvania.event;

public class CountState {

    private int count;
    private boolean enabled;

    public CountState(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
