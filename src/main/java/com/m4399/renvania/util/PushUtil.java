package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.manager.PushManager2;

/**
 * Binds the device's push id to the signed-in account, and unbinds it.
 */
public class PushUtil {

    public static void updateUser(Context context) {
        PushManager2.getInstance().updateCachedPushId();
    }

    public static void cancelPushId(Context context) {
        PushManager2.getInstance().unbindPushId();
    }
}
