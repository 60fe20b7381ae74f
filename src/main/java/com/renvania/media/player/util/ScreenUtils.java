package com.renvania.media.player.util;

import android.content.Context;

/**
 * The screen's size in pixels and its halves, for the player's gestures.
 */
public class ScreenUtils {

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * x in the right half of the screen.
     */
    public static boolean isInRight(Context context, int x) {
        return x > getWidth(context) / 2;
    }

    /**
     * x in the left half of the screen.
     */
    public static boolean isInLeft(Context context, int x) {
        return x < getWidth(context) / 2;
    }
}
