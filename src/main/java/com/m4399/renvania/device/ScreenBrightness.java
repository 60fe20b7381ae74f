/*
 * Reads and writes screen brightness at two levels: the device-wide brightness value and mode in
 * Settings.System, and a per-window override through the Activity's window attributes. The system
 * writes change the setting for the whole device and need permission to modify system settings.
 * The window variant affects only that Activity's window. The same window is also used to set or
 * clear the keep-screen-on flag.
 */
package com.m4399.renvania.device;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕亮度操作管理
 *
 */
public class ScreenBrightness {

    private final static String TAG = "ScreenBrightnessManager";

    private ScreenBrightness() {

    }

    public static int getBrightness(Context context) {
        // Falls back to 255 when the setting cannot be read; any exception is swallowed.
        int result = 255;
        try {
            result = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return result;
    }

    public static void allowScreenOff(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 设置为自动调节亮度
     */
    public static void setAutoBrightness(Activity activity) {
        // Unlike setBrightness, this and setManualBrightness do not catch exceptions from putInt,
        // so they reach the caller.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * 设置为手动调节亮度
     */
    public static void setManualBrightness(Activity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setBrightness(Context context, int paramInt) {
        try {
            // Failures, such as lacking permission to write system settings, are logged under TAG
            // and otherwise ignored.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                    paramInt);
        } catch (Exception localException) {
            Log.e(TAG, "", localException);
        }
    }

    /**
     * 设置此Activity亮度范围为0-255
     */
    public static void setWindowBrightness(Activity activity, int progress) {
        // A null activity and values outside 0-255 are ignored; 255 maps to 1.0f and 128 to about
        // 0.502f in screenBrightness.
        if (activity != null && progress >= 0 && progress <= 255) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = (progress / 255.0f);
            window.setAttributes(lp);
        }
    }

    /**
     * 是否启动了自动亮度调节
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean automicBrightness = false;
        int resultMode = -1;
        try {
            resultMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing mode setting is treated as 0, which is not the automatic value, so the
            // method returns false.
            resultMode = 0;
        }
        automicBrightness = resultMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? true : false;
        return automicBrightness;
    }

}
