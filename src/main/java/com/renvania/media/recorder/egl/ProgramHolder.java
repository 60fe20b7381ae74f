package com.renvania.media.recorder.egl;

/**
 * The EGL handles of the encoder's window surface and the three GL programs that copy each screen
 * frame to it (SurfaceEncoder), with their uniform and attribute locations.
 */
public class ProgramHolder extends EglBase {

    /**
     * Samples a 2D texture; draws the finished frame onto the encoder's surface.
     */
    public int externalProgram;
    public int externalTextureLoc;
    public int externalPositionLoc;
    public int externalTexCoordLoc;

    /**
     * Samples a 2D texture; copies the captured frame into the filter's output when no filter is set.
     */
    public int filterInputProgram;
    public int filterInputTextureLoc;
    public int filterInputPositionLoc;
    public int filterInputTexCoordLoc;

    /**
     * Samples the screen's external (OES) texture into the input framebuffer.
     */
    public int outputProgram;
    public int outputTextureLoc;
    public int outputPositionLoc;
    public int outputTexCoordLoc;
}
