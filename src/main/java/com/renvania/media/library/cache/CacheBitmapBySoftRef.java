/*
 * Caches bitmaps decoded from file paths behind soft references in a HashMap, so the garbage
 * collector may drop them under memory pressure and the next request decodes the file again.
 */
package com.renvania.media.library.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CacheBitmapBySoftRef {

    private HashMap<String, SoftReference<Bitmap>> mBitmapCache;

    public CacheBitmapBySoftRef() {
        mBitmapCache = new HashMap<>();
    }

    public Bitmap getBitmap(String pathName) {
        SoftReference<Bitmap> bmpReference = mBitmapCache.get(pathName);
        if (bmpReference == null || bmpReference.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            // A file that cannot be decoded returns null and caches nothing, so the next call
            // tries again.
            if (bitmap == null) {
                return null;
            }
            bmpReference = new SoftReference<Bitmap>(bitmap);
            mBitmapCache.put(pathName, bmpReference);
        }

        return bmpReference.get();
    }

    public Bitmap getBitmap(String pathName, int width, int height) {
        // Each size gets its own key, separate from the unscaled entry: for example "/a.png" at
        // 100 by 50 is stored as "/a.png_100x50".
        String key = pathName + "_" + width + "x" + height;
        SoftReference<Bitmap> bmpReference = mBitmapCache.get(key);
        if (bmpReference == null || bmpReference.get() == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            if (bitmap == null) {
                return null;
            }
            // Only the scaled copy is cached; the full-size decode is not stored.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap,width,height,true);
            bmpReference = new SoftReference<Bitmap>(bmp);
            mBitmapCache.put(key, bmpReference);
        }

        return bmpReference.get();
    }

    /**
     * Drops the references only; the bitmaps are not recycled here.
     */
    public void clear() {
        if (mBitmapCache != null) {
            mBitmapCache.clear();
        }
    }

}
