/*
 * Holds the content provider authority and the content URI for the list of all uploads.
 */
package com.m4399.renvania.manager.upload;

import android.net.Uri;
import android.provider.BaseColumns;

public class Uploads implements BaseColumns {

    public static final String AUTHORITY = "com.m4399.renvania";

    public static final Uri ALL_UPLOADS_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/all_uploads");

}
