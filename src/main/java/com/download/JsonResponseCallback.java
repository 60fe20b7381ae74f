package com.download;

/**
 * What DownloadDispatcher.dispatchStatus reports for a package: one call, after the state of its
 * task (null when there is none).
 */
public interface JsonResponseCallback {
    void onNotStarted(DownloadTask task);

    void onNotDownloaded(DownloadTask task);

    void onDownloading(DownloadTask task);

    void onDownloaded(DownloadTask task);

    void onInstalling(DownloadTask task);

    void onInstalled(DownloadTask task);

    void onStatus8(DownloadTask task);

    void onStatus9(DownloadTask task);

    void onBackingUp(DownloadTask task);

    void onBackupError(DownloadTask task);

    void onRedirecting(DownloadTask task);

    void onDequeued(DownloadTask task);

    void onMoveError(String packageName);

    void onRestoring(String packageName);
}
