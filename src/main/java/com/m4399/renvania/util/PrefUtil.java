/*
 * Stores the subscription pages' two flags in the shared "renvaniaConfig" preferences. Each write
 * goes through apply(), so it is queued asynchronously and not confirmed on return.
 */
package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.RenvaNiaApplication;

/**
 * The subscription pages' flags.
 */
public class PrefUtil {

    public static void setSubscribeFlag(boolean flag) {
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("subscribeFlag", flag).apply();
    }

    public static void setFirstSubscribe(boolean first) {
        RenvaNiaApplication.getContext().getSharedPreferences("renvaniaConfig", Context.MODE_PRIVATE)
                .edit().putBoolean("firstSubscribe", first).apply();
    }
}
