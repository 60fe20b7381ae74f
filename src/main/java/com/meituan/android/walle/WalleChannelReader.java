/*
 * Static helpers that read channel data from the app's own installed APK file. Every public path
 * resolves the APK location from ApplicationInfo.sourceDir, then hands a File to ChannelReader.
 * When no path is available the result is null, or the caller's default in getChannelOrDefault.
 */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 使用端提供{@link #getChannel(Context)}和{@link #getChannelOrDefault(Context, String)}两种方法
 */
public final class WalleChannelReader {
    /**
     * Not instantiable; all members are static.
     */
    private WalleChannelReader() {
    }

    /**
     * 获取对应key字段的额外渠道信息
     *
     * @param context 当前上下文
     * @param key     需要获取的渠道属性的键
     * @return 返回指定key的值，如果不存在，返回null
     */
    @Nullable
    public static String getChannelExtra(@NonNull Context context, @NonNull String key) {
        Map<String, String> channelMap = getChannelMap(context);
        // Null when the path or the map is missing; a key absent from the map also yields null.
        if (channelMap == null) {
            return null;
        }
        return channelMap.get(key);
    }

    /**
     * 获取渠道
     *
     * @param context 当前上下文
     * @return 返回渠道字符串。如果不存在，则返回null
     */
    @Nullable
    public static String getChannel(@NonNull Context context) {
        // Passes null as the default, so missing channel info yields null.
        return getChannelOrDefault(context, null);
    }

    /**
     * 获取渠道信息实体
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.get(new File(apkPath));
    }

    /**
     * 获取渠道信息键值对
     */
    @Nullable
    public static Map<String, String> getChannelMap(@NonNull Context context) {
        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.getMap(new File(apkPath));
    }

    /**
     * 获取渠道
     *
     * @param context        当前上下文
     * @param defaultChannel 默认值
     * @return 返回渠道字符串。如果不存在，则返回默认值
     */
    @Nullable
    public static String getChannelOrDefault(@NonNull Context context, @NonNull String defaultChannel) {
        ChannelInfo channelInfo = getChannelInfo(context);
        // The default is used only when no channel info is found; when info is present, its own
        // channel value is returned as is.
        if (channelInfo == null) {
            return defaultChannel;
        }

        return channelInfo.getChannel();
    }

    @Nullable
    private static String getApkPath(@NonNull Context context) {
        // Any Throwable from the lookup is swallowed and reported as null, so callers fall back to
        // their null or default paths.
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }

            return applicationInfo.sourceDir;
        } catch (Throwable e) {
        }
        return null;
    }
}
