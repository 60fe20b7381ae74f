/*
 * Returns the default display's full pixel size as a (width, height) Pair, chosen by API level. On
 * API 17 and up it reads getRealMetrics; below that it calls Display.getRawWidth and getRawHeight
 * by reflection.
 */
package com.renvania.media.player.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenResolution {
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private static Pair<Integer, Integer> getRealResolution(Context context) {
		WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display d = w.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    d.getRealMetrics(metrics);
	    return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
	}

	private static Pair<Integer, Integer> getCompatResolution(Context context) {
		try {
		    WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    Display d = w.getDefaultDisplay();

		    Method method = Display.class.getMethod("getRawWidth");
		    Method method2 = Display.class.getMethod("getRawHeight");

		    Integer width = (Integer) method.invoke(d);
		    Integer height = (Integer) method2.invoke(d);
		    return new Pair<Integer, Integer>(width, height);
		}
		catch (Exception ex) {
			// Any reflection failure lands here, such as a missing method, denied access or a
			// throwing invoke. It returns the resource DisplayMetrics size, which can be smaller
			// than the raw panel because system bars may be excluded.
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			return new Pair<Integer, Integer>(metrics.widthPixels, metrics.heightPixels);
		}
	}

	public static  Pair<Integer, Integer> getResolution(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return getRealResolution(context);
		} else {
			return getCompatResolution(context);
		}
	}
}
