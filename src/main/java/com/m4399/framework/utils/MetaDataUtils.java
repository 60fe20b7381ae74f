/*
 * Reads a typed value for a key from the app's manifest meta-data. On its first successful call it
 * looks up ApplicationInfo with GET_META_DATA and caches it, and it returns a boxed value that the
 * caller casts to the requested type.
 */
package com.m4399.framework.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.framework.utils.AppContextHolder;

/**
 * Manifest 配置变量工具类
 */

public class MetaDataUtils {
    /**
     * Cached after the first successful lookup and reused by every later call.
     */
    private static ApplicationInfo applicationInfo;
    public enum MetaDataType{
        BOOLEAN,
        INTEGER,
        STRING,
        LONG,
        FLOAT
    }
    /**
     * 获取Manifest配置的参数
     *
     * @param key  配置参数名
     * @param type 参数类型
     * @return 如果参数为空，返回为false,或者0 ,需要初始化的时候需要赋初始值。 如果是false, Boolean类型无需初始化。
     */
    public static Object getMetaData(String key, MetaDataType type) {
        Object value = null;
        try {
            if (applicationInfo == null) {
                // Needs AppContextHolder to already hold a context; any failure here is caught
                // below and gives a default.
                applicationInfo = AppContextHolder.getContext().getPackageManager().getApplicationInfo(
                        AppContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
            }
            switch (type) {
                case BOOLEAN:
                    // A key missing from the Bundle gives false, 0 or 0f. For STRING, a missing
                    // key gives null.
                    value = applicationInfo.metaData.getBoolean(key);
                    break;
                case INTEGER:
                    value = applicationInfo.metaData.getInt(key);
                    break;
                case STRING:
                    value = applicationInfo.metaData.getString(key);
                    break;
                case LONG:
                    value = applicationInfo.metaData.getLong(key);
                    break;
                case FLOAT:
                    value = applicationInfo.metaData.getFloat(key);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (type == MetaDataType.BOOLEAN) {
                value = false;
            } else if (type == MetaDataType.INTEGER) {
                value = 0;
            } else if (type == MetaDataType.LONG) {
                value = 0L;
            } else if (type == MetaDataType.FLOAT) {
                value = 0f;
            }
        }
        return value;
    }
}
