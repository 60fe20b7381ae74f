package com.m4399.renvania.manager.upload;

import android.net.Uri;

/**
 * The content uri of the upload list; Uploads holds it.
 */
public class UploadContract {
    public static final Uri CONTENT_URI = Uploads.ALL_UPLOADS_CONTENT_URI;
}
