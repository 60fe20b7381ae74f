/*
 * Plain stand-in for the LeCloud SDK's CDE entry point (the vendor's delivery engine is not served
 * and not rebuilt), written from the app's caller: init only marks the engine set up once per
 * process.
 */
package com.lecloud.common.cde;

import android.content.Context;

public class LeCloud {
    public static boolean isInitCDE;

    public static void init(Context context) {
        isInitCDE = true;
    }
}
