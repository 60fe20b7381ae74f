/*
 * Pairs a DownloadTask with its kind of change; only the constructor sets them.
 */
package com.download;

public class DownloadChangedEvent {

    private DownloadTask task;
    private DownloadChangedKind kind;

    public DownloadChangedEvent(DownloadTask task, DownloadChangedKind kind) {
        this.task = task;
        this.kind = kind;
    }

    public DownloadChangedKind getKind() {
        return kind;
    }

    public DownloadTask getTask() {
        return task;
    }
}
