/*
 * Event carrying a page type: 1 reloads UploadVideoFragment's published tab, 2 its auditing tab,
 * and any other value does nothing.
 */
package com.renvania.media.upload.event;

public class UploadRefreshEvent {

    private int toRefreshPageType;

    public UploadRefreshEvent(int toRefreshPageType) {
        this.toRefreshPageType = toRefreshPageType;
    }

    public int getToRefreshPageType() {
        return toRefreshPageType;
    }
}
