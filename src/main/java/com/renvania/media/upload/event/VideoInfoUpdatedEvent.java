package com.renvania.media.upload.event;

/**
 * Carries no data; posted once the details of an uploaded video are saved on the server.
 */
public class VideoInfoUpdatedEvent {

    public VideoInfoUpdatedEvent() {
    }
}
