/*
 * Saves a bitmap as a PNG in the shared image collection and hands bitmaps to a share helper for
 * four platforms. The four share methods differ only in the platform label they set. saveToAlbum
 * creates the MediaStore entry first, writes into it, and removes the entry again if the write
 * fails.
 */
package com.renvania.media.live.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.renvania.media.im.entity.ScreenshotShareInfo;
import com.renvania.media.im.util.YPReflexUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * 截图工具类
 * 提供保存到相册、分享到各社交平台的功能
 */
public class ScreenshotUtil {

    /**
     * 将截图保存到相册
     *
     * @param context  上下文
     * @param bitmap   截图Bitmap
     * @return true表示保存成功
     */
    public static boolean saveToAlbum(Context context, Bitmap bitmap) {
        // The display name is the current time in milliseconds plus .png.
        String fileName = System.currentTimeMillis() + ".png";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");

        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            // A null Uri means the provider did not create the entry, which is reported as false.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // Try-with-resources closes both the descriptor and the stream, even when the write
            // throws.
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w");
                 FileOutputStream outputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                outputStream.write(toPngBytes(bitmap));
                outputStream.flush();
            }
        } catch (Exception e) {
            if (uri != null) {
                // Removes the partly written entry so a failed save leaves nothing behind in the
                // collection.
                resolver.delete(uri, null, null);
            }
            return false;
        }

        if (uri != null) {
            String path = uri.toString();
        }
        return true;
    }

    /**
     * 分享到朋友圈
     */
    public static void shareToWechatMoments(Context context, Bitmap bitmap) {
        // Each share call builds a fresh info object; the label is the only value that differs
        // between the four methods.
        ScreenshotShareInfo info = new ScreenshotShareInfo();
        info.setSharePlatform("朋友圈");
        info.setBitmap(bitmap);
        YPReflexUtil.shareBitmap(context, info);
    }

    /**
     * 分享到QQ
     */
    public static void shareToQq(Context context, Bitmap bitmap) {
        ScreenshotShareInfo info = new ScreenshotShareInfo();
        info.setSharePlatform("QQ");
        info.setBitmap(bitmap);
        YPReflexUtil.shareBitmap(context, info);
    }

    /**
     * 分享到Qzone
     */
    public static void shareToQzone(Context context, Bitmap bitmap) {
        ScreenshotShareInfo info = new ScreenshotShareInfo();
        info.setSharePlatform("QQ空间");
        info.setBitmap(bitmap);
        YPReflexUtil.shareBitmap(context, info);
    }

    /**
     * 分享到微信
     */
    public static void shareToWeixin(Context context, Bitmap bitmap) {
        ScreenshotShareInfo info = new ScreenshotShareInfo();
        info.setSharePlatform("微信");
        info.setBitmap(bitmap);
        YPReflexUtil.shareBitmap(context, info);
    }

    /**
     * 获取View截图Bitmap
     */
    public static Bitmap captureView(View view) {
        // Returns the view's own drawing cache, not a copy, and can be null when the cache cannot
        // be built.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 将Bitmap转换为PNG byte数组
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality argument has no effect for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
