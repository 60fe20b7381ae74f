/*
 * Plain stand-in for MPAndroidChart's Utils (the library is not served here and its renderer is not
 * rebuilt), written from the app's callers (VideoLineChartView, ScrollCompatLineChart,
 * VideoLineChartFragment).
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Utils {
    /**
     * Reads the density from Resources.getSystem(), so no Utils.init call is needed, unlike the
     * library, which returns dp unchanged until it is initialised.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static FSize calcTextSize(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return FSize.getInstance(r.width(), r.height());
    }

    public static FSize getSizeOfRotatedRectangleByDegrees(float rectangleWidth, float rectangleHeight, float degrees) {
        double radians = Math.toRadians(degrees);
        return FSize.getInstance(
                (float) Math.abs(rectangleWidth * Math.cos(radians)) + (float) Math.abs(rectangleHeight * Math.sin(radians)),
                (float) Math.abs(rectangleWidth * Math.sin(radians)) + (float) Math.abs(rectangleHeight * Math.cos(radians)));
    }
}
