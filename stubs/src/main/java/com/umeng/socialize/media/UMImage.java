// Plain stand-in for the Umeng share SDK (not served; an outside service not rebuilt), written from
// the app's callers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private final Object source;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, byte[] data) {
        source = data;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }
}
