/*
 * Thin static wrappers over Android SharedPreferences for booleans, ints, longs and strings. The
 * short overloads delegate to the four-argument ones with a fixed file name, and every call opens
 * the named file in private mode and then reads one key or writes one key through apply().
 */
package com.renvania.media.im.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferencesUtil
 * <p>
 * 对SharedPreferences的一些封装 方便统一管理配置项
 * </p>
 */

public class SharedPreferencesUtil {


    /**
     * Changing this name points every short overload at a different file, and values saved under
     * the old name are no longer read.
     */
    private final static String SDK_PREFERENCES_NAME = "RenvaNiaSDK";


    /**
     * All overloads without a preferencesName read and write the "RenvaNiaSDK" file.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, SDK_PREFERENCES_NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defv) {
        return getBoolean(context, SDK_PREFERENCES_NAME, key, defv);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, SDK_PREFERENCES_NAME, key, value);
    }

    public static int getInt(Context context, String key, int defv) {
        return getInt(context, SDK_PREFERENCES_NAME, key, defv);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, SDK_PREFERENCES_NAME, key, value);
    }

    public static long getLong(Context context, String key, long defv) {
        return getLong(context, SDK_PREFERENCES_NAME, key, defv);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, SDK_PREFERENCES_NAME, key, value);
    }

    public static String getString(Context context, String key, String defv) {
        return getString(context, SDK_PREFERENCES_NAME, key, defv);
    }

    /**
     * Defaults to an empty string, so callers cannot tell an absent key from a stored empty
     * string.
     */
    public static String getString(Context context, String key) {
        return getString(context, SDK_PREFERENCES_NAME, key, "");
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a get
     * right after sees the new value, but a write failure is not reported to the caller.
     */
    public static void putBoolean(Context context, String preferencesName,
                                  String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Reading a key stored under another type, e.g. an int read through getBoolean, throws
     * ClassCastException instead of returning defv.
     */
    public static boolean getBoolean(Context context, String preferencesName,
                                     String key, boolean defv) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defv);
    }

    public static void putInt(Context context, String preferencesName,
                              String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String preferencesName,
                             String key, int defv) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defv);
    }

    /**
     * Longs have their own pair: a value written with putInt cannot be read back with getLong.
     */
    public static void putLong(Context context, String preferencesName,
                               String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(Context context, String preferencesName,
                               String key, long defv) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defv);
    }

    /**
     * Passing a null value removes the key, so a later getString returns the caller's default.
     */
    public static void putString(Context context, String preferencesName,
                                 String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String preferencesName,
                                   String key, String defv) {
        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
        return preferences.getString(key, defv);
    }

    /**
     * Exposes the same "RenvaNiaSDK" file for callers that need the SharedPreferences object itself,
     * e.g. to batch several edits.
     */
    public static SharedPreferences getSDKSharedPreferences(Context context) {
        return context.getSharedPreferences(SDK_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }


}
