/*
 * Reference-counted ARGB_8888 bitmap that goes back to its pool when its last reference is
 * released, or is freed outright when it has no pool.
 */
package com.m4399.renvania.media.c;

import android.graphics.Bitmap;

public class PooledBitmap extends PooledObject<PooledBitmap> {

    private final Bitmap bitmap;

    public PooledBitmap(Recycler<PooledBitmap> pool, int width, int height) {
        super(pool);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Wraps an existing bitmap with no pool.
     */
    public PooledBitmap(Bitmap bmp) {
        super(null);
        bitmap = bmp;
    }

    @Override
    protected void onRefCountZero() {
        if (pool != null) {
            pool.recycle(this);
        } else {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
