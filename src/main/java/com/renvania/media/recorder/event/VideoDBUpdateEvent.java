package com.renvania.media.recorder.event;

/**
 * Posted when a recording is added to the database (add true) or leaves it.
 */
public class VideoDBUpdateEvent {

    private final String path;
    private final boolean add;

    public VideoDBUpdateEvent(String path, boolean add) {
        this.path = path;
        this.add = add;
    }

    public String getPath() {
        return path;
    }

    public boolean isAdd() {
        return add;
    }
}
