/*
 * Supplies Volley's ImageLoader with an in-memory bitmap cache and with image requests that carry
 * extra headers. Each request's listeners pass the bitmap or the error back to ImageLoader under
 * its cacheKey. The cache is bounded by the total byte size of the bitmaps it holds.
 */
package cn.m4399.giab.support.network;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

public class NetworkImageLoader extends ImageLoader {
    private Map<String, String> extraHeaders;

    public NetworkImageLoader(RequestQueue queue) {
        super(queue, new BitmapLruCache());
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String url, int maxWidth, int maxHeight,
                                               final ImageView.ScaleType scaleType, final String cacheKey) {
        Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        };

        // Bitmaps are decoded as RGB_565, two bytes per pixel, which halves memory compared with
        // ARGB_8888.
        return new ImageRequest(url, listener, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                if (extraHeaders != null) {
                    // A fresh copy is returned on each call, so changes to the returned map never
                    // reach extraHeaders. When extraHeaders is null, the request sends an empty
                    // header map.
                    return new HashMap<>(extraHeaders);
                } else {
                    return new HashMap<>();
                }
            }
        };
    }

    private static class BitmapLruCache extends LruCache
            implements ImageLoader.ImageCache {

        BitmapLruCache() {
            // The limit is 8388608 bytes (8 MiB), measured in the units sizeOf returns.
            super(8388608);
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            // Bytes per row times rows; for example, a 100×50 RGB_565 bitmap counts as 200 × 50 =
            // 10000 bytes.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return (Bitmap) get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        @Override
        protected int sizeOf(Object key, Object value) {
            return bitmapSize((String) key, (Bitmap) value);
        }
    }
}
