/*
 * Static helpers that find or create cache and download directories and measure storage. Space is
 * read from StatFs on the data directory, the external storage root or a given path, then
 * formatted by TimeFormatUtils. Image cache directories prefer the app's external cache and fall
 * back to a folder under the external storage root. Internal and external storage roots are found
 * by reflection over StorageManager volumes. Failures are signalled by null, "", -1 or 0 depending
 * on the method.
 */
package com.m4399.renvania.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.m4399.renvania.RenvaNiaApplication;
import com.renvania.framework.util.TimeFormatUtils;
import com.renvania.media.library.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 储存能力检查工具
 */
public class StorageUtil {

    private static final String TAG = "SDCardUtil";

    /**
     * 获取指定目录的大小
     */
    public static long getDirSize(File file) {
        // listFiles returns null for a non-directory or an unreadable directory, so passing a
        // plain file gives 0, not its length. Subdirectories are summed recursively.
        final File[] files = file.listFiles();

        if (files == null) {
            return 0;
        }

        int count = files.length;
        long dirSize = 0;
        for (int i = 0; i < count; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                dirSize += getDirSize(f);
            } else {
                dirSize += f.length();
            }
        }
        return dirSize;
    }

    /**
     * 输出当前SDCard空间使用
     */
    public static String logStorageInfo() {
        // Available external space is read once for the return value and again for the log line.
        long sdAvailableSize = getSdAvailableSize();
        LogUtil.i("SystemInfoUtil", "SD:"
                + TimeFormatUtils.formatFileSize(getSdAvailableSize()) + "  ROM:"
                + TimeFormatUtils.formatFileSize(getRomAvailableSize()));
        LogUtil.i("SystemInfoUtil", "SDCard:" + isSdCardMounted());

        return TimeFormatUtils.formatFileSize(sdAvailableSize);
    }

    /**
     * 获得External Cache Dir
     *
     * @return null if no SDCARD exists
     */
    public static File getExternalCacheDirectory() {
        // Null when shared external storage is not available.
        return RenvaNiaApplication.getContext().getExternalCacheDir();
    }

    /**
     * 获得剪切图片缓存路径
     */
    public static File getClipImageDir() {
        // Prefers <external cache>/clipImage. If that cache is null but the card is mounted, it
        // falls back to clipImage under the storage root. Returns null if neither applies or
        // mkdirs fails. The guild-logo, personal and video-cover directories below follow the same
        // steps.
        File dir = null;
        if (getExternalCacheDirectory() != null) {
            dir = new File(getExternalCacheDirectory().getAbsolutePath() + "/clipImage");
        } else if (isSdCardMounted()) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/clipImage");
        }
        if (dir == null) {
            return null;
        }
        if (dir.exists()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 获得GuildLogo缓存路径
     */
    public static File getGuildLogoImageDir() {
        // Same fallback and null rules as getClipImageDir, with the guildLogoImage folder.
        File dir = null;
        if (getExternalCacheDirectory() != null) {
            dir = new File(getExternalCacheDirectory().getAbsolutePath() + "/guildLogoImage");
        } else if (isSdCardMounted()) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/guildLogoImage");
        }
        if (dir == null) {
            return null;
        }
        if (dir.exists()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 获得个人图片缓存路径
     */
    public static File getPersonalImageDir() {
        // Same fallback and null rules as getClipImageDir, with the personalImage folder.
        File dir = null;
        if (getExternalCacheDirectory() != null) {
            dir = new File(getExternalCacheDirectory().getAbsolutePath() + "/personalImage");
        } else if (isSdCardMounted()) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/personalImage");
        }
        if (dir == null) {
            return null;
        }
        if (dir.exists()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * 获取ROM可用空间
     */
    public static long getRomAvailableSize() {
        // "ROM" here means the data partition; -1 on failure, as in getAvailableBytes.
        return getAvailableBytes(Environment.getDataDirectory().getPath());
    }

    /**
     * 获取ROM总空间
     */
    private static long getRomTotalSize() {
        return getTotalBytes(Environment.getDataDirectory().getPath());
    }

    /**
     * 获取SDCard可用空间
     */
    public static long getSdAvailableSize() {
        // Measures the external storage root even when it is not mounted; the result is then -1 if
        // StatFs fails.
        return getAvailableBytes(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 以字符串形式获取SDCard可用空间
     */
    public static String getSdAvailableSizeText() {
        return TimeFormatUtils.formatFileSize(getSdAvailableSize());
    }

    /**
     * 获取SDCard总空间
     */
    public static long getSdTotalSize() {
        return getTotalBytes(Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 视频编辑生成的缩略小图
     */
    public static String getThumbnailDir() {
        // Returns the path with a trailing separator and does not create the directory.
        return RenvaNiaApplication.getContext().getExternalFilesDir(null) + File.separator
                + "thumbnail" + File.separator;
    }

    /**
     * 获得视频封面上传缓存路径
     */
    public static File getVideoInfoCoverImageDir() {
        // Same fallback and null rules as getClipImageDir, with the videoInfoCoverImage folder.
        File dir = null;
        if (getExternalCacheDirectory() != null) {
            dir = new File(getExternalCacheDirectory().getAbsolutePath() + "/videoInfoCoverImage");
        } else if (isSdCardMounted()) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/videoInfoCoverImage");
        }
        if (dir == null) {
            return null;
        }
        if (dir.exists()) {
            return dir;
        }
        if (!dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Returns -1 for an empty path or when StatFs throws, so callers treat a negative value as
     * unusable. Both factors are widened to long before multiplying: 4096 × 1,000,000 =
     * 4,096,000,000 would overflow int.
     */
    public static long getAvailableBytes(String directory) {
        if (TextUtils.isEmpty(directory)) {
            return -1L;
        }
        try {
            StatFs stat = new StatFs(directory);
            return (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
            return -1L;
        }

    }

    /**
     * Get a human-readable version of the file size, where the input represents
     * a specific number of bytes.
     *
     * @param size the number of bytes
     * @return a human-readable display value (includes units)
     */
    public static String formatSize(long size) {
        return TimeFormatUtils.formatFileSize(size);
    }

    /**
     * Unlike getAvailableBytes, failure returns 0 and there is no empty-path check.
     */
    public static long getTotalBytes(String directory) {
        try {
            StatFs stat = new StatFs(directory);
            return (long) stat.getBlockSize() * (long) stat.getBlockCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }

    }

    /**
     * 获取下载路径
     */
    public static String getDownloadDir(Context context) {
        // Returns "" when the directory cannot be created, so callers must check for an empty path
        // before using it.
        String path = SharedPreferencesUtil.getCacheRootPath() + File.separator + getDownloadSubPath(context);
        File dir = new File(path);
        if (dir.exists()) {
            return path;
        }
        if (!dir.mkdirs()) {
            return "";
        }
        return path;
    }

    public static String getDownloadSubPath(Context context) {
        // Relative to a storage root and ending in "/". Example: package p →
        // "Android/data/p/download/".
        return "Android/data/" + context.getPackageName() + "/" + "download/";
    }

    /**
     * SDCard是否可用
     */
    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writability is inferred only from StatFs succeeding on the download folder of the
     * non-removable volume; no file is written, and a failed mkdirs is ignored. If no volume is
     * found, the path starts with the separator.
     */
    public static boolean isInternalStorageWritable(Context context) {
        String checkPath = getInternalStoragePath(context) + File.separator + getDownloadSubPath(context);
        File file = new File(checkPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        long avaliable = getAvailableBytes(checkPath);
        return avaliable >= 0;
    }

    public static String getExternalStoragePath(Context context) {
        return getStoragePath(context, true);
    }

    /**
     * 路径是否可用：非空且所在存储已挂载
     */
    public static boolean isValidPath(String path) {
        // Mount state is checked only for a non-empty path, because isPathMounted cannot resolve a
        // volume from an empty one.
        return !StringUtil.isNullOrEmpty(path) && isPathMounted(path);
    }

    public static boolean hasExternalStorage(Context context) {
        return isExternalStorageWritable(context);
    }

    public static boolean hasInternalStorage(Context context) {
        return isInternalStorageWritable(context);
    }

    public static boolean hasSdcard() {
        return isSdCardMounted();
    }

    /**
     * 下载目录（相对存储根目录）
     */
    public static String getDownloadDirName(Context context) {
        return getDownloadSubPath(context);
    }

    /**
     * From Lollipop the volume holding the path is asked for its state; on KitKat getStorageState
     * does the same; older versions probe by writing a file through isWritable.
     */
    public static boolean isPathMounted(String path) {
        if (StringUtil.isNullOrEmpty(path)) {
            return false;
        }
        File file = new File(path);
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            return Environment.getExternalStorageState(file).equals(Environment.MEDIA_MOUNTED);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            return Environment.getStorageState(file).equals(Environment.MEDIA_MOUNTED);
        } else {
            return isWritable(path);
        }
    }

    public static boolean isExternalStorageWritable(Context context) {
        // Same check as isInternalStorageWritable, but on the removable volume's download folder.
        String checkPath = getExternalStoragePath(context) + File.separator + getDownloadSubPath(context);
        File file = new File(checkPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        long avaliable = getAvailableBytes(checkPath);
        return avaliable >= 0;
    }

    /**
     * 获取视频编辑存储目录
     */
    public static String getVideoEditorDir(String dirName) {
        // 视频编辑缓存文件放到这里，避免用户在手机中看见
        String editorRootDir = Environment.getExternalStorageDirectory().getPath() + "/4399YouPai/VideoEditor/";
        // dirName is placed under the shared VideoEditor root and is created if absent.
        String editorDir = editorRootDir + dirName + "/";
        File file = new File(editorDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The .nomedia marker goes in the root, so the media scanner skips every editor
        // subdirectory at once.
        createNoMediaFile(editorRootDir);

        return editorDir;
    }

    public static String getInternalStoragePath(Context context) {
        return getStoragePath(context, false);
    }

    public static void createNoMediaFile(String cacheDir) {
        // cacheDir is joined without a separator, so it must end with "/". Example: "/a/b/" →
        // "/a/b/.nomedia", but "/a/b" → "/a/b.nomedia".
        File f = new File(cacheDir + ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 反射获取存储路径，
     */
    public static String getStoragePath(Context context, boolean is_removale) {
        // Reflects StorageManager.getVolumeList and returns the path of the first volume whose
        // removable flag equals is_removale. Returns "" when no volume matches or a caught
        // reflection exception occurs; other runtime exceptions are not caught.
        StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Object result = getVolumeList.invoke(sm);
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断路径是是否可写
     */
    private static boolean isWritable(String path) {
        // Creates the directory if needed, then writes and deletes a probe file. A leftover probe
        // is removed first so that createNewFile returning true means a real write succeeded; any
        // exception counts as not writable.
        if (path == null)
            return false;
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File temp = new File(dir, ".keysharetest");
        try {
            if (temp.exists()) {
                temp.delete();
            }
            if (!temp.createNewFile()) {
                return false;
            }
            temp.delete();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
