/*
 * Event with no data; UploadVideoFragment finishes its activity when it receives it, unless that
 * activity is already destroyed.
 */
package com.renvania.media.upload.event;

public class UploadPageCloseEvent {

    public UploadPageCloseEvent() {
    }
}
