package com.m4399.renvania.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Decoding within a size and compressing to a file size, for the photo upload.
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        return CameraUtil.decodeBitmapFromPath(path, maxWidth, maxHeight);
    }

    /**
     * Writes the bitmap as JPEG at the best quality that fits maxBytes; null when it can't be
     * written.
     */
    public static File compressToFile(String path, Bitmap bitmap, long maxBytes) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = ImageUtil.compressBitmap(bitmap, (int) maxBytes);
        return ImageUtil.saveBytes(path, out.toByteArray());
    }
}
