/*
 * Stand-in for the LeCloud player SDK's ReUtils (the vendor SDK is not served), written from the
 * app's callers: looks resources up by name in the app's package.
 */
package com.lecloud.leutils;

import android.content.Context;

public class ReUtils {
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
