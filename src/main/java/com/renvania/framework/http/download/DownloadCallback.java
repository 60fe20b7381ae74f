package com.renvania.framework.http.download;

/**
 * A FileDownloadObserver for callers that want only the outcome: override onDownloadSuccess (and
 * onDownloadFailure if wanted).
 */
public abstract class DownloadCallback extends FileDownloadObserver {

    public DownloadCallback(String filePath) {
        super(filePath);
    }

    @Override
    protected abstract void onDownloadSuccess(String path);
}
