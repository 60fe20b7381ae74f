/*
 * Callback that receives a change kind together with the download task it concerns.
 */
package com.download;

public interface DownloadChangeListener {
    public void onDownloadChanged(DownloadChangedKind changeKind, DownloadTask downloadTask);
}
