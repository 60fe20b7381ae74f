/*
 * Event with no data; UploadVideoFragment rechecks upload permission and reloads its lists when it
 * receives it.
 */
package com.renvania.media.upload.event;

public class UploadLoginSuccessEvent {

    public UploadLoginSuccessEvent() {
    }
}
