package com.renvania.media.recorder.render.gl;

import java.nio.FloatBuffer;

/**
 * A GL pass over each recorded frame (ScreenRecorder.setVideoFilter). The encoder's GL thread
 * calls init once with the frame size while its context is current, draw for every frame and
 * release when the filter is replaced or recording stops.
 */
public abstract class GlFilter {

    protected int width;
    protected int height;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the frame in texture into the framebuffer fbo, over the quad the buffers give.
     */
    public abstract void draw(int texture, int fbo, FloatBuffer vertexCoords, FloatBuffer texCoords);

    public abstract void release();
}
