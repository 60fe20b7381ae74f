/*
 * Reads and writes strings and booleans in one private SharedPreferences file. Every key is passed
 * through DesUtil.desEncrypt before use. String values also go through desEncrypt on write and
 * desDecrypt on read, while booleans are stored as they are. Both getters return the caller's
 * default when the transformed key is absent.
 */
package cn.m4399.giab.support.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.giab.support.SdkEnvironment;
import cn.m4399.giab.support.security.DesUtil;

public class PrefsStore {
    public static void putBoolean(String key, boolean value) {
        PrefsStore.getPrefs().edit().putBoolean(DesUtil.desEncrypt(key), value).apply();
    }

    private static SharedPreferences getPrefs() {
        // Dots become underscores, so the file name is "cn_m4399_giab".
        String bundleId = "cn.m4399.giab".replaceAll("\\.", "_");
        return SdkEnvironment.appContext().getSharedPreferences(bundleId, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        String ret = null;
        key = DesUtil.desEncrypt(key);

        // A missing key, a null stored value, or a null from desDecrypt all end with defaultValue.
        if (PrefsStore.getPrefs().contains(key)) {
            String encodedValue = PrefsStore.getPrefs().getString(key, null);
            if (encodedValue != null) {
                ret = DesUtil.desDecrypt(encodedValue);
            }
        }

        return ret == null ? defaultValue : ret;
    }

    /**
     * apply updates the in-memory map at once and writes the file in the background, so a get
     * right after set sees the new value.
     */
    public static void set(String key, String value) {
        PrefsStore.getPrefs().edit().putString(DesUtil.desEncrypt(key),
                DesUtil.desEncrypt(value)).apply();
    }

    /**
     * The key is encrypted the same way putBoolean encrypts it, so the two match.
     */
    public static boolean get(String key, boolean defaultValue) {
        key = DesUtil.desEncrypt(key);

        return PrefsStore.getPrefs().contains(key)
                ? PrefsStore.getPrefs().getBoolean(key, defaultValue)
                : defaultValue;
    }
}
