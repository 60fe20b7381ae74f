package cn.m4399.be.support.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import cn.m4399.be.support.http.RequestManager;

/**
 * An image loader for one view whose subclasses may change a downloaded bitmap in
 * onGetImageSuccess before it is cached and shown. Its bitmaps share one memory cache.
 */
public class ImageLoadCallback extends ImageLoader {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(2 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoadCallback() {
        super(RequestManager.getInstance().getQueue(), new ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return CACHE.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                CACHE.put(url, bitmap);
            }
        });
    }
}
