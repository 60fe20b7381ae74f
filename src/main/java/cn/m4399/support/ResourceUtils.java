/*
 * Resolves resources, formatted strings and colors against the AppContext application context;
 * ContextCompat keeps getColor working on API levels that lack the Context.getColor overload.
 */
package cn.m4399.support;

import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

public final class ResourceUtils {
    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    public static String getString(int stringId, Object... args) {
        return AppContext.getContext().getString(stringId, args);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(AppContext.getContext(), colorId);
    }
}
