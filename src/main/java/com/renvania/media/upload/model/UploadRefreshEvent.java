package com.renvania.media.upload.model;

/**
 * Carries no data; UploadManager.postRefreshEvent posts it.
 */
public class UploadRefreshEvent {
}
