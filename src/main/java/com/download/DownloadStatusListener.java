/*
 * Callbacks for a download task's integer status changes and for errors raised while downloading.
 */
package com.download;

public interface DownloadStatusListener {
	public void onStatusChanged(int status, DownloadTask dt);
	public void onDownloadError(Exception e, DownloadTask dt);
}
