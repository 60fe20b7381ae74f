/*
 * Immutable width and height pair; toString gives WIDTHxHEIGHT, e.g. 1280x720, the same form
 * RootServerManager passes as --size.
 */
package com.renvania.media.recorder.model;

public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height){
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
