/*
 * Shows a looping spinner in an ImageView by building a started SpinnerDrawable with the given
 * stroke width and one colour.
 */
package cn.m4399.giab.support.component;

import android.widget.ImageView;

import cn.m4399.giab.support.SdkEnvironment;

public class SpinnerHelper {
    public static void show(ImageView anchor, int color, int strokeWidth) {
        SpinnerDrawable spinner = new SpinnerDrawable(SdkEnvironment.appContext(), anchor);
        spinner.setStrokeWidth(strokeWidth);
        spinner.setColorSchemeColors(color);
        spinner.start();
        anchor.setImageDrawable(spinner);
    }
}
