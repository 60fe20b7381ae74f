/*
 * Keeps one downloaded background image for the live-end screen in the app's private files
 * directory and later paints it onto a layout as a nine-patch. prepare runs on an IO thread and
 * records the directory and URL in static fields. It names the file after the MD5 of the URL plus
 * .png, then either starts a download or checks the existing file against the server's MD5. A
 * shared-preferences flag records whether the stored file passed that check. applyBackground reads
 * the same static fields and uses the image only when the flag is true, so prepare must run first
 * or nothing is applied.
 */
package com.renvania.media.live.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;

import com.renvania.framework.util.Md5Utils;
import com.renvania.media.im.LiveManager;
import com.renvania.media.im.retrofit.DownloadHelper;
import com.renvania.media.im.util.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 直播结束页背景缓存工具类
 * 负责背景图的下载、缓存管理和应用
 */
public class LiveEndBgCache {

    /**
     * Set by prepare and read by applyBackground. Both stay null until the first prepare with a
     * non-empty URL and a context.
     */
    private static String cacheDir;
    private static String cachedUrl;

    private static final String CACHE_DIR_NAME = "/live_end_bg/";

    /**
     * 递归删除目录
     */
    private static void deleteRecursively(File directory) {
        // Missing paths and plain files are ignored. Files are deleted and subdirectories are
        // emptied recursively. The directory itself is removed last, because a directory that
        // still has entries cannot be deleted.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteRecursively(file);
            }
        }
        directory.delete();
    }

    /**
     * 准备背景图缓存
     * 根据URL下载或加载背景图并缓存
     */
    @SuppressLint("CheckResult")
    public static void prepare(Context context, String url, String serverMd5) {
        // The empty item only moves the work onto an IO thread through observeOn. No handle is
        // kept, so callers cannot wait on or cancel the work.
        Observable.just("")
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Returns before the static fields are touched, so a call with an empty
                        // URL keeps the previous URL and directory.
                        if (TextUtils.isEmpty(url) || context == null) {
                            return;
                        }

                        cacheDir = context.getFilesDir().getPath() + CACHE_DIR_NAME;
                        cachedUrl = url;

                        File imgDir = new File(cacheDir);
                        // A directory that had to be created here cannot hold a cached file, so
                        // the download branch is taken without looking for one.
                        boolean isDirExists = true;
                        if (!imgDir.exists()) {
                            imgDir.mkdir();
                            isDirExists = false;
                        }

                        // The name depends only on the URL, so a new URL gets a new file and the
                        // same URL reuses its file. Content changes under the same URL are caught
                        // by the MD5 comparison below.
                        String md5FileName = Md5Utils.md5(url) + ".png";
                        File cacheBg = new File(imgDir, md5FileName);

                        if (!isDirExists) {
                            // 目录不存在，重新下载
                            DownloadHelper.download(url, cacheBg.getPath());
                            SharedPreferencesUtil.putBoolean(context, "live_end_bg_download", false);
                        } else {
                            // 目录存在，检查缓存文件
                            if (cacheBg.exists()) {
                                Bitmap bitmap = LiveManager.getInstance().getBitmap(cacheBg.getPath());
                                String localMd5 = Md5Utils.md5File(cacheBg);

                                // The cache counts as valid only if the file decodes to a bitmap
                                // and its MD5 equals serverMd5. A null or different serverMd5
                                // always forces a new download.
                                if (bitmap == null || TextUtils.isEmpty(localMd5) || !localMd5.equals(serverMd5)) {
                                    // 缓存文件异常或过期，删除并重新下载
                                    cacheBg.delete();
                                    DownloadHelper.download(url, cacheBg.getPath());
                                    SharedPreferencesUtil.putBoolean(context, "live_end_bg_download", false);
                                } else {
                                    // 缓存有效，标记为已下载
                                    SharedPreferencesUtil.putBoolean(context, "live_end_bg_download", true);
                                }
                            } else {
                                // 缓存文件不存在，清空目录并重新下载
                                deleteRecursively(imgDir);
                                // Wiping the whole directory also removes images kept for earlier
                                // URLs. The directory is then recreated to receive the new
                                // download.
                                if (!imgDir.exists()) {
                                    imgDir.mkdir();
                                }
                                DownloadHelper.download(url, cacheBg.getPath());
                                SharedPreferencesUtil.putBoolean(context, "live_end_bg_download", false);
                            }
                        }
                    }
                });
    }

    /**
     * 应用缓存的背景图到布局
     */
    @SuppressLint("CheckResult")
    public static void applyBackground(ConstraintLayout constraintLayout) {
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                // Without an earlier prepare, this returns without emitting anything, so no
                // background is applied.
                if (TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(cachedUrl)) {
                    return;
                }

                File directory = new File(cacheDir);
                String md5 = Md5Utils.md5(cachedUrl);
                File cacheFile = new File(directory, md5 + ".png");
                Bitmap bitmap = null;

                if (cacheFile.exists()) {
                    bitmap = LiveManager.getInstance().getBitmap(cacheFile.getPath());
                }

                // Within this class the flag becomes true only when prepare validates an existing
                // file. A freshly downloaded image is therefore used only after a later prepare
                // has checked it.
                if (bitmap != null && SharedPreferencesUtil.getBoolean(
                        constraintLayout.getContext(),
                        "live_end_bg_download",
                        false
                )) {
                    emitter.onNext(bitmap);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap != null) {
                            setNinePatchBackground(constraintLayout, bitmap);
                        }
                    }
                });
    }

    /**
     * 设置NinePatch背景
     */
    private static void setNinePatchBackground(ConstraintLayout layout, Bitmap bitmap) {
        // Only a bitmap that carries its nine-patch chunk is used. A plain image leaves the
        // layout's background unchanged.
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);

        if (isNinePatch) {
            // The chunk is passed with an empty padding rect and no source name.
            layout.setBackgroundDrawable(
                    new NinePatchDrawable(bitmap, chunk, new Rect(), null)
            );
        }
    }
}
