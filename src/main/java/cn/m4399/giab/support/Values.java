/*
 * Small value helpers for checking strings for emptiness and for parsing integers with a fallback.
 */
package cn.m4399.giab.support;

import android.text.TextUtils;

public class Values {
    public static boolean allNotEmpty(String... values) {
        // A null array fails, while an empty array has nothing to reject and so passes.
        if (values == null) {
            return false;
        }

        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    public static int parseInt(String str, int defValue) {
        try {
            // Null or non-numeric text yields defValue: for example, "12" gives 12 and "1a" gives
            // defValue.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Logger.debugObject(e.getMessage());
        }
        return defValue;
    }
}
