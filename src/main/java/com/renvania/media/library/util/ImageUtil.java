package com.renvania.media.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renvania.media.library.R;
import com.renvania.media.library.glide.ImageProvide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers over ImageProvide. Every network display overload funnels into the nine-argument
 * displayImage and passes 0, false or null for any option it does not take.
 */
public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Selects the placeholder drawable in displayImage(..., TypeDefault, ...).
     */
    public enum TypeDefault {user, icon, circle, transparent}

    /**
     * {@link #displayImage(android.content.Context, String, android.widget.ImageView, int)} 参数optionType的值
     * 不会被缓存
     */
    public static final int OPTION_NO_CACHE = 0;
    /**
     * {@link #displayImage(android.content.Context, String, android.widget.ImageView, int)} 参数optionType的值
     * 只会在内存中缓存
     */
    public static final int OPTION_CACHE_MEMORY_ONLY = 2;
    /**
     * {@link #displayImage(android.content.Context, String, android.widget.ImageView, int)} 参数optionType的值
     * 只会在磁盘中缓存
     */
    public static final int OPTION_CACHE_DISK_ONLY = 1;
    /**
     * {@link #displayImage(android.content.Context, String, android.widget.ImageView, int)} 参数optionType的值
     * 会在内存和磁盘中缓存(默认值)
     */
    public static final int OPTION_CACHE_ALL = 3;

    /**
     * 获取网络图片显示
     * @param context     {@link Context}上下文
     * @param uri         图片路径
     * @param imageView   {@link ImageView}
     * @param optionType  图片缓存选项
     * @param defaultRes  显示图标默认ID
     * @param errorRes    加载错误默认ID
     * @param roundRadius 圆角半径
     * @param isAnim      是否输出动画
     * @param listener    {@link ImageProvide.ImageRequestListener}
     */
    public static void displayImage(Context context,
                                    String uri,
                                    ImageView imageView,
                                    int optionType,
                                    int defaultRes,
                                    int errorRes,
                                    int roundRadius,
                                    boolean isAnim,
                                    final ImageProvide.ImageRequestListener listener) {
        // The cache flags are set on this provider before load, so they apply to the request built
        // below.
        ImageProvide imageProvide = ImageProvide.with(context);
        switch (optionType) {
            case OPTION_NO_CACHE:
                imageProvide.diskCacheable(false);
                imageProvide.memoryCacheable(false);
                break;
            case OPTION_CACHE_DISK_ONLY:
                imageProvide.diskCacheable(true);
                imageProvide.memoryCacheable(false);
                break;
            case OPTION_CACHE_MEMORY_ONLY:
                imageProvide.diskCacheable(false);
                imageProvide.memoryCacheable(true);
                break;
            // Any optionType outside 0 to 3 is treated as OPTION_CACHE_ALL and caches in both
            // memory and disk.
            case OPTION_CACHE_ALL:
            default:
                imageProvide.diskCacheable(true);
                imageProvide.memoryCacheable(true);
                break;
        }

        imageProvide.load(uri)
                .placeholder(defaultRes)
                .error(errorRes)
                .roundTransform(roundRadius)
                .animate(isAnim)
                .listener(listener)
                .into(imageView);
    }

    //======================================================================================
    //=========== 正常显示图片
    //======================================================================================

    /**
     * 获取网络图片显示(不输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     */
    public static void displayImage(Context context, String uri, ImageView imageView) {
        // Caches in memory and on disk. No placeholder, error image, rounding, animation or
        // listener.
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, 0, 0, 0, false, null);
    }

    /**
     * 获取网络图片显示
     * @param context
     * @param uri
     * @param imageView
     * @param listener
     */
    public static void displayImage(Context context, String uri, ImageView imageView, final ImageProvide.ImageRequestListener listener) {
        // Same as the three-argument form, with a listener for the result.
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, 0, 0, 0, false, listener);
    }

    /**
     * 获取网络图片显示(不输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     * @param optionType
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int optionType) {
        // Caller picks the cache option. No placeholder, rounding or listener.
        displayImage(context, uri, imageView, optionType, 0, 0, 0, false, null);
    }

    /**
     * 获取网络图片显示(不输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     * @param optionType
     * @param listener
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int optionType, final ImageProvide.ImageRequestListener listener) {
        // Caller picks the cache option and gets a listener. No placeholder or rounding.
        displayImage(context, uri, imageView, optionType, 0, 0, 0, false, listener);
    }

    /**
     * 获取网络图片显示(不输出圆角形状)
     * @param context    {@link Context}上下文
     * @param uri        图片路径
     * @param imageView  {@link ImageView}
     * @param optionType 图片缓存选项
     * @param defaultRes 显示图标默认ID
     */
    public static void displayImage(Context context, String uri, ImageView imageView, int optionType, int defaultRes) {
        // Only the placeholder is set. The error image stays 0 and there is no rounding.
        displayImage(context, uri, imageView, optionType, defaultRes, 0, 0, false, null);
    }

    /**
     * 获取显示图标的图片显示(不输出圆角形状)
     * @param context    {@link Context}上下文
     * @param uri        图片路径
     * @param imageView  {@link ImageView}
     * @param defaultRes 显示图标默认ID
     */
    public static void displayImageWithDefault(Context context, String uri, ImageView imageView, int defaultRes) {
        // Matches displayImage(context, uri, imageView, OPTION_CACHE_ALL, defaultRes).
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, defaultRes, 0, 0, false, null);
    }

    /**
     * 获取显示图标的图片显示(不输出圆角形状)
     * @param context    {@link Context}上下文
     * @param uri        图片路径
     * @param imageView  {@link ImageView}
     * @param defaultRes 显示图标默认ID
     * @param listener   {@link ImageProvide.ImageRequestListener}
     */
    public static void displayImageWithDefault(Context context, String uri, ImageView imageView, int defaultRes, final ImageProvide.ImageRequestListener listener) {
        // Same as the four-argument form, plus a listener.
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, defaultRes, 0, 0, false, listener);
    }

    /**
     * 获取显示图标的图片显示(不输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     * @param type
     */
    public static void displayImage(Context context, String uri, ImageView imageView, TypeDefault type) {
        displayImage(context, uri, imageView, type, null);
    }

    /**
     * 获取显示图标的图片显示(不输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     * @param type
     * @param listener
     */
    public static void displayImage(Context context, String uri, ImageView imageView, TypeDefault type, final ImageProvide.ImageRequestListener listener) {
        // A null type matches no branch, and nothing is loaded. transparent uses the platform
        // color as its placeholder.
        if (type == TypeDefault.user) {
            displayImageWithDefault(context, uri, imageView, R.drawable.m4399_ypsdk_png_background_default_user, listener);
        } else if (type == TypeDefault.icon) {
            displayImageWithDefault(context, uri, imageView, R.drawable.m4399_ypsdk_png_background_default_icon, listener);
        } else if (type == TypeDefault.circle) {
            displayImageWithDefault(context, uri, imageView, R.drawable.m4399_ypsdk_png_background_default_circle, listener);
        } else if (type == TypeDefault.transparent) {
            displayImageWithDefault(context, uri, imageView, android.R.color.transparent, listener);
        }
    }

    /**
     * 获取网络图片显示(输出圆角形状)
     * @param context
     * @param uri
     * @param imageView
     * @param roundRadius
     */
    public static void displayImageRound(Context context, String uri, ImageView imageView, int roundRadius) {
        // Rounded corners with full caching. No placeholder or error image.
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, 0, 0, roundRadius, false, null);
    }

    /**
     * 获取显示图标的图片显示(输出圆角形状)
     * @param context    {@link Context}上下文
     * @param uri        图片路径
     * @param imageView  {@link ImageView}
     * @param defaultRes 显示图标默认ID
     */
    public static void displayImageRoundWithDefault(Context context, String uri, ImageView imageView, int defaultRes, int roundRadius) {
        // Rounded corners with a placeholder and full caching.
        displayImage(context, uri, imageView, OPTION_CACHE_ALL, defaultRes, 0, roundRadius, false, null);
    }

    /**
     * 同步加载网络图片
     * @param context
     * @param uri
     */
    public static Bitmap loadImageSync(Context context, String uri) {
        ImageProvide imageProvide = ImageProvide.with(context);
        // The bitmap is returned directly, so the calling thread waits for the load. Keep this
        // call off the UI thread.
        return imageProvide.loadBitmap(uri);
    }

    /**
     * 图片模糊化
     * @param context
     * @param uri
     */
    public static void doBlur(Context context, String uri, ImageView imageView, int radius) {
        ImageProvide.with(context).doBlur(uri, imageView, radius);
    }

    /**
     * 通过网络路径加载图片
     * @param context
     * @param uri
     * @param listener
     */
    public static void loadImage(Context context, String uri, ImageProvide.ImageRequestListener<Drawable> listener) {
        ImageProvide imageProvide = ImageProvide.with(context);
        // Hands a Drawable to the listener instead of binding it to a view.
        imageProvide.loadDrawableCallback(uri, listener);
    }

    //======================================================================================
    //=========== 本地文件显示图片
    //======================================================================================

    /**
     * 获取本地图片显示
     * @param context
     * @param file
     * @param imageView
     */
    public static void displayImage(Context context, File file, ImageView imageView) {
        ImageProvide imageProvide = ImageProvide.with(context);
        // Local file loaded with ImageProvide's defaults. No cache option, placeholder or rounding
        // is set here.
        imageProvide.load(file).into(imageView);
    }

    /**
     * 获取显示图标的图片显示(输出圆角形状)
     * @param file    需要显示的本地文件
     * @param defaultRes 显示图标默认ID
     */
    public static void displayImageByVideo(Context context, File file, ImageView imageView, int defaultRes, int roundRadius) {
        ImageProvide imageProvide = ImageProvide.with(context);
        // Disk caching is turned off for these local thumbnails. Memory caching stays at
        // ImageProvide's default.
        imageProvide.load(file)
                .diskCacheable(false)
                .placeholder(defaultRes)
                .roundTransform(roundRadius)
                .into(imageView);
    }

    //======================================================================================
    //=========== 图片缓存相关工具类
    //======================================================================================

    /**
     * 清除图片所有缓存 仅在UI线程调用,需要清除内存缓存,还剩异步线程调用
     * @param context
     */
    public static void clear(Context context) {
        clear(context, null);
    }

    /**
     * 清除图片所有缓存 仅在UI线程调用,需要清除内存缓存,还剩异步线程调用
     *
     * @param context
     * @param listener 清除缓存完毕后的回调
     */
    public static void clear(Context context, OnCacheClearListener listener) {
        // Memory is cleared first, synchronously on the calling thread, so call this from the UI
        // thread. Disk clearing then runs in the background, and only its completion triggers the
        // listener.
        clearMemory(context);
        clearDiskCache(context, listener);
    }

    /**
     * 清除图片内存缓存 仅在UI线程调用
     * @param context
     */
    public static void clearMemory(Context context) {
        ImageProvide.clearMemory(context);
    }

    /**
     * 清除图片磁盘缓存
     * @param context
     */
    public static void clearDiskCache(Context context) {
        clearDiskCache(context, null);
    }

    /**
     * 清除图片磁盘缓存
     * @param context
     * @param listener 清除缓存完毕后的回调
     */
    public static void clearDiskCache(final Context context, final OnCacheClearListener listener) {
        // The disk work runs on a background thread. onPostExecute calls the listener on the UI
        // thread, and a null listener is allowed. execute must be called from the UI thread.
        AsyncTask<Void, Void, Void> clearTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ImageProvide.clearDiskCache(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (listener != null) {
                    listener.onCacheClearCompleted();
                }
            }
        };
        clearTask.execute();
    }

    /**
     * 取得磁盘缓存的大小
     * @param context
     * @return
     */
    public static long getCacheSize(Context context) {
        long cacheSize = 0;
        // Measures the image_manager_disk_cache folder under the app cache directory. A missing
        // folder gives 0.
        File file = new File(context.getCacheDir() + File.separator + "image_manager_disk_cache");
        try {
            cacheSize = FileUtil.getFolderSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * Called once, on the UI thread, after the disk cache clear finishes.
     */
    public interface OnCacheClearListener {
        void onCacheClearCompleted();
    }

    /**
     * 保存缩略图
     * @param context  {@link Context}上下文
     * @param fileName 保存图片文件名
     * @param bitmap   保存的图片
     */
    public static void saveImage(Context context, String fileName, Bitmap bitmap) {
        // Returns without saving when bitmap is null or external storage is unavailable, that is
        // when getExternalFilesDir returns null.
        if (bitmap == null) {
            return;
        }
        if (context.getExternalFilesDir(null) == null) {
            return;
        }
        String savePath = context.getExternalFilesDir(null) + File.separator + "thumbnail";
        File filePic;

        File folder = new File(savePath);
        if (!folder.exists()) {//如果文件夹不存在则创建
            folder.mkdirs();
        }
        try {
            // Saved as <external files>/thumbnail/<fileName>.png. Any existing file with that name
            // is overwritten.
            filePic = new File(savePath + File.separator + fileName + ".png");
            filePic.createNewFile();
            FileOutputStream fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality value 50 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
