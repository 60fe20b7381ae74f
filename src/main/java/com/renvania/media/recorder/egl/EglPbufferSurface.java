/*
 * Adds a public offset and size to the EGL handles inherited from EglBase.
 */
package com.renvania.media.recorder.egl;

public class EglPbufferSurface extends EglBase {
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
