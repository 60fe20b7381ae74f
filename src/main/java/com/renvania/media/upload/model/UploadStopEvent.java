package com.renvania.media.upload.model;

/**
 * Carries no data; UploadManager.postStopEvent posts it.
 */
public class UploadStopEvent {
}
