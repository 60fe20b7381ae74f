/*
 * Wraps one final int mode; the constructor accepts any int, not just the two MODE_ constants.
 */
package com.renvania.media.live.holder;

public class ModeHolder {
    public static final int MODE_PRIMARY = 0;

    public static final int MODE_SECONDARY = 1;

    private final int mode;

    public ModeHolder(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
