/*
 * Stand-in for the LeCloud player SDK's PxUtils (the vendor SDK is not served), written from the
 * app's callers: converts dp to pixels with the display's density.
 */
package com.lecloud.leutils;

import android.content.Context;

public class PxUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
