package com.renvania.media.upload.event;

/**
 * Carries no data; posted once a video's details are filled in and its upload is queued.
 */
public class UploadAddedEvent {

    public UploadAddedEvent() {
    }
}
