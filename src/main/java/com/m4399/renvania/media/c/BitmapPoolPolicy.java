/*
 * Pool policy that hands out fixed-size bitmaps: a recycled one is reused after its reference
 * count is reset, otherwise a new one of the configured size is made, and disposal frees its pixel
 * memory.
 */
package com.m4399.renvania.media.c;

public class BitmapPoolPolicy implements PoolPolicy<PooledBitmap> {

    private final int width;
    private final int height;

    public BitmapPoolPolicy(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PooledBitmap acquire(Recycler<PooledBitmap> recycler, PooledBitmap object) {
        if (object != null) {
            object.reset();
            return object;
        } else {
            PooledBitmap pooledBitmap = new PooledBitmap(recycler, width, height);
            return pooledBitmap;
        }
    }

    @Override
    public void onRecycle(PooledBitmap object) {
    }

    @Override
    public void dispose(PooledBitmap object) {
        object.getBitmap().recycle();
    }
}
