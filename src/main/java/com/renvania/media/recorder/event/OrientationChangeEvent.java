package com.renvania.media.recorder.event;

/**
 * Posted when the user switches the recording orientation from the prompt over the screen.
 */
public class OrientationChangeEvent {

    private final boolean portrait;

    public OrientationChangeEvent(boolean portrait) {
        this.portrait = portrait;
    }

    public boolean isPortrait() {
        return portrait;
    }
}
