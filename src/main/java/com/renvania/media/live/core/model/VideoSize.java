/*
 * Holds a fixed frame width and height in pixels, set once in the constructor and read back
 * through its two getters.
 */
package com.renvania.media.live.core.model;

/**
 * A video frame size in pixels.
 */
public class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
