package com.m4399.dialog.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtils {

    /**
     * dp 转 px，四舍五入，例如密度 2 时 13dp 为 26px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
