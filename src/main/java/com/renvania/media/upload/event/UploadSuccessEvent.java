/*
 * Event with no data; UploadVideoFragment shows a toast, refreshes its tab counts and reloads its
 * auditing and published tabs.
 */
package com.renvania.media.upload.event;

public class UploadSuccessEvent {

    public UploadSuccessEvent() {
    }
}
