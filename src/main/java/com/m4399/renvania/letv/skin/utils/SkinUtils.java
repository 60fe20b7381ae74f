package com.m4399.renvania.letv.skin.utils;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Helpers of the Letv skin's views.
 */
public class SkinUtils {

    /**
     * The gesture popups show a percentage: brightness and volume run from 0 to 100.
     */
    public static void setupProgressBar(Context context, ProgressBar progressBar) {
        progressBar.setMax(100);
    }
}
