/*
 * Fluent builder over Glide: with() makes a fresh loader, setters store options in fields and
 * return the same instance, and a terminal call runs buildRequest, which picks the source,
 * attaches headers, thumbnail, transition and listener, then applies RequestOptions that
 * buildRequestOptions assembles from the same fields. When buildRequest returns null, the terminal
 * calls either do nothing or, for an ImageView, show a fallback drawable. Static helpers clear
 * Glide's caches or a view, and loadBitmap is a separate blocking load that uses only the context
 * and its argument.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renvania.framework.util.ActivityUtil;
import com.renvania.framework.util.UrlUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@SuppressWarnings("unused")
public class ImageLoader {

    /**
     * Values compared against scaleType; the default scaleType of -1 matches neither, so no crop
     * or fit is requested.
     */
    private static final int SCALE_CROP = 1;
    private static final int SCALE_FIT = SCALE_CROP << 1;

    private Context context;

    /**
     * Reached only from buildRequest and intoRounded, both after the context has been checked;
     * resource IDs are resolved through that context here.
     */
    private RequestOptions buildRequestOptions() {
        RequestOptions requestOptions = new RequestOptions();
        if (scaleType == SCALE_FIT) {
            requestOptions = requestOptions.fitCenter();
        } else if (scaleType == SCALE_CROP) {
            requestOptions = requestOptions.centerCrop();
        }
        if (circleCrop) {
            requestOptions = requestOptions.circleCrop();
        }
        // DATA stores only the fetched source bytes, ALL stores source and transformed results,
        // NONE writes nothing to disk; cacheSourceOnly matters only while the disk cache is
        // enabled.
        if (diskCacheEnabled) {
            if (cacheSourceOnly) {
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
            } else {
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
        } else {
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // With animate false the memory cache is neither read nor written for this load.
        if (!animate) {
            requestOptions = requestOptions.skipMemoryCache(true);
        }
        // Both sizes must be non-zero: setOverrideSize(200, 0) falls through to the original size.
        if (overrideWidth != 0 && overrideHeight != 0) {
            requestOptions = requestOptions.override(overrideWidth, overrideHeight);
        } else {
            // original size
            requestOptions = requestOptions.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
        // Non-positive radii add no rounding; the transformation gets a margin of 0.
        if (cornerRadius > 0) {
            requestOptions = requestOptions.transform(new RoundedCornersTransformation(cornerRadius, 0));
        }
        // A positive placeholder resource ID wins; a placeholder drawable set alongside it is
        // ignored.
        if (placeholderResId > 0) {
            requestOptions = requestOptions.placeholder(context.getResources().getDrawable(placeholderResId));
        } else if (placeholder != null) {
            requestOptions = requestOptions.placeholder(placeholder);
        }
        if (errorResId > 0) {
            requestOptions = requestOptions.error(context.getResources().getDrawable(errorResId));
        }

        requestOptions = requestOptions.priority(priority);
        return requestOptions;
    }

    /**
     * Each call makes a new loader with default settings, so settings never carry over between
     * loads.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    private String url;
    private int placeholderResId;
    private Drawable placeholder;
    private int errorResId;
    private Priority priority = Priority.NORMAL;
    private boolean diskCacheEnabled = true;
    private boolean cacheSourceOnly = false;
    private boolean animate = true;
    private boolean crossFade = false;
    private int scaleType = -1;
    private boolean circleCrop = false;
    private int overrideWidth, overrideHeight;
    private int cornerRadius = 0;
    private File file;
    private Headers headers;
    private float thumbnailMultiplier;
    private RequestListener listener;

    /**
     * Every loader starts with a referer header, which buildRequest attaches only to URLs that
     * UrlUtil.isHttpUrl accepts.
     */
    private ImageLoader(Context context) {
        this.context = context;
        this.headers = new LazyHeaders.Builder()
                .addHeader("referer", "http://www.imagehost.example")
                .build();
    }

    public ImageLoader enableCircleCrop() {
        this.circleCrop = true;
        return this;
    }

    public ImageLoader disableCircleCrop() {
        this.circleCrop = false;
        return this;
    }

    public ImageLoader setCacheSourceOnly(boolean cacheSourceOnly) {
        this.cacheSourceOnly = cacheSourceOnly;
        return this;
    }

    /**
     * A null priority is ignored and the previous value, NORMAL by default, is kept.
     */
    public ImageLoader setPriority(Priority priority) {
        if (priority != null) {
            this.priority = priority;
        }
        return this;
    }

    public ImageLoader setDiskCacheEnabled(boolean diskCacheEnabled) {
        this.diskCacheEnabled = diskCacheEnabled;
        return this;
    }

    public ImageLoader setAnimate(boolean animate) {
        this.animate = animate;
        return this;
    }

    /**
     * When both a URL and a file are set, a non-empty URL is loaded and the file is ignored.
     */
    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setFile(File file) {
        this.file = file;
        return this;
    }

    public ImageLoader setPlaceholderResId(@DrawableRes int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public ImageLoader setErrorResId(int error) {
        this.errorResId = error;
        return this;
    }

    /**
     * Don't set placeholderResId at the same time,that is placeholderResId > placeholder
     */
    public ImageLoader setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoader setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public ImageLoader setOverrideSize(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
        return this;
    }

    public ImageLoader setScaleCrop() {
        this.scaleType = SCALE_CROP;
        return this;
    }

    public ImageLoader setScaleFit() {
        this.scaleType = SCALE_FIT;
        return this;
    }

    /**
     * Has no effect while circle crop is on, since buildRequest adds the fade only to non-circle
     * requests.
     */
    public ImageLoader setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    public ImageLoader setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param multiplier Shoule in (0,1).
     */
    public ImageLoader setThumbnailMultiplier(float multiplier) {
        // Values at or outside 0 and 1, including the default 0, add no thumbnail; 0.25 makes
        // Glide first show a quarter-size version.
        this.thumbnailMultiplier = multiplier;
        return this;
    }

    /**
     * Returns null, starting nothing, when neither a non-empty URL nor a file is set or the
     * context is destroyed; otherwise builds a bitmap request, or a drawable request under circle
     * crop. Options passed in replace those built from the fields, which is how intoRounded
     * supplies its own.
     */
    private com.bumptech.glide.RequestBuilder buildRequest(RequestOptions requestOptions) {
        if (TextUtils.isEmpty(url) && file == null) {
            return null;
        }
        if (ActivityUtil.isContextDestroyed(context)) {
            return null;
        }
        RequestManager glide = Glide.with(context);
        com.bumptech.glide.RequestBuilder requestBuilder = circleCrop ? glide.asDrawable() : glide.asBitmap();
        if (!TextUtils.isEmpty(url)) {
            if (UrlUtil.isHttpUrl(url)) {
                requestBuilder = requestBuilder.load(new com.bumptech.glide.load.model.GlideUrl(url, headers));
            } else {
                requestBuilder = requestBuilder.load(url);
            }
        } else {
            requestBuilder = requestBuilder.load(file);
        }
        if (thumbnailMultiplier > 0 && thumbnailMultiplier < 1) {
            requestBuilder = requestBuilder.thumbnail(thumbnailMultiplier);
        }
        if (crossFade && !circleCrop) {
            requestBuilder = requestBuilder.transition(GenericTransitionOptions.with(android.R.anim.fade_in));
        }
        // onBefore runs synchronously here, before Glide starts loading; the wrapper passes
        // Glide's callbacks on, and a true result tells Glide the event is handled so it does not
        // update the target itself.
        if (listener != null) {
            listener.onBefore();
            requestBuilder = requestBuilder.listener(new com.bumptech.glide.request.RequestListener() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                 Target target, boolean isFirstResource) {
                    return listener.onException(e);
                }

                @Override
                public boolean onResourceReady(Object resource, Object model,
                                 Target target, DataSource dataSource, boolean isFirstResource) {
                    // isLocalData is true only for results served from the memory cache; disk
                    // cache hits report false.
                    return listener.onResourceReady(resource, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                }
            });
        }
        return requestBuilder.apply(requestOptions == null ? buildRequestOptions() : requestOptions);
    }

    private com.bumptech.glide.RequestBuilder createRequest() {
        return buildRequest(null);
    }

    /**
     * Builds the configured request and submits it without a view, so Glide loads it at original
     * size asynchronously; nothing happens when no request can be built.
     */
    public void clear() {
        com.bumptech.glide.RequestBuilder requestBuilder = createRequest();
        if (requestBuilder != null) {
            requestBuilder.submit();
        }
    }

    /**
     * With no request, shows the error resource, else the placeholder resource, else the
     * placeholder drawable; with none set, the view keeps its current image.
     */
    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        com.bumptech.glide.RequestBuilder requestBuilder = createRequest();
        if (requestBuilder == null) {
            if (errorResId > 0) {
                imageView.setImageResource(errorResId);
            } else if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId);
            } else if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
        } else {
            requestBuilder.into(imageView);
        }
    }

    /**
     * Unlike into, there is no fallback: with no source or a destroyed context the target is left
     * untouched.
     */
    public void intoTarget(Target target) {
        com.bumptech.glide.RequestBuilder requestBuilder = createRequest();
        if (requestBuilder != null) {
            requestBuilder.into(target);
        }
    }

    /**
     * Non-positive sizes return at once; otherwise the request is submitted at exactly width by
     * height with no view, so the result goes only into the caches the settings allow.
     */
    public void preload(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        com.bumptech.glide.RequestBuilder requestBuilder = createRequest();
        if (requestBuilder != null) {
            requestBuilder.submit(width, height);
        }
    }

    /**
     * Checks the context first because it builds options itself, adds a BlurTransformation made
     * from the cornerRadius argument, and hands those options to buildRequest in place of the ones
     * it would build. Fallbacks match into.
     */
    public void intoRounded(ImageView imageView, int cornerRadius) {
        if (ActivityUtil.isContextDestroyed(context)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        RequestOptions requestOptions = buildRequestOptions();
        com.bumptech.glide.RequestBuilder requestBuilder = buildRequest(
                requestOptions.transform(new jp.wasabeef.glide.transformations.BlurTransformation(cornerRadius)));
        if (requestBuilder == null) {
            if (errorResId > 0) {
                imageView.setImageResource(errorResId);
            } else if (placeholderResId > 0) {
                imageView.setImageResource(placeholderResId);
            } else if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
            }
        } else {
            requestBuilder.into(imageView);
        }
    }

    /**
     * This method need to run in work thread!
     */
    public Bitmap loadBitmap(String url) {
        // Blocks on get() until Glide finishes, using only the url argument with center crop at
        // original size; stored source, headers and settings are not used. Returns null when the
        // context is destroyed or the load fails or is interrupted.
        if (ActivityUtil.isContextDestroyed(context)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().apply(new RequestOptions()
                    .centerCrop())
                    .load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void clearAllCache(final Context context) {
        // Memory cache first, on the calling UI thread, then disk on a background thread.
        clearMemoryCache(context);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                clearDiskCache(context);
            }
        });
    }

    /**
     * Glide requires this on the main thread.
     */
    public static void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Glide requires this off the main thread, as clearAllCache arranges through AsyncTask.
     */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Cancels any pending load for the view and releases the resource Glide put in it.
     */
    public static void clearView(View view) {
        Glide.with(view).clear(view);
    }

    /**
     * onBefore fires while buildRequest runs, the other two from Glide's listener; their boolean
     * results go back to Glide unchanged.
     */
    public interface RequestListener<R> {
        /**
         * 改方法在setUrl之后，load之前发起，可用于展示加载指示
         */
        void onBefore();

        /**
         * @param resource    Bitmap/Drawable/...
         * @param isLocalData true @see {@link DataSource#MEMORY_CACHE}
         * @param isFirstResource
         */
        boolean onResourceReady(R resource, boolean isLocalData, boolean isFirstResource);

        /**
         * Receives Glide's exception, which may be null.
         */
        boolean onException(Exception e);
    }
}
