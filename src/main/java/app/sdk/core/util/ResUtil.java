package app.sdk.core.util;

import android.content.Context;

import cn.m4399.operate.session.LoginSdk;

/**
 * Looks up the login SDK's resources by name (the SDK's classes name them as strings).
 */
public final class ResUtil {
    private static Context context;

    private ResUtil() {
    }

    public static void init(Context context) {
        ResUtil.context = context.getApplicationContext();
    }

    /** The context given to init, else the login SDK's (a login started before init). */
    static Context context() {
        return context != null ? context : LoginSdk.getInstance().getContext();
    }

    private static int identifier(String name, String type) {
        return context().getResources().getIdentifier(name, type, context().getPackageName());
    }

    public static int getId(String name) {
        return identifier(name, "id");
    }

    public static int getLayout(String name) {
        return identifier(name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayout(name);
    }

    public static int getStyle(String name) {
        return identifier(name, "style");
    }

    public static String getString(int id) {
        return context().getString(id);
    }

    public static String getString(String name) {
        return getString(identifier(name, "string"));
    }

    public static String getText(String name) {
        return getString(name);
    }

    public static String getLabel(String name) {
        return getString(name);
    }
}
