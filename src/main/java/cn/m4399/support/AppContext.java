package cn.m4399.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application context, and the image loader, of the SDKs built on this support library; the
 * SDK that starts first gives the context with init.
 */
public final class AppContext {
    private static Context context;
    private static ImageLoader imageLoader;

    /**
     * A context other than the one before drops the image loader made with that one.
     */
    public static synchronized void init(Context appContext) {
        if (context != appContext.getApplicationContext()) {
            imageLoader = null;
        }
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    /**
     * Created on first use, with a memory cache of 4 MiB of decoded bitmaps.
     */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
