package com.m4399.renvania.util;

import android.os.Build;

/**
 * Detects the BlueStacks emulator, where the player stays in portrait.
 */
public class EmulatorUtil {

    public static boolean checkBluestacks() {
        String text = (Build.MANUFACTURER + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.BRAND).toLowerCase();
        return text.contains("bluestacks");
    }
}
