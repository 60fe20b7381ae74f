/*
 * Subclasses HeadDownloadTask, passing the task to its constructor without overriding anything.
 */
package com.download.okhttp.task;

import com.download.DownloadTask;

public class ObbFallbackTask extends HeadDownloadTask {

    public ObbFallbackTask(DownloadTask task) {
        super(task);
    }
}
