/*
 * Static front end over ImageLoader for showing images in ImageViews. It also reports and clears
 * the image caches and saves PNG thumbnails to external storage. Most load overloads fill in
 * defaults and funnel into the nine-argument load. That method turns a CacheType into disk-cache
 * and animate settings before building the request. Clearing runs the memory step on the calling
 * thread and the disk step in an AsyncTask, which then calls back on the main thread.
 */
package com.renvania.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import app.config.AppResources;
import app.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Each value maps onto two ImageLoader flags, disk cache and animate, as set in the
     * nine-argument load.
     */
    public enum CacheType {
        NO_CACHE, CACHE_DISK_ONLY, CACHE_MEMORY_ONLY, CACHE_ALL
    }

    public enum DefaultImageType {
        USER, ICON, CIRCLE, TRANSPARENT
    }

    public interface ClearCallback {
        void onComplete();
    }

    /**
     * 加载指定地址的图片
     *
     * @param context      context
     * @param url          图片地址
     * @param target       view
     * @param type         缓存类型
     * @param emptyResId   图片为空时显示
     * @param errorResId   图片加载失败时显示
     * @param cornerRadius 圆角半径
     * @param crossFade    是否渐显
     * @param observer     图片加载回调
     */
    public static void load(Context context, String url, ImageView target, CacheType type, int emptyResId, int errorResId, int cornerRadius,
                            boolean crossFade, ImageLoader.RequestListener observer) {
        ImageLoader loader = ImageLoader.with(context);
        // NO_CACHE turns both off, CACHE_DISK_ONLY enables only disk caching, CACHE_MEMORY_ONLY
        // enables only animate, and CACHE_ALL or any other value enables both.
        switch (type) {
            case NO_CACHE:
                loader.setDiskCacheEnabled(false);
                loader.setAnimate(false);
                break;
            case CACHE_DISK_ONLY:
                loader.setDiskCacheEnabled(true);
                loader.setAnimate(false);
                break;
            case CACHE_MEMORY_ONLY:
                loader.setDiskCacheEnabled(false);
                loader.setAnimate(true);
                break;
            case CACHE_ALL:
            default:
                loader.setDiskCacheEnabled(true);
                loader.setAnimate(true);
                break;
        }
        // Placeholder, error image, corner radius, cross-fade and listener are all set on every
        // call. The short overloads pass 0, false or null for the ones they omit.
        loader.setUrl(url).setPlaceholderResId(emptyResId).setErrorResId(errorResId).setCornerRadius(cornerRadius).setCrossFade(crossFade).setListener(observer).into(target);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView target, int cornerRadius) {
        // Despite its name, this passes 0 as the placeholder. Only the corner radius differs from
        // the plain url overload.
        load(context, url, target, CacheType.CACHE_ALL, 0, 0, cornerRadius, false, null);
    }

    public static void loadResized(Context context, String url, ImageView target, int placeholderResId) {
        ImageLoader.with(context).setUrl(url).intoRounded(target, placeholderResId);
    }

    /**
     * 获取图片磁盘缓存的大小
     *
     * @param context context
     * @return 缓存大小
     */
    public static long getDiskCacheSize(Context context) {
        // Measures the folder image_manager_disk_cache under the app cache directory. Any failure,
        // such as a missing folder, reports 0.
        File cacheDir = new File(context.getCacheDir() + File.separator + "image_manager_disk_cache");
        try {
            return FileUtils.getFolderSize(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static void clearDiskCache(Context context) {
        clearDiskCacheAsync(context, null);
    }


    public static void clearMemoryCache(Context context) {
        ImageLoader.clearMemoryCache(context);
    }

    public static void clearDiskCacheAsync(final Context context, final ClearCallback listener) {
        // The disk clear runs in doInBackground, off the main thread, and the callback runs in
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A destroyed or finishing Activity context skips the clear. onPostExecute still
                // runs, so the callback fires even though nothing was deleted.
                if (context == null || ActivityUtil.isContextDestroyed(context)) {
                    return null;
                }
                ImageLoader.clearDiskCache(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }.execute();
    }

    public static void load(Context context, File file, ImageView target) {
        ImageLoader.with(context).setFile(file).into(target);
    }

    public static void load(Context context, String url, ImageView target) {
        // Defaults: cache everything, no placeholder or error image, no rounding, no cross-fade
        // and no listener.
        load(context, url, target, CacheType.CACHE_ALL, 0, 0, 0, false, null);
    }

    public static void load(Context context, String url, ImageView target, CacheType type) {
        load(context, url, target, type, 0, 0, 0, false, null);
    }

    public static void load(Context context, String url, ImageView target, ImageLoader.RequestListener observer) {
        load(context, url, target, CacheType.CACHE_ALL, 0, 0, 0, false, observer);
    }

    public static void load(Context context, String url, ImageView target, CacheType type, ImageLoader.RequestListener observer) {
        load(context, url, target, type, 0, 0, 0, false, observer);
    }

    public static void load(Context context, String url, ImageView target, int empty) {
        load(context, url, target, CacheType.CACHE_ALL, empty, 0, 0, false, null);
    }

    public static void load(Context context, String url, ImageView target, DefaultImageType type) {
        // Each type picks a placeholder drawable and loads with CACHE_ALL. There is no default
        // branch, so an unlisted value loads nothing.
        switch (type) {
            case USER:
                load(context, url, target, AppResources.DrawableRes.renvania_framework_png_background_default_user);
                break;
            case ICON:
                load(context, url, target, AppResources.DrawableRes.renvania_framework_png_background_default_icon);
                break;
            case CIRCLE:
                load(context, url, target, AppResources.DrawableRes.renvania_framework_png_background_default_circle);
                break;
            case TRANSPARENT:
                // A framework colour resource serves as the placeholder, so nothing visible shows
                // while loading.
                load(context, url, target, android.R.color.transparent);
                break;
        }
    }

    public static Bitmap loadBitmap(Context context, String url) {
        return ImageLoader.with(context).loadBitmap(url);
    }

    public static void loadBitmap(Context context, String url, ImageLoader.RequestListener<Bitmap> observer) {
        ImageLoader.with(context).setUrl(url).setListener(observer).clear();
    }

    /**
     * 清理缓存
     *
     * @param context context
     */
    public static void clearCache(Context context) {
        clearCache(context, null);
    }

    /**
     * 清理缓存
     *
     * @param context  context
     * @param listener 结果回调
     */
    public static void clearCache(Context context, ClearCallback listener) {
        // Memory is cleared at once on the caller's thread. The listener is called only after the
        // background disk clear finishes.
        clearMemoryCache(context);
        clearDiskCacheAsync(context, listener);
    }


    /**
     * 保存图片到缓存
     *
     * @param context  context
     * @param fileName 文件名
     * @param bitmap   图片
     */
    public static void saveThumbnail(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Returns without writing when the bitmap is null or external storage is unavailable.
        if (context.getExternalFilesDir(null) == null) {
            return;
        }
        String thumDir = context.getExternalFilesDir(null) + File.separator + "thumbnail";
        File thumDirFile = new File(thumDir);
        if (!thumDirFile.exists()) {
            thumDirFile.mkdirs();
        }
        // The file is <external files>/thumbnail/<fileName>.png. createNewFile leaves an existing
        // file in place, and the stream that follows overwrites its contents.
        File fileSrc = new File(thumDir + File.separator + fileName + ".png");
        try {
            fileSrc.createNewFile();
            FileOutputStream fos = new FileOutputStream(fileSrc);
            try {
                // PNG is lossless, so compress ignores the quality value of 50.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
