/*
 * Static wrappers over SharedPreferences for int, long, String and boolean values. Each overload
 * without a file name forwards to the matching prefName overload, which opens the named file in
 * private mode and either reads with the caller's default or writes through an editor. No state is
 * kept between calls, so each call looks up the preferences again.
 */
package com.renvania.media.recorder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The overloads without a file name all use the "RenvaNiaSDK" file in private mode. The prefName
 * overloads let a caller target another file.
 */
public class PreferenceUtil {

    private static final String DEFAULT_PREF_NAME = "RenvaNiaSDK";

    /**
     * Gives direct access to the default file, for reads or edits that the typed helpers don't
     * cover.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, DEFAULT_PREF_NAME, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, DEFAULT_PREF_NAME, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_PREF_NAME, key, value);
    }

    /**
     * A missing key reads back as the empty string here; the overload that takes defValue lets the
     * caller pick another default.
     */
    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_PREF_NAME, key, "");
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_PREF_NAME, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_PREF_NAME, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, DEFAULT_PREF_NAME, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_PREF_NAME, key, defValue);
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put sees the new value, but no write error is reported.
        editor.apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, DEFAULT_PREF_NAME, key, defValue);
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // defValue is returned only when the key is absent; a key stored under another type makes
        // getInt throw ClassCastException.
        return preferences.getInt(key, defValue);
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        // This uses the same asynchronous apply as the other setters, and a null value removes the
        // key.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String prefName, String key,
                                      boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // The stored type must match: an int written with putInt under the same key is not
        // widened, and getLong throws instead.
        return preferences.getLong(key, defValue);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
