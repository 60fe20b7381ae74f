/*
 * Start and stop hooks; DownloadViewBehavior implements both as no-ops.
 */
package com.download;

public interface LifecycleCallback {
    void onStart();

    void onStop();
}
