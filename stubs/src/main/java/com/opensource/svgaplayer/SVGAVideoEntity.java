/*
 * Plain stand-in for SVGAPlayer's SVGAVideoEntity (SVGAPlayer is not served and its renderer is
 * not rebuilt), written from the app's callers, which only pass it on. The parser stand-in reads no
 * movie, so every entity is one second of empty frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int FPS = 15;
    private final int frames = 15;

    SVGAVideoEntity() {
    }

    public int getFPS() {
        return FPS;
    }

    public int getFrames() {
        return frames;
    }
}
