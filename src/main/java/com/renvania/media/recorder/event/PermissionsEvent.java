package com.renvania.media.recorder.event;

import android.content.Intent;

/**
 * The outcome of MediaProjectionActivity: code 0 with the screen-capture grant, or a negative code
 * for what is missing (RecorderService.onEvent).
 */
public class PermissionsEvent {

    private final int code;
    private final Intent mediaProjectionData;

    public PermissionsEvent(int code, Intent mediaProjectionData) {
        this.code = code;
        this.mediaProjectionData = mediaProjectionData;
    }

    public int getCode() {
        return code;
    }

    public Intent getMediaProjectionData() {
        return mediaProjectionData;
    }
}
