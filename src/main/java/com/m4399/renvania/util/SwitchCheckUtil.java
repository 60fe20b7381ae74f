package com.m4399.renvania.util;

import android.content.Context;

import com.m4399.renvania.manager.SwitchManager;

/**
 * Server function switches as the older pages ask for them.
 */
public class SwitchCheckUtil {

    /**
     * True unless the switch is off; an off switch shows its message.
     */
    public static boolean switchCheck(Context context, String key) {
        return SwitchManager.getInstance().isSwitchEnabled(key);
    }

    /**
     * The largest video that may be uploaded, in MB.
     */
    public static long getUploadSize(Context context) {
        return SwitchManager.getInstance().getUploadSize();
    }

    /**
     * How a video gets into the featured list.
     */
    public static String getPaiDouContent(Context context) {
        return SwitchManager.getInstance().getSwitchMessage("paidoucontent", "");
    }
}
