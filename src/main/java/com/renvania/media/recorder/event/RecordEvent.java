package com.renvania.media.recorder.event;

/**
 * Posted when recording starts or ends (RecorderManager.setRecorderStatus).
 */
public class RecordEvent {

    private final boolean recording;

    public RecordEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }
}
