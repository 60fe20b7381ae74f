/*
 * Builds Glide image loads through a chained builder. with() creates a fresh instance, and the
 * setters only record options. Each into variant calls requestPrepare, which turns those options
 * into a RequestBuilder or returns null when no source is set or the context is destroyed. Static
 * helpers clear Glide's caches. doBlur, loadBitmap and loadDrawableCallback call Glide directly
 * and ignore most builder options.
 */
package com.renvania.media.library.glide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.renvania.media.library.util.ActivityStateUtil;
import com.renvania.framework.util.ImageUtil;
import com.renvania.framework.util.UrlUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * <p>ClassName:        com.renvania.media.library.glide.ImageProvide</p>
 * <p>Desc:  glide图片加载工具类</p>
 */

public class ImageProvide {
    /**
     * mScaleType holds one of these two values or -1 for neither, which leaves Glide's default
     * scaling.
     */
    private static final int CENTER_CROP = 1;
    private static final int FIT_CENTER = 2;
    private Context mContext;
    private String mImageUrl;
    private File mFile;
    /**
     * Resource ids of 0 count as unset, since every check uses a value greater than 0.
     */
    private int mPlaceholderId;
    private int mErrorId;
    private Drawable mPlaceholderDrawable;
    private Priority mPriority;

    //默认启用磁盘缓存
    private boolean mDiskCacheable = true;
    //默认启用内存缓存
    private boolean mMemoryCacheable = true;
    private boolean mIsOnlyCacheSource;
    //默认不支持动画
    private boolean mSupportAnimate = false;
    private int mScaleType = -1;
    private ImageRequestListener mReuqstListener;
    private int mTargetWidth;
    private int mTargetHeight;
    //缩略图过渡的尺寸
    private float mSizeMultiplier;
    /**
     * A value of 0 or less adds no rounded corners.
     */
    private int roundRadius = 0;

    /**
     * Fades the view from alpha 0 to 1 over 1500 ms on API 11 and above; on older versions the
     * view is left as it is.
     */
    private ViewPropertyTransition.Animator mAnimation;

    /**
     * Sent only with URLs that UrlUtil.isHttpUrl accepts; other strings and files are loaded
     * without it.
     */
    private Headers mHeader;

    //默认不是gif
    private boolean mIsGif = false;

    /**
     * Private so that every load starts from with() on its own instance, keeping options from
     * leaking between loads.
     */
    private ImageProvide(Context context) {
        this.mContext = context;
        mPriority = Priority.NORMAL;
        //服务器防盗链
        mHeader = new LazyHeaders.Builder().addHeader("referer", "http://www.host.example").build();

        mAnimation = new ViewPropertyTransition.Animator() {
            @Override
            public void animate(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setAlpha(0);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                    anim.setDuration(1500);
                    anim.start();
                }
            }
        };
    }

    public static ImageProvide with(Context context) {
        return new ImageProvide(context);
    }

    /**
     * 根据网络图片加载图片
     *
     * @param imageUrl
     */
    public ImageProvide load(String imageUrl) {
        // When both a URL and a file are set, a non-empty URL wins in requestPrepare.
        this.mImageUrl = imageUrl;
        return this;
    }

    /**
     * 文件
     */
    public ImageProvide load(File file) {
        this.mFile = file;
        return this;
    }

    /**
     * 加载bitmap
     *
     * @return
     */
    public ImageProvide asBitmap() {
        this.mIsGif = false;
        return this;
    }

    /**
     * 加载gif
     *
     * @return
     */
    public ImageProvide asGif() {
        this.mIsGif = true;
        return this;
    }

    /**
     * 设置默认占位图
     *
     * @param resourceId
     * @return
     */
    public ImageProvide placeholder(@DrawableRes int resourceId) {
        this.mPlaceholderId = resourceId;
        return this;
    }

    /**
     * A placeholder resource id greater than 0 takes precedence over this drawable.
     */
    public ImageProvide placeholder(Drawable placeholder) {
        this.mPlaceholderDrawable = placeholder;
        return this;
    }

    /**
     * 错误显示图片
     *
     * @param errorResId
     */
    public ImageProvide error(int errorResId) {
        this.mErrorId = errorResId;
        return this;
    }

    /**
     * 使用磁盘缓存
     *
     * @return
     */
    public ImageProvide diskCacheable(boolean diskCacheable) {
        this.mDiskCacheable = diskCacheable;
        return this;
    }

    /**
     * 是否只缓存原始资源
     */
    public ImageProvide isOnlyCacheSource(boolean cacheSource) {
        this.mIsOnlyCacheSource = cacheSource;
        return this;
    }

    /**
     * 使用内存缓存
     *
     * @return
     */
    public ImageProvide memoryCacheable(boolean memoryCacheable) {
        this.mMemoryCacheable = memoryCacheable;
        return this;
    }

    /**
     * 支持的动画效果
     *
     * @return
     */
    public ImageProvide animate(boolean supportAnimate) {
        this.mSupportAnimate = supportAnimate;
        return this;
    }

    /**
     * 指定对应的尺寸
     *
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public ImageProvide override(int targetWidth, int targetHeight) {
        // Both sizes must be non-zero; otherwise the image is requested at its original size.
        this.mTargetWidth = targetWidth;
        this.mTargetHeight = targetHeight;
        return this;
    }

    /**
     * 图片请求监听
     *
     * @param listener
     * @return
     */
    public ImageProvide listener(ImageRequestListener listener) {
        // onBefore is called while the request is being prepared, before Glide starts it.
        this.mReuqstListener = listener;
        return this;
    }

    public ImageProvide fitCenter() {
        mScaleType = FIT_CENTER;
        return this;
    }

    public ImageProvide centerCrop() {
        mScaleType = CENTER_CROP;
        return this;
    }

    /**
     * 放大因子
     *
     * @param sizeMultiplier
     * @return
     */
    public ImageProvide thumbnail(float sizeMultiplier) {
        this.mSizeMultiplier = sizeMultiplier;
        return this;
    }

    /**
     * 圆角
     *
     * @param roundRadius
     * @return
     */
    public ImageProvide roundTransform(int roundRadius) {
        this.roundRadius = roundRadius;
        return this;
    }

    /**
     * 优先级
     *
     * @param priority
     * @return
     */
    public ImageProvide priority(Priority priority) {
        // Null keeps the current priority, which starts as NORMAL.
        if (priority != null) {
            this.mPriority = priority;
        }
        return this;
    }

    /**
     * 将结果显事在ImageView上
     *
     * @param imageView
     * @return
     */
    public ImageProvide into(ImageView imageView) {
        // A null view does nothing. When no request can be built, a fallback is shown directly:
        // error image first, then the placeholder id, then the placeholder drawable, e.g. an empty
        // URL with an error id set shows the error image.
        if (imageView != null) {
            RequestBuilder request = requestPrepare();
            if (request == null) {
                if (mErrorId > 0) {
                    imageView.setImageResource(mErrorId);
                } else if (mPlaceholderId > 0) {

                    imageView.setImageResource(mPlaceholderId);
                } else if (mPlaceholderDrawable != null) {
                    imageView.setImageDrawable(mPlaceholderDrawable);
                }

            } else {
                request.into(imageView);
            }
        }
        return this;
    }

    public ImageProvide into(Target target) {
        RequestBuilder request = requestPrepare();
        // With no request the target receives no callback at all.
        if (request != null) {
            request.into(target);
        }
        return this;
    }

    /**
     * 加载到指定尺寸
     *
     * @param width
     * @param height
     * @return
     */
    public ImageProvide into(int width, int height) {
        // Zero or negative sizes return without loading anything.
        if (width <= 0 || height <= 0) {
            return this;
        }

        RequestBuilder request = requestPrepare();
        if (request != null) {
            // submit loads into Glide's caches and the returned future is dropped, so the result
            // is only seen through a listener.
            request.submit(width, height);
        }

        return this;
    }

    private RequestBuilder requestPrepare() {
        RequestBuilder request = null;
        // Precondition for every into variant: a URL or a file, and a context that
        // ActivityStateUtil does not report as destroyed.
        if ((TextUtils.isEmpty(mImageUrl) && mFile == null) || ActivityStateUtil.isDestroy(mContext)) {
            return request;
        }
        RequestManager glideRequest = Glide.with(mContext);
        if (mIsGif) {
            request = getGifRequest(glideRequest);
        } else {
            request = getBitmapRequest(glideRequest);
        }
        // The URL is used when it is non-empty, and mFile is the fallback.
        if(!TextUtils.isEmpty(mImageUrl)){
            if(UrlUtil.isHttpUrl(mImageUrl)){
                request.load(new GlideUrl(mImageUrl,mHeader));
            }else {
                request.load(mImageUrl);
            }
        }else {
            request.load(mFile);
        }

        //磁盘缓存
        if (mDiskCacheable) {
            // ALL caches both the source data and the transformed result; NONE caches neither.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (!mMemoryCacheable) {
            //内存缓存
            request.skipMemoryCache(true);
        }

        //指定图片尺寸
        if (mTargetWidth == 0 || mTargetHeight == 0) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the image loads at its own
            // size.
            request.override(Integer.MIN_VALUE, Integer.MIN_VALUE);
        } else {
            request.override(mTargetWidth, mTargetHeight);
        }

        //缩略图过渡尺寸
        if (mSizeMultiplier > 0.0f) {
            request.thumbnail(mSizeMultiplier);
        }

        //圆角
        if (roundRadius > 0) {
            // The radius is applied with a margin of 0. A transform replaces the crop or fit chosen
            // above, so that one is applied again before the corners.
            if (mScaleType == FIT_CENTER) {
                request.transform(new FitCenter(), new RoundedCornersTransformation(roundRadius, 0));
            } else if (mScaleType == CENTER_CROP) {
                request.transform(new CenterCrop(), new RoundedCornersTransformation(roundRadius, 0));
            } else {
                request.transform(new RoundedCornersTransformation(roundRadius, 0));
            }
        }

        //动画
        if (mSupportAnimate) {
            // Without animation, dontAnimate also stops Glide's own default transition.
            request.transition(GenericTransitionOptions.with(mAnimation));
        } else {
            request.dontAnimate();
        }

        //图片请求监听
        if (mReuqstListener != null) {
            mReuqstListener.onBefore();
            request.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                    // Returning true tells Glide the failure is handled, so the target does not
                    // get the error image.
                    return mReuqstListener.onException(e);
                }

                @Override
                public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b2) {
                    // loadFromCache is true only for Glide's memory cache; a disk cache hit
                    // reports false. Returning true keeps Glide from delivering the resource to
                    // the target.
                    return mReuqstListener.onResourceReady(o, dataSource == DataSource.MEMORY_CACHE, b2);
                }
            });
        }

        // A placeholder id takes precedence over the drawable, matching the fallback order in
        // into(ImageView).
        if (mPlaceholderId > 0) {
            request.placeholder(mPlaceholderId);
        } else if (mPlaceholderDrawable != null) {
            request.placeholder(mPlaceholderDrawable);
        }
        if (mErrorId > 0) {
            request.error(mErrorId);
        }

        request.priority(mPriority);
        return request;
    }

    /**
     * Scale type is applied on the GIF builder, so the roundTransform branch may repeat it
     * together with rounded corners.
     */
    private RequestBuilder getGifRequest(RequestManager glideRequest) {
        if (mScaleType == FIT_CENTER) {
            return glideRequest.asGif().fitCenter();
        } else if (mScaleType == CENTER_CROP) {
            return glideRequest.asGif().centerCrop();
        }
        return glideRequest.asGif();
    }

    private RequestBuilder getBitmapRequest(RequestManager glideRequest) {
        if (mScaleType == FIT_CENTER) {
            return glideRequest.asBitmap().fitCenter();
        } else if (mScaleType == CENTER_CROP) {
            return glideRequest.asBitmap().centerCrop();
        }
        return glideRequest.asBitmap();
    }

    /**
     * Only the URL and blur radius are used; builder options such as headers, placeholders and
     * caching are not applied.
     */
    public void doBlur(String url, ImageView iv, int radius) {
        if (!ActivityStateUtil.isDestroy(mContext)) {
            Glide.with(mContext).load(url).transform(new BlurTransformation(radius)).into(iv);
        }

    }

    /**
     * 加载bitmap
     *
     * @param imageUrl
     * @return
     */
    public Bitmap loadBitmap(final String imageUrl) {
        // Blocks until the load finishes; Glide's future get() must not be called on the main
        // thread. Returns null when the context is destroyed or the load fails or is interrupted,
        // and otherwise the bitmap at original size with a center crop.
        Bitmap bitmap = null;
        if (!ActivityStateUtil.isDestroy(mContext)) {
            try {
                bitmap = Glide.with(mContext).asBitmap().load(imageUrl).centerCrop().submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                bitmap = null;
            }
        }

        return bitmap;
    }


    /**
     * A null listener does nothing. The listener replaces mReuqstListener, onBefore is not called
     * and the destroyed-context check is skipped. Failures reach onException, and success reaches
     * onResourceReady with both flags false.
     */
    public void loadDrawableCallback(final String imageUrl, ImageRequestListener<Drawable> listener) {
        if (listener != null) {
            this.mReuqstListener = listener;
            Glide.with(mContext).load(imageUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (mReuqstListener != null) {
                        mReuqstListener.onException(e);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (mReuqstListener != null) {
                        mReuqstListener.onResourceReady(resource, false, false);
                    }
                }
            });
        }
    }

    /**
     * Cancels any load for the view and releases its resources.
     */
    public static void clear(View view) {
        Glide.with(view).clear(view);
    }

    /**
     * Call on the UI thread: memory is cleared there, and the disk cache on a background thread.
     */
    public static void clear(Context context) {
        // Memory is cleared on the calling thread, which must be the UI thread. The disk cache is
        // cleared on a background thread.
        clearMemory(context);
        ImageUtil.clearDiskCacheAsync(context, null);
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemory(Context context) {
        // Glide requires this on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCache(final Context context) {
        // Glide requires this off the main thread, since it deletes files synchronously.
        Glide.get(context).clearDiskCache();
    }

    /**
     * The boolean results are returned to Glide's RequestListener when the listener is set through
     * listener(), so true means the event has been handled.
     */
    public interface ImageRequestListener<R> {
        void onBefore();

        boolean onException(Exception e);

        boolean onResourceReady(R resource, boolean loadFromCache, boolean loadIsFirstImage);
    }
}
