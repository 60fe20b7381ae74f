package com.renvania.framework.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor's system build apart, by the system properties it sets.
 */
public class RomUtil {

    /**
     * MIUI sets ro.miui.ui.version.name (such as "V12"); other systems leave it empty.
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> type = Class.forName("android.os.SystemProperties");
            Method method = type.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
