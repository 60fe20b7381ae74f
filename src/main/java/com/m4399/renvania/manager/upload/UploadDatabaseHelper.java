package com.m4399.renvania.manager.upload;

import android.content.Context;

/**
 * The uploads database under the name UploadProvider uses; UploadDBHelper keeps its schema.
 */
public class UploadDatabaseHelper extends UploadDBHelper {

    public UploadDatabaseHelper(Context context) {
        super(context);
    }
}
